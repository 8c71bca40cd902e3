/*
 * Decides whether a visual effect keeps, rebuilds or suspends its graphics resources by comparing
 * the previous and current Signature. An unusable surface always suspends; otherwise record
 * equality over all nine components decides.
 */
package com.daltabex.biomedecorations.common.render;

import java.util.Objects;

/**
 * Reglas puras para decidir cuándo un efecto visual debe conservar,
 * reconstruir o suspender recursos gráficos.
 */
public final class RenderResourceLifecyclePolicy {
    private RenderResourceLifecyclePolicy() {
    }

    public static Action decide(Signature previous, Signature current) {
        Objects.requireNonNull(current, "current");
        // This test comes before the comparison, so an unusable surface suspends even when it is
        // identical to the previous one.
        if (!current.hasUsableSurface()) {
            return Action.SUSPEND;
        }
        // A null previous, such as on the first frame, yields REBUILD. A change in any single
        // component, including the resource or world revision counters, also forces REBUILD.
        return previous != null && previous.equals(current)
            ? Action.KEEP
            : Action.REBUILD;
    }

    public enum Action {
        KEEP,
        REBUILD,
        SUSPEND
    }

    public record Signature(
        int framebufferWidth,
        int framebufferHeight,
        int guiWidth,
        int guiHeight,
        double guiScale,
        boolean fullscreen,
        int resolutionDivisor,
        long resourceRevision,
        long worldRevision
    ) {
        /**
         * Every dimension and the divisor must be strictly positive, and a NaN or infinite
         * guiScale makes the surface unusable.
         */
        public boolean hasUsableSurface() {
            return framebufferWidth > 0
                && framebufferHeight > 0
                && guiWidth > 0
                && guiHeight > 0
                && Double.isFinite(guiScale)
                && guiScale > 0.0D
                && resolutionDivisor > 0;
        }
    }
}
