// Stand-in for the host's MultiPackResourceManager (Minecraft 1.20.1): packs are folders (or jars)
// holding assets/ and data/; a file in a later pack replaces the same file in an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class PathResourceManager implements ResourceManager
{
    private final List<Path> packs;
    private final String kind;

    /** kind is "assets" or "data". */
    public PathResourceManager(List<Path> packs, String kind)
    {
        this.packs = List.copyOf(packs);
        this.kind = kind;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter)
    {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : packs)
        {
            Path root = pack.resolve(kind);
            if (!Files.isDirectory(root))
            {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(root))
            {
                for (Path namespaceFolder : namespaces.toList())
                {
                    Path base = namespaceFolder.resolve(folder);
                    if (!Files.isDirectory(base))
                    {
                        continue;
                    }
                    String namespace = namespaceFolder.getFileName().toString();
                    try (Stream<Path> files = Files.walk(base))
                    {
                        for (Path file : files.filter(Files::isRegularFile).toList())
                        {
                            String path = folder + "/" + base.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_135820_(namespace + ":" + path);
                            // A file whose relative path is not a valid id is skipped silently
                            // here; the host's pack listing logs such a path before it skips it.
                            if (id != null && filter.test(id))
                            {
                                found.put(id, () -> Files.newInputStream(file));
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id)
    {
        Resource resource = null;
        for (Path pack : packs)
        {
            Path file = pack.resolve(kind).resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file))
            {
                resource = () -> Files.newInputStream(file);
            }
        }
        return Optional.ofNullable(resource);
    }
}
