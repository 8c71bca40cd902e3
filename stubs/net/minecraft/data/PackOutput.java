// Stand-in for net.minecraft.data.PackOutput (Minecraft 1.20.1): the output folder of a data run,
// holding assets/ (resource pack) and data/ (data pack).
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput
{
    private final Path outputFolder;

    public PackOutput(Path outputFolder)
    {
        this.outputFolder = outputFolder;
    }

    public PathProvider createPathProvider(Target target, String kind)
    {
        return new PathProvider(outputFolder.resolve(target.directory), kind);
    }

    public enum Target
    {
        DATA_PACK("data"),
        RESOURCE_PACK("assets");

        private final String directory;

        Target(String directory)
        {
            this.directory = directory;
        }
    }

    /** Files of one kind: <root>/<namespace>/<kind>/<path>.json. */
    public static class PathProvider
    {
        private final Path root;
        private final String kind;

        PathProvider(Path root, String kind)
        {
            this.root = root;
            this.kind = kind;
        }

        public Path json(ResourceLocation id)
        {
            return root.resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + ".json");
        }
    }
}
