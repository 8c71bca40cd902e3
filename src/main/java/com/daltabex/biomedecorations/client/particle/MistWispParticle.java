/*
 * Large faint particle that slides slowly sideways, rises very gently, widens with age and fades
 * softly at both ends of its life. A random phase offsets a sine cross drift so neighbouring wisps
 * do not sway in step. The light override lifts dark surroundings to a fixed floor so the wisp
 * never drops to black.
 */
package com.daltabex.biomedecorations.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public final class MistWispParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float phase;
    private final float baseSize;
    private final float baseAlpha;

    public MistWispParticle(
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
        this.f_172258_ = 0.992F;
        this.f_107225_ = 75 + this.f_107223_.m_188503_(66);

        this.baseSize = 0.42F + this.f_107223_.m_188501_() * 0.48F;
        this.f_107663_ = this.baseSize;
        this.baseAlpha = 0.11F + this.f_107223_.m_188501_() * 0.06F;
        this.phase = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        float shade = 0.82F + this.f_107223_.m_188501_() * 0.12F;
        this.m_107253_(shade * 0.94F, shade * 0.98F, shade);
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

        // The same sine feeds X positively and Z at -0.7 times, so the drift runs along a diagonal
        // rather than a single axis.
        double crossDrift = Math.sin(this.f_107224_ * 0.045 + phase) * 0.0007;
        this.f_107215_ = this.f_107215_ * this.f_172258_ + crossDrift;
        // Vertical speed settles toward 0.00008 / 0.04 = 0.002, a barely visible rise.
        this.f_107216_ = this.f_107216_ * 0.96 + 0.00008;
        this.f_107217_ = this.f_107217_ * this.f_172258_ - crossDrift * 0.7;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        float progress = (float) this.f_107224_ / this.f_107225_;
        // Opacity is full from progress 0.2 to 0.75 and tops out at baseAlpha, which is between
        // 0.11 and 0.17, while size grows from 0.92 to 1.38 times baseSize.
        float in = Math.min(1.0F, progress * 5.0F);
        float out = Math.min(1.0F, (1.0F - progress) * 4.0F);
        this.f_107230_ = this.baseAlpha * Math.min(in, out);
        this.f_107663_ = this.baseSize * (0.92F + progress * 0.46F);
        this.m_108339_(this.sprites);
    }

    // Keeps a minimum block and sky light so the mist stays visible in dark places.
    @Override
    public int m_6355_(float partialTick) {
        int light = super.m_6355_(partialTick);
        // Only the low byte and bits 16 to 23 are kept and each is raised to at least 80, e.g. low
        // byte 30 and upper field 200 return 80 | (200 << 16). Any other bits of the packed value
        // are dropped.
        int blockLight = Math.max(light & 255, 80);
        int skyLight = Math.max(light >> 16 & 255, 80);
        return blockLight | (skyLight << 16);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

}
