// Stand-in for net.minecraft.world.level.biome.Biomes (Minecraft 1.20.1): the vanilla biome keys,
// by SRG name where the mod uses one, and the climate of each vanilla biome for the stand-in's
// biome registry (base temperature; whether it rains or snows at all).
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares a key for each vanilla biome and, as each key field initialises in field order, records
 * a Biome with its climate in VANILLA, which bootstrap() copies into a registry; the game's Biomes
 * class holds only keys and builds no Biome objects.
 */
public final class Biomes
{
    private static final Map<ResourceKey<Biome>, Biome> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<Biome> f_48173_ = register("the_void", 0.5F, false);
    public static final ResourceKey<Biome> f_48202_ = register("plains", 0.8F, true);
    public static final ResourceKey<Biome> f_48176_ = register("sunflower_plains", 0.8F, true);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0.0F, true);
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes", 0.0F, true);
    public static final ResourceKey<Biome> f_48203_ = register("desert", 2.0F, false);
    public static final ResourceKey<Biome> f_48207_ = register("swamp", 0.8F, true);
    public static final ResourceKey<Biome> f_220595_ = register("mangrove_swamp", 0.8F, true);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F, true);
    public static final ResourceKey<Biome> f_48179_ = register("flower_forest", 0.7F, true);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", 0.6F, true);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0.7F, true);
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = register("old_growth_birch_forest", 0.6F, true);
    public static final ResourceKey<Biome> OLD_GROWTH_PINE_TAIGA = register("old_growth_pine_taiga", 0.3F, true);
    public static final ResourceKey<Biome> OLD_GROWTH_SPRUCE_TAIGA = register("old_growth_spruce_taiga", 0.25F, true);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F, true);
    public static final ResourceKey<Biome> SNOWY_TAIGA = register("snowy_taiga", -0.5F, true);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", 2.0F, false);
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = register("savanna_plateau", 2.0F, false);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills", 0.2F, true);
    public static final ResourceKey<Biome> WINDSWEPT_GRAVELLY_HILLS = register("windswept_gravelly_hills", 0.2F, true);
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = register("windswept_forest", 0.2F, true);
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = register("windswept_savanna", 2.0F, false);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F, true);
    public static final ResourceKey<Biome> SPARSE_JUNGLE = register("sparse_jungle", 0.95F, true);
    public static final ResourceKey<Biome> BAMBOO_JUNGLE = register("bamboo_jungle", 0.95F, true);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 2.0F, false);
    public static final ResourceKey<Biome> ERODED_BADLANDS = register("eroded_badlands", 2.0F, false);
    public static final ResourceKey<Biome> WOODED_BADLANDS = register("wooded_badlands", 2.0F, false);
    public static final ResourceKey<Biome> f_186754_ = register("meadow", 0.5F, true);
    public static final ResourceKey<Biome> f_271432_ = register("cherry_grove", 0.5F, true);
    public static final ResourceKey<Biome> GROVE = register("grove", -0.2F, true);
    public static final ResourceKey<Biome> SNOWY_SLOPES = register("snowy_slopes", -0.3F, true);
    public static final ResourceKey<Biome> FROZEN_PEAKS = register("frozen_peaks", -0.7F, true);
    public static final ResourceKey<Biome> JAGGED_PEAKS = register("jagged_peaks", -0.7F, true);
    public static final ResourceKey<Biome> STONY_PEAKS = register("stony_peaks", 1.0F, true);
    public static final ResourceKey<Biome> RIVER = register("river", 0.5F, true);
    public static final ResourceKey<Biome> FROZEN_RIVER = register("frozen_river", 0.0F, true);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F, true);
    public static final ResourceKey<Biome> SNOWY_BEACH = register("snowy_beach", 0.05F, true);
    public static final ResourceKey<Biome> STONY_SHORE = register("stony_shore", 0.2F, true);
    public static final ResourceKey<Biome> f_48166_ = register("warm_ocean", 0.5F, true);
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = register("lukewarm_ocean", 0.5F, true);
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = register("deep_lukewarm_ocean", 0.5F, true);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F, true);
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", 0.5F, true);
    public static final ResourceKey<Biome> COLD_OCEAN = register("cold_ocean", 0.5F, true);
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = register("deep_cold_ocean", 0.5F, true);
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean", 0.0F, true);
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = register("deep_frozen_ocean", 0.5F, true);
    public static final ResourceKey<Biome> f_48215_ = register("mushroom_fields", 0.9F, true);
    public static final ResourceKey<Biome> f_151784_ = register("dripstone_caves", 0.8F, true);
    public static final ResourceKey<Biome> f_151785_ = register("lush_caves", 0.5F, true);
    public static final ResourceKey<Biome> f_220594_ = register("deep_dark", 0.8F, true);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 2.0F, false);
    public static final ResourceKey<Biome> f_48201_ = register("warped_forest", 2.0F, false);
    public static final ResourceKey<Biome> f_48200_ = register("crimson_forest", 2.0F, false);
    public static final ResourceKey<Biome> f_48199_ = register("soul_sand_valley", 2.0F, false);
    public static final ResourceKey<Biome> f_48175_ = register("basalt_deltas", 2.0F, false);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0.5F, false);
    public static final ResourceKey<Biome> f_48164_ = register("end_highlands", 0.5F, false);
    public static final ResourceKey<Biome> f_48163_ = register("end_midlands", 0.5F, false);
    public static final ResourceKey<Biome> f_48162_ = register("small_end_islands", 0.5F, false);
    public static final ResourceKey<Biome> f_48165_ = register("end_barrens", 0.5F, false);

    public static final ResourceKey<Biome> WARM_OCEAN = f_48166_;

    private Biomes()
    {
    }

    /**
     * The game's register only creates the key; this one also stores a Biome under it, which works
     * only because VANILLA is declared above the key fields and static fields initialise in
     * textual order.
     */
    private static ResourceKey<Biome> register(String id, float temperature, boolean precipitation)
    {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id));
        VANILLA.put(key, new Biome(temperature, precipitation));
        return key;
    }

    /** A biome registry holding every vanilla biome, in the order above. */
    public static MappedRegistry<Biome> bootstrap()
    {
        MappedRegistry<Biome> registry = new MappedRegistry<>(Registries.f_256952_);
        VANILLA.forEach((key, biome) -> registry.register(key.m_135782_(), biome));
        return registry;
    }
}
