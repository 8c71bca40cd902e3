// Stand-in for net.minecraftforge.event.RegisterGameTestsEvent (Forge 47): collects the classes
// that hold game tests.
package net.minecraftforge.event;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;

public class RegisterGameTestsEvent extends Event
{
    private final Set<Class<?>> holders = new LinkedHashSet<>();

    public void register(Class<?> testClass)
    {
        holders.add(testClass);
    }

    public Set<Class<?>> getHolders()
    {
        return holders;
    }
}
