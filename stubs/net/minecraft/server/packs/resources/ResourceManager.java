// Stand-in for net.minecraft.server.packs.resources.ResourceManager (Minecraft 1.20.1): the files
// of the loaded packs, of one kind (assets or data), as "namespace:path" ids.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager
{
    /** listResources: every file under the folder whose id passes the filter; later packs win. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    Optional<Resource> m_213713_(ResourceLocation id);

    @FunctionalInterface
    interface Resource
    {
        InputStream m_215507_() throws IOException;
    }
}
