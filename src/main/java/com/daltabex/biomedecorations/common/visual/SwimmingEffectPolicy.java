/*
 * Turns a player's water-contact change and speeds into one-shot entry and leave flags plus two
 * strengths in [0, 1]. The entry burst appears only on the tick water contact begins. The swim
 * trail appears only while touching water, so standing still in water produces nothing.
 */
package com.daltabex.biomedecorations.common.visual;

/** Short water-boundary and submerged-movement transitions without a constant idle field. */
public final class SwimmingEffectPolicy {
    private SwimmingEffectPolicy() {
    }

    public record Decision(boolean enteredWater, boolean leftWater, float entryStrength, float swimStrength) {
    }

    public static Decision decide(boolean wasTouchingWater, boolean touchingWater, boolean swimming,
                                  double horizontalSpeed, double verticalSpeed) {
        double horizontal = finiteMagnitude(horizontalSpeed);
        double vertical = Double.isFinite(verticalSpeed) ? verticalSpeed : 0.0;
        boolean entered = !wasTouchingWater && touchingWater;
        boolean left = wasTouchingWater && !touchingWater;
        // Downward speed adds to the burst; for example horizontal 0.1 and vertical -0.2 give 0.52
        // + 0.165 + 0.18 = 0.865.
        float burst = entered ? clamp((float) (0.52 + horizontal * 1.65
                + Math.max(0.0, -vertical) * 0.9)) : 0.0f;
        double verticalWeight = Math.min(0.35, Math.abs(vertical));
        double movement = Math.sqrt(horizontal * horizontal + verticalWeight * verticalWeight * 0.35);
        // Vertical speed is capped at 0.35 and damped, so the trail is driven mainly by horizontal
        // movement; active swimming adds 0.16 once movement exceeds 0.01.
        float trail = touchingWater ? clamp((float) ((movement - 0.018) / 0.18
                + (swimming && movement > 0.01 ? 0.16 : 0.0))) : 0.0f;
        return new Decision(entered, left, burst, trail);
    }

    private static double finiteMagnitude(double value) {
        return Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
