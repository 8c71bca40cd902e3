// Launcher piece: stands in for the host's server data load (ReloadableServerResources with its
// TagManager, RecipeManager and ServerAdvancementManager, the worldgen part of RegistryDataLoader, and
// Forge's biome modifiers). reload() reads the data/ folder of each pack, in order: the stand-in's
// own vanilla data (stubs/resources, found on the classpath) first, then the packs given. It fills
// the worldgen registries, binds the block, item, fluid, biome and placed feature tags, keeps the
// recipes and advancements whose conditions hold, then posts AddReloadListenerEvent and runs each
// listener. The gametest, server and client runs call it once at start; /reload calls it again and
// everything is replaced.
package net.minecraftforge.launcher;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.world.ForgeBiomeModifiers;
import net.minecraftforge.common.world.ForgeBiomeModifiers.AddFeaturesBiomeModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import org.slf4j.Logger;

public final class ServerResources
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /** A file of the stand-in's vanilla data, to find its pack root on the classpath. */
    private static final String VANILLA_MARKER = "data/minecraft/tags/worldgen/biome/is_overworld.json";

    private final List<Path> packs = new ArrayList<>();
    private final MappedRegistry<Biome> biomes = Biomes.bootstrap();
    private final MappedRegistry<ConfiguredFeature<?, ?>> configuredFeatures =
            new MappedRegistry<>(Registries.f_256911_);
    private final MappedRegistry<PlacedFeature> placedFeatures = new MappedRegistry<>(Registries.f_256988_);
    private final MappedRegistry<AddFeaturesBiomeModifier> biomeModifiers =
            new MappedRegistry<>(ForgeBiomeModifiers.REGISTRY);
    private final RegistryAccess registryAccess = RegistryAccess.of(
            List.of(biomes, configuredFeatures, placedFeatures, biomeModifiers));
    private final Set<TagKey<?>> loadedTags = new HashSet<>();
    private Map<ResourceLocation, JsonObject> recipes = Map.of();
    private Map<ResourceLocation, JsonObject> advancements = Map.of();

    /** packs: folders holding data/, later ones overriding earlier ones (mod resources, generated data). */
    public ServerResources(List<Path> packs)
    {
        Path vanilla = vanillaPack();
        this.packs.add(vanilla);
        packs.stream().map(pack -> pack.toAbsolutePath().normalize())
                .filter(pack -> !pack.equals(vanilla)).forEach(this.packs::add);
    }

    /** The registries a level sees: biomes, configured and placed features, biome modifiers. */
    public RegistryAccess registryAccess()
    {
        return registryAccess;
    }

    /** The loaded recipes by id, as their JSON. */
    public Map<ResourceLocation, JsonObject> recipes()
    {
        return recipes;
    }

    public Map<ResourceLocation, JsonObject> advancements()
    {
        return advancements;
    }

    /** Reads every pack again and replaces all loaded data. */
    public void reload()
    {
        ResourceManager manager = new PathResourceManager(packs, "data");
        // Worldgen is rebuilt here on every reload, so /reload also replaces configured features,
        // placed features and biome modifiers; in the game these worldgen registries are fixed
        // once the world loads, and /reload leaves them as they were.
        loadWorldgen(manager);
        loadedTags.clear();
        // Only these five tag folders are read, so tag files for any other registry, such as
        // entity types, are ignored; the game loads tags for every registry.
        int tags = bindTags(BuiltInRegistries.BLOCK, "blocks") + bindTags(BuiltInRegistries.ITEM, "items")
                + bindTags(BuiltInRegistries.FLUID, "fluids") + bindTags(biomes, "worldgen/biome")
                + bindTags(placedFeatures, "worldgen/placed_feature");
        loadBiomeModifiers(manager);
        LOGGER.info("Loaded {} tags, {} configured features, {} placed features, {} biome modifiers", tags,
                configuredFeatures.keySet().size(), placedFeatures.keySet().size(), biomeModifiers.keySet().size());

        recipes = loadConditional(manager, "recipes");
        Map<String, Long> byNamespace = new TreeMap<>(recipes.keySet().stream()
                .collect(Collectors.groupingBy(ResourceLocation::m_135827_, Collectors.counting())));
        LOGGER.info("Loaded {} recipes ({})", recipes.size(), byNamespace.entrySet().stream()
                .map(entry -> entry.getKey() + ": " + entry.getValue()).collect(Collectors.joining(", ")));
        advancements = loadConditional(manager, "advancements");
        LOGGER.info("Loaded {} advancements", advancements.size());

        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Each listener runs at once, one after another, on the calling thread. In the game,
        // reload listeners go through a preparation barrier on background executors.
        event.getListeners().forEach(listener -> listener.reload(manager));
    }

    private static Path vanillaPack()
    {
        URL marker = ServerResources.class.getClassLoader().getResource(VANILLA_MARKER);
        if (marker == null)
        {
            throw new IllegalStateException("The stand-in's data (stubs/resources) is not on the classpath");
        }
        try
        {
            Path root = Path.of(marker.toURI());
            for (int i = 0; i < VANILLA_MARKER.split("/").length; i++)
            {
                root = root.getParent();
            }
            return root.toAbsolutePath().normalize();
        }
        catch (URISyntaxException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---- worldgen ----

    private void loadWorldgen(ResourceManager manager)
    {
        configuredFeatures.clear();
        placedFeatures.clear();
        readJson(manager, "worldgen/configured_feature").forEach((id, json) -> {
            try
            {
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Feature<?> feature = BuiltInRegistries.FEATURE.get(type);
                if (feature == null)
                {
                    throw new JsonParseException("unknown feature type " + type);
                }
                configuredFeatures.register(id, configure(feature, json.get("config")));
            }
            catch (RuntimeException e)
            {
                LOGGER.error("Couldn't load configured feature {}: {}", id, e.getMessage());
            }
        });
        readJson(manager, "worldgen/placed_feature").forEach((id, json) -> {
            try
            {
                JsonArray placement = json.getAsJsonArray("placement");
                if (placement != null && !placement.isEmpty())
                {
                    throw new JsonParseException("the stand-in places features only with an empty placement");
                }
                placedFeatures.register(id, new PlacedFeature(holder(configuredFeatures, json.get("feature"))));
            }
            catch (RuntimeException e)
            {
                LOGGER.error("Couldn't load placed feature {}: {}", id, e.getMessage());
            }
        });
    }

    private static <FC extends FeatureConfiguration> ConfiguredFeature<?, ?> configure(Feature<FC> feature,
            JsonElement config)
    {
        return new ConfiguredFeature<>(feature, feature.configCodec().decode(config));
    }

    /** Modifiers keep their load order (by id), which is the order they add features within a step. */
    private void loadBiomeModifiers(ResourceManager manager)
    {
        biomeModifiers.clear();
        readJson(manager, "forge/biome_modifier").forEach((id, json) -> {
            try
            {
                String type = json.get("type").getAsString();
                if (!type.equals("forge:add_features"))
                {
                    throw new JsonParseException("the stand-in applies only forge:add_features, not " + type);
                }
                biomeModifiers.register(id, new AddFeaturesBiomeModifier(holders(biomes, json.get("biomes")),
                        holders(placedFeatures, json.get("features")),
                        GenerationStep.Decoration.valueOf(json.get("step").getAsString().toUpperCase(Locale.ROOT))));
            }
            catch (RuntimeException e)
            {
                LOGGER.error("Couldn't load biome modifier {}: {}", id, e.getMessage());
            }
        });
    }

    /** A holder set as data writes it: an id, a list of ids, or "#tag". */
    private <T> List<Holder<T>> holders(Registry<T> registry, JsonElement json)
    {
        if (json.isJsonArray())
        {
            List<Holder<T>> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(holder(registry, element)));
            return list;
        }
        String ref = json.getAsString();
        if (!ref.startsWith("#"))
        {
            return List.of(holder(registry, json));
        }
        TagKey<T> tag = TagKey.m_203882_(registry.key(), new ResourceLocation(ref.substring(1)));
        if (!loadedTags.contains(tag))
        {
            throw new JsonParseException("missing tag " + ref);
        }
        return registry.getTag(tag);
    }

    private static <T> Holder<T> holder(Registry<T> registry, JsonElement id)
    {
        return holder(registry, new ResourceLocation(id.getAsString()));
    }

    private static <T> Holder<T> holder(Registry<T> registry, ResourceLocation id)
    {
        return registry.m_246971_(ResourceKey.m_135785_(registry.key(), id));
    }

    // ---- tags ----

    /**
     * Every pack's file for a tag adds its entries, in pack order; "replace": true drops what earlier
     * packs added. A tag naming an unknown id or tag fails as a whole and is logged; the rest load.
     */
    private <T> int bindTags(Registry<T> registry, String folder)
    {
        Map<ResourceLocation, List<TagEntry>> entries = new TreeMap<>();
        for (Path pack : packs)
        {
            readJson(new PathResourceManager(List.of(pack), "data"), "tags/" + folder).forEach((id, json) -> {
                try
                {
                    List<TagEntry> read = new ArrayList<>();
                    json.getAsJsonArray("values").forEach(value -> read.add(TagEntry.parse(value)));
                    List<TagEntry> list = entries.computeIfAbsent(id, ignored -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean())
                    {
                        list.clear();
                    }
                    list.addAll(read);
                }
                catch (RuntimeException e)
                {
                    LOGGER.error("Couldn't read tag file {} of {}: {}", id, folder, e.getMessage());
                }
            });
        }
        Map<ResourceLocation, Optional<List<Holder<T>>>> resolved = new HashMap<>();
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        for (ResourceLocation id : entries.keySet())
        {
            List<Holder<T>> members = resolve(registry, id, entries, resolved, new HashSet<>());
            if (members != null)
            {
                TagKey<T> tag = TagKey.m_203882_(registry.key(), id);
                tags.put(tag, members);
                loadedTags.add(tag);
            }
        }
        registry.bindTags(tags);
        return tags.size();
    }

    /** The members of a tag, or null when it (or a tag it names) cannot be loaded. */
    private static <T> List<Holder<T>> resolve(Registry<T> registry, ResourceLocation id,
            Map<ResourceLocation, List<TagEntry>> entries, Map<ResourceLocation, Optional<List<Holder<T>>>> resolved,
            Set<ResourceLocation> visiting)
    {
        if (resolved.containsKey(id))
        {
            return resolved.get(id).orElse(null);
        }
        if (!entries.containsKey(id) || !visiting.add(id))
        {
            return null; // no such tag, or a tag that contains itself
        }
        Set<Holder<T>> members = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (TagEntry entry : entries.get(id))
        {
            List<Holder<T>> tag = entry.tag() ? resolve(registry, entry.id(), entries, resolved, visiting) : null;
            if (tag != null)
            {
                members.addAll(tag);
            }
            else if (!entry.tag() && registry.m_7804_(entry.id()))
            {
                members.add(holder(registry, entry.id()));
            }
            else if (entry.required())
            {
                missing.add((entry.tag() ? "#" : "") + entry.id());
            }
        }
        visiting.remove(id);
        if (!missing.isEmpty())
        {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", id,
                    String.join(", ", missing));
        }
        List<Holder<T>> result = missing.isEmpty() ? List.copyOf(members) : null;
        resolved.put(id, Optional.ofNullable(result));
        return result;
    }

    /** One value of a tag file: "id", "#tag", or {"id": ..., "required": false}. */
    private record TagEntry(ResourceLocation id, boolean tag, boolean required)
    {
        static TagEntry parse(JsonElement json)
        {
            String ref = json.isJsonObject() ? json.getAsJsonObject().get("id").getAsString() : json.getAsString();
            boolean required = !json.isJsonObject() || !json.getAsJsonObject().has("required")
                    || json.getAsJsonObject().get("required").getAsBoolean();
            boolean tag = ref.startsWith("#");
            return new TagEntry(new ResourceLocation(tag ? ref.substring(1) : ref), tag, required);
        }
    }

    // ---- recipes, advancements and files ----

    /** The files whose "conditions" hold; a file with an unknown condition is logged and dropped. */
    private static Map<ResourceLocation, JsonObject> loadConditional(ResourceManager manager, String folder)
    {
        Map<ResourceLocation, JsonObject> loaded = new TreeMap<>();
        readJson(manager, folder).forEach((id, json) -> {
            try
            {
                // Conditions are checked against ICondition.IContext.EMPTY, so a condition that
                // asks about tags sees none loaded. Forge's recipe loading gives its conditions
                // the tags from the same reload.
                if (CraftingHelper.processConditions(json, "conditions", ICondition.IContext.EMPTY))
                {
                    loaded.put(id, json);
                }
            }
            catch (RuntimeException e)
            {
                LOGGER.error("Parsing error loading {} {}: {}", folder, id, e.getMessage());
            }
        });
        return Collections.unmodifiableMap(loaded);
    }

    /** Every <namespace>/<folder>/**.json as a JSON object, by id without the folder and ".json". */
    private static Map<ResourceLocation, JsonObject> readJson(ResourceManager manager, String folder)
    {
        Map<ResourceLocation, JsonObject> found = new TreeMap<>();
        manager.m_214159_(folder, file -> file.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8))
            {
                found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            }
            catch (IOException | RuntimeException e)
            {
                LOGGER.error("Couldn't parse data file {} from {}: {}", id, file, e.getMessage());
            }
        });
        return found;
    }
}
