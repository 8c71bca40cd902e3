/*
 * Runs a client-only Nether firestorm effect: a director calls directorTick once per tick to move,
 * cull and spawn short-lived fire streaks and particles near the camera, and the render hooks draw
 * those streaks as camera-facing ribbons plus a faint full-screen tint. All state is static and
 * shared between the tick path and the two render paths: the streak list, the current and previous
 * intensity, the storm direction and the level they belong to. Ticking fills previousIntensity and
 * intensity so renderGui can interpolate between them, and beginStorm sets the direction that
 * every streak and particle spawned afterwards follows.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.DistanceLodPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side Nether firestorm visuals: a bounded set of fire streaks and
 * particles around the nearby player, plus a faint screen tint.
 */
public final class ClientNetherFirestorm {

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Live streaks in spawn order; new ones are appended, so the tail holds the newest. The tick
     * path edits it and renderLevel iterates it.
     */
    private static final List<FireStreak> FIRE_STREAKS = new ArrayList<>();

    /**
     * The level the current streaks and intensities belong to; when a different level arrives,
     * directorTick wipes everything before doing any other work.
     */
    private static ClientLevel activeLevel;
    /**
     * Intensity from the previous tick, kept so renderGui can blend toward the current value by
     * partial tick.
     */
    private static float previousIntensity;
    private static float intensity;
    /**
     * Shared heading for all new streaks and particles; it starts along +X until beginStorm picks
     * a random horizontal direction.
     */
    private static Vec3 stormDirection = new Vec3(1.0D, 0.0D, 0.0D);

    private ClientNetherFirestorm() {
    }

    /**
     * The steps run in a fixed order: reset on level change, gate, trim, move old streaks, shift
     * intensity, optionally pick a new direction, then spawn.
     */
    static void directorTick(
            final Minecraft minecraft,
            final ClientLevel level,
            final Player player,
            final ClientVisualConfig.Quality quality,
            final float directedIntensity,
            final boolean eventStarting) {
        if (activeLevel != level) {
            reset(level);
        }

        // When the effect is off or the player is outside the Nether, all streaks and intensity
        // are cleared right away rather than left to fade out.
        if (!quality.enabled()
                || !ClientVisualConfig.NETHER_FIRESTORMS.get()
                || !isNether(level)) {
            stopStorm();
            return;
        }

        // Drops entries past the current streak limit, so lowering quality trims the newest
        // streaks at once instead of waiting for them to expire.
        if (FIRE_STREAKS.size() > quality.firestormStreakLimit()) {
            FIRE_STREAKS.subList(quality.firestormStreakLimit(), FIRE_STREAKS.size()).clear();
        }
        tickStreaks(level, player);

        // Existing streaks are ticked before intensity changes and before any spawn, so streaks
        // created this tick start at age 0 and do not move until the next tick.
        previousIntensity = intensity;
        intensity = directedIntensity;
        // The new direction is chosen before spawning, so streaks created on a starting tick
        // already use it.
        if (eventStarting) {
            beginStorm();
        }

        // Spawning happens only on ticks where game time is a multiple of the quality's spawn
        // interval; with interval 4 that is ticks 0, 4, 8 and so on, and only while intensity is
        // above 0.015.
        if (intensity > 0.015F && level.m_46467_() % quality.firestormSpawnInterval() == 0L) {
            spawnStormVisuals(minecraft, level, player, quality);
        }
    }

    /**
     * Draws every visible streak into one triangle batch in the after-particles stage and uploads
     * it once at the end.
     */
    static void renderLevel(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || FIRE_STREAKS.isEmpty()) {
            return;
        }

        final Minecraft minecraft = Minecraft.m_91087_();
        final ClientLevel level = minecraft.f_91073_;
        final Camera camera = event.getCamera();
        final ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        // Nothing is drawn when the camera's fog type is anything other than NONE, so any fluid or
        // other fog suppresses the whole pass.
        if (level == null
                || !isNether(level)
                || !quality.enabled()
                || !ClientVisualConfig.NETHER_FIRESTORMS.get()
                || !camera.m_90593_()
                || camera.m_167685_() != FogType.NONE) {
            return;
        }

        final Vector3f leftVector = camera.m_252775_();
        final Vector3f upVector = camera.m_253028_();
        final Vec3 cameraLeft = new Vec3(leftVector.x(), leftVector.y(), leftVector.z());
        final Vec3 cameraUp = new Vec3(upVector.x(), upVector.y(), upVector.z());
        final Vec3 cameraPos = camera.m_90583_();
        final PoseStack poseStack = event.getPoseStack();
        // Translating by the negative camera position turns the world-space streak positions into
        // camera-relative ones; the matching pop at the end restores the stack.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        final Matrix4f matrix = poseStack.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth writes are off so the translucent layers do not hide each other, and culling is
        // off so ribbons stay visible from both sides.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        final BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        final float partialTick = event.getPartialTick();
        // Base segment count per ribbon; any other quality value gives 0, which drawRibbon raises
        // to its minimum of 3.
        final int segmentCount = switch (quality) {
            case HIGH -> 7;
            case MEDIUM, AUTO -> 5;
            case LOW -> 4;
            default -> 0;
        };
        for (final FireStreak streak : FIRE_STREAKS) {
            final Vec3 position = streak.interpolatedPosition(partialTick);
            // Each streak is judged by its interpolated distance to the camera; hidden ones are
            // skipped, and visible ones carry the LOD decision into their alpha.
            final var lod = ClientVisualLod.evaluate(
                    ClientVisualLod.Profile.NETHER_STREAK,
                    position.m_82554_(cameraPos));
            if (lod.visible()) {
                renderFireStreak(
                        buffer,
                        matrix,
                        streak,
                        position,
                        cameraPos,
                        cameraLeft,
                        cameraUp,
                        partialTick,
                        segmentCount,
                        lod);
            }
        }
        // Only a non-null result is uploaded, so a frame where every streak was skipped issues no
        // draw.
        final BufferBuilder.RenderedBuffer renderedBuffer = buffer.m_231168_();
        if (renderedBuffer != null) {
            BufferUploader.m_231202_(renderedBuffer);
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // Resets the shader color so later rendering is not tinted by this pass.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Tints the whole screen using the same interpolated intensity the tick path keeps up to date.
     */
    static void renderGui(final RenderGuiEvent.Pre event) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final ClientLevel level = minecraft.f_91073_;
        final ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        if (level == null
                || !isNether(level)
                || !quality.enabled()
                || !ClientVisualConfig.NETHER_FIRESTORMS.get()
                || minecraft.f_91080_ != null) {
            return;
        }

        final float partialTick = event.getPartialTick();
        final float renderIntensity = Mth.m_14179_(partialTick, previousIntensity, intensity);
        if (renderIntensity < 0.015F) {
            return;
        }

        // The pulse swings between 0.72 and 1.0 with game time. At intensity 1 this gives an alpha
        // from round(7.2)=7 up to 10, and at intensity 0.04 with full pulse round(0.4)=0, so the
        // tint is skipped.
        final float pulse = 0.86F + 0.14F * (float) Math.sin((level.m_46467_() + (double) partialTick) * 0.13D);
        final int alpha = Mth.m_14045_(Math.round(10.0F * renderIntensity * pulse), 0, 11);
        if (alpha <= 0) {
            return;
        }
        final GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Alpha goes in the top byte of the packed color; its clamp to 11 keeps the tint very
        // faint.
        ClientGlobalEffectBudget.fill(graphics, 0, 0, graphics.m_280182_(), graphics.m_280206_(), (alpha << 24) | 0xD64218);
        graphics.m_280262_();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Binds the state to a new level and zeroes intensity, so renderGui shows no tint until the
     * next tick sets a value.
     */
    private static void reset(final ClientLevel level) {
        activeLevel = level;
        FIRE_STREAKS.clear();
        previousIntensity = 0.0F;
        intensity = 0.0F;
    }

    /**
     * Unlike reset, this keeps activeLevel, so the next directorTick in the same level does not
     * reset again.
     */
    private static void stopStorm() {
        previousIntensity = 0.0F;
        intensity = 0.0F;
        FIRE_STREAKS.clear();
    }

    /**
     * Cosine and sine of one random angle give a unit vector with zero height, so storms always
     * travel horizontally.
     */
    private static void beginStorm() {
        final double angle = RANDOM.m_188500_() * 6.2831854820251465D;
        stormDirection = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
    }

    static void directorReset(final ClientLevel level) {
        reset(level);
    }

    /**
     * Advances every streak one tick, then removes it if it has run out of life, is more than 62
     * blocks from the player (checked as squared distance), or its block no longer passes
     * canOccupy.
     */
    private static void tickStreaks(final ClientLevel level, final Player player) {
        final Iterator<FireStreak> iterator = FIRE_STREAKS.iterator();
        while (iterator.hasNext()) {
            final FireStreak streak = iterator.next();
            streak.tick();
            // The keep radius of 62 is much larger than the 26-block spawn radius, so streaks can
            // drift a long way before they are culled.
            if (streak.expired()
                    || streak.position.m_82557_(player.m_20182_()) > 62.0D * 62.0D
                    || !canOccupy(level, streak.position)) {
                iterator.remove();
            }
        }
    }

    /**
     * Each attempt succeeds with chance spawnStrength, which runs from 0.10 at intensity 0 through
     * 0.55 at 0.5 to 1.0 at full intensity. Streak attempts also stop at the streak limit;
     * particle attempts have no cap beyond their count.
     */
    private static void spawnStormVisuals(
            final Minecraft minecraft,
            final ClientLevel level,
            final Player player,
            final ClientVisualConfig.Quality quality) {
        final float spawnStrength = 0.10F + intensity * 0.90F;
        for (int attempt = 0; attempt < quality.firestormStreakAttempts()
                && FIRE_STREAKS.size() < quality.firestormStreakLimit(); attempt++) {
            if (RANDOM.m_188501_() <= spawnStrength) {
                spawnFireStreak(minecraft, level, player);
            }
        }
        for (int attempt = 0; attempt < quality.firestormParticleAttempts(); attempt++) {
            if (RANDOM.m_188501_() <= spawnStrength) {
                spawnFireParticle(minecraft, level, player);
            }
        }
    }

    private static void spawnFireStreak(
            final Minecraft minecraft,
            final ClientLevel level,
            final Player player) {
        final Vec3 position = findVisibleAirPosition(minecraft, level, player);
        if (position == null) {
            return;
        }
        // Soul-fire streaks need both the biome check at the spawn point and a further 28% roll.
        final boolean soulFire = ClientGlobalEffectBudget.getBiome(level,
                        BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_))
                .m_203565_(Biomes.f_48199_)
                && RANDOM.m_188501_() < 0.28F;
        // About 11% of streaks are flares. With a random factor r in 0..1, flares get size 0.14 to
        // 0.23, trail 4.2 to 7.4 and lifetime 38 plus a random int bounded by 24; normal streaks
        // get size 0.06 to 0.12, trail 1.7 to 4.0 and lifetime 25 plus the same random int.
        final boolean flare = RANDOM.m_188501_() < 0.11F;
        // Speed along the storm direction is 0.21 to 0.43 per tick. The vertical jitter (r - 0.42)
        // * 0.075 spans about -0.032 to +0.044, so streaks lean slightly upward.
        final Vec3 velocity = stormDirection
                .m_82490_(0.21D + RANDOM.m_188500_() * 0.22D)
                .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.055D,
                        (RANDOM.m_188500_() - 0.42D) * 0.075D,
                        (RANDOM.m_188500_() - 0.5D) * 0.055D);
        FIRE_STREAKS.add(new FireStreak(
                position,
                velocity,
                soulFire,
                flare ? 0.14F + RANDOM.m_188501_() * 0.09F : 0.06F + RANDOM.m_188501_() * 0.06F,
                flare ? 4.2F + RANDOM.m_188501_() * 3.2F : 1.7F + RANDOM.m_188501_() * 2.3F,
                flare ? 38 + RANDOM.m_188503_(24) : 25 + RANDOM.m_188503_(24)));
    }

    private static void spawnFireParticle(
            final Minecraft minecraft,
            final ClientLevel level,
            final Player player) {
        final Vec3 position = findVisibleAirPosition(minecraft, level, player);
        if (position == null) {
            return;
        }
        final BlockPos blockPos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        final boolean soulValley = ClientGlobalEffectBudget.getBiome(level, blockPos).m_203565_(Biomes.f_48199_);
        final float roll = RANDOM.m_188501_();
        // One roll feeds a threshold cascade. Outside the biome the split is 43%, 22%, 15%, 14%
        // and 6% in listed order; inside it the first 18% goes to the biome-only type, leaving 25%
        // for the next.
        final ParticleOptions particle = soulValley && roll < 0.18F
                ? ParticleTypes.f_123745_
                : roll < 0.43F ? ParticleTypes.f_175834_
                : roll < 0.65F ? ParticleTypes.f_123783_
                : roll < 0.80F ? ParticleTypes.f_123762_
                : roll < 0.94F ? ParticleTypes.f_123744_
                : ParticleTypes.f_123756_;
        // Particle speed rises with intensity, to 0.20 to 0.245 at intensity 1. The third listed
        // type gets a vertical push of -0.008 to +0.006, so it barely moves up or down, while the
        // others rise by 0.006 to 0.051.
        final double speed = 0.08D + intensity * 0.12D + RANDOM.m_188500_() * 0.045D;
        final Vec3 velocity = stormDirection.m_82490_(speed).m_82520_(
                (RANDOM.m_188500_() - 0.5D) * 0.035D,
                particle == ParticleTypes.f_123783_
                        ? -0.008D + RANDOM.m_188500_() * 0.014D
                        : 0.006D + RANDOM.m_188500_() * 0.045D,
                (RANDOM.m_188500_() - 0.5D) * 0.035D);
        ClientGlobalEffectBudget.addParticle(
                level,
                particle,
                position.f_82479_,
                position.f_82480_,
                position.f_82481_,
                velocity.f_82479_,
                velocity.f_82480_,
                velocity.f_82481_);
    }

    /**
     * Returns null when the camera is not ready or when all six random tries fail, and both
     * spawners treat null as "spawn nothing this attempt".
     */
    private static Vec3 findVisibleAirPosition(
            final Minecraft minecraft,
            final ClientLevel level,
            final Player player) {
        final Camera camera = minecraft.f_91063_.m_109153_();
        if (!camera.m_90593_()) {
            return null;
        }
        final Vector3f lookVector = camera.m_253058_();
        final Vector3f leftVector = camera.m_252775_();
        final Vector3f upVector = camera.m_253028_();
        final Vec3 look = new Vec3(lookVector.x(), lookVector.y(), lookVector.z());
        final Vec3 left = new Vec3(leftVector.x(), leftVector.y(), leftVector.z());
        final Vec3 up = new Vec3(upVector.x(), upVector.y(), upVector.z());
        final Vec3 cameraPos = camera.m_90583_();
        // Each sample lies 3.5 to 19 blocks ahead of the camera, within 8.5 blocks either side,
        // and from 3.78 below to 6.72 above, so samples favour the upper part of the view.
        for (int attempt = 0; attempt < 6; attempt++) {
            final Vec3 position = cameraPos
                    .m_82549_(look.m_82490_(3.5D + RANDOM.m_188500_() * 15.5D))
                    .m_82549_(left.m_82490_((RANDOM.m_188500_() - 0.5D) * 17.0D))
                    .m_82549_(up.m_82490_((RANDOM.m_188500_() - 0.36D) * 10.5D));
            // Samples more than 26 blocks from the player, checked as squared distance, are
            // rejected even if they are in view.
            if (position.m_82557_(player.m_20182_()) <= 26.0D * 26.0D
                    && canOccupy(level, position)) {
                return position;
            }
        }
        return null;
    }

    /**
     * A position passes only when its chunk is loaded and both the fluid-state test and the block
     * collision-shape test pass; if any one fails, the streak is removed or the spawn point is
     * rejected.
     */
    private static boolean canOccupy(
            final ClientLevel level,
            final Vec3 position) {
        final BlockPos blockPos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        return isChunkLoaded(level, blockPos)
                && ClientGlobalEffectBudget.getFluidState(level, blockPos).m_76178_()
                && ClientGlobalEffectBudget.getBlockState(level, blockPos).m_60812_(level, blockPos).m_83281_();
    }

    /**
     * Shifting block X and Z right by 4 gives chunk coordinates, for example block 37 becomes
     * chunk 2 and block -1 becomes chunk -1.
     */
    private static boolean isChunkLoaded(
            final ClientLevel level,
            final BlockPos pos) {
        return ClientGlobalEffectBudget.isChunkLoaded(
                level,
                pos.m_123341_() >> 4,
                pos.m_123343_() >> 4);
    }

    private static boolean isNether(final ClientLevel level) {
        return level.m_46472_().equals(Level.f_46429_);
    }

    /**
     * Draws one streak as two tapered ribbons trailing behind the head, plus two camera-facing
     * diamonds at the head.
     */
    private static void renderFireStreak(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final FireStreak streak,
            final Vec3 head,
            final Vec3 cameraPos,
            final Vec3 cameraLeft,
            final Vec3 cameraUp,
            final float partialTick,
            final int segments,
            final DistanceLodPolicy.Decision lod) {
        final float lifecycleFade = streak.fade(partialTick);
        // Outer layers fade with the LOD's full-detail weight while the inner ribbon and the core
        // fade with its visibility, so the glow can drop out before the core does.
        final float fade = lifecycleFade * lod.visibility();
        final float detailFade = lifecycleFade * lod.fullDetailWeight();
        final float preciseAge = streak.age + partialTick;
        // The trail grows to full length over the first 6 ticks; at age 1.5 it is a quarter of its
        // length.
        final float growth = Mth.m_14036_(preciseAge / 6.0F, 0.0F, 1.0F);
        final float flicker = 0.82F + 0.18F * (float) Math.sin(preciseAge * 0.91D + streak.phase);
        final Vec3 travel = streak.velocity.m_82541_();
        final Vec3 viewDirection = cameraPos.m_82546_(head).m_82541_();
        // Side is built from the travel and view directions. When its squared length is below 1e-5
        // it is treated as degenerate and the camera's left vector is used, so the ribbon never
        // gets a zero-width axis.
        final Vec3 side = travel.m_82537_(viewDirection);
        final Vec3 ribbonSide = side.m_82556_() < 1.0E-5D ? cameraLeft : side.m_82541_();

        final int outerColor = streak.soulFire ? 0x2BB9E8 : 0xF13B0C;
        final int innerColor = streak.soulFire ? 0x92FFF4 : 0xFFB22E;
        final int coreColor = streak.soulFire ? 0xDDFFFF : 0xFFF2A8;
        final int outerAlpha = Mth.m_14045_(Math.round(120.0F * detailFade * flicker), 0, 125);
        final int innerAlpha = Mth.m_14045_(Math.round(238.0F * fade * flicker), 0, 245);
        final double length = streak.trailLength * growth;
        // The outer ribbon is 2.15 times the size wide at full length; the inner one is 0.64 times
        // as wide and 84% as long, so it stays inside the outer one.
        drawRibbon(buffer, matrix, head, travel, ribbonSide, length, streak.size * 2.15D, segments, outerColor, outerAlpha);
        drawRibbon(buffer, matrix, head, travel, ribbonSide, length * 0.84D, streak.size * 0.64D, segments, innerColor, innerAlpha);
        drawDiamond(buffer, matrix, head, cameraLeft, cameraUp, streak.size * 1.45D, outerColor, Mth.m_14045_(Math.round(108.0F * detailFade), 0, 112));
        drawDiamond(buffer, matrix, head, cameraLeft, cameraUp, streak.size * 0.62D, coreColor, Mth.m_14045_(Math.round(250.0F * fade * flicker), 0, 250));
    }

    private static void drawRibbon(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final Vec3 head,
            final Vec3 travel,
            final Vec3 side,
            final double length,
            final double width,
            final int segments,
            final int color,
            final int maximumAlpha) {
        // Tiny or fully transparent ribbons return before any geometry budget is claimed.
        if (length <= 0.01D || width <= 0.001D || maximumAlpha <= 0) {
            return;
        }
        // Segment i covers progress i/n to (i+1)/n along the trail, going backward from the head.
        final int actualSegments = Math.max(3, segments);
        for (int segment = 0; segment < actualSegments; segment++) {
            final double firstProgress = (double) segment / actualSegments;
            final double secondProgress = (double) (segment + 1) / actualSegments;
            final Vec3 firstCenter = head.m_82549_(travel.m_82490_(-length * firstProgress));
            final Vec3 secondCenter = head.m_82549_(travel.m_82490_(-length * secondProgress));
            // Width tapers linearly to 12% at the tail.
            final double firstWidth = width * (1.0D - firstProgress * 0.88D);
            final double secondWidth = width * (1.0D - secondProgress * 0.88D);
            // Alpha falls off by the power 1.45 of the remaining length. With 5 segments and
            // maximum 120, the second edge (progress 0.2) gets round(120 * 0.8^1.45) = 87, and the
            // tail reaches 0.
            final int firstAlpha = Mth.m_14045_((int) Math.round(maximumAlpha * Math.pow(1.0D - firstProgress, 1.45D)), 0, maximumAlpha);
            final int secondAlpha = Mth.m_14045_((int) Math.round(maximumAlpha * Math.pow(1.0D - secondProgress, 1.45D)), 0, maximumAlpha);
            final Vec3 firstLeft = firstCenter.m_82549_(side.m_82490_(firstWidth));
            final Vec3 firstRight = firstCenter.m_82549_(side.m_82490_(-firstWidth));
            final Vec3 secondLeft = secondCenter.m_82549_(side.m_82490_(secondWidth));
            final Vec3 secondRight = secondCenter.m_82549_(side.m_82490_(-secondWidth));
            gradientQuad(buffer, matrix, firstLeft, firstRight, secondRight, secondLeft, color, firstAlpha, secondAlpha);
        }
    }

    /**
     * The four points come from the camera's left and up vectors, so the diamond always faces the
     * viewer; it is emitted as two triangles split along its vertical axis.
     */
    private static void drawDiamond(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final Vec3 center,
            final Vec3 left,
            final Vec3 up,
            final double radius,
            final int color,
            final int alpha) {
        if (alpha <= 0) {
            return;
        }
        final Vec3 top = center.m_82549_(up.m_82490_(radius));
        final Vec3 right = center.m_82549_(left.m_82490_(-radius));
        final Vec3 bottom = center.m_82549_(up.m_82490_(-radius));
        final Vec3 leftPoint = center.m_82549_(left.m_82490_(radius));
        triangle(buffer, matrix, top, right, bottom, color, alpha);
        triangle(buffer, matrix, top, bottom, leftPoint, color, alpha);
    }

    /**
     * Six vertices form two triangles, first-second-third and first-third-fourth. The first and
     * second corners carry nearAlpha and the others farAlpha, so alpha blends along the quad.
     */
    private static void gradientQuad(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final Vec3 first,
            final Vec3 second,
            final Vec3 third,
            final Vec3 fourth,
            final int color,
            final int nearAlpha,
            final int farAlpha) {
        // The budget is claimed for the whole quad before any vertex is written, so a refusal
        // skips all six and the triangle stream never holds a partial triangle.
        if (!ClientGlobalEffectBudget.claimGeometry(6)) {
            return;
        }
        // Unpacks the color into 8-bit channels; for example 0x123456 gives red 0x12, green 0x34
        // and blue 0x56.
        final int red = color >> 16 & 0xFF;
        final int green = color >> 8 & 0xFF;
        final int blue = color & 0xFF;
        vertex(buffer, matrix, first, red, green, blue, nearAlpha);
        vertex(buffer, matrix, second, red, green, blue, nearAlpha);
        vertex(buffer, matrix, third, red, green, blue, farAlpha);
        vertex(buffer, matrix, first, red, green, blue, nearAlpha);
        vertex(buffer, matrix, third, red, green, blue, farAlpha);
        vertex(buffer, matrix, fourth, red, green, blue, farAlpha);
    }

    private static void triangle(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final Vec3 first,
            final Vec3 second,
            final Vec3 third,
            final int color,
            final int alpha) {
        // Claims three vertices up front for the same reason as gradientQuad: a refused triangle
        // writes nothing.
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        final int red = color >> 16 & 0xFF;
        final int green = color >> 8 & 0xFF;
        final int blue = color & 0xFF;
        vertex(buffer, matrix, first, red, green, blue, alpha);
        vertex(buffer, matrix, second, red, green, blue, alpha);
        vertex(buffer, matrix, third, red, green, blue, alpha);
    }

    /**
     * Each vertex is transformed by the camera-relative matrix, so positions can be passed in
     * world space.
     */
    private static void vertex(
            final BufferBuilder buffer,
            final Matrix4f matrix,
            final Vec3 position,
            final int red,
            final int green,
            final int blue,
            final int alpha) {
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * A moving streak with fixed velocity and appearance. It keeps its previous position for
     * interpolation, and its age drives expiry, fade and trail growth.
     */
    private static final class FireStreak {
        private final Vec3 velocity;
        private final boolean soulFire;
        private final float size;
        private final float trailLength;
        private final int lifetime;
        private final float phase;
        private Vec3 previousPosition;
        private Vec3 position;
        private int age;

        private FireStreak(
                final Vec3 position,
                final Vec3 velocity,
                final boolean soulFire,
                final float size,
                final float trailLength,
                final int lifetime) {
            this.position = position;
            this.previousPosition = position;
            this.velocity = velocity;
            this.soulFire = soulFire;
            this.size = size;
            this.trailLength = trailLength;
            this.lifetime = lifetime;
            this.phase = RANDOM.m_188501_() * (float) (Math.PI * 2.0D);
        }

        /**
         * The position is copied before moving so that interpolatedPosition can blend across the
         * tick. A sine bob of amplitude 0.004 per tick, offset by the random phase, is added to
         * the vertical step.
         */
        private void tick() {
            age++;
            previousPosition = position;
            position = position.m_82520_(
                    velocity.f_82479_,
                    velocity.f_82480_ + Math.sin(age * 0.28D + phase) * 0.004D,
                    velocity.f_82481_);
        }

        /**
         * Blends from the previous toward the current position by partialTick, so with 0.5 the
         * result lies midway.
         */
        private Vec3 interpolatedPosition(final float partialTick) {
            return previousPosition.m_165921_(position, partialTick);
        }

        private boolean expired() {
            return age >= lifetime;
        }

        /**
         * Fades in over 5 ticks and out over the last 9, clamped to 0..1. With lifetime 30: age 2
         * gives 0.4, age 10 gives 1, and age 25 gives 5/9, about 0.56.
         */
        private float fade(final float partialTick) {
            final float preciseAge = age + partialTick;
            return Mth.m_14036_(Math.min(preciseAge / 5.0F, (lifetime - preciseAge) / 9.0F), 0.0F, 1.0F);
        }
    }
}
