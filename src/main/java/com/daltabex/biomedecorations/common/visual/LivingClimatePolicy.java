/*
 * Derives per-entity climate effects (cold breath, wet drips and a footstep particle kind) from an
 * Environment snapshot, and advances the wetness value that decide later reads. Breath and drips
 * are both suppressed while submerged or on fire. Footsteps depend only on being on the ground,
 * moving, and the surface type.
 */
package com.daltabex.biomedecorations.common.visual;

public final class LivingClimatePolicy {
    /**
     * Wetness climbs from 0 to 1 in 9 ticks of a wet source at 0.12 each, and drains in about 334
     * dry ticks at 0.003 each.
     */
    private static final float WET_GAIN_PER_TICK = 0.12F;
    private static final float WET_LOSS_PER_TICK = 0.003F;

    private LivingClimatePolicy() {
    }

    public static Decision decide(Environment environment) {
        if (!environment.enabled()) {
            return Decision.NONE;
        }
        boolean coldBreath = environment.overworld()
                && environment.breathCapable()
                && environment.cold()
                && !environment.submerged()
                && !environment.onFire();
        // One wet tick already gives 0.12, enough for drips, and a fully wet entity keeps dripping
        // for roughly 307 dry ticks before it falls under 0.08.
        boolean wetDrips = environment.wetness() >= 0.08F
                && !environment.submerged()
                && !environment.onFire();
        Footstep footstep = Footstep.NONE;
        if (environment.onGround() && environment.moving()) {
            // The switch has no default and so must name every Surface constant; adding a surface
            // forces a new case here. DRY and SAND share the dust footstep.
            footstep = switch (environment.surface()) {
                case SNOW -> Footstep.SNOW;
                case DRY, SAND -> Footstep.DUST;
                case OTHER -> Footstep.NONE;
            };
        }
        return new Decision(coldBreath, wetDrips, footstep);
    }

    public static float nextWetness(float current, boolean wetSource, int elapsedTicks) {
        // Non-positive elapsed counts advance one tick, so wetness moves on every call unless it
        // is already at a bound.
        int ticks = Math.max(1, elapsedTicks);
        float change = wetSource
                ? WET_GAIN_PER_TICK * ticks
                : -WET_LOSS_PER_TICK * ticks;
        return clamp(current + change);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public record Environment(
            boolean enabled,
            boolean overworld,
            boolean breathCapable,
            boolean cold,
            boolean submerged,
            boolean onFire,
            boolean onGround,
            boolean moving,
            float wetness,
            Surface surface
    ) {
    }

    public record Decision(
            boolean coldBreath,
            boolean wetDrips,
            Footstep footstep
    ) {
        /**
         * Shared result when the feature is disabled.
         */
        public static final Decision NONE = new Decision(false, false, Footstep.NONE);
    }

    public enum Surface {
        SNOW,
        SAND,
        DRY,
        OTHER
    }

    public enum Footstep {
        NONE,
        SNOW,
        DUST
    }
}
