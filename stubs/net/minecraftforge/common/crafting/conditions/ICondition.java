// Stand-in for net.minecraftforge.common.crafting.conditions.ICondition (Forge 47): a test that
// decides whether a recipe (and its advancement) loads.
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

public interface ICondition
{
    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may ask of the data load; the stand-in's conditions need nothing from it. */
    interface IContext
    {
        IContext EMPTY = new IContext()
        {
        };
    }
}
