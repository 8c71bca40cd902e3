// Stand-in for net.minecraft.data.recipes.FinishedRecipe (Minecraft 1.20.1): a recipe ready to be
// written, with its unlock advancement.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

public interface FinishedRecipe
{
    /** serializeRecipeData: everything but "type". */
    void m_7917_(JsonObject json);

    /** The recipe file: "type" (the serializer id) and the recipe data. */
    default JsonObject serializeRecipe()
    {
        JsonObject json = new JsonObject();
        json.addProperty("type", m_6637_().id().toString());
        m_7917_(json);
        return json;
    }

    /** getId */
    ResourceLocation m_6445_();

    /** getType */
    RecipeSerializer<?> m_6637_();

    /** serializeAdvancement: null when the recipe has no advancement. */
    JsonObject m_5860_();

    /** getAdvancementId */
    ResourceLocation m_6448_();
}
