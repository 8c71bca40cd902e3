// Stand-in for net.minecraft.data.recipes.ShapelessRecipeBuilder (Minecraft 1.20.1): a
// minecraft:crafting_shapeless recipe, one ingredient per slot.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

/**
 * Keeps each ingredient as JSON and its unlock triggers in a criteria map, where the game's
 * builder holds Ingredient values and an Advancement.Builder.
 */
public class ShapelessRecipeBuilder extends CraftingRecipeBuilder
{
    private final List<JsonObject> ingredients = new ArrayList<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count)
    {
        super(category, result, count);
    }

    /** shapeless */
    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count)
    {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    /** requires */
    public ShapelessRecipeBuilder m_126209_(ItemLike item)
    {
        ingredients.add(ingredient(item));
        return this;
    }

    /** requires */
    public ShapelessRecipeBuilder m_206419_(TagKey<Item> tag)
    {
        ingredients.add(ingredient(tag));
        return this;
    }

    /** unlockedBy */
    public ShapelessRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger)
    {
        criteria.put(name, trigger);
        return this;
    }

    @Override
    protected RecipeSerializer<?> serializer()
    {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    protected void serializeBody(JsonObject json)
    {
        JsonArray array = new JsonArray();
        ingredients.forEach(array::add);
        json.add("ingredients", array);
    }
}
