// Stand-in for Forge's event bus (not available here): dispatches events by type, in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One listener. The type of a lambda or method-reference listener is not known until an
     * event reaches it: its cast to the parameter type then either passes or fails in the
     * lambda's own bridge method, and the answer is kept per event class.
     */
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Consumer<Event> consumer;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.consumer = consumer;
        }
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Object receiver = isClass ? null : target;
            add(annotation.priority(), annotation.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) { addListener(EventPriority.NORMAL, listener); }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) { addUntyped(priority, false, listener); }

    @SuppressWarnings("unchecked")
    private void addUntyped(EventPriority priority, boolean receiveCanceled, Consumer<?> listener) {
        add(priority, receiveCanceled, null, (Consumer<Event>) listener);
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {
        listeners.add(new Listener(priority, receiveCanceled, type, consumer));
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(l -> l.priority));
        listeners.clear();
        listeners.addAll(sorted);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.consumer.accept(event);
                continue;
            }
            // Forge resolves a lambda listener's event type when it is added; here it is found by
            // delivery, so the listener is called for each new event class until its cast fails
            // once.
            Boolean known = listener.accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) continue;
            try {
                listener.consumer.accept(event);
                listener.accepts.put(event.getClass(), true);
            } catch (ClassCastException e) {
                if (known != null || !castFailedInBridge(e, listener.consumer)) throw e;
                listener.accepts.put(event.getClass(), false);
            }
        }
        return event.isCanceled();
    }

    private static boolean castFailedInBridge(ClassCastException e, Object consumer) {
        StackTraceElement[] trace = e.getStackTrace();
        // Lambda classes are hidden from stack traces, so a failed bridge cast shows up here.
        return trace.length > 0 && (trace[0].getClassName().equals(consumer.getClass().getName())
                || trace[0].getClassName().equals(EventBus.class.getName()));
    }
}
