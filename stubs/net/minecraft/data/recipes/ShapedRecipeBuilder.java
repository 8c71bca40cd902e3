// Stand-in for net.minecraft.data.recipes.ShapedRecipeBuilder (Minecraft 1.20.1): a
// minecraft:crafting_shaped recipe, pattern rows of key symbols (' ' is an empty slot).
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder extends CraftingRecipeBuilder
{
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, JsonObject> key = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count)
    {
        super(category, result, count);
    }

    /** shaped */
    public static ShapedRecipeBuilder m_246608_(RecipeCategory category, ItemLike result, int count)
    {
        return new ShapedRecipeBuilder(category, result, count);
    }

    /** pattern: adds one row; every row must be as wide as the first. */
    public ShapedRecipeBuilder m_126130_(String row)
    {
        if (!rows.isEmpty() && row.length() != rows.get(0).length())
        {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        rows.add(row);
        return this;
    }

    /** define */
    public ShapedRecipeBuilder m_126127_(Character symbol, ItemLike item)
    {
        return define(symbol, ingredient(item));
    }

    /** define */
    public ShapedRecipeBuilder m_206416_(Character symbol, TagKey<Item> tag)
    {
        return define(symbol, ingredient(tag));
    }

    /** unlockedBy */
    public ShapedRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger)
    {
        criteria.put(name, trigger);
        return this;
    }

    private ShapedRecipeBuilder define(Character symbol, JsonObject ingredient)
    {
        if (key.containsKey(symbol))
        {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        }
        if (symbol == ' ')
        {
            throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        }
        key.put(symbol, ingredient);
        return this;
    }

    /** Every symbol of the pattern but ' ' must be defined, and every defined symbol used. */
    @Override
    protected void ensureValid(ResourceLocation id)
    {
        if (rows.isEmpty())
        {
            throw new IllegalStateException("No pattern is defined for shaped recipe " + id + "!");
        }
        Set<Character> unused = new HashSet<>(key.keySet());
        for (String row : rows)
        {
            for (char symbol : row.toCharArray())
            {
                if (!key.containsKey(symbol) && symbol != ' ')
                {
                    throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + symbol + "'");
                }
                unused.remove(symbol);
            }
        }
        if (!unused.isEmpty())
        {
            throw new IllegalStateException("Ingredients are defined but not used in pattern for recipe " + id);
        }
        // The game's builder also rejects a pattern of one row holding one symbol and suggests a
        // shapeless recipe instead; this stub accepts such a pattern.
        super.ensureValid(id);
    }

    @Override
    protected RecipeSerializer<?> serializer()
    {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    protected void serializeBody(JsonObject json)
    {
        JsonArray pattern = new JsonArray();
        rows.forEach(pattern::add);
        json.add("pattern", pattern);
        JsonObject keyJson = new JsonObject();
        key.forEach((symbol, ingredient) -> keyJson.add(String.valueOf(symbol), ingredient));
        json.add("key", keyJson);
        json.addProperty("show_notification", true);
    }
}
