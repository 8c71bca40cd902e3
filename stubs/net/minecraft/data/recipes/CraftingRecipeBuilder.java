// Stand-in for net.minecraft.data.recipes.CraftingRecipeBuilder (Minecraft 1.20.1): the crafting
// book category; here also the parts the shaped and shapeless builders share (result, unlock
// criteria, the recipe advancement, save).
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

public abstract class CraftingRecipeBuilder
{
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    /** Unlock criteria in the order added; the advancement's single requirement lists them all (any one unlocks). */
    protected final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    protected CraftingRecipeBuilder(RecipeCategory category, ItemLike result, int count)
    {
        this.category = category;
        this.result = result.m_5456_();
        this.count = count;
    }

    protected abstract RecipeSerializer<?> serializer();

    /** The recipe's own members (ingredients, or key and pattern). */
    protected abstract void serializeBody(JsonObject json);

    protected void ensureValid(ResourceLocation id)
    {
        if (criteria.isEmpty())
        {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
    }

    /** save: checks the recipe, then hands it on with its advancement recipes/<folder>/<path>. */
    public void m_126140_(Consumer<FinishedRecipe> output, ResourceLocation id)
    {
        ensureValid(id);
        JsonObject data = new JsonObject();
        data.addProperty("category", bookCategory(category));
        serializeBody(data);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("item", itemId(result));
        if (count > 1)
        {
            resultJson.addProperty("count", count);
        }
        data.add("result", resultJson);
        ResourceLocation advancementId = new ResourceLocation(id.m_135827_(),
                "recipes/" + category.getFolderName() + "/" + id.m_135815_());
        output.accept(new Result(id, serializer(), data, advancementId, advancement(id)));
    }

    private JsonObject advancement(ResourceLocation id)
    {
        JsonObject criteriaJson = new JsonObject();
        JsonArray requirement = new JsonArray();
        criteria.forEach((name, trigger) ->
        {
            JsonObject criterion = new JsonObject();
            criterion.addProperty("trigger", trigger.getCriterion().toString());
            JsonObject conditions = trigger.serializeToJson();
            if (conditions.size() != 0)
            {
                criterion.add("conditions", conditions);
            }
            criteriaJson.add(name, criterion);
            requirement.add(name);
        });
        JsonObject recipeCondition = new JsonObject();
        recipeCondition.addProperty("recipe", id.toString());
        JsonObject hasTheRecipe = new JsonObject();
        hasTheRecipe.addProperty("trigger", "minecraft:recipe_unlocked");
        hasTheRecipe.add("conditions", recipeCondition);
        criteriaJson.add("has_the_recipe", hasTheRecipe);
        requirement.add("has_the_recipe");
        JsonArray requirements = new JsonArray();
        requirements.add(requirement);
        JsonArray recipes = new JsonArray();
        recipes.add(id.toString());
        JsonObject rewards = new JsonObject();
        rewards.add("recipes", recipes);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        json.add("criteria", criteriaJson);
        json.add("requirements", requirements);
        json.add("rewards", rewards);
        json.addProperty("sends_telemetry_event", false);
        return json;
    }

    /** determineBookCategory: the crafting-book tab named in the recipe's "category". */
    private static String bookCategory(RecipeCategory category)
    {
        // Only BUILDING_BLOCKS is mapped in this stub, giving "building"; Minecraft's
        // determineBookCategory also maps TOOLS and COMBAT to equipment and REDSTONE to redstone,
        // and gives misc for any other category.
        return switch (category)
        {
            case BUILDING_BLOCKS -> "building";
        };
    }

    static String itemId(ItemLike item)
    {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item.m_5456_());
        // This stub throws when the item has no key; Minecraft's item registry is a defaulted
        // registry, so its getKey never returns null and gives minecraft:air for an unregistered
        // item.
        if (id == null)
        {
            throw new IllegalStateException("Unregistered item " + item);
        }
        return id.toString();
    }

    static JsonObject ingredient(ItemLike item)
    {
        JsonObject json = new JsonObject();
        json.addProperty("item", itemId(item));
        return json;
    }

    static JsonObject ingredient(TagKey<Item> tag)
    {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag.location().toString());
        return json;
    }

    /** The finished recipe; each call hands out a fresh copy, since callers add to what they get. */
    private record Result(ResourceLocation id, RecipeSerializer<?> type, JsonObject data,
            ResourceLocation advancementId, JsonObject advancement) implements FinishedRecipe
    {
        @Override
        public void m_7917_(JsonObject json)
        {
            data.entrySet().forEach(entry -> json.add(entry.getKey(), entry.getValue().deepCopy()));
        }

        @Override
        public ResourceLocation m_6445_()
        {
            return id;
        }

        @Override
        public RecipeSerializer<?> m_6637_()
        {
            return type;
        }

        @Override
        public JsonObject m_5860_()
        {
            return advancement.deepCopy();
        }

        @Override
        public ResourceLocation m_6448_()
        {
            return advancementId;
        }
    }
}
