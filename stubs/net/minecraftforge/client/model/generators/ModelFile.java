// Stand-in for net.minecraftforge.client.model.generators.ModelFile (Forge 47): a model a generated
// file refers to by id.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

public class ModelFile
{
    private final ResourceLocation location;

    ModelFile(ResourceLocation location)
    {
        this.location = location;
    }

    public ResourceLocation getLocation()
    {
        return location;
    }
}
