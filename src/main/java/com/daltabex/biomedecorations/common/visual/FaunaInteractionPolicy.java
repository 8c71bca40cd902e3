/*
 * Decides which fauna interaction effects may play, using a snapshot of the environment. Nothing
 * plays unless the feature is enabled and the day is clear; after that, pollination, water
 * skimming and bird shadow are each judged independently from their own flags.
 */
package com.daltabex.biomedecorations.common.visual;

public final class FaunaInteractionPolicy {
    private FaunaInteractionPolicy() {
    }

    public static Decision decide(Environment environment) {
        if (!environment.enabled() || !environment.clearDay()) {
            return Decision.NONE;
        }
        boolean pollination =
                environment.butterflyDue() && environment.nearFlowers();
        boolean waterSkim =
                environment.dragonflyDue() && environment.overWater();
        // A shadow needs flockAltitude between 4 and 40 inclusive, so an altitude of 3.9 or 40.5
        // gives none, and NaN fails both comparisons.
        boolean birdShadow = environment.flockProjected()
                && environment.skyVisible()
                && environment.flockAltitude() >= 4.0D
                && environment.flockAltitude() <= 40.0D;
        return new Decision(pollination, waterSkim, birdShadow);
    }

    public record Environment(
            boolean enabled,
            boolean clearDay,
            boolean butterflyDue,
            boolean nearFlowers,
            boolean dragonflyDue,
            boolean overWater,
            boolean flockProjected,
            boolean skyVisible,
            double flockAltitude
    ) {
    }

    public record Decision(
            boolean pollination,
            boolean waterSkim,
            boolean birdShadow
    ) {
        /**
         * Shared all-false result for a disabled feature or a day that is not clear.
         */
        public static final Decision NONE = new Decision(false, false, false);
    }
}
