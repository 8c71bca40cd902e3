/*
 * Turns a viewing distance into level-of-detail weights. evaluate checks the distance and culls
 * anything at or beyond the profile's maximum distance. Otherwise it multiplies two smoothstep
 * ramps: one fades full detail out across the detail band, and one fades everything out between
 * fadeOutStart and maximumDistance. Profile rejects any out-of-order set of distances when it is
 * built, and Decision keeps full detail no larger than visibility so that the simplified weight is
 * whatever remains.
 */
package com.daltabex.biomedecorations.common.visual;

public final class DistanceLodPolicy {
    private DistanceLodPolicy() {
    }

    public static Decision evaluate(double distance, Profile profile) {
        if (!Double.isFinite(distance) || distance < 0.0) {
            throw new IllegalArgumentException("distance must be finite and non-negative");
        }
        if (profile == null) {
            throw new IllegalArgumentException("profile cannot be null");
        }
        // Culling here returns before either ramp is computed, and the Profile ordering guarantees
        // that any distance below maximumDistance falls inside or before the fade band.
        if (distance >= profile.maximumDistance()) {
            return Decision.CULLED;
        }
        double detailTransition =
                smoothstep(profile.detailTransitionStart(), profile.detailTransitionEnd(), distance);
        double outerFade = 1.0
                - smoothstep(profile.fadeOutStart(), profile.maximumDistance(), distance);
        float visibility = (float) clamp01(outerFade);
        // Full detail is scaled by outerFade so it never exceeds visibility, as Decision requires.
        // Example with a profile of (10, 20, 40, 60) at distance 15: detailTransition is 0.5 and
        // outerFade is 1, giving visibility 1 and full detail 0.5.
        float fullDetail = (float) clamp01(outerFade * (1.0 - detailTransition));
        return new Decision(visibility, fullDetail);
    }

    /**
     * Cubic ease 3p^2 - 2p^3 that is exactly 0 at or below start and exactly 1 at or above end, so
     * the division only runs when value lies strictly inside the band.
     */
    private static double smoothstep(double start, double end, double value) {
        if (value <= start) {
            return 0.0;
        }
        if (value >= end) {
            return 1.0;
        }
        double position = (value - start) / (end - start);
        return position * position * (3.0 - 2.0 * position);
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    public record Profile(
            double detailTransitionStart,
            double detailTransitionEnd,
            double fadeOutStart,
            double maximumDistance
    ) {
        /**
         * The ordering check makes both the detail band and the fade band non-empty, so neither
         * smoothstep divides by zero or by a negative width.
         */
        public Profile {
            if (!Double.isFinite(detailTransitionStart)
                    || !Double.isFinite(detailTransitionEnd)
                    || !Double.isFinite(fadeOutStart)
                    || !Double.isFinite(maximumDistance)
                    || detailTransitionStart < 0.0
                    || detailTransitionStart >= detailTransitionEnd
                    || detailTransitionEnd > fadeOutStart
                    || fadeOutStart >= maximumDistance) {
                throw new IllegalArgumentException("invalid LOD distance profile");
            }
        }
    }

    public record Decision(float visibility, float fullDetailWeight) {
        /**
         * Shared all-zero result for culled distances; zero weights pass the constructor check.
         */
        private static final Decision CULLED = new Decision(0.0F, 0.0F);

        public Decision {
            if (!Float.isFinite(visibility)
                    || !Float.isFinite(fullDetailWeight)
                    || visibility < 0.0F
                    || visibility > 1.0F
                    || fullDetailWeight < 0.0F
                    || fullDetailWeight > visibility) {
                throw new IllegalArgumentException("invalid LOD weights");
            }
        }

        /**
         * Weights at or below 0.001 are treated as invisible.
         */
        public boolean visible() {
            return visibility > 0.001F;
        }

        public boolean hasFullDetail() {
            return fullDetailWeight > 0.001F;
        }

        /**
         * Visibility minus full detail, floored at zero.
         */
        public float simplifiedWeight() {
            return Math.max(0.0F, visibility - fullDetailWeight);
        }
    }
}
