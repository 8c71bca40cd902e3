// Stand-in for net.minecraftforge.client.model.generators.BlockModelProvider (Forge 47): the block
// models of a BlockStateProvider; the stand-in only looks up models that already exist.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public class BlockModelProvider
{
    private final ExistingFileHelper existingFileHelper;

    BlockModelProvider(ExistingFileHelper existingFileHelper)
    {
        this.existingFileHelper = existingFileHelper;
    }

    /** A model file in assets/<ns>/models/; a missing one throws and names it. */
    public ModelFile getExistingFile(ResourceLocation path)
    {
        if (!existingFileHelper.exists(path, "assets", ".json", "models"))
        {
            throw new IllegalStateException("Model at " + path + " does not exist");
        }
        return new ModelFile(path);
    }
}
