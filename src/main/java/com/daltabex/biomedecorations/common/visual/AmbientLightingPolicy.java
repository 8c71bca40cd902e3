/*
 * Computes five ambient light intensities in the range 0 to 1 from dimension, time of day,
 * weather, sky exposure and the distances to lava and crystals. decide validates the input first,
 * then returns NONE when disabled or underwater. Warm glow, rain coolness and cloud shadow are
 * produced only in the overworld, while lava and crystal glow apply in any dimension. Time and
 * distance curves pass through smoothstep for soft edges, and the Decision helpers tell callers
 * whether a screen tint or world geometry is needed.
 */
package com.daltabex.biomedecorations.common.visual;

/**
 * Calcula la intensidad de los efectos de luz ambiental: brillo cálido,
 * frescor de lluvia, sombra de nubes y brillo de lava y cristales cercanos.
 */
public final class AmbientLightingPolicy {
    /**
     * Length of one day cycle in ticks, used to wrap time distances around midnight.
     */
    public static final long DAY_TICKS = 24_000L;

    private AmbientLightingPolicy() {
    }

    public static Decision decide(Environment environment, boolean enabled) {
        // Validation runs before the enabled check, so invalid input throws even when the effect
        // is turned off.
        validate(environment);
        if (!enabled || environment.underwater()) {
            return Decision.NONE;
        }
        boolean overworld = environment.dimension() == Dimension.OVERWORLD;
        float rain = clamp(environment.rainStrength());
        float exposure = clamp(environment.skyExposure());
        float daylight = clamp(environment.daylight());

        // Sunrise peaks at tick 0 and sunset at tick 12000, each fading out over 2200 ticks on
        // either side.
        float sunrise = circularPulse(environment.dayTime(), 0L, 2_200L);
        float sunset = circularPulse(environment.dayTime(), 12_000L, 2_200L);
        // For example, dayTime 23000 is 1000 ticks from sunrise after wrapping. That gives linear
        // 0.545, smoothstep ≈ 0.568, and with full exposure and no rain a warm glow of 0.568 ×
        // 0.68 ≈ 0.386.
        float warmGlow = overworld ? Math.max(sunrise, sunset) * exposure * (0.68F - rain * 0.46F) : 0.0F;
        float rainCoolness = overworld ? rain * exposure * 0.62F : 0.0F;
        // Heavier rain lowers the shadow factor from 0.27 toward 0.17.
        float cloudShadow = overworld ? daylight * exposure * (0.27F - rain * 0.10F) : 0.0F;
        // Lava glows within 8 distance units, reaching 0.82 at distance 0. Crystals glow within 6
        // units, reaching 0.58.
        float lavaGlow = proximity(environment.lavaDistance(), 8.0D) * 0.82F;
        float crystalGlow = proximity(environment.crystalDistance(), 6.0D) * 0.58F;
        return new Decision(
            clamp(warmGlow),
            clamp(rainCoolness),
            clamp(cloudShadow),
            clamp(lavaGlow),
            clamp(crystalGlow));
    }

    /**
     * Takes the shorter way around the day cycle, so 23000 and 1000 are each 1000 ticks from a
     * center at 0. The result falls from 1 at the center to 0 at the radius and beyond.
     */
    private static float circularPulse(long time, long center, long radius) {
        long direct = Math.abs(time - center);
        long distance = Math.min(direct, DAY_TICKS - direct);
        float linear = 1.0F - Math.min(1.0F, (float) distance / radius);
        return smoothstep(linear);
    }

    private static float proximity(double distance, double radius) {
        // Positive infinity passes validation and means no source nearby, giving 0.
        if (!Double.isFinite(distance)) {
            return 0.0F;
        }
        float linear = 1.0F - (float) Math.min(1.0D, distance / radius);
        return smoothstep(linear);
    }

    private static float smoothstep(float value) {
        float clamped = clamp(value);
        // The standard 3t² − 2t³ curve: 0 and 1 map to themselves, and 0.5 maps to 0.5.
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static void validate(Environment environment) {
        if (environment == null
            || environment.dimension() == null
            || environment.dayTime() < 0L
            || environment.dayTime() >= DAY_TICKS
            || !finiteUnit(environment.rainStrength())
            || !finiteUnit(environment.skyExposure())
            || !finiteUnit(environment.daylight())
            || invalidDistance(environment.lavaDistance())
            || invalidDistance(environment.crystalDistance())) {
            throw new IllegalArgumentException("invalid ambient lighting environment");
        }
    }

    private static boolean finiteUnit(float value) {
        return Float.isFinite(value) && value >= 0.0F && value <= 1.0F;
    }

    private static boolean invalidDistance(double value) {
        // Negative, NaN and negative-infinite distances are rejected; positive infinity is
        // allowed.
        return Double.isNaN(value) || value < 0.0D || value == Double.NEGATIVE_INFINITY;
    }

    public enum Dimension { OVERWORLD, NETHER, END, OTHER }

    public record Environment(
        Dimension dimension,
        long dayTime,
        float rainStrength,
        float skyExposure,
        float daylight,
        boolean underwater,
        double lavaDistance,
        double crystalDistance
    ) {
    }

    public record Decision(
        float warmGlow,
        float rainCoolness,
        float cloudShadow,
        float lavaGlow,
        float crystalGlow
    ) {
        public static final Decision NONE = new Decision(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        /**
         * Cloud shadow alone never needs a tint, and warm glow or rain coolness alone never need
         * geometry. Values at or below 0.01 count as off.
         */
        public boolean needsScreenTint() {
            return warmGlow > 0.01F
                || rainCoolness > 0.01F
                || lavaGlow > 0.01F
                || crystalGlow > 0.01F;
        }

        public boolean needsWorldGeometry() {
            return cloudShadow > 0.01F || lavaGlow > 0.01F || crystalGlow > 0.01F;
        }
    }
}
