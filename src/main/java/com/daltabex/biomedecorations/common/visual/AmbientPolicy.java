/*
 * Turns the current environment and enabled capabilities into strengths for overworld fauna, the
 * night sky and at most one major dimension event. decide returns NONE when visuals are off.
 * Otherwise it dispatches on dimension: the overworld computes fauna and night sky from day phase
 * times a biome mood factor. The Nether and End each return only their storm, scaled by mood, when
 * that capability is on.
 */
package com.daltabex.biomedecorations.common.visual;

/**
 * Reglas puras de ambiente visual: reciben el entorno y las capacidades
 * activas y devuelven las intensidades de cada efecto.
 */
public final class AmbientPolicy {
    private AmbientPolicy() {}

    public static Decision decide(Environment environment, Capabilities capabilities) {
        // The master switch overrides every individual capability.
        if (!capabilities.visualsEnabled()) {
            return Decision.NONE;
        }
        // Switching on a null dimension throws NullPointerException.
        return switch (environment.dimension()) {
            case OVERWORLD -> overworld(environment, capabilities);
            // Storm decisions leave fauna and night sky at 0, so a major event never mixes with
            // them.
            case NETHER -> capabilities.netherStorms()
                ? new Decision(0.0F, 0.0F, MajorEvent.NETHER_FIRESTORM, netherStrength(environment.biomeMood()))
                : Decision.NONE;
            case END -> capabilities.endStorms()
                ? new Decision(0.0F, 0.0F, MajorEvent.END_VOIDSTORM, endStrength(environment.biomeMood()))
                : Decision.NONE;
            case OTHER -> Decision.NONE;
        };
    }

    private static Decision overworld(Environment environment, Capabilities capabilities) {
        // Any rain or thunder suppresses both fauna and night sky in the overworld.
        if (environment.weather() != Weather.CLEAR) {
            return Decision.NONE;
        }
        float fauna = 0.0F;
        // Fauna needs sky light of at least 10, while the night sky instead needs openSky.
        if (capabilities.fauna() && environment.skyLight() >= 10) {
            float phaseStrength = switch (environment.dayPhase()) {
                case DAY -> 1.0F;
                case DAWN -> 0.35F;
                case DUSK -> 0.20F;
                case NIGHT -> 0.0F;
            };
            // For example, DAWN in LUSH gives 0.35 × 1.0 = 0.35, and DUSK in ARID gives 0.20 ×
            // 0.28 = 0.056.
            fauna = phaseStrength * faunaStrength(environment.biomeMood());
        }

        float nightSky = 0.0F;
        if (capabilities.nightSky() && environment.openSky()) {
            float phaseStrength = switch (environment.dayPhase()) {
                case DAY -> 0.0F;
                case DAWN -> 0.22F;
                case DUSK -> 0.32F;
                case NIGHT -> 1.0F;
            };
            // For example, NIGHT over OCEAN gives 1.0 × 0.94 = 0.94; DAY always gives 0.
            nightSky = phaseStrength * nightStrength(environment.biomeMood());
        }
        return new Decision(fauna, nightSky, MajorEvent.NONE, 0.0F);
    }

    private static float faunaStrength(BiomeMood mood) {
        return switch (mood) {
            case LUSH -> 1.0F;
            case WETLAND -> 0.88F;
            case TEMPERATE -> 0.72F;
            case ARID -> 0.28F;
            case COLD -> 0.18F;
            case OCEAN -> 0.0F;
            // Covers OTHER and the Nether and End moods.
            default -> 0.48F;
        };
    }

    private static float nightStrength(BiomeMood mood) {
        return switch (mood) {
            case ARID, COLD -> 1.0F;
            case OCEAN -> 0.94F;
            case LUSH, WETLAND -> 0.82F;
            default -> 0.90F;
        };
    }

    private static float netherStrength(BiomeMood mood) {
        return switch (mood) {
            case NETHER_BASALT -> 1.0F;
            case NETHER_SOUL -> 0.88F;
            case NETHER_WARPED -> 0.78F;
            // Covers NETHER_FIRESTORM areas with a non-Nether mood, including OTHER, at 0.94.
            default -> 0.94F;
        };
    }

    private static float endStrength(BiomeMood mood) {
        return switch (mood) {
            case END_HIGHLANDS -> 1.0F;
            case END_BARRENS -> 0.76F;
            default -> 0.90F;
        };
    }

    public enum DimensionKind { OVERWORLD, NETHER, END, OTHER }

    public enum DayPhase { DAWN, DAY, DUSK, NIGHT }

    public enum Weather { CLEAR, RAIN, THUNDER }

    public enum BiomeMood {
        LUSH, WETLAND, TEMPERATE, ARID, COLD, OCEAN,
        NETHER_SOUL, NETHER_WARPED, NETHER_BASALT,
        END_HIGHLANDS, END_BARRENS, OTHER
    }

    public enum MajorEvent { NONE, NETHER_FIRESTORM, END_VOIDSTORM }

    public record Environment(
        DimensionKind dimension,
        DayPhase dayPhase,
        Weather weather,
        BiomeMood biomeMood,
        boolean openSky,
        int skyLight
    ) {}

    public record Capabilities(
        boolean visualsEnabled,
        boolean fauna,
        boolean nightSky,
        boolean netherStorms,
        boolean endStorms
    ) {}

    public record Decision(
        float faunaStrength,
        float nightSkyStrength,
        MajorEvent majorEvent,
        float majorEventStrength
    ) {
        public static final Decision NONE = new Decision(0.0F, 0.0F, MajorEvent.NONE, 0.0F);

        /**
         * True only for results from the Nether or End branches, since the overworld and NONE
         * carry MajorEvent.NONE.
         */
        public boolean hasExclusiveMajorEvent() {
            return majorEvent != MajorEvent.NONE;
        }
    }
}
