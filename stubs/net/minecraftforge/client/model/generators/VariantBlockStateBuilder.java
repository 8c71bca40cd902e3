// Stand-in for net.minecraftforge.client.model.generators.VariantBlockStateBuilder (Forge 47): a
// "variants" block-state file, models per combination of property values.
package net.minecraftforge.client.model.generators;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder
{
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner)
    {
        this.owner = owner;
    }

    /** Sets the models of every state of the block; a state given models twice throws. */
    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper)
    {
        // Forge also has partialState and forAllStatesExcept for ignoring properties; this stub
        // offers only this loop over every state.
        for (BlockState state : owner.m_49965_().m_61056_())
        {
            String variant = variantName(state);
            if (models.put(variant, mapper.apply(state)) != null)
            {
                throw new IllegalArgumentException("Cannot set models for state " + state + " twice");
            }
        }
        return this;
    }

    /** One model is written as an object, several as a list. */
    JsonObject toJson()
    {
        JsonObject variants = new JsonObject();
        models.forEach((variant, configured) -> variants.add(variant, modelsJson(configured)));
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }

    private static JsonElement modelsJson(ConfiguredModel[] configured)
    {
        if (configured.length == 1)
        {
            return configured[0].toJSON(false);
        }
        JsonArray array = new JsonArray();
        for (ConfiguredModel model : configured)
        {
            array.add(model.toJSON(true));
        }
        return array;
    }

    /** "name=value" pairs sorted by property name, joined by ','. */
    private static String variantName(BlockState state)
    {
        return state.getValues().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(Property::m_61708_)))
                .map(entry -> entry.getKey().m_61708_() + "=" + valueName(entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(","));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value)
    {
        return property.m_6940_(value);
    }
}
