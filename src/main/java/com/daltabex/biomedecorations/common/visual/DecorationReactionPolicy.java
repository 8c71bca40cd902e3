/*
 * Maps a quality tier to a ReactionBudget of intervals and caps for spores, wind, wet surfaces,
 * flies, footsteps, drips and roots. It also advances a per-tick wetness value clamped to 0 to 1.
 * Higher tiers use shorter intervals and larger caps. The OFF tier uses a disabled budget whose
 * only attempt counts are zero.
 */
package com.daltabex.biomedecorations.common.visual;

/**
 * Presupuestos de reacciones decorativas por nivel de calidad y una escala
 * local de humedad que la lluvia sube y la sequía baja.
 */
public final class DecorationReactionPolicy {
    /**
     * Rain fills wetness from 0 to 1 in 50 ticks, while drying takes about 1334 ticks.
     */
    private static final float RAIN_GAIN_PER_TICK = 0.020F;
    private static final float DRY_LOSS_PER_TICK = 0.00075F;

    private DecorationReactionPolicy() {}

    public static ReactionBudget budget(QualityTier quality) {
        return switch (quality) {
            case OFF -> ReactionBudget.DISABLED;
            // Arguments follow the record component order, from sporeIntervalTicks through
            // maximumRootAnchors.
            case LOW -> new ReactionBudget(18, 1, 28, 1, 3, 1, 3, 6, 20, 2);
            case MEDIUM -> new ReactionBudget(10, 1, 18, 1, 5, 2, 5, 4, 12, 3);
            case HIGH -> new ReactionBudget(6, 2, 10, 2, 8, 3, 8, 3, 8, 5);
        };
    }

    public static float nextWetness(float current, boolean raining) {
        float delta = raining ? RAIN_GAIN_PER_TICK : -DRY_LOSS_PER_TICK;
        // For example, 0.5 while raining becomes 0.52; 0.0 while dry stays 0; 0.99 while raining
        // is capped at 1.0.
        return Math.max(0.0F, Math.min(1.0F, current + delta));
    }

    public enum QualityTier { OFF, LOW, MEDIUM, HIGH }

    public record ReactionBudget(
        int sporeIntervalTicks,
        int sporeAttempts,
        int windIntervalTicks,
        int windAttempts,
        int maximumWetSurfaces,
        int maximumFlyAnchors,
        int maximumWindAnchors,
        int footstepIntervalTicks,
        int dripIntervalTicks,
        int maximumRootAnchors
    ) {
        /**
         * Intervals of Integer.MAX_VALUE and zero attempts and caps, so no reaction is scheduled
         * or stored.
         */
        private static final ReactionBudget DISABLED = new ReactionBudget(
            Integer.MAX_VALUE,
            0,
            Integer.MAX_VALUE,
            0,
            0,
            0,
            0,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            0
        );

        public boolean enabled() {
            // Only sporeAttempts is checked; every non-OFF tier sets it to at least 1.
            return sporeAttempts > 0;
        }
    }
}
