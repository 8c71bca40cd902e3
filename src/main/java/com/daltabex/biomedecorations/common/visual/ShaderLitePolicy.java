/*
 * Maps an environment snapshot and the enabled capabilities to strengths for seven lightweight
 * screen effects. With visuals disabled every strength is zero. Otherwise each effect needs its
 * own capability flag plus its own environment conditions. All results are clamped to zero to one,
 * and Decision then reports which effects need a reduced-resolution overlay or scene distortion.
 */
package com.daltabex.biomedecorations.common.visual;

public final class ShaderLitePolicy {
    private ShaderLitePolicy() {
    }

    public static Decision decide(Environment environment, Capabilities capabilities) {
        if (!capabilities.visualsEnabled()) {
            return Decision.NONE;
        }

        boolean overworld = environment.dimension() == Dimension.OVERWORLD;
        // Caustics are all or nothing, and they are the only effect that requires being
        // underwater.
        float caustics = capabilities.underwaterCaustics() && environment.underwater()
                ? 1.0F : 0.0F;
        // Nearby lava gives a fixed 0.92 in any dimension. Otherwise only a hot overworld biome
        // with daylight above 0.42 produces haze, at 0.62 times daylight, so values run from about
        // 0.26 up to 0.62.
        float heatHaze = capabilities.heatHaze() && !environment.underwater()
                && (environment.lavaNearby()
                || overworld && environment.hotBiome() && environment.daylight() > 0.42F)
                ? environment.lavaNearby() ? 0.92F : 0.62F * environment.daylight()
                : 0.0F;
        // Glints need a dry, non-submerged overworld view of water, and their strength rises from
        // 0.35 at no daylight to 1.0 at full daylight.
        float waterGlints = capabilities.waterGlints() && overworld
                && !environment.underwater() && environment.waterSurfaceNearby()
                && !environment.raining()
                ? 0.35F + environment.daylight() * 0.65F : 0.0F;
        // Rain raises swamp fog from 0.66 to 0.92.
        float swampFog = capabilities.swampFog() && overworld && environment.swamp()
                && !environment.underwater()
                ? environment.raining() ? 0.92F : 0.66F : 0.0F;
        float rainMist = capabilities.rainMist() && overworld && environment.raining()
                && environment.openToSky() && !environment.underwater()
                ? 0.82F : 0.0F;
        // Cave dust checks only for a cave entrance without rain; being underwater does not switch
        // it off.
        float caveDust = capabilities.caveDust() && overworld
                && environment.caveEntrance() && !environment.raining()
                ? 0.78F : 0.0F;
        // The End sky intensity is clamped before scaling, so aurora tops out at 0.72.
        float endAurora = capabilities.endAurora()
                && environment.dimension() == Dimension.END && !environment.underwater()
                ? 0.72F * clamp(environment.endSkyIntensity()) : 0.0F;

        // The final clamp keeps every field in range even when daylight arrives above one and
        // pushes heat haze or glints past the limit.
        return new Decision(
                clamp(caustics),
                clamp(heatHaze),
                clamp(waterGlints),
                clamp(swampFog),
                clamp(rainMist),
                clamp(caveDust),
                clamp(endAurora)
        );
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public enum Dimension {
        OVERWORLD,
        NETHER,
        END,
        OTHER
    }

    public record Environment(
            Dimension dimension,
            boolean underwater,
            boolean hotBiome,
            boolean lavaNearby,
            boolean waterSurfaceNearby,
            boolean swamp,
            boolean raining,
            boolean openToSky,
            boolean caveEntrance,
            float daylight,
            float endSkyIntensity
    ) {
    }

    public record Capabilities(
            boolean visualsEnabled,
            boolean underwaterCaustics,
            boolean heatHaze,
            boolean waterGlints,
            boolean swampFog,
            boolean rainMist,
            boolean caveDust,
            boolean endAurora
    ) {
    }

    public record Decision(
            float caustics,
            float heatHaze,
            float waterGlints,
            float swampFog,
            float rainMist,
            float caveDust,
            float endAurora
    ) {
        public static final Decision NONE = new Decision(
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F
        );

        /**
         * Only caustics, rain mist and aurora count toward the overlay, and strengths at or below
         * 0.01 are ignored.
         */
        public boolean needsReducedResolutionOverlay() {
            return caustics > 0.01F || rainMist > 0.01F || endAurora > 0.01F;
        }

        /**
         * Heat haze is the only effect that needs the scene distorted.
         */
        public boolean needsSceneDistortion() {
            return heatHaze > 0.01F;
        }
    }
}
