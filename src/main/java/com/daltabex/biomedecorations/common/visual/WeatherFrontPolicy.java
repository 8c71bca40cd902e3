/*
 * Derives a deterministic regional weather target from game time, a dimension salt and the current
 * weather. sample rotates a direction once per FRONT_DURATION_TICKS epoch and blends it from the
 * previous epoch's direction over the first TURN_DURATION_TICKS. It layers a slow sine cycle and a
 * gated fast cycle into strength and gust, and the weather kind sets the precipitation, fog and
 * dust carriers. localEnvelope then scales that target per position with moving bands along the
 * returned direction. Results depend only on the arguments.
 */
package com.daltabex.biomedecorations.common.visual;

/** Deterministic synoptic director with smooth regional fronts. */
public final class WeatherFrontPolicy {
    public static final long FRONT_DURATION_TICKS = 12_000L;
    public static final long TURN_DURATION_TICKS = 800L;

    private static final double GOLDEN_ANGLE = 2.399963229728653;

    private WeatherFrontPolicy() {
    }

    public enum Weather {
        CLEAR,
        RAIN,
        THUNDER
    }

    public record Target(
            double directionX,
            double directionZ,
            double strength,
            double gust,
            double precipitationCarrier,
            double fogCarrier,
            double dustCarrier,
            double phase,
            long epoch,
            Weather weather
    ) {
    }

    public static Target sample(long gameTime, long dimensionSalt, Weather weather) {
        if (gameTime < 0L) {
            throw new IllegalArgumentException("gameTime cannot be negative");
        }
        if (weather == null) {
            throw new IllegalArgumentException("weather cannot be null");
        }
        long epoch = Math.floorDiv(gameTime, FRONT_DURATION_TICKS);
        long epochTick = Math.floorMod(gameTime, FRONT_DURATION_TICKS);
        // At epochTick 400, turn is smoothstep(0.5) = 0.5, an even blend; from tick 800 until the
        // next epoch the current direction holds alone.
        double turn = smoothstep(Math.min(1.0, epochTick / (double) TURN_DURATION_TICKS));
        Direction previous = direction(dimensionSalt, epoch - 1L);
        Direction current = direction(dimensionSalt, epoch);
        // Consecutive epochs differ by GOLDEN_ANGLE radians, and the blended vector is
        // renormalized because linear interpolation shortens it.
        Direction direction = normalized(
                previous.x() * (1.0 - turn) + current.x() * turn,
                previous.z() * (1.0 - turn) + current.z() * turn
        );

        // The salt shifts the slow cycle's phase, so dimensions with different salts do not pulse
        // together.
        double slowCycle = 0.5 + 0.5 * Math.sin(
                gameTime * 0.0061 + unit(mix(dimensionSalt)) * Math.PI * 2.0
        );
        double fastCycle = Math.max(0.0, Math.sin(gameTime * 0.037))
                * Math.max(0.0, Math.sin(gameTime * 0.013 + 1.7));
        double weatherBoost = switch (weather) {
            case CLEAR -> 0.0;
            case RAIN -> 0.55;
            case THUNDER -> 1.25;
        };
        // Clear weather caps gust at 0.75, whereas thunder starts at 0.6875 and can reach the
        // clamp at 1; strength therefore spans 0.018 to 0.071.
        double gust = clamp01(fastCycle * 0.75 + weatherBoost * 0.55);
        double strength = 0.018 + slowCycle * 0.018 + gust * 0.035;
        double precipitationCarrier = switch (weather) {
            case CLEAR -> 0.0;
            case RAIN -> 0.78;
            case THUNDER -> 1.0;
        };
        double fogCarrier = clamp01(precipitationCarrier * 0.82 + slowCycle * 0.18);
        // Dust appears only in clear weather, where precipitation is zero.
        double dustCarrier = weather == Weather.CLEAR
                ? clamp01(0.24 + slowCycle * 0.31 + gust * 0.55)
                : 0.0;
        // phase runs from 0 up to just below 1 across each epoch.
        double phase = epochTick / (double) FRONT_DURATION_TICKS;

        return new Target(
                direction.x(),
                direction.z(),
                strength,
                gust,
                precipitationCarrier,
                fogCarrier,
                dustCarrier,
                phase,
                epoch,
                weather
        );
    }

    /** Smooth local opening and closing of advected bands inside the regional target. */
    public static double localEnvelope(long gameTime, double x, double z,
                                       double directionX, double directionZ) {
        if (!Double.isFinite(x) || !Double.isFinite(z)
                || !Double.isFinite(directionX) || !Double.isFinite(directionZ)) {
            throw new IllegalArgumentException("front coordinates must be finite");
        }
        // A zero direction falls back to the unit x axis through normalized.
        Direction direction = normalized(directionX, directionZ);
        double along = x * direction.x() + z * direction.z();
        // Band crests are about 157 blocks apart along the direction and drift 0.45 blocks per
        // tick as time advances.
        double bands = 0.5 + 0.5 * Math.sin(along * 0.04 - gameTime * 0.018);
        // The result stays between 0.68 and 1, so bands only thin the regional target and never
        // remove it.
        return 0.68 + smoothstep(bands) * 0.32;
    }

    private static Direction direction(long dimensionSalt, long epoch) {
        // The base angle depends only on the salt, and each epoch adds a fixed step to it.
        double base = unit(mix(dimensionSalt ^ 0x9E3779B97F4A7C15L)) * Math.PI * 2.0;
        double angle = base + epoch * GOLDEN_ANGLE;
        return new Direction(Math.cos(angle), Math.sin(angle));
    }

    private static Direction normalized(double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        // This guards against near-zero vectors, such as a zero direction passed into
        // localEnvelope.
        if (length < 1.0e-8) {
            return new Direction(1.0, 0.0);
        }
        return new Direction(x / length, z / length);
    }

    private static double smoothstep(double value) {
        value = clamp01(value);
        return value * value * (3.0 - 2.0 * value);
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private static long mix(long value) {
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    private static double unit(long value) {
        return (value >>> 11) * (1.0 / (1L << 53));
    }

    private record Direction(double x, double z) {
    }
}
