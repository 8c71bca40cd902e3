/*
 * A shoreline foam streak particle. The constructor decodes a layer (main crest, residual foam or
 * backwash) from the width argument, and that layer sets the opacity, the tick limit and the sand
 * tolerance. Each tick looks up the surface column the next step lands in, but only when that
 * column changes. Drag depends on whether the column is sand or water. Opacity fades by age and by
 * ticks spent on sand. Render skips the particle by distance LOD or by the shared geometry budget,
 * then draws a flat foam quad and, for the main crest only, two upright crest faces.
 */
package com.daltabex.biomedecorations.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daltabex.biomedecorations.client.ClientGlobalEffectBudget;
import com.daltabex.biomedecorations.client.ClientVisualLod;
import com.daltabex.biomedecorations.common.visual.DistanceLodPolicy;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** One transient shoreline foam streak moved through sampled water and sand. */
public final class ShoreWaveParticle extends TextureSheetParticle {

    /**
     * The layer is fixed in the constructor and selects opacity, tick limit, sand drag, budget
     * cost and which quads render emits.
     */
    private enum WaveLayer { MAIN_CREST, RESIDUAL_FOAM, BACKWASH }

    private final double directionX;
    private final double directionZ;
    private final float segmentWidth;
    private final double initialSurfaceY;
    private final float phase;
    private final WaveLayer waveLayer;
    private final float baseAlpha;
    /**
     * Sand ticks at which shoreFade reaches zero; this is 17, 11 or 4 by layer, and tick ends the
     * particle once the count passes it.
     */
    private final int maximumSandTicks;
    /**
     * The sentinel column will not match the first computed column, so sampleSurface runs before
     * the cached fields are read.
     */
    private int sampledColumnX = Integer.MIN_VALUE;
    private int sampledColumnZ = Integer.MIN_VALUE;
    private double sampledTargetY;
    private boolean sampledSurfaceValid;
    private boolean sampledWater;
    private boolean sampledSand;
    /**
     * A value of -1 means sand has never been sampled, which keeps shoreFade and collapse at 1.
     * Once set to 0 it only counts up, so the fade does not recover if the streak drifts back onto
     * water.
     */
    private int sandTicks = -1;

    public ShoreWaveParticle(final ClientLevel level, final double x, final double y, final double z,
        final double velocityX, final double segmentWidth, final double velocityZ,
        final SpriteSet sprites) {
        super(level, x, y, z);
        this.f_107219_ = false;
        // Normalises the horizontal velocity into a unit direction; for example (0.03, 0.04) has
        // speed 0.05 and gives (0.6, 0.8). A near-zero velocity falls back to +X so the tangent in
        // render stays defined.
        final double horizontalSpeed = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        if (horizontalSpeed > 1.0E-5) {
            this.directionX = velocityX / horizontalSpeed;
            this.directionZ = velocityZ / horizontalSpeed;
        } else {
            this.directionX = 1.0;
            this.directionZ = 0.0;
        }
        // The width argument also encodes the layer: below -2 is backwash, below 0 residual foam.
        final double decodedWidth;
        // Decoding examples: -3.2 gives BACKWASH with width 1.2, -1.5 gives RESIDUAL_FOAM with
        // width 1.5, and exactly -2.0 gives RESIDUAL_FOAM with width 2.0, which the clamp below
        // cuts to 1.85.
        if (segmentWidth < -2.0) {
            this.waveLayer = WaveLayer.BACKWASH;
            decodedWidth = Math.abs(segmentWidth) - 2.0;
            this.baseAlpha = 0.36F;
            this.maximumSandTicks = 4;
        } else if (segmentWidth < 0.0) {
            this.waveLayer = WaveLayer.RESIDUAL_FOAM;
            decodedWidth = Math.abs(segmentWidth);
            this.baseAlpha = 0.52F;
            this.maximumSandTicks = 11;
        } else {
            this.waveLayer = WaveLayer.MAIN_CREST;
            decodedWidth = segmentWidth;
            this.baseAlpha = 0.94F;
            this.maximumSandTicks = 17;
        }
        this.f_107215_ = velocityX;
        this.f_107216_ = 0.0;
        this.f_107217_ = velocityZ;
        // Clamps the decoded width to 0.42..1.85, so 0.2 becomes 0.42; a backwash argument of -2.1
        // decodes to 0.1 and is raised the same way.
        this.segmentWidth = (float) Mth.m_14008_(decodedWidth, 0.42, 1.85);
        this.initialSurfaceY = y;
        this.sampledTargetY = y;
        // The phase is scaled by 2π and offsets the sine pulse in render, so streaks spawned
        // together need not pulse in step.
        this.phase = this.f_107223_.m_188501_() * 6.2831855F;
        // The tick limit per layer starts at a base of 47, 35 or 29 plus a value from m_188503_.
        this.f_107225_ = switch (this.waveLayer) {
            case MAIN_CREST -> 47 + this.f_107223_.m_188503_(8);
            case RESIDUAL_FOAM -> 35 + this.f_107223_.m_188503_(7);
            case BACKWASH -> 29 + this.f_107223_.m_188503_(6);
        };
        this.f_107230_ = 0.0F;
        this.f_107663_ = this.segmentWidth;
        this.m_107250_(Math.max(0.80F, this.segmentWidth), 0.42F);
        if (this.waveLayer == WaveLayer.BACKWASH) {
            this.m_107253_(0.76F, 0.89F, 0.97F);
        } else {
            this.m_107253_(0.84F, 0.95F, 1.0F);
        }
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        // Copies the current coordinates into the fields render interpolates from, before any
        // movement this tick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The counter is compared before it increments, so the particle ends on the tick it
        // reaches the limit.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Samples the column the next horizontal step lands in, not the current one. Caching by
        // column means a streak crossing one block per few ticks reads the world only on each
        // crossing.
        final int columnX = Mth.m_14107_(this.f_107212_ + this.f_107215_);
        final int columnZ = Mth.m_14107_(this.f_107214_ + this.f_107217_);
        if (columnX != this.sampledColumnX || columnZ != this.sampledColumnZ) {
            sampleSurface(columnX, columnZ);
        }
        double targetY = this.sampledTargetY;
        // An unusable surface, or one more than 1.15 from the spawn height, caps the remaining
        // life at six ticks, damps horizontal speed by 0.72 and holds the height. The min keeps
        // the first cap: at age 10 with limit 50 the limit becomes 16, and the next tick's min(16,
        // 17) leaves it at 16.
        if (!this.sampledSurfaceValid || Math.abs(targetY - this.initialSurfaceY) > 1.15) {
            this.f_107225_ = Math.min(this.f_107225_, this.f_107224_ + 6);
            this.f_107215_ *= 0.72;
            this.f_107217_ *= 0.72;
            targetY = this.f_107213_;
        } else if (this.sampledSand) {
            if (this.sandTicks < 0) this.sandTicks = 0;
            this.sandTicks++;
            // Backwash drags hardest: after four sand ticks its speed is 0.74^4, about 0.30, of
            // what it was, while other layers keep 0.91^4, about 0.69.
            final double sandDrag = this.waveLayer == WaveLayer.BACKWASH ? 0.74 : 0.91;
            this.f_107215_ *= sandDrag;
            this.f_107217_ *= sandDrag;
        } else if (this.sampledWater) {
            // Open water barely slows the streak.
            this.f_107215_ *= 0.998;
            this.f_107217_ *= 0.998;
        }

        // The height moves 38% of the gap toward the target, clamped to ±0.13 per tick; a 0.5 gap
        // gives 0.19, which clamps to 0.13.
        final double verticalStep = Mth.m_14008_((targetY - this.f_107213_) * 0.38, -0.13, 0.13);
        this.m_6257_(this.f_107215_, verticalStep, this.f_107217_);

        // fadeIn ramps over the first five ticks, and fadeOut falls over the last 1/4.5 (about
        // 22%) of life. For example, a main crest at age 2 with limit 50 and no sand gets 0.94 ×
        // min(0.4, 1) = 0.376.
        final float progress = (float) this.f_107224_ / (float) this.f_107225_;
        final float fadeIn = Math.min(1.0F, this.f_107224_ / 5.0F);
        final float fadeOut = Math.min(1.0F, (1.0F - progress) * 4.5F);
        final float shoreFade = this.sandTicks < 0 ? 1.0F
            : Math.max(0.0F, 1.0F - (float) this.sandTicks / (float) this.maximumSandTicks);
        this.f_107230_ = this.baseAlpha * Math.min(fadeIn, fadeOut) * shoreFade;
        // shoreFade reaches zero at maximumSandTicks, and the particle ends one tick later.
        if (this.sandTicks > this.maximumSandTicks) this.m_107274_();
    }

    /**
     * Caches the column and reads its world-surface height through the budget helpers. The block
     * just below that height decides validity: it counts only when the fluid tag test or the block
     * tag test passes.
     */
    private void sampleSurface(final int columnX, final int columnZ) {
        this.sampledColumnX = columnX;
        this.sampledColumnZ = columnZ;
        // Shifting by 4 gives the chunk coordinate, so x = 35 is chunk 2 and x = -1 is chunk -1.
        // For an unloaded chunk all flags go false, and tick then caps the life.
        if (!ClientGlobalEffectBudget.isChunkLoaded(this.f_107208_, columnX >> 4, columnZ >> 4)) {
            this.sampledSurfaceValid = false;
            this.sampledWater = false;
            this.sampledSand = false;
            return;
        }
        final int surfaceY = ClientGlobalEffectBudget.getHeight(
            this.f_107208_, Heightmap.Types.WORLD_SURFACE, columnX, columnZ);
        final BlockPos surfacePos = new BlockPos(columnX, surfaceY - 1, columnZ);
        final BlockState surfaceState =
            ClientGlobalEffectBudget.getBlockState(this.f_107208_, surfacePos);
        this.sampledWater = ClientGlobalEffectBudget.getFluidState(this.f_107208_, surfacePos)
            .m_205070_(FluidTags.f_13131_);
        this.sampledSand = surfaceState.m_204336_(BlockTags.f_13029_);
        this.sampledSurfaceValid = this.sampledWater || this.sampledSand;
        // The target sits 0.021 above the surface height, so the streak rides just over the top
        // face.
        this.sampledTargetY = surfaceY + 0.021;
    }

    @Override
    public void m_5744_(final VertexConsumer buffer, final Camera camera,
        final float partialTick) {
        final Vec3 cameraPos = camera.m_90583_();
        // Builds a camera-relative centre from the previous and current positions at partialTick.
        // Its length is the distance fed to the LOD policy.
        final float centerX =
            (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        final float centerY =
            (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        final float centerZ =
            (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        final double distance = Math.sqrt(
            centerX * centerX + centerY * centerY + centerZ * centerZ);
        final DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
            ClientVisualLod.Profile.SHORE_WAVE, distance);
        // A main crest costs 8 units for its two crest faces and other layers cost 4 for their
        // surface quad. If the claim is refused nothing is drawn. The main crest's surface quad
        // needs full detail and 4 more units, so at reduced detail only its crest faces appear.
        final int baseGeometry = this.waveLayer == WaveLayer.MAIN_CREST ? 8 : 4;
        if (!lod.visible() || !ClientGlobalEffectBudget.claimGeometry(baseGeometry)) {
            return;
        }
        final boolean renderSurface = this.waveLayer != WaveLayer.MAIN_CREST
            || (lod.hasFullDetail() && ClientGlobalEffectBudget.claimGeometry(4));

        // partialTick smooths progress between ticks. The sine argument spans 1.4π over the life,
        // so the pulse in 0..1 runs 0.7 of a cycle.
        final float progress = (this.f_107224_ + partialTick) / this.f_107225_;
        final float pulse = 0.5F + 0.5F * Mth.m_14031_(
            progress * 3.1415927F * 1.4F + this.phase);
        final float widthFactor = this.waveLayer == WaveLayer.MAIN_CREST
            ? 0.52F + pulse * 0.05F : 0.54F + pulse * 0.025F;
        final float halfWidth = this.segmentWidth * widthFactor;
        final float foamBack = this.waveLayer == WaveLayer.MAIN_CREST ? 0.18F : 0.11F;
        final float foamFront = this.waveLayer == WaveLayer.MAIN_CREST
            ? 0.24F + pulse * 0.06F : 0.17F + pulse * 0.025F;
        // The crest flattens as sand ticks grow, bottoming at 0.18 after about 10.7 ticks; 5 sand
        // ticks give 1 - 5/13, about 0.62.
        final float collapse = this.sandTicks < 0 ? 1.0F
            : Math.max(0.18F, 1.0F - this.sandTicks / 13.0F);
        final float crestHeight = (0.115F + pulse * 0.085F) * collapse;
        // The tangent is the direction turned 90° in the XZ plane. Width runs along the tangent,
        // and foamBack and foamFront run along the direction.
        final float tangentX = (float) -this.directionZ;
        final float tangentZ = (float) this.directionX;
        final float directionX = (float) this.directionX;
        final float directionZ = (float) this.directionZ;
        final int light = m_6355_(partialTick);

        // For example, a main crest of width 1.0 at pulse 0.5 has halfWidth 0.545 and a footprint
        // reaching 0.18 behind and 0.27 ahead of the centre.
        final float leftBackX = centerX - tangentX * halfWidth - directionX * foamBack;
        final float leftBackZ = centerZ - tangentZ * halfWidth - directionZ * foamBack;
        final float rightBackX = centerX + tangentX * halfWidth - directionX * foamBack;
        final float rightBackZ = centerZ + tangentZ * halfWidth - directionZ * foamBack;
        final float rightFrontX = centerX + tangentX * halfWidth + directionX * foamFront;
        final float rightFrontZ = centerZ + tangentZ * halfWidth + directionZ * foamFront;
        final float leftFrontX = centerX - tangentX * halfWidth + directionX * foamFront;
        final float leftFrontZ = centerZ - tangentZ * halfWidth + directionZ * foamFront;

        final float surfaceY = centerY + 0.006F;
        if (renderSurface) {
            // The main crest's surface quad is weighted by fullDetailWeight, and the other layers
            // by plain visibility.
            final float layerOpacity = this.waveLayer == WaveLayer.MAIN_CREST
                ? 0.82F * lod.fullDetailWeight()
                : this.waveLayer == WaveLayer.RESIDUAL_FOAM
                    ? 0.92F * lod.visibility()
                    : 0.72F * lod.visibility();
            emitQuad(buffer, leftBackX, surfaceY, leftBackZ, rightBackX, surfaceY,
                rightBackZ, rightFrontX, surfaceY, rightFrontZ, leftFrontX, surfaceY,
                leftFrontZ, this.f_107230_ * layerOpacity, light);
        }
        // Only the main crest gets upright faces.
        if (this.waveLayer != WaveLayer.MAIN_CREST) return;

        // The crest strip leans forward: its bottom edge is 0.055 ahead of the centre, and its top
        // edge is 0.17 ahead and crestHeight up.
        final float crestBottomOffset = 0.055F;
        final float crestTopOffset = 0.17F;
        final float leftBottomX = centerX - tangentX * halfWidth + directionX * crestBottomOffset;
        final float leftBottomZ = centerZ - tangentZ * halfWidth + directionZ * crestBottomOffset;
        final float rightBottomX = centerX + tangentX * halfWidth + directionX * crestBottomOffset;
        final float rightBottomZ = centerZ + tangentZ * halfWidth + directionZ * crestBottomOffset;
        final float leftTopX = centerX - tangentX * halfWidth + directionX * crestTopOffset;
        final float leftTopZ = centerZ - tangentZ * halfWidth + directionZ * crestTopOffset;
        final float rightTopX = centerX + tangentX * halfWidth + directionX * crestTopOffset;
        final float rightTopZ = centerZ + tangentZ * halfWidth + directionZ * crestTopOffset;

        emitQuad(buffer, leftBottomX, centerY + 0.012F, leftBottomZ,
            leftTopX, centerY + crestHeight, leftTopZ, rightTopX, centerY + crestHeight,
            rightTopZ, rightBottomX, centerY + 0.012F, rightBottomZ,
            this.f_107230_ * lod.visibility(), light);
        // Same strip with the vertex order reversed, so it presents the opposite winding. It sits
        // 0.001 lower and uses 72% of the front face's opacity.
        emitQuad(buffer, rightBottomX, centerY + 0.011F, rightBottomZ,
            rightTopX, centerY + crestHeight, rightTopZ, leftTopX, centerY + crestHeight,
            leftTopZ, leftBottomX, centerY + 0.011F, leftBottomZ,
            this.f_107230_ * 0.72F * lod.visibility(), light);
    }

    private void emitQuad(final VertexConsumer buffer, final float x1, final float y1,
        final float z1, final float x2, final float y2, final float z2,
        final float x3, final float y3, final float z3, final float x4, final float y4,
        final float z4, final float opacity, final int light) {
        // UVs come from m_14179_ at 0.28 and 0.72 between the sprite bounds. Each quad's first
        // corner gets (u1, v1), then (u1, v0), (u0, v0) and (u0, v1).
        final float u0 = Mth.m_14179_(0.28F, this.m_5970_(), this.m_5952_());
        final float u1 = Mth.m_14179_(0.72F, this.m_5970_(), this.m_5952_());
        final float v0 = Mth.m_14179_(0.28F, this.m_5951_(), this.m_5950_());
        final float v1 = Mth.m_14179_(0.72F, this.m_5951_(), this.m_5950_());
        vertex(buffer, x1, y1, z1, u1, v1, opacity, light);
        vertex(buffer, x2, y2, z2, u1, v0, opacity, light);
        vertex(buffer, x3, y3, z3, u0, v0, opacity, light);
        vertex(buffer, x4, y4, z4, u0, v1, opacity, light);
    }

    private void vertex(final VertexConsumer buffer, final float x, final float y,
        final float z, final float u, final float v, final float opacity,
        final int light) {
        // Every vertex carries the particle's fixed tint fields, the per-quad opacity and the
        // given light value.
        buffer.m_5483_(x, y, z).m_7421_(u, v).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, opacity)
            .m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
}
