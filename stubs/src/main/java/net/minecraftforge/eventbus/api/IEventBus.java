// Stand-in for Forge's IEventBus (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listener whose event type is not given: it gets the events its own cast accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> consumer);

    /**
     * Forge's post returns whether the event was cancelled.
     */
    void post(Event event);

    static IEventBus create() { return new net.minecraftforge.eventbus.EventBus(); }
}
