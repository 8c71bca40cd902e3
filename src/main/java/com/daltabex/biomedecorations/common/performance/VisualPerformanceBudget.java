/*
 * Computes stateless upper bounds for screen-space effects. reducedTarget divides the window into
 * a smaller render size with minimum dimensions. worstCase combines that size with per-item
 * multipliers into one frame's pixel, vertex and particle-attempt ceilings.
 */
package com.daltabex.biomedecorations.common.performance;

/** Pure resource ceilings used by transient screen-space effects. */
public final class VisualPerformanceBudget {
    public record TargetSize(int width, int height) {
        public long pixels() {
            // Widening to long before multiplying avoids int overflow on large sizes.
            return (long) width * (long) height;
        }
    }

    public record FrameBudget(
            TargetSize target,
            long maximumReducedPixels,
            long fullResolutionPixels,
            int heatVertices,
            int waterGlintVertices,
            int particleAttemptsPerSamplingWindow
    ) {
        public double reducedPixelRatio() {
            // For 1920×1080 at divisor 4, this is 2 × 129600 / 2073600 = 0.125.
            return maximumReducedPixels / (double) fullResolutionPixels;
        }

        public int maximumTransientVertices() {
            return heatVertices + waterGlintVertices;
        }
    }

    private VisualPerformanceBudget() {
    }

    public static TargetSize reducedTarget(int windowWidth, int windowHeight, int resolutionDivisor) {
        if (windowWidth <= 0 || windowHeight <= 0) {
            throw new IllegalArgumentException("La ventana debe tener dimensiones positivas");
        }
        if (resolutionDivisor <= 0) {
            throw new IllegalArgumentException("El divisor debe ser positivo");
        }

        // Integer division, then floors of 64×36: 1920×1080 with divisor 4 gives 480×270, while
        // 200×100 gives 64×36.
        return new TargetSize(
                Math.max(64, windowWidth / resolutionDivisor),
                Math.max(36, windowHeight / resolutionDivisor)
        );
    }

    public static FrameBudget worstCase(
            int windowWidth,
            int windowHeight,
            int resolutionDivisor,
            int heatSlices,
            int waterGlintLimit,
            int particleAttempts
    ) {
        TargetSize target = reducedTarget(windowWidth, windowHeight, resolutionDivisor);
        long reducedPixels = target.pixels();
        long fullPixels = (long) windowWidth * windowHeight;
        // Counts two reduced-size targets of pixels. Each heat slice counts 4 vertices, each water
        // glint 6, and each particle attempt 3, with negative counts treated as 0; for example, 16
        // heat slices give 64 vertices.
        return new FrameBudget(
                target,
                reducedPixels * 2L,
                fullPixels,
                Math.max(0, heatSlices) * 4,
                Math.max(0, waterGlintLimit) * 6,
                Math.max(0, particleAttempts) * 3
        );
    }
}
