/*
 * Turns one movement sample into landing and flight effect levels. A landing is reported on the
 * transition to the ground after at least three airborne ticks, provided the impact strength is at
 * least 0.06. That strength comes from fall speed or, when fall flying, from horizontal speed.
 * Flight mode prefers elytra over creative, and flight speed maps to a strength between zero and
 * one.
 */
package com.daltabex.biomedecorations.common.visual;

public final class MovementEffectPolicy {
    private MovementEffectPolicy() {
    }

    public static Decision decide(
            boolean wasOnGround,
            boolean onGround,
            int airborneTicks,
            double fallSpeed,
            double horizontalSpeed,
            boolean fallFlying,
            boolean creativeFlying,
            boolean elytraFlying,
            double flightSpeed
    ) {
        boolean landed = !wasOnGround && onGround && airborneTicks >= 3;

        // Fall impact ramps linearly from 0 at speed 0.24 to 1 at 0.96; for example, a fall speed
        // of 0.6 gives 0.5.
        float fallImpact = clamp((float) ((finiteMagnitude(fallSpeed) - 0.24D) / 0.72D));
        // Gliding landings start at 0.28 and gain 0.48 per unit of horizontal speed, so they clear
        // the 0.06 floor even at zero speed.
        float elytraImpact = fallFlying
                ? clamp((float) (0.28D + finiteMagnitude(horizontalSpeed) * 0.48D))
                : 0.0F;
        float impactStrength = landed ? Math.max(fallImpact, elytraImpact) : 0.0F;
        // A weak landing is reported as not landed, yet its small impactStrength is still
        // returned.
        landed = landed && impactStrength >= 0.06F;

        FlightMode flightMode = elytraFlying
                ? FlightMode.ELYTRA
                : creativeFlying ? FlightMode.CREATIVE : FlightMode.NONE;
        double speed = finiteMagnitude(flightSpeed);
        float flightStrength = switch (flightMode) {
            // Elytra strength is about 0.22 at speed 0.14; speed 0.615 gives 0.72.
            case ELYTRA -> clamp((float) (0.22D + (speed - 0.14D) / 0.95D));
            case CREATIVE -> clamp((float) ((speed - 0.025D) / 0.42D));
            case NONE -> 0.0F;
        };
        return new Decision(landed, impactStrength, flightMode, flightStrength);
    }

    /**
     * NaN, infinite and negative inputs all count as zero speed.
     */
    private static double finiteMagnitude(double value) {
        return Double.isFinite(value) ? Math.max(0.0D, value) : 0.0D;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public enum FlightMode {
        NONE,
        CREATIVE,
        ELYTRA
    }

    public record Decision(
            boolean landed,
            float impactStrength,
            FlightMode flightMode,
            float flightStrength
    ) {
    }
}
