/*
 * Short-lived pale particle that drifts with damped horizontal motion while its vertical speed
 * settles toward a slow rise. It fades in fast, fades out over the last part of its life and grows
 * as it ages. The constructor rolls a random size, opacity and slight warm tint. m_5989_ then
 * advances one step per call until the counter f_107224_ reaches the rolled f_107225_.
 */
package com.daltabex.biomedecorations.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public final class BreathWispParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;
    private final float baseAlpha;

    public BreathWispParticle(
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
        this.f_172258_ = 0.955F;
        this.f_107225_ = 26 + this.f_107223_.m_188503_(13);

        this.baseSize = 0.085F + this.f_107223_.m_188501_() * 0.055F;
        this.f_107663_ = this.baseSize;
        this.baseAlpha = 0.24F + this.f_107223_.m_188501_() * 0.10F;
        float warmth = this.f_107223_.m_188501_() * 0.035F;
        this.m_107253_(0.88F + warmth, 0.94F + warmth, 1.0F);
        this.f_107230_ = 0.0F;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        // The f_107212_..f_107214_ values are copied into f_107209_..f_107211_ before the move
        // below, so the copies keep the values from before this step.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The count before the increment is compared, so removal happens on the call after the
        // count has reached f_107225_, and the return skips all motion for that call.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
        // Vertical speed is multiplied by 0.94 and gains 0.00045 each step, so it tends toward
        // 0.00045 / 0.06 = 0.0075 whatever value it started with.
        this.f_107216_ = this.f_107216_ * 0.94 + 0.00045;

        // The counter is already incremented, so progress is above zero on the first live step.
        // Opacity is full between progress 1/7 and about 0.64, and at 0.8 it is 0.56 of baseAlpha.
        // Size grows linearly from 0.9 to 1.8 times baseSize.
        float progress = (float) this.f_107224_ / this.f_107225_;
        float in = Math.min(1.0F, progress * 7.0F);
        float out = Math.min(1.0F, (1.0F - progress) * 2.8F);
        this.f_107230_ = this.baseAlpha * Math.min(in, out);
        this.f_107663_ = this.baseSize * (0.9F + progress * 0.9F);
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

}
