/*
 * One particle class serves three drifting looks, chosen by a private Style enum through the
 * static factories, which are the only way to construct it. The constructor turns the Style's
 * ranges into a per-particle lifetime, size, spin, tint and a sideways axis taken from the
 * starting velocity. Each call to m_5989_ moves the particle along its damped velocity plus a sine
 * sway along that axis and a cosine bob, turns it by a fixed spin and recomputes its fade. Only
 * styles marked animated refresh the sprite every step.
 */
package com.daltabex.biomedecorations.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public final class DriftingParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Style style;
    private final double crossX;
    private final double crossZ;
    private final float phase;
    private final float spin;

    private DriftingParticle(
        ClientLevel level,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        SpriteSet sprites,
        Style style
    ) {
        super(level, x, y, z);

        this.sprites = sprites;
        this.style = style;
        this.f_107219_ = false;
        this.f_107215_ = velocityX;
        // The style's verticalSpeed is added on top of the caller's vertical velocity, so spawners
        // pass only their own push.
        this.f_107216_ = velocityY + style.verticalSpeed;
        this.f_107217_ = velocityZ;
        this.f_172258_ = style.friction;
        // The bound is lifetimeVariation + 1 so that lifetimeVariation itself can be rolled, e.g.
        // LEAF ranges from 70 to 115.
        this.f_107225_ = style.minLifetime + this.f_107223_.m_188503_(style.lifetimeVariation + 1);
        this.f_107663_ = style.minSize + this.f_107223_.m_188501_() * style.sizeVariation;

        this.phase = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        // Spin direction is a coin flip from m_188499_ and its magnitude is minSpin plus a random
        // share of spinVariation, so particles turn both ways at differing rates.
        this.spin = (this.f_107223_.m_188499_() ? 1.0F : -1.0F) * (style.minSpin + this.f_107223_.m_188501_() * style.spinVariation);
        this.f_107204_ = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        // Both fields start equal so the first step's copy at the top of m_5989_ shows no sudden
        // jump.
        this.f_107231_ = this.f_107204_;

        // Horizontal unit vector perpendicular to the initial motion, used for side-to-side sway.
        double horizontalLength = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        // Velocity (3, 0, 4) has length 5 and gives the axis (-0.8, 0.6). A near-zero horizontal
        // velocity cannot be normalised, so the X axis is used instead of dividing by almost
        // nothing.
        if (horizontalLength > 1.0E-5) {
            this.crossX = -velocityZ / horizontalLength;
            this.crossZ = velocityX / horizontalLength;
        } else {
            this.crossX = 1.0;
            this.crossZ = 0.0;
        }

        // One offset is shared by all three channels, so the tint shifts lighter or darker rather
        // than changing hue. The clamp keeps each channel within 0 to 1, e.g. POLLEN green 1.0
        // plus a positive offset stays 1.0.
        float colorJitter = (this.f_107223_.m_188501_() - 0.5F) * style.colorJitter;
        this.m_107253_(
            clampColor(style.red + colorJitter),
            clampColor(style.green + colorJitter),
            clampColor(style.blue + colorJitter)
        );
        this.f_107230_ = style.alpha;

        // Animated styles pick a sprite from age here and again every step, while the others pick
        // one sprite now and keep it.
        if (style.animated) this.m_108339_(sprites);
        else this.m_108335_(sprites);
    }

    public static DriftingParticle leaf(
        ClientLevel level,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        SpriteSet sprites
    ) {
        return new DriftingParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, Style.LEAF);
    }

    public static DriftingParticle pollen(
        ClientLevel level,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        SpriteSet sprites
    ) {
        return new DriftingParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, Style.POLLEN);
    }

    public static DriftingParticle sand(
        ClientLevel level,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        SpriteSet sprites
    ) {
        return new DriftingParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, Style.SAND);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.f_107204_ = this.f_107231_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Sway and lift are added only to the displacement passed to m_6257_, not stored in the
        // velocity fields, so the oscillation never accumulates and only the damping below changes
        // the stored motion.
        double sway = Math.sin(this.f_107224_ * style.swayFrequency + phase) * style.swayStrength;
        double lift = Math.cos(this.f_107224_ * style.bobFrequency + phase) * style.bobStrength;
        this.m_6257_(this.f_107215_ + this.crossX * sway, this.f_107216_ + lift, this.f_107217_ + this.crossZ * sway);
        this.f_107215_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
        // Vertical speed tends toward verticalAcceleration / (1 - verticalFriction): about -0.01
        // for LEAF, 0.004 for POLLEN and -0.0042 for SAND, so pollen slowly rises while leaves and
        // sand sink.
        this.f_107216_ = this.f_107216_ * style.verticalFriction + style.verticalAcceleration;
        this.f_107231_ += this.spin;

        float progress = (float) this.f_107224_ / this.f_107225_;
        // Opacity ramps to full by progress 0.125 and starts dropping at 0.8, reaching zero at the
        // end of life.
        float in = Math.min(1.0F, progress * 8.0F);
        float out = Math.min(1.0F, (1.0F - progress) * 5.0F);
        this.f_107230_ = style.alpha * Math.min(in, out);
        if (style.animated) this.m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
    private static float clampColor(float color) {
        return Math.max(0.0F, Math.min(1.0F, color));
    }

    private enum Style {
        /**
         * Arguments follow the constructor order: lifetime min and spread, size min and spread,
         * added vertical speed, horizontal friction, vertical friction and acceleration, sway
         * frequency and strength, bob frequency and strength, spin min and spread, alpha, red,
         * green, blue, colour jitter and the animated flag.
         */
        LEAF(70, 45, 0.075F, 0.055F, -0.004, 0.995F, 0.985, -0.00015, 0.13, 0.0035, 0.09, 0.0012, 0.035F, 0.035F, 0.88F, 0.52F, 0.72F, 0.25F, 0.18F, false),
        POLLEN(45, 30, 0.025F, 0.025F, 0.0005, 0.992F, 0.98, 0.00008, 0.18, 0.0015, 0.12, 0.001, 0.015F, 0.02F, 0.72F, 1.0F, 0.82F, 0.28F, 0.12F, true),
        SAND(22, 18, 0.025F, 0.035F, -0.001, 0.985F, 0.94, -0.00025, 0.22, 0.001, 0.16, 0.0005, 0.01F, 0.015F, 0.48F, 0.78F, 0.61F, 0.34F, 0.16F, false);

        private final int minLifetime;
        private final int lifetimeVariation;
        private final float minSize;
        private final float sizeVariation;
        private final double verticalSpeed;
        private final float friction;
        private final double verticalFriction;
        private final double verticalAcceleration;
        private final double swayFrequency;
        private final double swayStrength;
        private final double bobFrequency;
        private final double bobStrength;
        private final float minSpin;
        private final float spinVariation;
        private final float alpha;
        private final float red;
        private final float green;
        private final float blue;
        private final float colorJitter;
        private final boolean animated;

        Style(
            int minLifetime,
            int lifetimeVariation,
            float minSize,
            float sizeVariation,
            double verticalSpeed,
            float friction,
            double verticalFriction,
            double verticalAcceleration,
            double swayFrequency,
            double swayStrength,
            double bobFrequency,
            double bobStrength,
            float minSpin,
            float spinVariation,
            float alpha,
            float red,
            float green,
            float blue,
            float colorJitter,
            boolean animated
        ) {
            this.minLifetime = minLifetime;
            this.lifetimeVariation = lifetimeVariation;
            this.minSize = minSize;
            this.sizeVariation = sizeVariation;
            this.verticalSpeed = verticalSpeed;
            this.friction = friction;
            this.verticalFriction = verticalFriction;
            this.verticalAcceleration = verticalAcceleration;
            this.swayFrequency = swayFrequency;
            this.swayStrength = swayStrength;
            this.bobFrequency = bobFrequency;
            this.bobStrength = bobStrength;
            this.minSpin = minSpin;
            this.spinVariation = spinVariation;
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.colorJitter = colorJitter;
            this.animated = animated;
        }
    }
}
