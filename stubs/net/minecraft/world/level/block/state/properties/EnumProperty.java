// Stand-in for net.minecraft.world.level.block.state.properties.EnumProperty (Minecraft 1.20.1).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T>
{
    private final List<T> values;

    protected EnumProperty(String name, Class<T> valueClass, List<T> values)
    {
        super(name, valueClass);
        // Duplicate serialized names are accepted here; Minecraft's constructor throws an
        // IllegalArgumentException for them.
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> valueClass)
    {
        return new EnumProperty<>(name, valueClass, List.of(valueClass.getEnumConstants()));
    }

    @Override
    public List<T> m_6908_()
    {
        return values;
    }

    @Override
    public String m_6940_(T value)
    {
        return value.m_7912_();
    }
}
