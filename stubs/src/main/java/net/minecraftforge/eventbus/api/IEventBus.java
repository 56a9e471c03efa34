// Stand-in for Forge's IEventBus (not available here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the {@link SubscribeEvent} methods: static ones of a class, or instance ones of an object. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    /** Posts the event to every listener of its type; true when it ended canceled. */
    boolean post(Event event);
}
