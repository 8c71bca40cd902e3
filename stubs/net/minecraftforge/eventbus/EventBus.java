// Stand-in for net.minecraftforge.eventbus.EventBus (Forge EventBus): listeners by event type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus
{
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener)
    {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class)
        {
            throw new IllegalStateException("Failed to resolve the event type of listener " + listener);
        }
        listeners.add(new Listener(type, event -> listener.accept((T) event)));
    }

    @Override
    public void register(Object target)
    {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods())
        {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != isClass)
            {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0]))
            {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(parameters[0], event -> invoke(method, receiver, event)));
        }
    }

    private static void invoke(Method method, Object receiver, Event event)
    {
        try
        {
            method.invoke(receiver, event);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof RuntimeException runtime)
            {
                throw runtime;
            }
            if (e.getCause() instanceof Error error)
            {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean post(Event event)
    {
        // Listeners run in registration order only; Forge also orders them by priority.
        for (Listener listener : listeners)
        {
            if (listener.type().isInstance(event))
            {
                listener.handler().accept(event);
            }
        }
        // Always false, as this stub has no cancellation; Forge returns whether the event was
        // cancelled.
        return false;
    }

    private record Listener(Class<?> type, Consumer<Event> handler)
    {
    }
}
