// Stand-in for net.minecraft.data.recipes.RecipeCategory (Minecraft 1.20.1): the recipe-book
// folder a recipe's advancement goes in.
package net.minecraft.data.recipes;

public enum RecipeCategory
{
    BUILDING_BLOCKS("building_blocks");

    private final String recipeFolderName;

    RecipeCategory(String recipeFolderName)
    {
        this.recipeFolderName = recipeFolderName;
    }

    public String getFolderName()
    {
        return recipeFolderName;
    }
}
