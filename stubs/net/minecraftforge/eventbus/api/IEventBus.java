// Stand-in for net.minecraftforge.eventbus.api.IEventBus (Forge EventBus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus
{
    /** Adds a listener; its event type is read from the consumer's type argument, as Forge does. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers the @SubscribeEvent methods of a class (static) or of an object (instance). */
    void register(Object target);

    /** Delivers the event to every listener of its type or a supertype, in registration order. */
    boolean post(Event event);
}
