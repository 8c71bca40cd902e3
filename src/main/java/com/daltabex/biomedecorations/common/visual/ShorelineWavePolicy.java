/*
 * Defines three fixed shoreline wave layers: a main crest, a residual foam delayed behind it, and
 * a later backwash that travels the other way. encodedWidth packs a positive width into one signed
 * value chosen by phase. The crest stays positive, the foam is negated, and the backwash is
 * negated after adding two. Layer's constructor enforces the ranges that the fixed list and any
 * other layer must satisfy.
 */
package com.daltabex.biomedecorations.common.visual;

import java.util.List;

public final class ShorelineWavePolicy {
    /**
     * The same unmodifiable list is returned to every caller. The foam starts 10 ticks after the
     * crest, and the backwash starts 24 ticks after it with travelSign -1.
     */
    private static final List<Layer> LAYERS = List.of(
            new Layer(Phase.MAIN_CREST, 0, 1.0, 1.0, 1.0, 1.78, 1),
            new Layer(Phase.RESIDUAL_FOAM, 10, 0.36, 0.82, 1.35, 0.72, 1),
            new Layer(Phase.BACKWASH, 24, 0.29, 0.62, 1.75, 0.28, -1)
    );

    private ShorelineWavePolicy() {
    }

    public static List<Layer> layers() {
        return LAYERS;
    }

    /**
     * Example: width 3 encodes as 3 for the crest, -3 for foam and -5 for backwash. Zero, negative
     * and non-finite widths are rejected.
     */
    public static double encodedWidth(Layer layer, double width) {
        if (layer == null) {
            throw new IllegalArgumentException("layer cannot be null");
        }
        if (!Double.isFinite(width) || width <= 0.0) {
            throw new IllegalArgumentException("width must be positive and finite");
        }
        return switch (layer.phase()) {
            case MAIN_CREST -> width;
            case RESIDUAL_FOAM -> -width;
            case BACKWASH -> -(width + 2.0);
        };
    }

    public enum Phase {
        MAIN_CREST,
        RESIDUAL_FOAM,
        BACKWASH
    }

    public record Layer(
            Phase phase,
            int delayTicks,
            double speedScale,
            double widthScale,
            double samplingScale,
            double startDistance,
            int travelSign
    ) {
        /**
         * Restricting travelSign to exactly 1 or -1 lets travelsTowardLand be a plain sign test,
         * and every scale must be positive and finite.
         */
        public Layer {
            if (phase == null) {
                throw new IllegalArgumentException("phase cannot be null");
            }
            if (delayTicks < 0
                    || !positiveFinite(speedScale)
                    || !positiveFinite(widthScale)
                    || !positiveFinite(samplingScale)
                    || !Double.isFinite(startDistance)
                    || startDistance < 0.0
                    || travelSign != -1 && travelSign != 1) {
                throw new IllegalArgumentException("invalid shoreline wave layer");
            }
        }

        /**
         * True for the crest and the foam, which have sign 1; false for the backwash.
         */
        public boolean travelsTowardLand() {
            return travelSign > 0;
        }
    }

    /**
     * NaN and infinities fail Double.isFinite, so the scale checks reject them along with zero and
     * negatives.
     */
    private static boolean positiveFinite(double value) {
        return Double.isFinite(value) && value > 0.0;
    }
}
