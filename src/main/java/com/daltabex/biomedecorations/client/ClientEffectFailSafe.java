/*
 * Records modules that threw in a static set that only resetForTests empties, so a module disabled
 * once stays off for the life of the process. disable checks for fatal VM errors before anything
 * else, so those propagate instead of disabling a module, and it logs only on a module's first
 * failure. isEnabled and disabledCount read the same set for effect code and diagnostics.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.BiomeDecorations;

import java.util.EnumSet;

/**
 * Tracks visual modules that failed; a failed module stays disabled until Minecraft restarts.
 * Fatal VM errors are rethrown instead of being absorbed.
 */
final class ClientEffectFailSafe {
    /**
     * Shared by all callers; entries are added only by disable and removed only by resetForTests.
     */
    private static final EnumSet<Module> DISABLED = EnumSet.noneOf(Module.class);

    private ClientEffectFailSafe() {
    }

    static boolean isEnabled(Module module) {
        return !DISABLED.contains(module);
    }

    /**
     * Returns true only for the call that newly disables the module; later failures of the same
     * module return false and log nothing.
     */
    static boolean disable(Module module, Phase phase, Throwable failure) {
        // Runs first, so a fatal error is never recorded as a module failure.
        rethrowIfFatal(failure);
        if (!DISABLED.add(module)) {
            return false;
        }
        BiomeDecorations.LOGGER.error(
                "Visual module '{}' failed during {} and will stay disabled until Minecraft restarts",
                module.logName, phase.logName, failure
        );
        return true;
    }

    static void rethrowIfFatal(Throwable failure) {
        if (failure instanceof VirtualMachineError fatal) {
            throw fatal;
        }
        // ThreadDeath is checked separately because it is an Error but not a VirtualMachineError.
        if (failure instanceof ThreadDeath fatal) {
            throw fatal;
        }
    }

    static int disabledCount() {
        return DISABLED.size();
    }

    /**
     * Empties the set so each test starts with every module enabled.
     */
    static void resetForTests() {
        DISABLED.clear();
    }

    enum Module {
        ADAPTIVE_QUALITY("adaptive quality"),
        WIND_CONTROLLER("wind controller"),
        DECORATION_ANCHORS("decoration anchors"),
        BIOME_PARTICLES("biome particles and shore waves"),
        AMBIENT_FAUNA("ambient fauna"),
        AQUATIC_FAUNA("aquatic fauna"),
        SWIMMING("swimming effects"),
        MOVEMENT("movement and flight effects"),
        BIOME_GUSTS("biome gust reactions"),
        LIVING_ENVIRONMENT("living environment effects"),
        HYDROLOGY("hydrology effects"),
        REACTIVE_DECORATIONS("reactive decorations"),
        OVERWORLD_SKY("Overworld sky"),
        NIGHT_SKY("night sky"),
        SUN_RAYS("sun rays"),
        NETHER_FIRESTORM("Nether firestorm"),
        END_VOIDSTORM("End voidstorm"),
        SHADER_LITE("shader-lite effects");

        /**
         * Readable name used in the failure log message.
         */
        private final String logName;

        Module(String logName) {
            this.logName = logName;
        }
    }

    enum Phase {
        TICK("client tick"),
        LEVEL_RENDER("world render"),
        GUI_RENDER("GUI render"),
        CLEANUP("state cleanup");

        private final String logName;

        Phase(String logName) {
            this.logName = logName;
        }
    }
}
