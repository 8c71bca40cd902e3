// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (Minecraft
// 1.20.1): reads every <namespace>/<directory>/**/*.json of the data packs into a map keyed by
// namespace and path without ".json", then hands it to m_5787_ (apply).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener
{
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory)
    {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager,
            ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resourceManager)
    {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        resourceManager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8))
            {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (found.putIfAbsent(id, json) != null)
                {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            }
            catch (IOException | JsonParseException | IllegalArgumentException e)
            {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        // Applies at once on the calling thread with an inactive profiler; the host parses on a
        // background executor and applies on the main thread with its real profiler.
        m_5787_(found, resourceManager, ProfilerFiller.INACTIVE);
    }
}
