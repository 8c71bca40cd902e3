/*
 * Decides whether decorative wind gusts appear, and how they look, from the local habitat, weather
 * and time of day. decide first applies eligibility gates. It then derives the strength from a
 * habitat base plus a weather boost, a bird chance for clear mornings and days, and a palette from
 * the habitat. The reaction comes from reaction(). Every branch returns a new Decision or the
 * shared NONE constant.
 */
package com.daltabex.biomedecorations.common.visual;

/**
 * Determina las ráfagas decorativas a partir de cobertura local, clima y
 * hora. La decisión es pura.
 */
public final class AmbientGustPolicy {
    private AmbientGustPolicy() {
    }

    public static Decision decide(Environment environment, boolean atmosphericEffectsEnabled) {
        // Failing any one gate returns NONE: effects disabled, not the overworld, no open sky
        // nearby, or submerged.
        if (!atmosphericEffectsEnabled
            || !environment.overworld()
            || !environment.openSkyNearby()
            || environment.submerged()) {
            return Decision.NONE;
        }
        // Open terrain gusts hardest and OTHER weakest; the switch covers every habitat, so it
        // needs no default.
        float habitatStrength = switch (environment.habitat()) {
            case OPEN -> 1.0F;
            case COAST -> 0.96F;
            case ARID -> 0.90F;
            case COLD -> 0.84F;
            case LUSH -> 0.78F;
            case FOREST -> 0.68F;
            case WETLAND -> 0.62F;
            case OTHER -> 0.55F;
        };
        float weatherBoost = switch (environment.weather()) {
            case CLEAR -> 0.0F;
            case RAIN -> 0.12F;
            case THUNDER -> 0.22F;
        };
        // For example, COAST in THUNDER gives 0.96 + 0.22 = 1.18, capped to 1.0. FOREST in RAIN
        // gives 0.68 + 0.12 = 0.80.
        float strength = Math.min(1.0F, habitatStrength + weatherBoost);

        float birdsChance = 0.0F;
        // Birds need clear weather and DAY or DAWN; in rain, thunder, dusk or night the chance
        // stays 0.
        if (environment.weather() == Weather.CLEAR
            && (environment.dayPhase() == DayPhase.DAY || environment.dayPhase() == DayPhase.DAWN)) {
            birdsChance = switch (environment.habitat()) {
                case OPEN -> 0.74F;
                case COAST -> 0.48F;
                case ARID -> 0.36F;
                case COLD -> 0.28F;
                case LUSH -> 0.64F;
                case FOREST -> 0.54F;
                case WETLAND -> 0.42F;
                case OTHER -> 0.34F;
            };
            if (environment.dayPhase() == DayPhase.DAWN) {
                // For example, OPEN at dawn gives 0.74 × 0.72 ≈ 0.533.
                birdsChance *= 0.72F;
            }
        }

        // The palette depends only on habitat and ignores weather and time of day.
        Palette palette = switch (environment.habitat()) {
            case LUSH, FOREST, WETLAND -> Palette.LUSH_AIR;
            case COAST -> Palette.SEA_BREEZE;
            case ARID -> Palette.WARM_DUST;
            case COLD -> Palette.COLD_AIR;
            case OPEN, OTHER -> Palette.CLEAR_AIR;
        };
        return new Decision(true, strength, birdsChance, palette, reaction(environment));
    }

    /**
     * Chooses the visual reaction from habitat, with weather, and for OPEN also time of day,
     * changing the result for some habitats.
     */
    private static Reaction reaction(Environment environment) {
        return switch (environment.habitat()) {
            // OPEN shows a pollen wave only under the same clear-day-or-dawn rule as birds;
            // otherwise it is air only.
            case OPEN -> environment.weather() == Weather.CLEAR
                    && (environment.dayPhase() == DayPhase.DAY
                    || environment.dayPhase() == DayPhase.DAWN)
                ? Reaction.POLLEN_WAVE : Reaction.AIR_ONLY;
            case FOREST -> Reaction.LEAF_CASCADE;
            // LUSH falls back to LEAF_CASCADE in rain or thunder; ARID loses its dust whirl and
            // becomes AIR_ONLY.
            case LUSH -> environment.weather() == Weather.CLEAR
                ? Reaction.LUSH_BLOOM : Reaction.LEAF_CASCADE;
            case WETLAND -> Reaction.WETLAND_MIST;
            case COAST -> Reaction.COAST_SPRAY;
            case ARID -> environment.weather() == Weather.CLEAR
                ? Reaction.DUST_WHIRL : Reaction.AIR_ONLY;
            case COLD -> Reaction.SNOW_SPINDRIFT;
            case OTHER -> Reaction.AIR_ONLY;
        };
    }

    public enum Habitat {
        OPEN,
        FOREST,
        LUSH,
        WETLAND,
        COAST,
        ARID,
        COLD,
        OTHER
    }

    public enum Weather {
        CLEAR,
        RAIN,
        THUNDER
    }

    public enum DayPhase {
        DAWN,
        DAY,
        DUSK,
        NIGHT
    }

    public enum Palette {
        CLEAR_AIR,
        LUSH_AIR,
        WARM_DUST,
        COLD_AIR,
        SEA_BREEZE
    }

    public enum Reaction {
        AIR_ONLY,
        LEAF_CASCADE,
        LUSH_BLOOM,
        POLLEN_WAVE,
        WETLAND_MIST,
        COAST_SPRAY,
        DUST_WHIRL,
        SNOW_SPINDRIFT
    }

    public record Environment(
        boolean overworld,
        boolean openSkyNearby,
        boolean submerged,
        Habitat habitat,
        Weather weather,
        DayPhase dayPhase
    ) {
    }

    public record Decision(
        boolean eligible,
        float strength,
        float birdChance,
        Palette palette,
        Reaction reaction
    ) {
        /**
         * Shared ineligible result with zero strength and bird chance; it is returned by the gate
         * check.
         */
        public static final Decision NONE = new Decision(
            false,
            0.0F,
            0.0F,
            Palette.CLEAR_AIR,
            Reaction.AIR_ONLY
        );
    }
}
