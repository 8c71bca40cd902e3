/*
 * A flat square foam patch particle. Each tick it moves by a damped fraction of its spawn
 * velocity, grows from 80% to 215% of its starting size as its age nears the tick limit, and loses
 * opacity linearly from 0.72. Render emits one horizontal quad around the interpolated position.
 * It does so only if the shared geometry budget grants four units.
 */
package com.daltabex.biomedecorations.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daltabex.biomedecorations.client.ClientGlobalEffectBudget;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Short-lived flat foam patch that drifts, spreads and fades out. */
public final class WaterFoamParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float initialSize;

    public WaterFoamParticle(final ClientLevel level, final double x, final double y,
        final double z, final double velocityX, final double velocityY,
        final double velocityZ, final SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107219_ = false;
        // Spawn velocity is cut to 35%, and vertical speed is zeroed so the patch stays level.
        this.f_107215_ = velocityX * 0.35;
        this.f_107216_ = 0.0;
        this.f_107217_ = velocityZ * 0.35;
        this.f_107225_ = 14 + this.f_107223_.m_188503_(10);
        this.initialSize = 0.11F + this.f_107223_.m_188501_() * 0.09F;
        this.f_107663_ = this.initialSize;
        this.f_107230_ = 0.72F;
        this.m_107253_(0.86F, 0.96F, 1.0F);
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The counter is compared before it increments, so the patch ends on the tick it reaches
        // the limit.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.m_6257_(this.f_107215_, 0.0, this.f_107217_);
        // Speed decays by 6% per tick, so after ten ticks about 0.54 of it remains.
        this.f_107215_ *= 0.94;
        this.f_107217_ *= 0.94;
        // Example: at age 7 with limit 14, progress is 0.5, the size is 1.475 × initialSize and
        // the opacity is 0.36.
        final float progress = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107663_ = this.initialSize * (0.80F + progress * 1.35F);
        this.f_107230_ = 0.72F * (1.0F - progress);
        // This call repeats every tick with the stored sprite set, which is why the constructor
        // keeps sprites in a field.
        this.m_108339_(this.sprites);
    }

    @Override
    public void m_5744_(final VertexConsumer buffer, final Camera camera,
        final float partialTick) {
        // The budget claim comes first, so a refused patch skips all other render work.
        if (!ClientGlobalEffectBudget.claimGeometry(4)) {
            return;
        }
        final Vec3 cameraPos = camera.m_90583_();
        final float centerX =
            (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        final float centerY =
            (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_()) + 0.004F;
        final float centerZ =
            (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        // f_107663_ is used as a half-extent, so the patch side is twice it.
        final float halfSize = this.f_107663_;
        final int light = m_6355_(partialTick);
        final float u0 = this.m_5970_();
        final float u1 = this.m_5952_();
        final float v0 = this.m_5951_();
        final float v1 = this.m_5950_();
        // The quad lies flat at centerY, with corners in the order (-,-), (-,+), (+,+), (+,-) and
        // UVs matching those in ShoreWaveParticle.emitQuad.
        vertex(buffer, centerX - halfSize, centerY, centerZ - halfSize, u1, v1, light);
        vertex(buffer, centerX - halfSize, centerY, centerZ + halfSize, u1, v0, light);
        vertex(buffer, centerX + halfSize, centerY, centerZ + halfSize, u0, v0, light);
        vertex(buffer, centerX + halfSize, centerY, centerZ - halfSize, u0, v1, light);
    }

    private void vertex(final VertexConsumer buffer, final float x, final float y,
        final float z, final float u, final float v, final int light) {
        // The vertex colour takes f_107230_ as read at render time, so it follows the opacity tick
        // last set.
        buffer.m_5483_(x, y, z).m_7421_(u, v).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
            .m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
}
