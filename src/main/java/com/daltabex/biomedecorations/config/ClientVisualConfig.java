/*
 * Declares the client's visual-effect settings as a Forge config spec and turns the chosen quality
 * level into concrete tuning numbers. A static block builds every entry in one pass, nesting a
 * shader-lite section inside the main section, and stores the handles in static fields. snapshot
 * copies the current values into a VisualPreferences object and apply writes such an object back,
 * both in the same field order. The nested Quality enum maps each level to intervals, attempt
 * counts, limits, radii and strengths, with AUTO resolving to MEDIUM's numbers and OFF to zero
 * counts and largest-int intervals.
 */
package com.daltabex.biomedecorations.config;

import com.daltabex.biomedecorations.common.config.VisualPreferences;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientVisualConfig {
    /**
     * Assigned once, at the end of the static block, after every entry is defined and both
     * sections are popped; an entry defined after build() would not belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Level handle, defaulting to MEDIUM; snapshot and apply convert it to and from
     * VisualPreferences.QualityMode by constant name, not by ordinal.
     */
    public static final ForgeConfigSpec.EnumValue<Quality> QUALITY;

    /**
     * Each boolean toggle below defaults to true, so a freshly generated config turns every effect
     * on; none of them is derived from QUALITY inside this class.
     */
    public static final ForgeConfigSpec.BooleanValue BIOME_PARTICLES;

    public static final ForgeConfigSpec.BooleanValue WATER_EFFECTS;

    public static final ForgeConfigSpec.BooleanValue ATMOSPHERIC_EFFECTS;

    public static final ForgeConfigSpec.BooleanValue AMBIENT_FAUNA;

    public static final ForgeConfigSpec.BooleanValue NIGHT_SKY_EFFECTS;

    public static final ForgeConfigSpec.BooleanValue OVERWORLD_SKY_EFFECTS;

    public static final ForgeConfigSpec.BooleanValue NETHER_FIRESTORMS;

    public static final ForgeConfigSpec.BooleanValue END_VOIDSTORMS;

    /**
     * Last toggle in the outer efectos_visuales section; the toggles after it are defined once
     * shader_lite is open.
     */
    public static final ForgeConfigSpec.BooleanValue SUN_RAYS;

    /**
     * First of the eight toggles defined inside the shader_lite subsection, so its config path
     * sits one level deeper than the toggles above.
     */
    public static final ForgeConfigSpec.BooleanValue UNDERWATER_CAUSTICS;

    public static final ForgeConfigSpec.BooleanValue HEAT_HAZE;

    public static final ForgeConfigSpec.BooleanValue WATER_GLINTS;

    public static final ForgeConfigSpec.BooleanValue SWAMP_FOG;

    public static final ForgeConfigSpec.BooleanValue RAIN_MIST;

    public static final ForgeConfigSpec.BooleanValue CAVE_DUST;

    public static final ForgeConfigSpec.BooleanValue END_AURORA;

    /**
     * Last toggle, still inside shader_lite; it is also the last argument passed in snapshot and
     * the last set call in apply, and that matching order must be kept.
     */
    public static final ForgeConfigSpec.BooleanValue AMBIENT_LIGHTING;

    static {
        // One builder carries the section stack: push opens a nested section and pop closes the
        // innermost one, so each define lands in whichever section is open when it runs.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Text given to builder.comment attaches to the next push or define, here the outer
        // section, and is written into the config file for players to read.
        builder.comment(
            "Efectos ambientales exclusivamente visuales.",
            "No modifican bloques, entidades, fisicas ni el mundo guardado."
        ).push("efectos_visuales");
        // defineEnum stores the constant name as text; a value in the file that is not one of the
        // five names is not accepted for this entry and Forge falls back to the MEDIUM default.
        QUALITY = builder.comment(
            "Calidad: OFF, AUTO, LOW, MEDIUM o HIGH.",
            "AUTO adapta solamente el coste visual al tiempo de frame."
        ).defineEnum("calidad", Quality.MEDIUM);

        // The string passed to define is the key in the config file; renaming the Java field keeps
        // saved files working, while changing the string means a value stored under the old key is
        // no longer read for this entry.
        BIOME_PARTICLES = builder.comment("Hojas, polen, arena, nieve y particulas ambientales por bioma.").define("particulas_de_bioma", true);
        WATER_EFFECTS = builder.comment(
            "Oleaje, espuma, ondas de lluvia, cascadas, entrada al agua y estelas al nadar.",
            "No modifica el movimiento, el oxigeno ni la fisica del agua."
        ).define("efectos_de_agua", true);
        ATMOSPHERIC_EFFECTS = builder.comment(
            "R\u00e1fagas, ambiente reactivo, vaho, humedad, pisadas, aterrizajes y estelas de vuelo.",
            "Los efectos de movimiento son visuales: no alteran gravedad, velocidad ni da\u00f1o."
        ).define("efectos_atmosfericos", true);
        AMBIENT_FAUNA = builder.comment(
            "Mariposas, libelulas, aves y bancos de peces exclusivamente visuales.",
            "La fauna se concentra alrededor de decoraciones compatibles.",
            "Incluye polinizacion, roces sobre agua y sombras de bandadas.",
            "No son entidades: no tienen IA, hitbox, sonidos, guardado ni trafico de red."
        ).define("fauna_visual", true);
        NIGHT_SKY_EFFECTS = builder.comment(
            "Estrellas fugaces y meteoros visuales durante noches despejadas.",
            "Se ocultan bajo tierra y no modifican el mundo."
        ).define("cielo_nocturno", true);
        OVERWORLD_SKY_EFFECTS = builder.comment(
            "Bruma de horizonte, color de amanecer y atardecer, cirros altos y velo nocturno en el Overworld.",
            "Usa geometria ligera detras del terreno y responde visualmente al clima y al viento."
        ).define("cielo_del_overworld", true);
        NETHER_FIRESTORMS = builder.comment(
            "Eventos visuales de tormenta de fuego en el Nether.",
            "No causan dano, fuego real, cambios de bloques ni trafico de red."
        ).define("tormentas_de_fuego_nether", true);
        END_VOIDSTORMS = builder.comment(
            "Eventos visuales de corrientes y tormentas del vacio en el End.",
            "No alteran gravedad, entidades, bloques ni datos del mundo."
        ).define("tormentas_del_vacio_end", true);
        SUN_RAYS = builder.comment(
            "Halo, haces de luz y destellos al mirar hacia el sol.",
            "El efecto es exclusivamente visual y comprueba si el sol est\u00e1 oculto."
        ).define("rayos_solares", true);
        // Opens shader_lite inside efectos_visuales; every define up to the matching pop below is
        // stored under that nested path.
        builder.comment(
            "Segunda capa shader-lite.",
            "Cada efecto es independiente y los pases de pantalla se procesan a resolucion reducida."
        ).push("shader_lite");

        UNDERWATER_CAUSTICS = builder.comment("Reflejos de luz animados al estar bajo el agua.").define("causticas_submarinas", true);
        HEAT_HAZE = builder.comment("Distorsion visual por calor en desiertos y cerca de lava.").define("distorsion_de_calor", true);
        WATER_GLINTS = builder.comment("Destellos suaves sobre superficies de agua expuestas al cielo.").define("destellos_sobre_agua", true);
        SWAMP_FOG = builder.comment("Bancos localizados de niebla baja en pantanos.").define("niebla_de_pantano", true);
        RAIN_MIST = builder.comment("Salpicaduras, ondas, goteo de copas y velo de humedad durante la lluvia.").define("niebla_y_salpicaduras_de_lluvia", true);
        CAVE_DUST = builder.comment("Polvo iluminado en entradas de cuevas.").define("polvo_en_entradas_de_cuevas", true);
        END_AURORA = builder.comment("Aurora tenue y animada en el cielo del End.").define("aurora_del_end", true);
        AMBIENT_LIGHTING = builder.comment(
            "Iluminacion ambiental falsa: tonos de hora y clima, sombras de nubes y halos locales.",
            "No altera el motor de luz, el lightmap ni los bloques del mundo."
        ).define("iluminacion_ambiental_falsa", true);
        // Closes shader_lite; it has to come before the outer pop so the two pushes unwind in
        // reverse order.
        builder.pop();

        // Closes efectos_visuales, returning the builder to its root so build() sees a balanced
        // section stack.
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Private and empty so no instance can be made; all state lives in the static fields.
     */
    private ClientVisualConfig() {
    }

    /**
     * Reads every current value during this call and packs them into a new VisualPreferences, so
     * callers handle one object instead of eighteen separate handles; a later config change is
     * seen only through a new snapshot.
     */
    public static VisualPreferences snapshot() {
        // Arguments are positional, so their order must match the VisualPreferences constructor:
        // quality first, then the toggles in declaration order. Quality crosses enums by name, so
        // MEDIUM becomes QualityMode.MEDIUM, and a name QualityMode lacks makes valueOf throw
        // IllegalArgumentException.
        return new VisualPreferences(
            VisualPreferences.QualityMode.valueOf(QUALITY.get().name()),
            BIOME_PARTICLES.get(),
            WATER_EFFECTS.get(),
            ATMOSPHERIC_EFFECTS.get(),
            AMBIENT_FAUNA.get(),
            NIGHT_SKY_EFFECTS.get(),
            OVERWORLD_SKY_EFFECTS.get(),
            NETHER_FIRESTORMS.get(),
            END_VOIDSTORMS.get(),
            SUN_RAYS.get(),
            UNDERWATER_CAUSTICS.get(),
            HEAT_HAZE.get(),
            WATER_GLINTS.get(),
            SWAMP_FOG.get(),
            RAIN_MIST.get(),
            CAVE_DUST.get(),
            END_AURORA.get(),
            AMBIENT_LIGHTING.get()
        );
    }

    /**
     * Inverse of snapshot: writes each component of preferences into the config entry of the same
     * meaning, one set call per field.
     */
    public static void apply(VisualPreferences preferences) {
        // Quality is converted first, by name as in snapshot, so a QualityMode constant with no
        // same-named Quality throws IllegalArgumentException before any toggle is written.
        QUALITY.set(Quality.valueOf(preferences.quality().name()));
        // Each set targets the handle named like the accessor; since all are booleans, swapping
        // two lines would compile and store one toggle under another's key.
        BIOME_PARTICLES.set(preferences.biomeParticles());
        WATER_EFFECTS.set(preferences.waterEffects());
        ATMOSPHERIC_EFFECTS.set(preferences.atmosphericEffects());
        AMBIENT_FAUNA.set(preferences.ambientFauna());
        NIGHT_SKY_EFFECTS.set(preferences.nightSkyEffects());
        OVERWORLD_SKY_EFFECTS.set(preferences.overworldSkyEffects());
        NETHER_FIRESTORMS.set(preferences.netherFirestorms());
        END_VOIDSTORMS.set(preferences.endVoidstorms());
        SUN_RAYS.set(preferences.sunRays());
        UNDERWATER_CAUSTICS.set(preferences.underwaterCaustics());
        HEAT_HAZE.set(preferences.heatHaze());
        WATER_GLINTS.set(preferences.waterGlints());
        SWAMP_FOG.set(preferences.swampFog());
        RAIN_MIST.set(preferences.rainMist());
        CAVE_DUST.set(preferences.caveDust());
        END_AURORA.set(preferences.endAurora());
        AMBIENT_LIGHTING.set(preferences.ambientLighting());
    }

    /**
     * Quality levels double as config values and tuning tables. The four constructor arguments
     * back the ambient and water accessors directly, while every other accessor switches on
     * manualFallback, so AUTO reads MEDIUM's row and OFF lands in each switch's default branch.
     */
    public enum Quality {
        /**
         * OFF's constructor row is all zeros, unlike the switch-based accessors:
         * OFF.ambientInterval() returns 0, while OFF.atmosphereInterval() returns
         * Integer.MAX_VALUE.
         */
        OFF(0, 0, 0, 0),
        /**
         * AUTO is given the same constructor numbers as MEDIUM, so the four direct accessors agree
         * with the switch-based ones that route AUTO to MEDIUM.
         */
        AUTO(3, 1, 8, 1),
        /**
         * LOW spaces ambient spawns further apart than MEDIUM (interval 6 versus 3) and water ones
         * too (12 versus 8), each with one attempt.
         */
        LOW(6, 1, 12, 1),
        MEDIUM(3, 1, 8, 1),
        /**
         * HIGH shortens both intervals, to 2 and 5, and is the only level with two ambient
         * attempts.
         */
        HIGH(2, 2, 5, 1);

        /**
         * Per-level values set by the constructor and returned by the four plain accessors below
         * without passing through manualFallback.
         */
        private final int ambientInterval;
        private final int ambientAttempts;
        private final int waterInterval;
        private final int waterAttempts;

        Quality(int ambientInterval, int ambientAttempts, int waterInterval, int waterAttempts) {
            this.ambientInterval = ambientInterval;
            this.ambientAttempts = ambientAttempts;
            this.waterInterval = waterInterval;
            this.waterAttempts = waterAttempts;
        }

        /**
         * True for every level except OFF, including AUTO.
         */
        public boolean enabled() {
            return this != OFF;
        }

        public int ambientInterval() {
            return ambientInterval;
        }

        public int ambientAttempts() {
            return ambientAttempts;
        }

        public int waterInterval() {
            return waterInterval;
        }

        public int waterAttempts() {
            return waterAttempts;
        }

        /**
         * Like every accessor that follows, switches on the resolved level: AUTO reads MEDIUM, so
         * AUTO.atmosphereInterval() is 5. Only OFF reaches default, and each switch-based interval
         * gives it Integer.MAX_VALUE, the largest int.
         */
        public int atmosphereInterval() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 5;
                case HIGH -> 3;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Counts fall to 0 for OFF; LOW and MEDIUM share a single attempt and HIGH doubles it.
         */
        public int atmosphereAttempts() {
            return switch (manualFallback()) {
                case LOW, MEDIUM -> 1;
                case HIGH -> 2;
                default -> 0;
            };
        }

        /**
         * Width grows by 1.2 per step, 2.0, 3.2 and 4.4, with 0.0 for OFF.
         */
        public double shoreWaveHalfWidth() {
            return switch (manualFallback()) {
                case LOW -> 2.0;
                case MEDIUM -> 3.2;
                case HIGH -> 4.4;
                default -> 0.0;
            };
        }

        /**
         * Spacing shrinks as quality rises (0.9, 0.74, 0.58), packing waves closer; OFF gets 1.0,
         * one of only two defaults in the enum that are neither zero nor the largest int.
         */
        public double shoreWaveSpacing() {
            return switch (manualFallback()) {
                case LOW -> 0.9;
                case MEDIUM -> 0.74;
                case HIGH -> 0.58;
                default -> 1.0;
            };
        }

        /**
         * Intervals fall with quality, 80, 58 and 42, so higher levels repeat shore waves sooner.
         */
        public int shoreWaveInterval() {
            return switch (manualFallback()) {
                case LOW -> 80;
                case MEDIUM -> 58;
                case HIGH -> 42;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Samples rise with quality while the cooldown below falls, so HIGH both checks more
         * positions (58 versus 28) and repeats the search sooner (60 versus 100).
         */
        public int shoreSearchSamples() {
            return switch (manualFallback()) {
                case LOW -> 28;
                case MEDIUM -> 42;
                case HIGH -> 58;
                default -> 0;
            };
        }

        public int shoreSearchCooldown() {
            return switch (manualFallback()) {
                case LOW -> 100;
                case MEDIUM -> 80;
                case HIGH -> 60;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Anchors step by two per level, 3, 5 and 7; wave sections below follow the same step from
         * 1 to 5.
         */
        public int shoreAnchorCount() {
            return switch (manualFallback()) {
                case LOW -> 3;
                case MEDIUM -> 5;
                case HIGH -> 7;
                default -> 0;
            };
        }

        public int shoreWaveSections() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 3;
                case HIGH -> 5;
                default -> 0;
            };
        }

        /**
         * Splash counts 7, 12 and 18, with 0 for OFF.
         */
        public int waterEntrySplashCount() {
            return switch (manualFallback()) {
                case LOW -> 7;
                case MEDIUM -> 12;
                case HIGH -> 18;
                default -> 0;
            };
        }

        /**
         * Pairs with swimTrailAttempts: HIGH combines the shortest interval, 2, with the most
         * attempts, 3, while LOW combines 5 with 1.
         */
        public int swimTrailInterval() {
            return switch (manualFallback()) {
                case LOW -> 5;
                case MEDIUM -> 3;
                case HIGH -> 2;
                default -> Integer.MAX_VALUE;
            };
        }

        public int swimTrailAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * Droplet counts 3, 5 and 8 by level, 0 for OFF.
         */
        public int waterScreenDropletCount() {
            return switch (manualFallback()) {
                case LOW -> 3;
                case MEDIUM -> 5;
                case HIGH -> 8;
                default -> 0;
            };
        }

        /**
         * Landing counts 8, 14 and 22, roughly 1.6 times per step.
         */
        public int landingParticleCount() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 14;
                case HIGH -> 22;
                default -> 0;
            };
        }

        /**
         * HIGH returns 1, the smallest interval any switch here gives, shared only with the
         * firestorm and End storm spawn intervals.
         */
        public int flightTrailInterval() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 2;
                case HIGH -> 1;
                default -> Integer.MAX_VALUE;
            };
        }

        public int flightTrailAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * The trail limit nearly doubles each step, 18, 38 and 68.
         */
        public int flightTrailLimit() {
            return switch (manualFallback()) {
                case LOW -> 18;
                case MEDIUM -> 38;
                case HIGH -> 68;
                default -> 0;
            };
        }

        /**
         * Gust intervals are among the longest here, 720, 460 and 300, while the spawn interval
         * during a gust below stays short at 5, 3 and 2.
         */
        public int ambientGustInterval() {
            return switch (manualFallback()) {
                case LOW -> 720;
                case MEDIUM -> 460;
                case HIGH -> 300;
                default -> Integer.MAX_VALUE;
            };
        }

        public int ambientGustSpawnInterval() {
            return switch (manualFallback()) {
                case LOW -> 5;
                case MEDIUM -> 3;
                case HIGH -> 2;
                default -> Integer.MAX_VALUE;
            };
        }

        public int ambientGustAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * Limits 20, 42 and 72, close to flightTrailLimit at each level but kept as a separate
         * switch.
         */
        public int ambientGustTrailLimit() {
            return switch (manualFallback()) {
                case LOW -> 20;
                case MEDIUM -> 42;
                case HIGH -> 72;
                default -> 0;
            };
        }

        /**
         * Minimum duration and the range below both grow with quality, so HIGH gets a longer floor
         * (104) and a wider spread (56) than LOW (62 and 28).
         */
        public int ambientGustMinimumDuration() {
            return switch (manualFallback()) {
                case LOW -> 62;
                case MEDIUM -> 82;
                case HIGH -> 104;
                default -> 0;
            };
        }

        public int ambientGustDurationRange() {
            return switch (manualFallback()) {
                case LOW -> 28;
                case MEDIUM -> 42;
                case HIGH -> 56;
                default -> 0;
            };
        }

        /**
         * Reaction interval and attempts below move in opposite directions, 4/1 at LOW up to 2/3
         * at HIGH.
         */
        public int biomeGustReactionInterval() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 3;
                case HIGH -> 2;
                default -> Integer.MAX_VALUE;
            };
        }

        public int biomeGustReactionAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * Scan interval 6, 4 and 3; OFF gets the largest int like every switch-based interval.
         */
        public int livingEntityScanInterval() {
            return switch (manualFallback()) {
                case LOW -> 6;
                case MEDIUM -> 4;
                case HIGH -> 3;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Radius grows by 6.0 per step, 12.0, 18.0 and 24.0, with 0.0 for OFF.
         */
        public double livingEffectRadius() {
            return switch (manualFallback()) {
                case LOW -> 12.0;
                case MEDIUM -> 18.0;
                case HIGH -> 24.0;
                default -> 0.0;
            };
        }

        /**
         * Entity limit 6, 12 and 20, while the emission limit below is about half of it at each
         * level: 3, 6 and 10.
         */
        public int livingEffectEntityLimit() {
            return switch (manualFallback()) {
                case LOW -> 6;
                case MEDIUM -> 12;
                case HIGH -> 20;
                default -> 0;
            };
        }

        public int livingEffectEmissionLimit() {
            return switch (manualFallback()) {
                case LOW -> 3;
                case MEDIUM -> 6;
                case HIGH -> 10;
                default -> 0;
            };
        }

        /**
         * Breath, drip and footstep intervals each shrink with quality; breath is the slowest, 76
         * at LOW down to 48 at HIGH.
         */
        public int livingBreathInterval() {
            return switch (manualFallback()) {
                case LOW -> 76;
                case MEDIUM -> 60;
                case HIGH -> 48;
                default -> Integer.MAX_VALUE;
            };
        }

        public int livingWetDripInterval() {
            return switch (manualFallback()) {
                case LOW -> 13;
                case MEDIUM -> 9;
                case HIGH -> 6;
                default -> Integer.MAX_VALUE;
            };
        }

        public int livingFootstepInterval() {
            return switch (manualFallback()) {
                case LOW -> 9;
                case MEDIUM -> 6;
                case HIGH -> 4;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Same 8, 5 and 3 steps as atmosphereInterval and sunOcclusionInterval, kept as separate
         * switches.
         */
        public int hydrologyScanInterval() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 5;
                case HIGH -> 3;
                default -> Integer.MAX_VALUE;
            };
        }

        public int hydrologySampleAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * LOW and MEDIUM both emit once; only HIGH raises this to 2, while sample attempts above
         * climb 1, 2, 3.
         */
        public int hydrologyEmissionAttempts() {
            return switch (manualFallback()) {
                case LOW, MEDIUM -> 1;
                case HIGH -> 2;
                default -> 0;
            };
        }

        /**
         * Returns the same radii as livingEffectRadius at every level; as separate switches,
         * editing one leaves the other unchanged.
         */
        public double hydrologyRadius() {
            return switch (manualFallback()) {
                case LOW -> 12.0;
                case MEDIUM -> 18.0;
                case HIGH -> 24.0;
                default -> 0.0;
            };
        }

        /**
         * Ripple limit 8, 16 and 28; segments below rise more gently, 10, 14 and 18.
         */
        public int rainRippleLimit() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 16;
                case HIGH -> 28;
                default -> 0;
            };
        }

        public int rainRippleSegments() {
            return switch (manualFallback()) {
                case LOW -> 10;
                case MEDIUM -> 14;
                case HIGH -> 18;
                default -> 0;
            };
        }

        /**
         * Drip anchors 6, 12 and 20, paired with drip intervals of 10, 6 and 4.
         */
        public int rainDripAnchorLimit() {
            return switch (manualFallback()) {
                case LOW -> 6;
                case MEDIUM -> 12;
                case HIGH -> 20;
                default -> 0;
            };
        }

        public int rainDripInterval() {
            return switch (manualFallback()) {
                case LOW -> 10;
                case MEDIUM -> 6;
                case HIGH -> 4;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Waterfall anchors 2, 4 and 6 with spray intervals of 13, 8 and 5.
         */
        public int waterfallAnchorLimit() {
            return switch (manualFallback()) {
                case LOW -> 2;
                case MEDIUM -> 4;
                case HIGH -> 6;
                default -> 0;
            };
        }

        public int waterfallSprayInterval() {
            return switch (manualFallback()) {
                case LOW -> 13;
                case MEDIUM -> 8;
                case HIGH -> 5;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Ray counts 3, 5 and 7 and flare counts below of 1, 3 and 4, both 0 for OFF.
         */
        public int sunRayCount() {
            return switch (manualFallback()) {
                case LOW -> 3;
                case MEDIUM -> 5;
                case HIGH -> 7;
                default -> 0;
            };
        }

        public int sunFlareCount() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 3;
                case HIGH -> 4;
                default -> 0;
            };
        }

        public int sunOcclusionInterval() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 5;
                case HIGH -> 3;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Distance grows by 48.0 per step, 96.0, 144.0 and 192.0.
         */
        public double sunOcclusionDistance() {
            return switch (manualFallback()) {
                case LOW -> 96.0;
                case MEDIUM -> 144.0;
                case HIGH -> 192.0;
                default -> 0.0;
            };
        }

        /**
         * A float, unlike the other fractional values; HIGH is full strength 1.0F and MEDIUM
         * 0.80F.
         */
        public float sunRayStrength() {
            return switch (manualFallback()) {
                case LOW -> 0.58F;
                case MEDIUM -> 0.80F;
                case HIGH -> 1.0F;
                default -> 0.0F;
            };
        }

        /**
         * Spawn interval 64, 40 and 24; the butterfly and dragonfly limits below grow as this
         * interval shrinks.
         */
        public int faunaSpawnInterval() {
            return switch (manualFallback()) {
                case LOW -> 64;
                case MEDIUM -> 40;
                case HIGH -> 24;
                default -> Integer.MAX_VALUE;
            };
        }

        public int butterflyLimit() {
            return switch (manualFallback()) {
                case LOW -> 5;
                case MEDIUM -> 10;
                case HIGH -> 18;
                default -> 0;
            };
        }

        public int dragonflyLimit() {
            return switch (manualFallback()) {
                case LOW -> 2;
                case MEDIUM -> 4;
                case HIGH -> 7;
                default -> 0;
            };
        }

        /**
         * LOW and MEDIUM both allow one flock and only HIGH allows two, while flock intervals fall
         * 900, 620, 420.
         */
        public int birdFlockLimit() {
            return switch (manualFallback()) {
                case LOW, MEDIUM -> 1;
                case HIGH -> 2;
                default -> 0;
            };
        }

        public int birdFlockInterval() {
            return switch (manualFallback()) {
                case LOW -> 900;
                case MEDIUM -> 620;
                case HIGH -> 420;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Pollination and skim intervals are long and separate: 90/68/52 and 118/88/66.
         */
        public int faunaPollinationInterval() {
            return switch (manualFallback()) {
                case LOW -> 90;
                case MEDIUM -> 68;
                case HIGH -> 52;
                default -> Integer.MAX_VALUE;
            };
        }

        public int dragonflySkimInterval() {
            return switch (manualFallback()) {
                case LOW -> 118;
                case MEDIUM -> 88;
                case HIGH -> 66;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Shadow sampling every 8, 5 or 3, capped by birdShadowLimit at 4, 7 or 10.
         */
        public int birdShadowSampleInterval() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 5;
                case HIGH -> 3;
                default -> Integer.MAX_VALUE;
            };
        }

        public int birdShadowLimit() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 7;
                case HIGH -> 10;
                default -> 0;
            };
        }

        public int shootingStarInterval() {
            return switch (manualFallback()) {
                case LOW -> 700;
                case MEDIUM -> 360;
                case HIGH -> 200;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * The longest finite interval in the enum, 2200 at LOW, against 700 for shooting stars at
         * the same level.
         */
        public int meteorInterval() {
            return switch (manualFallback()) {
                case LOW -> 2200;
                case MEDIUM -> 1400;
                case HIGH -> 900;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * At most 1, 2 or 3 at once, each drawn with 6, 9 or 12 trail segments.
         */
        public int nightSkyLimit() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        public int skyTrailSegments() {
            return switch (manualFallback()) {
                case LOW -> 6;
                case MEDIUM -> 9;
                case HIGH -> 12;
                default -> 0;
            };
        }

        public int firestormSpawnInterval() {
            return switch (manualFallback()) {
                case LOW -> 3;
                case MEDIUM -> 2;
                case HIGH -> 1;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Streak attempts 1, 2, 3 while particle attempts below start one higher at 2, 3, 4.
         */
        public int firestormStreakAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        public int firestormParticleAttempts() {
            return switch (manualFallback()) {
                case LOW -> 2;
                case MEDIUM -> 3;
                case HIGH -> 4;
                default -> 0;
            };
        }

        /**
         * Streak limits 28, 48 and 72, slightly above the End wisp limits of 22, 40 and 64.
         */
        public int firestormStreakLimit() {
            return switch (manualFallback()) {
                case LOW -> 28;
                case MEDIUM -> 48;
                case HIGH -> 72;
                default -> 0;
            };
        }

        /**
         * End spawn interval at LOW is 4, one slower than the firestorm's 3; MEDIUM and HIGH match
         * it.
         */
        public int endStormSpawnInterval() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 2;
                case HIGH -> 1;
                default -> Integer.MAX_VALUE;
            };
        }

        public int endStormWispAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * Jumps from 1 at LOW to 3 at MEDIUM, unlike wisp attempts, which step by one.
         */
        public int endStormParticleAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 3;
                case HIGH -> 4;
                default -> 0;
            };
        }

        public int endStormWispLimit() {
            return switch (manualFallback()) {
                case LOW -> 22;
                case MEDIUM -> 40;
                case HIGH -> 64;
                default -> 0;
            };
        }

        /**
         * Every level returns a positive value, and OFF's default of 8 is the largest, above LOW's
         * 6; HIGH's 3 is the smallest.
         */
        public int shaderLiteResolutionDivisor() {
            return switch (manualFallback()) {
                case LOW -> 6;
                case MEDIUM -> 4;
                case HIGH -> 3;
                default -> 8;
            };
        }

        /**
         * Sample interval 18, 12 and 8; OFF gets the largest int.
         */
        public int shaderLiteSampleInterval() {
            return switch (manualFallback()) {
                case LOW -> 18;
                case MEDIUM -> 12;
                case HIGH -> 8;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Horizontal radius 4, 5, 6 stays exactly 2 above the vertical radius below, 2, 3, 4, at
         * each level.
         */
        public int localLightHorizontalRadius() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 5;
                case HIGH -> 6;
                default -> 0;
            };
        }

        public int localLightVerticalRadius() {
            return switch (manualFallback()) {
                case LOW -> 2;
                case MEDIUM -> 3;
                case HIGH -> 4;
                default -> 0;
            };
        }

        /**
         * Probes per tick 8, 16 and 30, nearly doubling per step.
         */
        public int localLightProbesPerTick() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 16;
                case HIGH -> 30;
                default -> 0;
            };
        }

        public int waterGlintLimit() {
            return switch (manualFallback()) {
                case LOW -> 4;
                case MEDIUM -> 8;
                case HIGH -> 14;
                default -> 0;
            };
        }

        /**
         * Attempts 1, 2 and 3, the same steps as the glint limit's growth rank, which gives 4, 8
         * and 14.
         */
        public int shaderLiteParticleAttempts() {
            return switch (manualFallback()) {
                case LOW -> 1;
                case MEDIUM -> 2;
                case HIGH -> 3;
                default -> 0;
            };
        }

        /**
         * Shadow limit 2, 3 and 5, paired with intervals of 88, 62 and 44.
         */
        public int ambientCloudShadowLimit() {
            return switch (manualFallback()) {
                case LOW -> 2;
                case MEDIUM -> 3;
                case HIGH -> 5;
                default -> 0;
            };
        }

        public int ambientCloudShadowInterval() {
            return switch (manualFallback()) {
                case LOW -> 88;
                case MEDIUM -> 62;
                case HIGH -> 44;
                default -> Integer.MAX_VALUE;
            };
        }

        /**
         * Slices 8, 12 and 16, rising by 4 per level.
         */
        public int heatHazeSlices() {
            return switch (manualFallback()) {
                case LOW -> 8;
                case MEDIUM -> 12;
                case HIGH -> 16;
                default -> 0;
            };
        }

        /**
         * Resolves the level every switch reads: AUTO maps to MEDIUM and every other constant to
         * itself, so OFF stays OFF and lands in each default branch. A new constant without its
         * own cases would also fall to default and get OFF's values.
         */
        private Quality manualFallback() {
            return this == AUTO ? MEDIUM : this;
        }
    }
}
