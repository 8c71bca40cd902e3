/*
 * Drives client-only visuals for the End dimension: a sky veil with wavy coloured bands, drifting
 * ribbon-shaped wisps with particles during storms, and a faint screen-wide purple tint.
 * directorTick is the per-tick entry point. It resets state on a level change, eases sky intensity
 * toward the sampled atmosphere profile, ages and culls wisps, stores the directed storm intensity
 * and spawns new visuals on a fixed cadence. renderLevel and renderGui run per frame, read the
 * same static fields and blend each previous/current pair by the partial tick. All geometry goes
 * out as triangles through gradientQuad and triangle, which each ask ClientGlobalEffectBudget for
 * room first.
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
import com.daltabex.biomedecorations.common.visual.EndAtmospherePolicy;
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
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Holds no instances; every piece of state is static and shared between the tick path and the
 * render paths.
 */
public final class ClientEndVoidstorm {
    /**
     * Shared by spawning, storm-axis choice and each wisp's phase, so all randomness in this class
     * comes from this one source.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * The live wisps: directorTick adds, moves and removes them, while renderLevel only reads
     * them, so both must run on the same thread.
     */
    private static final List<VoidWisp> VOID_WISPS = new ArrayList<>();
    /**
     * The level the current state belongs to; a different level passed to directorTick triggers
     * reset, so wisps from one world are not drawn in the next.
     */
    private static ClientLevel activeLevel;
    /**
     * The value intensity held on the previous tick, kept so the renderers can blend toward the
     * current value within a frame.
     */
    private static float previousIntensity;
    private static float intensity;
    /**
     * The same previous/current pairing as the storm intensity, but for the sky veil and bands
     * drawn by renderEndSky.
     */
    private static float previousSkyIntensity;
    private static float skyIntensity;
    /**
     * The last sampled atmosphere profile; it is NONE whenever effects are off or the level is not
     * the End.
     */
    private static EndAtmospherePolicy.Profile atmosphereProfile = EndAtmospherePolicy.Profile.NONE;
    /**
     * The horizontal unit direction the storm blows along; beginStorm re-rolls it, and it sets
     * wisp velocity and serves as the particle flow fallback.
     */
    private static Vec3 stormAxis = new Vec3(1.0D, 0.0D, 0.0D);

    private ClientEndVoidstorm() {
    }

    /**
     * Called once per client tick with a storm intensity chosen by the caller; eventStarting marks
     * the tick on which a new storm begins.
     */
    static void directorTick(
        Minecraft minecraft,
        ClientLevel level,
        Player player,
        ClientVisualConfig.Quality quality,
        float directedIntensity,
        boolean eventStarting
    ) {
        if (activeLevel != level) {
            reset(level);
        }

        // When effects are disabled, storm and sky state are zeroed at once rather than faded, so
        // the effects vanish on the next frame.
        if (!quality.enabled() || !isEnd(level)) {
            stopStorm();
            atmosphereProfile = EndAtmospherePolicy.Profile.NONE;
            previousSkyIntensity = 0.0F;
            skyIntensity = 0.0F;
            return;
        }

        atmosphereProfile = sampleAtmosphereProfile(level, player);
        // The sky keeps easing even when voidstorms are turned off, because the END_VOIDSTORMS
        // check comes after this step.
        previousSkyIntensity = skyIntensity;
        float targetSky = ClientVisualConfig.END_AURORA.get() ? atmosphereProfile.skyIntensity() : 0.0F;
        // Rising uses a smaller step than falling. From 0 to a target of 1 takes about 36 ticks
        // (1/0.028), while dropping back takes about 23 (1/0.045).
        skyIntensity = approach(skyIntensity, targetSky, targetSky > skyIntensity ? 0.028F : 0.045F);

        if (!ClientVisualConfig.END_VOIDSTORMS.get()) {
            stopStorm();
            return;
        }
        // Clearing subList(limit, size) drops the entries past the limit, which are the most
        // recently added because spawns append. Lowering quality mid-storm therefore removes the
        // extras at once instead of waiting for them to expire.
        if (VOID_WISPS.size() > quality.endStormWispLimit()) {
            VOID_WISPS.subList(quality.endStormWispLimit(), VOID_WISPS.size()).clear();
        }
        // Existing wisps move before new ones spawn, so a wisp spawned on this tick makes its
        // first move on the next tick.
        tickWisps(level, player);

        // The previous value is captured before it is overwritten, so rendering can interpolate
        // between the last two ticks.
        previousIntensity = intensity;
        intensity = directedIntensity;
        if (eventStarting) {
            beginStorm();
        }

        // The atmosphere profile can keep ambient visuals going with no storm; whichever of the
        // two values is larger drives spawning.
        float ambientActivity = Math.max(intensity, atmosphereProfile.ambientActivity());
        boolean activeStorm = intensity > 0.015F;
        // Outside a storm, spawning is three times sparser with a floor of 3: an interval of 2
        // becomes max(3, 6) = 6, and an interval of 1 becomes 3.
        int spawnInterval = activeStorm
            ? quality.endStormSpawnInterval()
            : Math.max(3, quality.endStormSpawnInterval() * 3);
        // Visuals spawn only on ticks where the m_46467_ value is a multiple of the chosen
        // interval.
        if (ambientActivity > 0.015F && level.m_46467_() % spawnInterval == 0L) {
            spawnStormVisuals(minecraft, level, player, quality, ambientActivity, activeStorm, atmosphereProfile);
        }
    }

    /**
     * Handles two stages: AFTER_SKY draws the sky veil and bands, and AFTER_PARTICLES draws the
     * wisps; every other stage does nothing.
     */
    static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            renderEndSky(event);
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || VOID_WISPS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        Camera camera = event.getCamera();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        // Repeats the switches checked by directorTick, because settings or the level can change
        // between a tick and a frame. It also skips when the camera reports a fog type other than
        // NONE.
        if (level == null || !isEnd(level) || !quality.enabled() || !ClientVisualConfig.END_VOIDSTORMS.get()
            || !camera.m_90593_() || camera.m_167685_() != FogType.NONE) {
            return;
        }

        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 cameraLeft = new Vec3(left.x(), left.y(), left.z());
        Vec3 cameraUp = new Vec3(up.x(), up.y(), up.z());
        Vec3 cameraPosition = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Translating by the negated camera position lets vertices be passed in world coordinates;
        // the pop at the end must stay paired with this push.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing stays on so terrain hides wisps, but depth writes are off so overlapping
        // translucent ribbons do not cut each other out. Culling is off so ribbons show from
        // either side.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // TRIANGLES mode means every emitter must add vertices in groups of three, which
        // gradientQuad (6) and triangle (3) both do.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        float partialTick = event.getPartialTick();
        // Sets segments per ribbon by quality; any other quality falls to 0, which drawRibbon
        // raises to its minimum of 3.
        int segments = switch (quality) {
            case LOW -> 4;
            case AUTO, MEDIUM -> 6;
            case HIGH -> 8;
            default -> 0;
        };
        // Each wisp is drawn at its position interpolated between ticks, and wisps the END_WISP
        // distance policy marks invisible are skipped entirely.
        for (VoidWisp wisp : VOID_WISPS) {
            Vec3 position = wisp.interpolatedPosition(partialTick);
            DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
                ClientVisualLod.Profile.END_WISP,
                position.m_82554_(cameraPosition)
            );
            if (!lod.visible()) {
                continue;
            }
            renderVoidWisp(buffer, matrix, wisp, position, cameraPosition, cameraLeft, cameraUp, partialTick, segments, lod);
        }

        // The finished buffer is uploaded only when m_231168_ returns a result; a null result
        // means nothing is drawn.
        BufferBuilder.RenderedBuffer built = buffer.m_231168_();
        if (built != null) {
            BufferUploader.m_231202_(built);
        }

        // Restores depth writes, culling, blending and shader colour so later render stages see
        // the usual state.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Draws a full-screen translucent purple overlay whose strength follows the interpolated storm
     * intensity; it is skipped when f_91080_ is non-null.
     */
    static void renderGui(RenderGuiEvent.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        if (level == null || !isEnd(level) || !quality.enabled()
            || !ClientVisualConfig.END_VOIDSTORMS.get() || minecraft.f_91080_ != null) {
            return;
        }

        float partialTick = event.getPartialTick();
        float renderedIntensity = Mth.m_14179_(partialTick, previousIntensity, intensity);
        if (renderedIntensity < 0.015F) {
            return;
        }

        // Two slow sine waves modulate the tint with a factor between 0.64 and 1.0, so the overlay
        // breathes rather than holding still.
        float pulse = 0.82F + 0.12F * (float) Math.sin((level.m_46467_() + (double) partialTick) * 0.10D)
            + 0.06F * (float) Math.sin((level.m_46467_() + (double) partialTick) * 0.037D + 1.4D);
        // The alpha stays tiny: at full intensity and peak pulse it is 8 × 1 × 1 = 8 out of 255,
        // capped at 9. Low intensity rounds to 0 and returns early.
        int alpha = Mth.m_14045_(Math.round(8.0F * renderedIntensity * pulse), 0, 9);
        if (alpha <= 0) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The alpha is shifted into the top byte and ORed onto the 24-bit colour to form an ARGB
        // value.
        ClientGlobalEffectBudget.fill(graphics, 0, 0, graphics.m_280182_(), graphics.m_280206_(), (alpha << 24) | 0x4a2377);
        graphics.m_280262_();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Clears everything tied to a level, including sky state; stopStorm, by contrast, leaves the
     * sky alone.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        VOID_WISPS.clear();
        previousIntensity = 0.0F;
        intensity = 0.0F;
        previousSkyIntensity = 0.0F;
        skyIntensity = 0.0F;
        atmosphereProfile = EndAtmospherePolicy.Profile.NONE;
    }

    /**
     * Ends the storm immediately by zeroing both intensity values and dropping all wisps; the sky
     * fields are left to the caller.
     */
    private static void stopStorm() {
        previousIntensity = 0.0F;
        intensity = 0.0F;
        VOID_WISPS.clear();
    }

    private static void beginStorm() {
        // A random angle in radians becomes a horizontal unit vector, so the storm axis has no
        // vertical part.
        double angle = RANDOM.m_188500_() * 6.2831855F;
        stormAxis = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
    }

    /**
     * Lets outside callers force the same full reset that a level change causes.
     */
    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Moves each wisp by one tick and removes it through the iterator, which lets the list change
     * mid-loop without an exception. A wisp goes once it outlives its lifetime, strays past the
     * 4624.0 bound measured from the player, or reaches a spot that canOccupy rejects.
     */
    private static void tickWisps(ClientLevel level, Player player) {
        Iterator<VoidWisp> iterator = VOID_WISPS.iterator();
        while (iterator.hasNext()) {
            VoidWisp wisp = iterator.next();
            wisp.tick();
            if (wisp.expired()
                || wisp.position.m_82557_(player.m_20182_()) > 4624.0D
                || !canOccupy(level, wisp.position)) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs the wisp rolls and the particle rolls against the same spawnChance. In an active storm
     * the chance is 0.10 + 0.90 × activity, so activity 0.5 gives 0.55. With only ambient activity
     * it is 0.72 × activity, giving 0.36.
     */
    private static void spawnStormVisuals(
        Minecraft minecraft,
        ClientLevel level,
        Player player,
        ClientVisualConfig.Quality quality,
        float activity,
        boolean activeStorm,
        EndAtmospherePolicy.Profile profile
    ) {
        float spawnChance = activeStorm ? 0.10F + activity * 0.90F : activity * 0.72F;
        int attempts = activeStorm ? quality.endStormWispAttempts() : 1;
        // The loop stops early once the list reaches the quality's limit, so the limit holds
        // however many attempts are allowed.
        for (int i = 0; i < attempts && VOID_WISPS.size() < quality.endStormWispLimit(); i++) {
            if (RANDOM.m_188501_() > spawnChance) {
                continue;
            }
            spawnVoidWisp(minecraft, level, player, profile, activeStorm);
        }

        // Ambient mode halves the particle attempts but keeps at least one: 5 becomes 2, and 1
        // stays 1.
        int particleAttempts = activeStorm
            ? quality.endStormParticleAttempts()
            : Math.max(1, quality.endStormParticleAttempts() / 2);
        for (int i = 0; i < particleAttempts; i++) {
            if (RANDOM.m_188501_() > spawnChance) {
                continue;
            }
            spawnVoidParticle(minecraft, level, player, activity);
        }
    }

    /**
     * Places a wisp in view and gives it a velocity mostly along stormAxis, a sideways push toward
     * one random side, and small random jitter.
     */
    private static void spawnVoidWisp(
        Minecraft minecraft,
        ClientLevel level,
        Player player,
        EndAtmospherePolicy.Profile profile,
        boolean activeStorm
    ) {
        Vec3 start = findVisibleAirPosition(minecraft, level, player);
        if (start == null) {
            return;
        }

        boolean cyan = RANDOM.m_188501_() < profile.cyanChance();
        // Ember bursts only happen during an active storm, on about one roll in ten.
        boolean emberBurst = activeStorm && RANDOM.m_188501_() < 0.10F;
        double side = RANDOM.m_188499_() ? 1.0D : -1.0D;
        // (-z, 0, x) is stormAxis turned a quarter-turn in the horizontal plane, so side picks
        // which flank of the storm direction the wisp veers toward.
        Vec3 sideways = new Vec3(-stormAxis.f_82481_, 0.0D, stormAxis.f_82479_).m_82490_(side);
        Vec3 velocity = stormAxis.m_82490_(0.07D + RANDOM.m_188500_() * 0.10D)
            .m_82549_(sideways.m_82490_(0.08D + RANDOM.m_188500_() * 0.13D))
            .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.035D, (RANDOM.m_188500_() - 0.5D) * 0.055D, (RANDOM.m_188500_() - 0.5D) * 0.035D);
        // Burst wisps start from larger bases for size, trail and lifetime (0.16, 5.5, 52) than
        // normal ones (0.06, 2.0, 34). The last argument is a turn rate of random sign.
        VOID_WISPS.add(new VoidWisp(
            start,
            velocity,
            cyan,
            emberBurst ? 0.16F + RANDOM.m_188501_() * 0.10F : 0.06F + RANDOM.m_188501_() * 0.065F,
            emberBurst ? 5.5F + RANDOM.m_188501_() * 4.0F : 2.0F + RANDOM.m_188501_() * 2.8F,
            emberBurst ? 52 + RANDOM.m_188503_(30) : 34 + RANDOM.m_188503_(32),
            (RANDOM.m_188499_() ? 1.0D : -1.0D) * (0.010D + RANDOM.m_188500_() * 0.020D)
        ));
    }

    /**
     * Emits one vanilla particle at a visible air spot, drifting around the player.
     */
    private static void spawnVoidParticle(Minecraft minecraft, ClientLevel level, Player player, float activity) {
        Vec3 position = findVisibleAirPosition(minecraft, level, player);
        if (position == null) {
            return;
        }

        // The roll picks one of six particle types, with shares of 27, 22, 16, 15, 12 and 8
        // percent given by the gaps between thresholds.
        float roll = RANDOM.m_188501_();
        ParticleOptions particle;
        if (roll < 0.27F) {
            particle = ParticleTypes.f_123789_;
        } else if (roll < 0.49F) {
            particle = ParticleTypes.f_123760_;
        } else if (roll < 0.65F) {
            particle = ParticleTypes.f_123810_;
        } else if (roll < 0.80F) {
            particle = ParticleTypes.f_123799_;
        } else if (roll < 0.92F) {
            particle = ParticleTypes.f_123771_;
        } else {
            particle = ParticleTypes.f_123790_;
        }

        Vec3 outward = position.m_82546_(player.m_20182_());
        // Turning the horizontal offset from the player a quarter-turn gives a direction tangent
        // to a circle around the player, so particles swirl about them.
        Vec3 radial = new Vec3(-outward.f_82481_, 0.0D, outward.f_82479_);
        // Directly above or below the player that tangent is near zero, so stormAxis is used
        // instead of normalising a zero vector.
        Vec3 flowDirection = radial.m_82556_() < 0.00001D ? stormAxis : radial.m_82541_();
        // Drift speed grows with activity: it starts at 0.025 for activity 0 and 0.08 for activity
        // 1, plus up to 0.025 at random.
        double drift = 0.025D + activity * 0.055D + RANDOM.m_188500_() * 0.025D;
        // The vertical jitter is centred on 0.48 rather than 0.5, which gives a slight upward
        // bias.
        Vec3 velocity = flowDirection.m_82490_(drift)
            .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.025D, (RANDOM.m_188500_() - 0.48D) * 0.040D, (RANDOM.m_188500_() - 0.5D) * 0.025D);
        ClientGlobalEffectBudget.addParticle(
            level,
            particle,
            position.f_82479_,
            position.f_82480_,
            position.f_82481_,
            velocity.f_82479_,
            velocity.f_82480_,
            velocity.f_82481_
        );
    }

    /**
     * Tries up to six random spots in front of the camera. It returns the first spot within the
     * 841.0 bound of the player that canOccupy accepts, or null if all six fail or the camera
     * check fails.
     */
    private static Vec3 findVisibleAirPosition(Minecraft minecraft, ClientLevel level, Player player) {
        Camera camera = minecraft.f_91063_.m_109153_();
        if (!camera.m_90593_()) {
            return null;
        }
        Vector3f look = camera.m_253058_();
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 forward = new Vec3(look.x(), look.y(), look.z());
        Vec3 cameraLeft = new Vec3(left.x(), left.y(), left.z());
        Vec3 cameraUp = new Vec3(up.x(), up.y(), up.z());
        Vec3 cameraPosition = camera.m_90583_();
        for (int attempt = 0; attempt < 6; attempt++) {
            // The forward offset runs from 4 to 21 blocks and the sideways offset spans 19 centred
            // on the view. The up factor is shifted by 0.42, so spots sit slightly more above the
            // view line than below it.
            Vec3 candidate = cameraPosition
                .m_82549_(forward.m_82490_(4.0D + RANDOM.m_188500_() * 17.0D))
                .m_82549_(cameraLeft.m_82490_((RANDOM.m_188500_() - 0.5D) * 19.0D))
                .m_82549_(cameraUp.m_82490_((RANDOM.m_188500_() - 0.42D) * 12.0D));
            if (candidate.m_82557_(player.m_20182_()) <= 841.0D && canOccupy(level, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A spot counts only if its chunk is loaded and both the fluid state and the block's shape at
     * that block pass their checks.
     */
    private static boolean canOccupy(ClientLevel level, Vec3 position) {
        BlockPos blockPos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        return isChunkLoaded(level, blockPos)
            && ClientGlobalEffectBudget.getFluidState(level, blockPos).m_76178_()
            && ClientGlobalEffectBudget.getBlockState(level, blockPos).m_60812_(level, blockPos).m_83281_();
    }

    private static boolean isChunkLoaded(ClientLevel level, BlockPos pos) {
        // Shifting by 4 turns block coordinates into 16-block chunk coordinates; the arithmetic
        // shift floors negative values, so x = -1 maps to chunk -1, not 0.
        return ClientGlobalEffectBudget.isChunkLoaded(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    private static boolean isEnd(ClientLevel level) {
        return level.m_46472_().equals(Level.f_46430_);
    }

    /**
     * Feeds four biome-key matches for the player's block, plus two coordinate values from the
     * player, into EndAtmospherePolicy; the first argument is passed as true here.
     */
    private static EndAtmospherePolicy.Profile sampleAtmosphereProfile(ClientLevel level, Player player) {
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, player.m_20183_());
        return EndAtmospherePolicy.decide(
            true,
            biome.m_203565_(Biomes.f_48164_),
            biome.m_203565_(Biomes.f_48163_),
            biome.m_203565_(Biomes.f_48165_),
            biome.m_203565_(Biomes.f_48162_),
            player.m_20185_(),
            player.m_20189_()
        );
    }

    /**
     * Moves current toward target by at most step, then keeps the result between 0 and 1. With
     * current 0.5, target 0 and step 0.045, the change is limited to -0.045, giving 0.455.
     */
    private static float approach(float current, float target, float step) {
        return Mth.m_14036_(current + Mth.m_14036_(target - current, -step, step), 0.0F, 1.0F);
    }

    /**
     * Draws the veil and up to three bands on a cylinder centred on the camera, faded by the
     * interpolated sky intensity times a slow pulse.
     */
    private static void renderEndSky(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        Camera camera = event.getCamera();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        if (level == null || !isEnd(level) || !quality.enabled() || !ClientVisualConfig.END_AURORA.get()
            || !camera.m_90593_() || camera.m_167685_() != FogType.NONE) {
            return;
        }

        float renderedIntensity = Mth.m_14179_(event.getPartialTick(), previousSkyIntensity, skyIntensity);
        if (renderedIntensity < 0.01F) {
            return;
        }

        // Quality picks the number of segments around the circle and how many bands to draw;
        // unrecognised qualities give 0 and draw nothing.
        int segments = switch (quality) {
            case LOW -> 24;
            case AUTO, MEDIUM -> 32;
            case HIGH -> 40;
            default -> 0;
        };
        int bands = switch (quality) {
            case LOW -> 1;
            case AUTO, MEDIUM -> 2;
            case HIGH -> 3;
            default -> 0;
        };
        if (segments <= 0 || bands <= 0) {
            return;
        }

        Vec3 cameraPosition = camera.m_90583_();
        float ageTicks = level.m_46467_() + event.getPartialTick();
        // The pulse stays between 0.80 and 1.0, so alphaScale never exceeds the rendered
        // intensity.
        float curtainPulse = 0.90F + 0.06F * Mth.m_14031_(ageTicks * 0.010F)
            + 0.04F * Mth.m_14031_(ageTicks * 0.0037F + 1.7F);
        float alphaScale = renderedIntensity * curtainPulse;

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Unlike the wisp pass, depth testing is off here, so these shapes are not hidden by depth
        // already written even though they lie over 100 blocks out.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // Order matters with blending: the veil goes first, then the bands on top of it, with each
        // later band over the earlier ones.
        drawSkyVeil(buffer, matrix, cameraPosition, ageTicks, alphaScale, segments, atmosphereProfile.outerIslands());
        drawSoftSkyBand(buffer, matrix, cameraPosition, ageTicks * 0.0040F, alphaScale, segments, 106.0D, 24.0D, 11.0D, 0xA64FE1);
        // Each extra band is dimmer (0.88, then 0.72 of alphaScale), higher (base 48, then 68) and
        // wavier than the one before.
        if (bands >= 2) {
            drawSoftSkyBand(buffer, matrix, cameraPosition, ageTicks * -0.0028F + 2.1F, alphaScale * 0.88F, segments, 109.0D, 48.0D, 15.0D, 0xD95ACB);
        }
        if (bands >= 3) {
            drawSoftSkyBand(buffer, matrix, cameraPosition, ageTicks * 0.0021F + 4.4F, alphaScale * 0.72F, segments, 112.0D, 68.0D, 18.0D, 0x52C4D7);
        }

        BufferBuilder.RenderedBuffer built = buffer.m_231168_();
        if (built != null) {
            BufferUploader.m_231202_(built);
        }
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Draws a vertical cylinder wall of radius 116, from 62 below to 82 above the camera,
     * transparent at both ends and most opaque along a middle line.
     */
    private static void drawSkyVeil(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        float ageTicks,
        float alphaScale,
        int segments,
        boolean outerIslands
    ) {
        int veilColor = outerIslands ? 0x762BA8 : 0x522078;
        // Outer islands get a different colour and a stronger peak alpha: at alphaScale 1 that is
        // 22 versus 17, capped at 28.
        int middleAlpha = Mth.m_14045_(Math.round((outerIslands ? 22.0F : 17.0F) * alphaScale), 0, 28);
        double radius = 116.0D;
        for (int i = 0; i < segments; i++) {
            double first = 6.2831855F * i / segments;
            double second = 6.2831855F * (i + 1) / segments;
            // sin(2θ + …) gives two crests around the full circle that slowly rotate with age; the
            // top edge moves a quarter as much.
            double firstOffset = Math.sin(first * 2.0D + ageTicks * 0.002D) * 7.0D;
            double secondOffset = Math.sin(second * 2.0D + ageTicks * 0.002D) * 7.0D;
            Vec3 bottomFirst = skyPoint(center, radius, first, -62.0D);
            Vec3 bottomSecond = skyPoint(center, radius, second, -62.0D);
            Vec3 middleFirst = skyPoint(center, radius, first, -5.0D + firstOffset);
            Vec3 middleSecond = skyPoint(center, radius, second, -5.0D + secondOffset);
            Vec3 topFirst = skyPoint(center, radius, first, 82.0D + firstOffset * 0.25D);
            Vec3 topSecond = skyPoint(center, radius, second, 82.0D + secondOffset * 0.25D);
            // The two quads share the middle row and fade from 0 up to middleAlpha and back to 0,
            // so the wall has no hard edges.
            gradientQuad(buffer, matrix, bottomFirst, bottomSecond, middleSecond, middleFirst, veilColor, 0, middleAlpha);
            gradientQuad(buffer, matrix, middleFirst, middleSecond, topSecond, topFirst, veilColor, middleAlpha, 0);
        }
    }

    /**
     * Draws one band as a wide faint layer (half-thickness 17, alpha up to 0x06) under a narrow
     * brighter one (half-thickness 5.5, alpha up to 0x11) for a soft glow.
     */
    private static void drawSoftSkyBand(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        float phase,
        float alphaScale,
        int segments,
        double radius,
        double baseHeight,
        double waveHeight,
        int color
    ) {
        drawSkyBandLayer(buffer, matrix, center, phase, alphaScale, segments, radius, baseHeight, waveHeight, 17.0D, color, 0x06);
        drawSkyBandLayer(buffer, matrix, center, phase, alphaScale, segments, radius - 0.45D, baseHeight, waveHeight, 5.5D, color, 0x11);
    }

    private static void drawSkyBandLayer(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        float phase,
        float alphaScale,
        int segments,
        double radius,
        double baseHeight,
        double waveHeight,
        double halfThickness,
        int color,
        int maxAlpha
    ) {
        // With maxAlpha 0x11 (17) and alphaScale 0.5 this gives round(8.5) = 9; when the result
        // rounds to 0 the layer is skipped.
        int alpha = Mth.m_14045_(Math.round(maxAlpha * alphaScale), 0, maxAlpha);
        if (alpha <= 0) {
            return;
        }
        for (int i = 0; i < segments; i++) {
            // Adjacent segments share their boundary angle, so the heights and points match there
            // and the ring has no gaps.
            double first = 6.2831855F * i / segments;
            double second = 6.2831855F * (i + 1) / segments;
            // The centre line combines a two-cycle wave with a five-cycle ripple at 0.24 of its
            // height; the ripple's phase runs the opposite way, so the band twists as phase
            // changes.
            double firstCenter = baseHeight
                + Math.sin(first * 2.0D + phase) * waveHeight
                + Math.sin(first * 5.0D - phase * 0.43D) * waveHeight * 0.24D;
            double secondCenter = baseHeight
                + Math.sin(second * 2.0D + phase) * waveHeight
                + Math.sin(second * 5.0D - phase * 0.43D) * waveHeight * 0.24D;
            Vec3 bottomFirst = skyPoint(center, radius, first, firstCenter - halfThickness);
            Vec3 bottomSecond = skyPoint(center, radius, second, secondCenter - halfThickness);
            Vec3 middleFirst = skyPoint(center, radius, first, firstCenter);
            Vec3 middleSecond = skyPoint(center, radius, second, secondCenter);
            Vec3 topFirst = skyPoint(center, radius, first, firstCenter + halfThickness);
            Vec3 topSecond = skyPoint(center, radius, second, secondCenter + halfThickness);
            gradientQuad(buffer, matrix, bottomFirst, bottomSecond, middleSecond, middleFirst, color, 0, alpha);
            gradientQuad(buffer, matrix, middleFirst, middleSecond, topSecond, topFirst, color, alpha, 0);
        }
    }

    /**
     * Returns a point on a horizontal circle of the given radius around center, raised by
     * relativeY; angle 0 lies along +x.
     */
    private static Vec3 skyPoint(Vec3 center, double radius, double angle, double relativeY) {
        return new Vec3(
            center.f_82479_ + Math.cos(angle) * radius,
            center.f_82480_ + relativeY,
            center.f_82481_ + Math.sin(angle) * radius
        );
    }

    /**
     * Draws a wisp as two trailing ribbons and two diamonds at the head, all scaled by the wisp's
     * fade and the distance policy.
     */
    private static void renderVoidWisp(
        BufferBuilder buffer,
        Matrix4f matrix,
        VoidWisp wisp,
        Vec3 head,
        Vec3 cameraPosition,
        Vec3 cameraLeft,
        Vec3 cameraUp,
        float partialTick,
        int segments,
        DistanceLodPolicy.Decision lod
    ) {
        // The main parts fade with lod.visibility, while the outer halo uses lod.fullDetailWeight,
        // so the two can fade differently with distance.
        float fade = wisp.fade(partialTick) * lod.visibility();
        float glintFade = wisp.fade(partialTick) * lod.fullDetailWeight();
        float age = wisp.age + partialTick;
        // The trail grows in over the first 8 ticks: at age 4 it is half its full length.
        float growth = Mth.m_14036_(age / 8.0F, 0.0F, 1.0F);
        float shimmer = 0.78F + 0.14F * (float) Math.sin(age * 0.53D + wisp.phase)
            + 0.08F * (float) Math.sin(age * 0.17D + wisp.phase * 0.6D);
        Vec3 forward = wisp.velocity.m_82541_();
        Vec3 viewDirection = cameraPosition.m_82546_(head).m_82541_();
        // The ribbon's width direction comes from m_82537_ applied to the motion direction and the
        // direction toward the camera.
        Vec3 ribbonRight = forward.m_82537_(viewDirection);
        // Falls back to cameraLeft when the computed vector is near zero, so a zero vector is
        // never normalised.
        if (ribbonRight.m_82556_() < 0.00001D) {
            ribbonRight = cameraLeft;
        } else {
            ribbonRight = ribbonRight.m_82541_();
        }

        int outerColor = wisp.cyan ? 0x185AA5 : 0x511B91;
        int innerColor = wisp.cyan ? 0x51DDF2 : 0xBD66ED;
        int coreColor = wisp.cyan ? 0xD8FFFF : 0xF5DCFF;
        // Outer parts cap near 100 alpha and inner parts near 230, so the core reads much brighter
        // than its halo.
        int outerAlpha = Mth.m_14045_(Math.round(100.0F * glintFade * shimmer), 0, 108);
        int innerAlpha = Mth.m_14045_(Math.round(220.0F * fade * shimmer), 0, 230);
        double trailLength = wisp.trailLength * growth;

        drawRibbon(buffer, matrix, head, forward, ribbonRight, trailLength, wisp.size * 2.45D, segments, outerColor, outerAlpha);
        drawRibbon(buffer, matrix, head, forward, ribbonRight, trailLength * 0.82D, wisp.size * 0.58D, segments, innerColor, innerAlpha);
        drawDiamond(buffer, matrix, head, cameraLeft, cameraUp, wisp.size * 1.6D, outerColor, Mth.m_14045_(Math.round(92.0F * glintFade * shimmer), 0, 100));
        drawDiamond(buffer, matrix, head, cameraLeft, cameraUp, wisp.size * 0.55D, coreColor, Mth.m_14045_(Math.round(238.0F * fade * shimmer), 0, 242));
    }

    /**
     * Lays quads backward from head along -forward, tapering in width and alpha and bending
     * sideways along one full sine wave.
     */
    private static void drawRibbon(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 head,
        Vec3 forward,
        Vec3 right,
        double length,
        double width,
        int segments,
        int color,
        int startAlpha
    ) {
        // Ribbons that are empty or invisible emit nothing, which also leaves the geometry budget
        // for other shapes.
        if (length <= 0.01D || width <= 0.001D || startAlpha <= 0) {
            return;
        }
        // Low segment values still give at least three segments, so the curve keeps its shape.
        int actualSegments = Math.max(3, segments);
        for (int i = 0; i < actualSegments; i++) {
            double progressA = i / (double) actualSegments;
            double progressB = (i + 1) / (double) actualSegments;
            Vec3 centerA = head.m_82549_(forward.m_82490_(-length * progressA));
            Vec3 centerB = head.m_82549_(forward.m_82490_(-length * progressB));
            centerA = centerA.m_82549_(right.m_82490_(Math.sin(progressA * Math.PI * 2.0D) * width * 0.32D));
            centerB = centerB.m_82549_(right.m_82490_(Math.sin(progressB * Math.PI * 2.0D) * width * 0.32D));
            // Width shrinks linearly to 14 percent at the tail end (1 - 0.86).
            double widthA = width * (1.0D - progressA * 0.86D);
            double widthB = width * (1.0D - progressB * 0.86D);
            // Alpha falls with (1 - progress)^1.35. With 6 segments and startAlpha 200, the joint
            // at progress 5/6 gets round(200 × 0.089) = 18, and the tail reaches 0.
            int alphaA = Mth.m_14045_((int) Math.round(startAlpha * Math.pow(1.0D - progressA, 1.35D)), 0, startAlpha);
            int alphaB = Mth.m_14045_((int) Math.round(startAlpha * Math.pow(1.0D - progressB, 1.35D)), 0, startAlpha);

            Vec3 aLeft = centerA.m_82549_(right.m_82490_(widthA));
            Vec3 aRight = centerA.m_82549_(right.m_82490_(-widthA));
            Vec3 bLeft = centerB.m_82549_(right.m_82490_(widthB));
            Vec3 bRight = centerB.m_82549_(right.m_82490_(-widthB));
            // The corner order keeps alphaA on the edge nearer the head and alphaB on the edge
            // nearer the tail, matching gradientQuad's split.
            gradientQuad(buffer, matrix, aLeft, aRight, bRight, bLeft, color, alphaA, alphaB);
        }
    }

    /**
     * Two triangles meeting along the vertical axis form a flat diamond of the given radius around
     * center.
     */
    private static void drawDiamond(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        Vec3 left,
        Vec3 up,
        double radius,
        int color,
        int alpha
    ) {
        if (alpha <= 0) {
            return;
        }
        Vec3 top = center.m_82549_(up.m_82490_(radius));
        Vec3 rightPoint = center.m_82549_(left.m_82490_(-radius));
        Vec3 bottom = center.m_82549_(up.m_82490_(-radius));
        Vec3 leftPoint = center.m_82549_(left.m_82490_(radius));
        // Built on the camera's left and up vectors, so the diamond always faces the viewer.
        triangle(buffer, matrix, top, rightPoint, bottom, color, alpha);
        triangle(buffer, matrix, top, bottom, leftPoint, color, alpha);
    }

    /**
     * Emits a quad as triangles a-b-c and a-c-d; a and b take alphaA, c and d take alphaB, so the
     * colour fades from the a-b edge to the d-c edge. If the budget refuses the six vertices the
     * whole quad is dropped, so the buffer never receives a partial triangle.
     */
    private static void gradientQuad(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 a,
        Vec3 b,
        Vec3 c,
        Vec3 d,
        int color,
        int alphaA,
        int alphaB
    ) {
        if (!ClientGlobalEffectBudget.claimGeometry(6)) {
            return;
        }
        // Unpacks the 24-bit colour into 0–255 channels: 0xA64FE1 gives 166, 79 and 225.
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        vertex(buffer, matrix, a, red, green, blue, alphaA);
        vertex(buffer, matrix, b, red, green, blue, alphaA);
        vertex(buffer, matrix, c, red, green, blue, alphaB);
        vertex(buffer, matrix, a, red, green, blue, alphaA);
        vertex(buffer, matrix, c, red, green, blue, alphaB);
        vertex(buffer, matrix, d, red, green, blue, alphaB);
    }

    /**
     * Follows the same budget rule as gradientQuad, claiming three vertices for one flat-coloured
     * triangle.
     */
    private static void triangle(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 a,
        Vec3 b,
        Vec3 c,
        int color,
        int alpha
    ) {
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        vertex(buffer, matrix, a, red, green, blue, alpha);
        vertex(buffer, matrix, b, red, green, blue, alpha);
        vertex(buffer, matrix, c, red, green, blue, alpha);
    }

    /**
     * Transforms pos by the pose matrix, which already holds the negated camera offset, and writes
     * one coloured vertex.
     */
    private static void vertex(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 pos,
        int red,
        int green,
        int blue,
        int alpha
    ) {
        buffer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    /**
     * A single moving ribbon; tickWisps advances it, and renderLevel reads its interpolated
     * position, age and fade.
     */
    private static final class VoidWisp {
        private final boolean cyan;
        private final float size;
        private final float trailLength;
        private final int lifetime;
        /**
         * The angle in radians by which the horizontal velocity turns each tick; its sign sets the
         * turning direction.
         */
        private final double turnRate;
        /**
         * A random offset for shimmer and vertical wobble, so wisps do not pulse in step.
         */
        private final float phase;
        private Vec3 velocity;
        /**
         * The position before the last tick, blended with partialTick for smooth motion between
         * ticks.
         */
        private Vec3 previousPosition;
        private Vec3 position;
        private int age;

        private VoidWisp(Vec3 position, Vec3 velocity, boolean cyan, float size, float trailLength, int lifetime, double turnRate) {
            this.position = position;
            // Starting previousPosition at the spawn point makes the first frame draw the wisp in
            // place rather than sliding in from elsewhere.
            this.previousPosition = position;
            this.velocity = velocity;
            this.cyan = cyan;
            this.size = size;
            this.trailLength = trailLength;
            this.lifetime = lifetime;
            this.turnRate = turnRate;
            this.phase = RANDOM.m_188501_() * 6.2831855F;
        }

        private void tick() {
            age++;
            previousPosition = position;
            // Rotates the horizontal velocity by turnRate while keeping its horizontal speed, so
            // the wisp curves in a steady arc. Vertical speed decays by 4 percent a tick, plus a
            // small sine wobble.
            double cos = Math.cos(turnRate);
            double sin = Math.sin(turnRate);
            double nextX = velocity.f_82479_ * cos - velocity.f_82481_ * sin;
            double nextZ = velocity.f_82479_ * sin + velocity.f_82481_ * cos;
            double nextY = velocity.f_82480_ * 0.96D + Math.sin(age * 0.19D + phase) * 0.0022D;
            velocity = new Vec3(nextX, nextY, nextZ);
            position = position.m_82549_(velocity);
        }

        private Vec3 interpolatedPosition(float partialTick) {
            return previousPosition.m_165921_(position, partialTick);
        }

        private boolean expired() {
            return age >= lifetime;
        }

        /**
         * Ramps in over the first 8 ticks and out over the last 12. With lifetime 40, fade is 0.5
         * at age 4 and at age 34, and 1 from age 8 to 28.
         */
        private float fade(float partialTick) {
            float visualAge = age + partialTick;
            return Mth.m_14036_(Math.min(visualAge / 8.0F, (lifetime - visualAge) / 12.0F), 0.0F, 1.0F);
        }
    }
}
