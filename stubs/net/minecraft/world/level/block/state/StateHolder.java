// Stand-in for net.minecraft.world.level.block.state.StateHolder (Minecraft 1.20.1): one
// combination of property values, linked to its neighbours so setValue is a table lookup.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S>
{
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values)
    {
        this.owner = owner;
        this.values = values;
    }

    public Map<Property<?>, Comparable<?>> getValues()
    {
        // Hands out the map it was given, unlike the real holder, whose values map is immutable.
        return values;
    }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> property)
    {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property)
    {
        Comparable<?> value = values.get(property);
        if (value == null)
        {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.m_61709_().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value)
    {
        Map<Comparable<?>, S> row = neighbours.get(property);
        if (row == null)
        {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        S state = row.get(value);
        if (state == null)
        {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        return state;
    }

    /** Links every state to the states that differ from it in one property. */
    void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> all)
    {
        // Can run again here, replacing the table, whereas the real holder throws if its
        // neighbours are already populated.
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Property<?> property : values.keySet())
        {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> option : property.m_6908_())
            {
                Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
                key.put(property, option);
                row.put(option, all.get(key));
            }
            table.put(property, row);
        }
        this.neighbours = table;
    }

    @Override
    public String toString()
    {
        String properties = values.entrySet().stream()
                .map(entry -> entry.getKey().m_61708_() + "=" + valueName(entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(","));
        return owner + (properties.isEmpty() ? "" : "[" + properties + "]");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value)
    {
        return property.m_6940_(value);
    }
}
