/*
 * Registers the mod's worldgen features through a deferred register. There are four
 * BiomeDecorationFeature instances that differ only in PlacementMode (overworld surface, overworld
 * underground, Nether, End), plus one TreeDecorationFeature. Each supplier builds its feature when
 * the registry event fires, which needs register to have been called on the mod bus first. The
 * RegistryObject fields resolve to those instances only after that.
 */
package com.daltabex.biomedecorations.registry;

import com.daltabex.biomedecorations.worldgen.BiomeDecorationFeature;
import com.daltabex.biomedecorations.worldgen.TreeDecorationFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(
            ForgeRegistries.FEATURES,
            "biome_decorations"
    );

    /**
     * Each registry id, such as natural_decorations, is the name worldgen data uses to find the
     * feature, so renaming one changes how it is looked up.
     */
    public static final RegistryObject<BiomeDecorationFeature> NATURAL_DECORATIONS = FEATURES.register(
            "natural_decorations",
            () -> new BiomeDecorationFeature(BiomeDecorationFeature.PlacementMode.OVERWORLD_SURFACE)
    );

    public static final RegistryObject<BiomeDecorationFeature> CAVE_DECORATIONS = FEATURES.register(
            "cave_decorations",
            () -> new BiomeDecorationFeature(BiomeDecorationFeature.PlacementMode.OVERWORLD_UNDERGROUND)
    );

    public static final RegistryObject<BiomeDecorationFeature> NETHER_DECORATIONS = FEATURES.register(
            "nether_decorations",
            () -> new BiomeDecorationFeature(BiomeDecorationFeature.PlacementMode.NETHER)
    );

    public static final RegistryObject<BiomeDecorationFeature> END_DECORATIONS = FEATURES.register(
            "end_decorations",
            () -> new BiomeDecorationFeature(BiomeDecorationFeature.PlacementMode.END)
    );

    /**
     * Built through its no-argument constructor, so unlike the others it takes no placement mode.
     */
    public static final RegistryObject<TreeDecorationFeature> TREE_DECORATIONS = FEATURES.register(
            "tree_decorations",
            TreeDecorationFeature::new
    );

    private ModFeatures() {
    }

    public static void register(IEventBus modBus) {
        FEATURES.register(modBus);
    }
}
