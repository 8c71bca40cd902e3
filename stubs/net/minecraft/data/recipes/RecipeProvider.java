// Stand-in for net.minecraft.data.recipes.RecipeProvider (Minecraft 1.20.1): writes
// data/<ns>/recipes/<id>.json and each recipe's advancement under data/<ns>/advancements/.
package net.minecraft.data.recipes;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider
{
    private final PackOutput.PathProvider recipePathProvider;
    private final PackOutput.PathProvider advancementPathProvider;

    public RecipeProvider(PackOutput output)
    {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipes");
        this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancements");
    }

    /**
     * Here run returns nothing and writes each file as soon as its recipe arrives, unlike the
     * game, whose run returns a CompletableFuture that gathers the writes.
     */
    @Override
    public void run(CachedOutput output)
    {
        Set<ResourceLocation> ids = new HashSet<>();
        m_245200_(recipe ->
        {
            if (!ids.add(recipe.m_6445_()))
            {
                throw new IllegalStateException("Duplicate recipe " + recipe.m_6445_());
            }
            DataProvider.saveStable(output, recipe.serializeRecipe(), recipePathProvider.json(recipe.m_6445_()));
            JsonObject advancement = recipe.m_5860_();
            if (advancement != null)
            {
                DataProvider.saveStable(output, advancement, advancementPathProvider.json(recipe.m_6448_()));
            }
        });
    }

    /** buildRecipes */
    protected abstract void m_245200_(Consumer<FinishedRecipe> output);

    /** has: the player holds the item. */
    protected static InventoryChangeTrigger.TriggerInstance m_125977_(ItemLike item)
    {
        JsonArray items = new JsonArray();
        items.add(CraftingRecipeBuilder.itemId(item));
        JsonObject predicate = new JsonObject();
        predicate.add("items", items);
        return new InventoryChangeTrigger.TriggerInstance(predicate);
    }

    /** has: the player holds an item of the tag. */
    protected static InventoryChangeTrigger.TriggerInstance m_206406_(TagKey<Item> tag)
    {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("tag", tag.location().toString());
        return new InventoryChangeTrigger.TriggerInstance(predicate);
    }

    @Override
    public String getName()
    {
        return "Recipes";
    }
}
