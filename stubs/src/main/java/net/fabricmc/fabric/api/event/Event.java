// Stand-in for Fabric API's Event (not available here): listeners in registration order, called
// through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> combine;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    Event(Class<T> type, Function<T[], T> combine) {
        this.type = type;
        this.combine = combine;
        update();
    }

    /**
     * No phases here, unlike Fabric's Event, which also registers listeners by phase.
     */
    public void register(T listener) {
        listeners.add(listener);
        update();
    }

    public T invoker() { return invoker; }

    @SuppressWarnings("unchecked")
    private void update() { invoker = combine.apply(listeners.toArray((T[]) Array.newInstance(type, 0))); }
}
