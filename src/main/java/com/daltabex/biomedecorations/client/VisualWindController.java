/*
 * Smooths sampled weather-front targets into one shared, static wind state. update reads the time
 * and weather from the level, salts the sample per dimension, and snaps to the target on the first
 * call, then eases each value toward it on later calls. The getters expose the smoothed state to
 * other visuals, and snapshot packages it. reset restores the defaults and makes the next update
 * snap again.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.WeatherFrontPolicy;

import java.util.Locale;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class VisualWindController {
    private static Vec3 direction = new Vec3(1.0, 0.0, 0.0);
    private static double strength = 0.025;
    private static double gust;
    private static double precipitationCarrier;
    private static double fogCarrier;
    private static double dustCarrier = 0.35;
    private static double phase;
    private static long gameTime;
    private static long epoch;
    private static WeatherFrontPolicy.Weather weather = WeatherFrontPolicy.Weather.CLEAR;
    private static boolean initialized;

    private VisualWindController() {}

    public static void update(ClientLevel level) {
        gameTime = level.m_46467_();
        // Thunder is checked first, so it takes precedence over rain.
        weather = level.m_46470_()
                ? WeatherFrontPolicy.Weather.THUNDER
                : level.m_46471_() ? WeatherFrontPolicy.Weather.RAIN : WeatherFrontPolicy.Weather.CLEAR;
        // The int hash is widened to long before the multiplication, and the product wraps on
        // overflow.
        final long dimensionSalt = level.m_46472_().m_135782_().hashCode() * -7046029254386353131L;
        final WeatherFrontPolicy.Target target = WeatherFrontPolicy.sample(gameTime, dimensionSalt, weather);
        final Vec3 targetDirection = new Vec3(target.directionX(), 0.0, target.directionZ());
        if (!initialized) {
            direction = targetDirection;
            strength = target.strength();
            gust = target.gust();
            precipitationCarrier = target.precipitationCarrier();
            fogCarrier = target.fogCarrier();
            dustCarrier = target.dustCarrier();
            initialized = true;
        } else {
            // Blends 92% of the old heading with 8% of the target, then renormalizes. For example,
            // old (1,0) toward target (0,1) becomes about (0.996, 0.087).
            direction = normalized(direction.m_82490_(0.920).m_82549_(targetDirection.m_82490_(0.080)));
            // Each value closes a fixed fraction of its gap per update, with different rise and
            // fall rates. Dust, for instance, falls at 0.110 but rises at only 0.028.
            strength = approach(strength, target.strength(), 0.075, 0.055);
            gust = approach(gust, target.gust(), 0.140, 0.075);
            precipitationCarrier = approach(
                    precipitationCarrier,
                    target.precipitationCarrier(),
                    0.040,
                    0.020);
            fogCarrier = approach(fogCarrier, target.fogCarrier(), 0.026, 0.014);
            dustCarrier = approach(dustCarrier, target.dustCarrier(), 0.028, 0.110);
        }
        // Phase and epoch are copied straight from the target without smoothing.
        phase = target.phase();
        epoch = target.epoch();
    }

    public static Vec3 velocity(double multiplier) {
        return direction.m_82490_(strength * multiplier);
    }

    public static double gust() {
        return gust;
    }

    public static Vec3 direction() {
        return direction;
    }

    public static double strength() {
        return strength;
    }

    public static double precipitationCarrier() {
        return precipitationCarrier;
    }

    public static double fogCarrier() {
        return fogCarrier;
    }

    public static double dustCarrier() {
        return dustCarrier;
    }

    public static double localEnvelope(double x, double z) {
        return WeatherFrontPolicy.localEnvelope(gameTime, x, z, direction.f_82479_, direction.f_82481_);
    }

    static Snapshot snapshot() {
        return new Snapshot(
                direction.f_82479_,
                direction.f_82481_,
                strength,
                gust,
                precipitationCarrier,
                fogCarrier,
                dustCarrier,
                phase,
                epoch,
                weather.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Uses the length from m_165924_(); below 1e-8 the heading falls back to +x. Otherwise only x
     * and z are divided, and y is forced to 0.
     */
    private static Vec3 normalized(Vec3 value) {
        final double length = value.m_165924_();
        return length < 1.0E-8 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(value.f_82479_ / length, 0.0, value.f_82481_ / length);
    }

    /**
     * A current of 0.1 toward a target of 0.5 at rise 0.075 gives 0.13. It approaches the target
     * without ever overshooting it.
     */
    private static double approach(double current, double target, double rise, double fall) {
        final double response = target > current ? rise : fall;
        return current + (target - current) * response;
    }

    static void reset() {
        direction = new Vec3(1.0, 0.0, 0.0);
        strength = 0.025;
        gust = 0.0;
        precipitationCarrier = 0.0;
        fogCarrier = 0.0;
        dustCarrier = 0.35;
        phase = 0.0;
        gameTime = 0L;
        epoch = 0L;
        weather = WeatherFrontPolicy.Weather.CLEAR;
        initialized = false;
    }

    record Snapshot(
            double directionX,
            double directionZ,
            double strength,
            double gust,
            double precipitationCarrier,
            double fogCarrier,
            double dustCarrier,
            double phase,
            long epoch,
            String weatherId) {
        /**
         * Converts the heading to whole degrees from atan2(z, x), so (0, 1) gives 90. Rounding
         * just below 360 can return 360.
         */
        int degrees() {
            final double angle = Math.toDegrees(Math.atan2(directionZ, directionX));
            return (int) Math.round((angle + 360.0) % 360.0);
        }
    }
}
