// Stand-in for net.minecraftforge.common.world.ForgeBiomeModifiers (Forge 47): the biome modifiers a
// data pack declares under forge/biome_modifier. The stand-in reads only forge:add_features; its
// biome and feature sets are resolved when the data loads.
package net.minecraftforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class ForgeBiomeModifiers
{
    /** The data-driven registry of loaded modifiers (Forge's ForgeRegistries.Keys.BIOME_MODIFIERS). */
    public static final ResourceKey<Registry<AddFeaturesBiomeModifier>> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("forge", "biome_modifier"));

    private ForgeBiomeModifiers()
    {
    }

    /** Adds the features to each listed biome, after the features already in that step. */
    public record AddFeaturesBiomeModifier(List<Holder<Biome>> biomes, List<Holder<PlacedFeature>> features,
            GenerationStep.Decoration step)
    {
    }
}
