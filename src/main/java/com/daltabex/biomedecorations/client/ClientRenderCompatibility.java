/*
 * Decides how much of this mod's rendering may run alongside other client renderers, by checking
 * which renderer or shader-loader mods are loaded and, where possible, asking a shader loader's
 * API whether a shader pack is in use. These flags and the reflective reader are captured once in
 * static fields. They are combined into a cached decision from
 * ExternalRendererCompatibilityPolicy. Other client code reads that decision through the static
 * accessors, and refresh() recomputes it, logging only when its mode changes.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.BiomeDecorations;
import com.daltabex.biomedecorations.common.render.ExternalRendererCompatibilityPolicy;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.ModList;

public final class ClientRenderCompatibility {
    /**
     * Tried in list order; the first class that loads and exposes both methods provides the shader
     * reader.
     */
    private static final List<String> IRIS_API_CLASSES = List.of(
            "net.irisshaders.iris.api.v0.IrisApi",
            "net.coderbot.iris.api.v0.IrisApi");

    private static final boolean OCULUS_LOADED = isLoaded("oculus");
    private static final boolean IRIS_LOADED = isLoaded("iris");
    private static final boolean EMBEDDIUM_LOADED = isLoaded("embeddium");
    private static final boolean SODIUM_FAMILY_LOADED = isLoaded("sodium") || isLoaded("rubidium");
    /**
     * Static fields initialise in textual order, so the loaded flags above must come first:
     * findShaderReader and readShaderState read them, and moving these lines up would see false
     * and null.
     */
    private static final ShaderReader SHADER_READER = findShaderReader();
    /**
     * Not final, because refresh() replaces it; the static block below logs this first value.
     */
    private static ExternalRendererCompatibilityPolicy.Decision decision = decide(readShaderState());

    static {
        logDecision();
    }

    private ClientRenderCompatibility() {}

    /**
     * The mod flags never change after class load, so only the shader state can move the result.
     * The new decision is stored even when its mode matches, keeping other fields such as the
     * framebuffer flag current, but only a mode change is logged.
     */
    public static void refresh() {
        var next = decide(readShaderState());
        if (next.mode() != decision.mode()) {
            decision = next;
            logDecision();
        } else {
            decision = next;
        }
    }

    public static boolean reducedFramebufferPassesAllowed() {
        return decision.reducedFramebufferPassesAllowed();
    }

    /**
     * The switch expression has no default, so adding a mode to the policy's enum fails to compile
     * here until it gets a key.
     */
    public static String statusTranslationKey() {
        return switch (decision.mode()) {
            case VANILLA -> "screen.biome_decorations.shader_lite.subtitle";
            case OPTIMIZED_RENDERER -> "screen.biome_decorations.shader_lite.compat.optimized";
            case SHADER_LOADER_IDLE -> "screen.biome_decorations.shader_lite.compat.loader_idle";
            case SHADER_PACK_ACTIVE -> "screen.biome_decorations.shader_lite.compat.shader_active";
            case SHADER_STATE_UNKNOWN -> "screen.biome_decorations.shader_lite.compat.unknown";
        };
    }

    static ExternalRendererCompatibilityPolicy.Decision decision() {
        return decision;
    }

    private static ExternalRendererCompatibilityPolicy.Decision decide(
            ExternalRendererCompatibilityPolicy.ShaderState shaderState) {
        return ExternalRendererCompatibilityPolicy.decide(new ExternalRendererCompatibilityPolicy.Detection(
                OCULUS_LOADED,
                IRIS_LOADED,
                EMBEDDIUM_LOADED,
                SODIUM_FAMILY_LOADED,
                shaderState));
    }

    /**
     * With neither shader loader present, the state is INACTIVE without any reflection. A loader
     * without a usable API gives UNKNOWN. So does any failure while querying it, so a broken API
     * never escapes into rendering code.
     */
    private static ExternalRendererCompatibilityPolicy.ShaderState readShaderState() {
        if (!OCULUS_LOADED && !IRIS_LOADED) return ExternalRendererCompatibilityPolicy.ShaderState.INACTIVE;
        if (SHADER_READER == null) return ExternalRendererCompatibilityPolicy.ShaderState.UNKNOWN;
        try {
            return SHADER_READER.active()
                    ? ExternalRendererCompatibilityPolicy.ShaderState.ACTIVE
                    : ExternalRendererCompatibilityPolicy.ShaderState.INACTIVE;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return ExternalRendererCompatibilityPolicy.ShaderState.UNKNOWN;
        }
    }

    /**
     * Loads the class without initialising it, then calls getInstance once. The returned lambda
     * queries isShaderPackInUse on that captured instance each time. Any failure skips to the next
     * class name, and null means no name worked.
     */
    private static ShaderReader findShaderReader() {
        if (!OCULUS_LOADED && !IRIS_LOADED) return null;
        for (var className : IRIS_API_CLASSES) {
            try {
                var apiClass = Class.forName(className, false, ClientRenderCompatibility.class.getClassLoader());
                var getInstance = apiClass.getMethod("getInstance");
                var api = getInstance.invoke(null);
                var isShaderPackInUse = apiClass.getMethod("isShaderPackInUse");
                return () -> (boolean) isShaderPackInUse.invoke(api);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        return null;
    }

    private static boolean isLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Lists each detected mod by display name and prints "vanilla" when none was found.
     */
    private static void logDecision() {
        final var renderers = new ArrayList<String>();
        if (OCULUS_LOADED) renderers.add("Oculus");
        if (IRIS_LOADED) renderers.add("Iris");
        if (EMBEDDIUM_LOADED) renderers.add("Embeddium");
        if (SODIUM_FAMILY_LOADED) renderers.add("Sodium/Rubidium");
        BiomeDecorations.LOGGER.info(
                "Render compatibility: detected [{}], mode={}, reduced framebuffers={}",
                renderers.isEmpty() ? "vanilla" : String.join(", ", renderers),
                decision.mode(),
                decision.reducedFramebufferPassesAllowed());
    }

    /**
     * Lets the lambda pass on the checked exception from Method.invoke, which readShaderState
     * catches.
     */
    @FunctionalInterface
    private interface ShaderReader {
        boolean active() throws ReflectiveOperationException;
    }
}
