// Stand-in for WorldEdit's EventBus (not available here).
package com.sk89q.worldedit.util.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the {@link Subscribe} methods of registered objects whose parameter type fits a posted event. */
public class EventBus {
    private record Handler(Object target, Method method, Class<?> type) {}

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void register(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (!method.isAnnotationPresent(Subscribe.class)) continue;
            if (method.getParameterCount() != 1)
                throw new IllegalArgumentException("@Subscribe method " + method + " must take exactly one parameter");
            method.setAccessible(true);
            handlers.add(new Handler(object, method, method.getParameterTypes()[0]));
        }
    }

    public void post(Object event) {
        // Runs handlers in registration order; WorldEdit sorts them by Subscribe priority.
        for (Handler handler : handlers) {
            if (!handler.type().isInstance(event)) continue;
            try {
                handler.method().invoke(handler.target(), event);
            } catch (InvocationTargetException e) {
                // Rethrown here, ending the post; WorldEdit's bus logs a handler's exception and
                // carries on.
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                if (e.getCause() instanceof Error error) throw error;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
