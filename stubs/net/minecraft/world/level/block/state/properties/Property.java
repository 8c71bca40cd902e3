// Stand-in for net.minecraft.world.level.block.state.properties.Property (Minecraft 1.20.1): a
// named block-state property with a fixed list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>>
{
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass)
    {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String m_61708_()
    {
        return name;
    }

    public Class<T> m_61709_()
    {
        return valueClass;
    }

    public abstract List<T> m_6908_();

    /** getName: the value as written in block-state files. */
    public abstract String m_6940_(T value);

    public Optional<T> m_6215_(String serialized)
    {
        return m_6908_().stream().filter(value -> m_6940_(value).equals(serialized)).findFirst();
    }

    @Override
    public String toString()
    {
        return "Property{name=" + name + ", values=" + m_6908_() + "}";
    }
}
