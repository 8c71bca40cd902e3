// Stand-in for net.minecraftforge.common.data.ExistingFileHelper (Forge 47): whether a resource a
// generated file refers to exists in the given packs. There is no vanilla jar here, so vanilla
// ("minecraft:") models and textures are taken to exist.
package net.minecraftforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper
{
    private final List<Path> packRoots;

    /** Each root holds assets/ and data/ (a resources folder, or the root of a mod jar's file system). */
    public ExistingFileHelper(List<Path> packRoots)
    {
        this.packRoots = List.copyOf(packRoots);
    }

    /** Looks for <kind>/<ns>/<prefix>/<path><suffix>; kind is "assets" or "data". */
    public boolean exists(ResourceLocation loc, String kind, String suffix, String prefix)
    {
        if (loc.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE) && kind.equals("assets")
                && (prefix.equals("models") || prefix.equals("textures")))
        {
            return true;
        }
        String file = prefix + "/" + loc.m_135815_() + suffix;
        return packRoots.stream().anyMatch(root -> Files.isRegularFile(root.resolve(kind).resolve(loc.m_135827_()).resolve(file)));
    }
}
