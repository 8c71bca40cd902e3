// Stand-in for net.minecraft.world.level.block.state.StateDefinition (Minecraft 1.20.1): every
// state of an owner, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>>
{
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties,
            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory)
    {
        this.owner = owner;
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties)
        {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations)
            {
                for (Comparable<?> value : property.m_6908_())
                {
                    Map<Property<?>, Comparable<?>> combination = new LinkedHashMap<>(partial);
                    combination.put(property, value);
                    next.add(combination);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> combination : combinations)
        {
            byValues.put(combination, factory.apply(owner, combination));
        }
        byValues.values().forEach(state -> state.populateNeighbours(byValues));
        this.states = List.copyOf(byValues.values());
    }

    /** any: the first state; blocks replace it with their registered default. */
    public S m_61090_()
    {
        return states.get(0);
    }

    public List<S> m_61056_()
    {
        return states;
    }

    public Property<?> m_61081_(String name)
    {
        return properties.stream().filter(property -> property.m_61708_().equals(name)).findFirst().orElse(null);
    }

    public static class Builder<O, S extends StateHolder<O, S>>
    {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner)
        {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added)
        {
            for (Property<?> property : added)
            {
                // Checks only for a repeated name here; the real builder also rejects bad property
                // or value names and properties with fewer than two values.
                if (properties.containsKey(property.m_61708_()))
                {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property.m_61708_());
                }
                properties.put(property.m_61708_(), property);
            }
            return this;
        }

        /** Properties are kept sorted by name, as the host keeps them. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory)
        {
            List<Property<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(Property::m_61708_));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
