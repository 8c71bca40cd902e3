/*
 * Maps which external rendering mods are loaded, and whether a shader pack is active, to a
 * Decision about which render features may run. decide checks the Detection in a fixed priority
 * order and returns at the first match: active shader pack, then loader with unknown state, then
 * idle loader, then optimized renderer, then vanilla. Reduced framebuffer passes are refused only
 * in the first two cases. World geometry and particles are allowed in all five branches.
 */
package com.daltabex.biomedecorations.common.render;

public final class ExternalRendererCompatibilityPolicy {
    private ExternalRendererCompatibilityPolicy() {
    }

    public static Decision decide(Detection detection) {
        // An ACTIVE state is checked first, so it wins even when neither loader flag is set; a
        // null state matches none of the equality tests and is handled like INACTIVE.
        if (detection.shaderState() == ShaderState.ACTIVE) {
            return new Decision(
                false,
                true,
                true,
                Mode.SHADER_PACK_ACTIVE);
        }
        // With a loader present, an unknown state is handled as cautiously as an active pack.
        // Without a loader, UNKNOWN falls through to the later branches.
        if (detection.shaderLoaderLoaded() && detection.shaderState() == ShaderState.UNKNOWN) {
            return new Decision(
                false,
                true,
                true,
                Mode.SHADER_STATE_UNKNOWN);
        }
        if (detection.shaderLoaderLoaded()) {
            return new Decision(
                true,
                true,
                true,
                Mode.SHADER_LOADER_IDLE);
        }
        // Reached only when no shader loader is loaded, so a loader together with an optimized
        // renderer reports SHADER_LOADER_IDLE.
        if (detection.optimizedRendererLoaded()) {
            return new Decision(
                true,
                true,
                true,
                Mode.OPTIMIZED_RENDERER);
        }
        return new Decision(
            true,
            true,
            true,
            Mode.VANILLA);
    }

    public enum ShaderState {
        INACTIVE,
        ACTIVE,
        UNKNOWN
    }

    public enum Mode {
        VANILLA,
        OPTIMIZED_RENDERER,
        SHADER_LOADER_IDLE,
        SHADER_PACK_ACTIVE,
        SHADER_STATE_UNKNOWN
    }

    public record Detection(
        boolean oculusLoaded,
        boolean irisLoaded,
        boolean embeddiumLoaded,
        boolean sodiumFamilyLoaded,
        ShaderState shaderState
    ) {
        public boolean shaderLoaderLoaded() {
            return oculusLoaded || irisLoaded;
        }

        public boolean optimizedRendererLoaded() {
            return embeddiumLoaded || sodiumFamilyLoaded;
        }
    }

    public record Decision(
        boolean reducedFramebufferPassesAllowed,
        boolean customWorldGeometryAllowed,
        boolean particlesAllowed,
        Mode mode
    ) {
    }
}
