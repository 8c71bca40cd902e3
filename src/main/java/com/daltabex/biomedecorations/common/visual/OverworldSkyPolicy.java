/*
 * Computes overworld sky layer strengths from the time of day, rain strength and thunder. The day
 * time is wrapped into a 24,000-tick cycle and turned into a sun altitude by a cosine. That
 * altitude is smoothed into daylight and into sunrise and sunset pulses, which feed the warm glow,
 * horizon haze, night veil and cirrus values. Outside the overworld, or without an open sky, the
 * all-zero NONE profile is returned.
 */
package com.daltabex.biomedecorations.common.visual;

public final class OverworldSkyPolicy {
    private static final float FULL_DAY = 24_000.0F;

    private OverworldSkyPolicy() {
    }

    public static Profile decide(
            boolean overworld,
            boolean openSky,
            long worldDayTime,
            float rainStrength,
            boolean thundering
    ) {
        if (!overworld || !openSky) {
            return Profile.NONE;
        }
        // floorMod keeps negative times in range, so -1000 maps to 23,000.
        float time = Math.floorMod(worldDayTime, 24_000L);
        float rain = clamp01(rainStrength);
        float clear = 1.0F - rain;

        // The cosine peaks at 1 at time 6,000 and reaches -1 at 18,000. It crosses zero at 0 and
        // 12,000, where the sunrise and sunset pulses are centred.
        float sunAltitude = (float) Math.cos(
                (time - 6_000.0F) * Math.PI * 2.0D / FULL_DAY
        );
        // Daylight is 0 below altitude -0.18 and 1 above 0.24. At time 0 the altitude is 0, giving
        // position about 0.43 and daylight about 0.39.
        float daylight = smoothstep(-0.18F, 0.24F, sunAltitude);
        // Sunrise is full within 720 ticks of time 0 and is gone by 2,250 ticks away; it wraps
        // across the day boundary, so 23,500 counts as 500 away.
        float sunrise = circularPulse(time, 0.0F, 2_250.0F);
        float sunset = circularPulse(time, 12_000.0F, 2_050.0F);
        // Rain weakens glow, night veil and especially cirrus, which scales with clear squared;
        // full rain leaves 30% of the glow and no cirrus.
        float warmGlow = Math.max(sunrise, sunset) * (0.30F + clear * 0.70F);
        float horizonHaze = (0.34F + daylight * 0.54F) * (1.0F - rain * 0.22F);
        float nightVeil = (1.0F - daylight) * (0.30F + clear * 0.70F);
        float cirrus = (0.24F + daylight * 0.76F) * clear * clear;
        // Thunder damps glow, cirrus and haze further, on top of the rain scaling.
        if (thundering) {
            warmGlow *= 0.30F;
            cirrus *= 0.18F;
            horizonHaze *= 0.78F;
        }

        return new Profile(
                clamp01(daylight),
                clamp01(warmGlow),
                clamp01(horizonHaze),
                clamp01(nightVeil),
                clamp01(cirrus),
                rain,
                thundering
        );
    }

    private static float circularPulse(float time, float center, float width) {
        float distance = Math.abs(time - center);
        // Takes the shorter way around the cycle so pulses centred near 0 wrap across the day
        // boundary.
        distance = Math.min(distance, FULL_DAY - distance);
        return 1.0F - smoothstep(width * 0.32F, width, distance);
    }

    private static float smoothstep(float edge0, float edge1, float value) {
        // Clamping the position makes values outside the edges saturate at 0 or 1 instead of
        // overshooting.
        float position = clamp01((value - edge0) / (edge1 - edge0));
        return position * position * (3.0F - 2.0F * position);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public record Profile(
            float daylight,
            float warmGlow,
            float horizonHaze,
            float nightVeil,
            float cirrus,
            float rainCooling,
            boolean thundering
    ) {
        public static final Profile NONE = new Profile(
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                false
        );

        /**
         * Daylight and rainCooling are ignored here; only the four sky layers above 0.001 make a
         * profile active.
         */
        public boolean active() {
            return horizonHaze > 0.001F
                    || warmGlow > 0.001F
                    || nightVeil > 0.001F
                    || cirrus > 0.001F;
        }
    }
}
