/*
 * Glowing particle that wanders on three out-of-phase waves, pulses in brightness and ignores
 * surrounding light. A random phase from the constructor offsets its wander and pulse so
 * neighbouring particles do not move or blink together. Each m_5989_ call damps the velocity, adds
 * the wander, moves, then sets opacity and size from the fade envelope times the pulse.
 */
package com.daltabex.biomedecorations.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public final class FireflyParticle extends TextureSheetParticle {
    private static final int FULL_BRIGHT = 15_728_880;

    private final SpriteSet sprites;
    private final float phase;
    private final float baseSize;

    public FireflyParticle(
        ClientLevel level,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        SpriteSet sprites
    ) {
        super(level, x, y, z);

        this.sprites = sprites;
        this.f_107219_ = false;
        this.f_107215_ = velocityX;
        this.f_107216_ = velocityY;
        this.f_107217_ = velocityZ;
        this.f_172258_ = 0.96F;
        // Lifetime is 90 plus m_188503_(91), far longer than the other drifting particles here.
        this.f_107225_ = 90 + this.f_107223_.m_188503_(91);

        this.baseSize = 0.018F + this.f_107223_.m_188501_() * 0.018F;
        this.f_107663_ = this.baseSize;
        this.phase = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        float warmth = this.f_107223_.m_188501_();
        // A single random warmth value drives all three channels, so the tint moves together
        // toward one end of its range instead of mixing freely.
        this.m_107253_(0.78F + warmth * 0.22F, 0.92F + warmth * 0.08F, 0.28F + warmth * 0.20F);
        this.f_107230_ = 0.0F;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // The wander terms are added to the stored velocity before the move, unlike a pure offset,
        // so damping at 0.96 and 0.94 keeps the accumulated drift bounded.
        double wanderX = Math.sin(this.f_107224_ * 0.087 + phase) * 0.0017;
        double wanderY = Math.cos(this.f_107224_ * 0.061 + phase * 1.7F) * 0.0011;
        double wanderZ = Math.cos(this.f_107224_ * 0.079 + phase) * 0.0017;

        this.f_107215_ = this.f_107215_ * this.f_172258_ + wanderX;
        this.f_107216_ = this.f_107216_ * 0.94 + wanderY;
        this.f_107217_ = this.f_107217_ * this.f_172258_ + wanderZ;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        float progress = (float) this.f_107224_ / this.f_107225_;
        float in = Math.min(1.0F, progress * 10.0F);
        float out = Math.min(1.0F, (1.0F - progress) * 7.0F);
        // Glow swings between 0.28 and 1.0. Peak opacity is therefore 0.92 and the dimmest pulse
        // at full fade is about 0.26, while size follows the pulse between about 0.91 and 1.14
        // times baseSize.
        float glow = 0.28F + 0.72F * (0.5F + 0.5F * (float) Math.sin(this.f_107224_ * 0.34F + phase));
        this.f_107230_ = Math.min(in, out) * glow * 0.92F;
        this.f_107663_ = this.baseSize * (0.82F + glow * 0.32F);
        this.m_108339_(this.sprites);
    }

    @Override
    public int m_6355_(float partialTick) {
        // The same packed constant is returned for every partialTick, so the particle is lit the
        // same regardless of the light around it.
        return FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

}
