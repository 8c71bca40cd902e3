/*
 * Chooses rain ripple, overhang drip and waterfall spray effects from environment flags. It also
 * advances a wetness value, kept between zero and one, that rises quickly while rain is sampled
 * and decays slowly afterwards. nextRainWetness produces the kind of value that decide reads as
 * recentRainWetness, so drips remain possible until it falls below 0.05.
 */
package com.daltabex.biomedecorations.common.visual;

public final class HydrologyVisualPolicy {
    /**
     * At these rates a dry value reaches full wetness after 12 ticks of rain, while a full value
     * needs 400 rain-free ticks to reach zero.
     */
    private static final float RAIN_GAIN_PER_TICK = 0.09F;
    private static final float RAIN_LOSS_PER_TICK = 0.0025F;

    private HydrologyVisualPolicy() {
    }

    public static Decision decide(Environment environment) {
        if (!environment.enabled()) {
            return Decision.NONE;
        }
        boolean rainRipple = environment.rainEffects()
                && environment.waterEffects()
                && environment.overworld()
                && environment.rainingAtSample()
                && environment.exposedWaterSurface();
        // Unlike ripples, drips need neither current rain nor water effects, only leftover wetness
        // of at least 0.05 on a wet overhang.
        boolean overhangDrip = environment.rainEffects()
                && environment.overworld()
                && environment.recentRainWetness() >= 0.05F
                && environment.wetOverhang();
        // Spray ignores rain and dimension; it needs water effects and a fall height of at least
        // 2.
        boolean waterfallSpray = environment.waterEffects()
                && environment.fallingWaterHeight() >= 2;
        return new Decision(rainRipple, overhangDrip, waterfallSpray);
    }

    public static float nextRainWetness(float current, boolean rainingAtSample, int elapsedTicks) {
        // A zero or negative elapsed count is treated as one tick. Example: 0.5 with no rain over
        // 40 ticks drops by 0.1 to 0.4.
        int ticks = Math.max(1, elapsedTicks);
        float change = rainingAtSample
                ? RAIN_GAIN_PER_TICK * ticks
                : -RAIN_LOSS_PER_TICK * ticks;
        return Math.max(0.0F, Math.min(1.0F, current + change));
    }

    public record Environment(
            boolean enabled,
            boolean rainEffects,
            boolean waterEffects,
            boolean overworld,
            boolean rainingAtSample,
            float recentRainWetness,
            boolean exposedWaterSurface,
            boolean wetOverhang,
            int fallingWaterHeight
    ) {
    }

    public record Decision(
            boolean rainRipple,
            boolean overhangDrip,
            boolean waterfallSpray
    ) {
        public static final Decision NONE = new Decision(false, false, false);
    }
}
