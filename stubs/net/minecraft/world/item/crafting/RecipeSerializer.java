// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer (Minecraft 1.20.1): a recipe type
// as data files name it. The stand-in has no recipe-serializer registry, so each serializer
// carries the id the host registers it under.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T>
{
    RecipeSerializer<?> SHAPED_RECIPE = register("crafting_shaped");
    RecipeSerializer<?> SHAPELESS_RECIPE = register("crafting_shapeless");

    /** The id in BuiltInRegistries.RECIPE_SERIALIZER, written as a recipe's "type". */
    ResourceLocation id();

    private static <T> RecipeSerializer<T> register(String name)
    {
        ResourceLocation id = new ResourceLocation(name);
        return () -> id;
    }
}
