/*
 * Declares the mod's block tag keys in the biome_decorations namespace: five fauna-attractor tags,
 * seven reaction-anchor tags and one for ambient light crystals. decorationAnchor maps each
 * DecorationAnchorPolicy anchor type to one of the twelve attractor or reaction tags, so callers
 * look tags up by anchor type rather than by field.
 */
package com.daltabex.biomedecorations.registry;

import com.daltabex.biomedecorations.common.visual.DecorationAnchorPolicy;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    public static final TagKey<Block> BUTTERFLY_ATTRACTORS = faunaAttractor("butterflies");
    public static final TagKey<Block> DRAGONFLY_ATTRACTORS = faunaAttractor("dragonflies");
    public static final TagKey<Block> BIRD_ATTRACTORS = faunaAttractor("birds");
    public static final TagKey<Block> FIREFLY_ATTRACTORS = faunaAttractor("fireflies");
    public static final TagKey<Block> AQUATIC_ATTRACTORS = faunaAttractor("aquatic");

    public static final TagKey<Block> RAIN_PUDDLE_REACTIONS = reactionAnchor("rain_puddles");
    public static final TagKey<Block> WIND_REACTIONS = reactionAnchor("wind_debris");
    public static final TagKey<Block> SPORE_REACTIONS = reactionAnchor("spore_sources");
    public static final TagKey<Block> ORGANIC_REACTIONS = reactionAnchor("organic_remains");
    public static final TagKey<Block> WET_LOG_REACTIONS = reactionAnchor("wet_logs");
    public static final TagKey<Block> DRY_GROUND_REACTIONS = reactionAnchor("dry_ground");
    public static final TagKey<Block> CAVE_ROOT_REACTIONS = reactionAnchor("cave_roots");
    public static final TagKey<Block> AMBIENT_LIGHT_CRYSTALS = tag("ambient_light_crystals");

    private ModBlockTags() {
    }

    /**
     * The switch expression has no default, so a new AnchorType constant will not compile until it
     * gets a case here. AMBIENT_LIGHT_CRYSTALS is never returned by this method.
     */
    public static TagKey<Block> decorationAnchor(DecorationAnchorPolicy.AnchorType anchorType) {
        return switch (anchorType) {
            case FLOWERS -> BUTTERFLY_ATTRACTORS;
            case WETLAND_PLANTS -> DRAGONFLY_ATTRACTORS;
            case BIRD_NESTS -> BIRD_ATTRACTORS;
            case FIREFLY_HABITAT -> FIREFLY_ATTRACTORS;
            case AQUATIC_HABITAT -> AQUATIC_ATTRACTORS;
            case RAIN_PUDDLES -> RAIN_PUDDLE_REACTIONS;
            case WIND_DEBRIS -> WIND_REACTIONS;
            case SPORE_SOURCES -> SPORE_REACTIONS;
            case ORGANIC_REMAINS -> ORGANIC_REACTIONS;
            case WET_LOGS -> WET_LOG_REACTIONS;
            case DRY_GROUND -> DRY_GROUND_REACTIONS;
            case CAVE_ROOTS -> CAVE_ROOT_REACTIONS;
        };
    }

    /**
     * Example: faunaAttractor("birds") gives biome_decorations:fauna_attractors/birds, and
     * reactionAnchor adds reaction_anchors/ the same way.
     */
    private static TagKey<Block> faunaAttractor(String name) {
        return tag("fauna_attractors/" + name);
    }

    private static TagKey<Block> reactionAnchor(String name) {
        return tag("reaction_anchors/" + name);
    }

    /**
     * This only builds the key; which blocks belong to each tag comes from tag data files when
     * data loads.
     */
    private static TagKey<Block> tag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("biome_decorations", path));
    }
}
