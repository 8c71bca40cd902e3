/*
 * Loads every decoration profile JSON under biome_decoration_profiles on each resource reload and
 * serves block selections from the results. apply parses each file, logs and skips those that
 * fail, and sorts each placement's list by descending priority, then by id. It publishes an
 * immutable map with one volatile write, so select sees either the previous complete set or the
 * new one. select walks the list for the requested placement and returns the pick of the first
 * profile that matches.
 */
package com.daltabex.biomedecorations.worldgen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.daltabex.biomedecorations.BiomeDecorations;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;

public final class BiomeDecorationProfiles extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY = "biome_decoration_profiles";
    /**
     * Only handed to the superclass constructor.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The single listener instance that addReloadListener registers.
     */
    private static final BiomeDecorationProfiles INSTANCE = new BiomeDecorationProfiles();
    /**
     * Replaced as a whole by apply and never mutated. It starts as an empty list per placement, so
     * select returns null until the first reload.
     */
    private static volatile Map<BiomeDecorationProfile.Placement, List<BiomeDecorationProfile>> profiles = emptyProfiles();

    private BiomeDecorationProfiles() {
        super(GSON, DIRECTORY);
    }

    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }

    /**
     * Selecciona un bloque con el primer perfil que coincida, aplicando densidad y soporte.
     */
    public static Block select(BiomeDecorationProfile.Placement placement,
    BiomeDecorationProfile.SurfaceMode surfaceMode, Holder<Biome> biome, BlockPos pos, BlockState support,
    RandomSource random) {
        // The generation path, with both the density roll and the support check enabled.
        return select(placement, surfaceMode, biome, pos, support, random, true, true);
    }

    /**
     * Fixes the position to (0, y, 0) and the surface mode to GROUND. It skips density and the
     * support check, so the null support is never inspected.
     */
    static Block selectForTests(BiomeDecorationProfile.Placement placement, Holder<Biome> biome, int y,
    RandomSource random) {
        return select(placement, BiomeDecorationProfile.SurfaceMode.GROUND, biome, new BlockPos(0, y, 0),
            null, random, false, false);
    }

    /**
     * Sums the list sizes across all placements of the currently published map.
     */
    public static int loadedProfileCount() {
        return profiles.values().stream().mapToInt(List::size).sum();
    }

    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager,
    ProfilerFiller profiler) {
        EnumMap<BiomeDecorationProfile.Placement, List<BiomeDecorationProfile>> loaded =
            new EnumMap<>(BiomeDecorationProfile.Placement.class);
        // Pre-filling every placement means loaded.get(profile.placement()) below is never null.
        for (BiomeDecorationProfile.Placement placement : BiomeDecorationProfile.Placement.values()) {
            loaded.put(placement, new ArrayList<>());
        }

        List<String> errors = new ArrayList<>();
        // A bad file is logged and skipped without stopping the others. Only JsonParseException
        // and IllegalStateException are caught; any other exception escapes apply.
        resources.forEach((id, element) -> {
            try {
                BiomeDecorationProfile profile = BiomeDecorationProfile.parse(id,
                    GsonHelper.m_13918_(element, "profile"));
                loaded.get(profile.placement()).add(profile);
            } catch (JsonParseException | IllegalStateException exception) {
                errors.add(id + ": " + exception.getMessage());
            }
        });
        if (!errors.isEmpty()) {
            errors.forEach(error -> BiomeDecorations.LOGGER.error(
                "No se pudo cargar el perfil de decoraciones {}", error));
        }

        // Example: priority 5 comes before priority 0; for two profiles with priority 0, "a:x"
        // comes before "b:y" by string comparison. The id tiebreak makes the order the same
        // regardless of the map's iteration order.
        Comparator<BiomeDecorationProfile> order = Comparator
            .comparingInt(BiomeDecorationProfile::priority).reversed()
            .thenComparing(profile -> profile.id().toString());
        EnumMap<BiomeDecorationProfile.Placement, List<BiomeDecorationProfile>> frozen =
            new EnumMap<>(BiomeDecorationProfile.Placement.class);
        loaded.forEach((placement, values) -> {
            values.sort(order);
            frozen.put(placement, List.copyOf(values));
        });
        // This single volatile assignment publishes all placements at once.
        profiles = Map.copyOf(frozen);
        BiomeDecorations.LOGGER.info("Cargados {} perfiles de decoraciones de biomas ({} inválidos)",
            loadedProfileCount(), errors.size());
    }

    private static Block select(BiomeDecorationProfile.Placement placement,
    BiomeDecorationProfile.SurfaceMode surfaceMode, Holder<Biome> biome, BlockPos pos, BlockState support,
    RandomSource random, boolean applyDensity, boolean checkSupport) {
        // getOrDefault guards against a placement missing from the map.
        for (BiomeDecorationProfile profile : profiles.getOrDefault(placement, List.of())) {
            // The first matching profile decides the result: if its pick returns null after the
            // density roll, later profiles are not tried.
            if (profile.matches(biome, pos, support, surfaceMode, checkSupport)) {
                return profile.pick(random, applyDensity);
            }
        }
        return null;
    }

    /**
     * Builds the same shape that apply publishes, so readers never meet a missing placement.
     */
    private static Map<BiomeDecorationProfile.Placement, List<BiomeDecorationProfile>> emptyProfiles() {
        EnumMap<BiomeDecorationProfile.Placement, List<BiomeDecorationProfile>> empty =
            new EnumMap<>(BiomeDecorationProfile.Placement.class);
        for (BiomeDecorationProfile.Placement placement : BiomeDecorationProfile.Placement.values()) {
            empty.put(placement, List.of());
        }
        return Map.copyOf(empty);
    }

    /**
     * Forwards the resource map and the other arguments unchanged to apply.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller filler) {
        apply(resources, manager, filler);
    }
}
