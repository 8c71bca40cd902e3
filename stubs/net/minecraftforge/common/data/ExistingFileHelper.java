// Stand-in for net.minecraftforge.common.data.ExistingFileHelper (Forge 47): whether a resource a
// generated file refers to exists in the given packs.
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
        String file = prefix + "/" + loc.m_135815_() + suffix;
        return packRoots.stream().anyMatch(root -> Files.isRegularFile(root.resolve(kind).resolve(loc.m_135827_()).resolve(file)));
    }
}
