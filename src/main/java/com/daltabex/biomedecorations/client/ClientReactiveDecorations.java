/*
 * Drives client-only ambient reactions around the player: a per-tick director spawns particles
 * (spores, wind leaves, root drips, dry footstep motes) on game-time intervals, and a render hook
 * draws puddle glows, wind strands and fly swarms as translucent triangles after particles. Both
 * paths take their limits from a quality-dependent ReactionBudget and fill shared static anchor
 * lists through ClientDecorationAnchors.collectNearby. All state is static and is reset whenever
 * the director sees a different level; the render pass reads the rain wetness that the tick keeps
 * updated. Every triangle first claims room from ClientGlobalEffectBudget, so an exhausted
 * geometry budget drops triangles without error.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.DecorationAnchorPolicy;
import com.daltabex.biomedecorations.common.visual.DecorationReactionPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModBlockTags;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientReactiveDecorations {
    /**
     * One random source serves all particle jitter and anchor picks; drawn geometry varies by
     * positionSeed instead, so it stays steady from frame to frame.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * These lists are reused as output buffers for collectNearby. The tick fills spore, root and
     * wind anchors, and the render pass fills puddle, fly and wind anchors, so WIND_ANCHORS holds
     * whichever search (radius 24 or 26) ran last.
     */
    private static final List<BlockPos> PUDDLE_ANCHORS = new ArrayList<>();
    private static final List<BlockPos> WIND_ANCHORS = new ArrayList<>();
    private static final List<BlockPos> SPORE_ANCHORS = new ArrayList<>();
    private static final List<BlockPos> FLY_ANCHORS = new ArrayList<>();
    private static final List<BlockPos> ROOT_ANCHORS = new ArrayList<>();

    /**
     * Level the static state belongs to; a different level passed to directorTick triggers reset.
     */
    private static ClientLevel activeLevel;
    /**
     * Smoothed rain wetness from DecorationReactionPolicy.nextWetness; it scales puddle alpha, and
     * puddles are searched only while it is above 0.02.
     */
    private static float recentRainWetness;
    /**
     * Long.MAX_VALUE keeps footsteps off until reset gives a real level, which sets it to that
     * level's current game time.
     */
    private static long nextFootstepTick = Long.MAX_VALUE;

    private ClientReactiveDecorations() {
    }

    /**
     * Wetness is advanced before the budget check, so it stays current while effects are disabled
     * and is correct when they come back; a disabled budget empties every anchor list instead.
     */
    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }

        boolean precipitating = level.m_46471_() || level.m_46470_();
        recentRainWetness = DecorationReactionPolicy.nextWetness(recentRainWetness, precipitating);
        DecorationReactionPolicy.ReactionBudget budget = budget(quality);
        if (!budget.enabled() || !ClientVisualConfig.ATMOSPHERIC_EFFECTS.get()) {
            clearTransientAnchors();
            return;
        }

        long gameTime = level.m_46467_();
        // Interval spawns fire when game time is a multiple of the interval, so an interval of 20
        // fires at 0, 20, 40; each interval must be non-zero or the modulo throws
        // ArithmeticException.
        if (gameTime % budget.sporeIntervalTicks() == 0L) {
            spawnSpores(level, player, budget);
        }
        if (gameTime % budget.windIntervalTicks() == 0L) {
            spawnWindDebris(level, player, budget);
        }
        if (gameTime % budget.dripIntervalTicks() == 0L) {
            spawnRootDrips(level, player, budget);
        }
        // Footsteps use a due tick rather than a modulo; while the player is grounded, out of rain
        // and too slow, spawnDryFootstep leaves the tick unchanged, so the check repeats every
        // tick until movement starts.
        if (gameTime >= nextFootstepTick) {
            spawnDryFootstep(level, player, budget, gameTime);
        }
    }

    /**
     * Draws only in the AFTER_PARTICLES stage and skips frames when the camera check fails or the
     * camera is inside a fog medium, so overlays never show under water or lava.
     */
    static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        DecorationReactionPolicy.ReactionBudget budget = budget(quality);
        Camera camera = event.getCamera();
        if (level == null || player == null || !budget.enabled() || !ClientVisualConfig.ATMOSPHERIC_EFFECTS.get()
                || !camera.m_90593_() || camera.m_167685_() != FogType.NONE) {
            return;
        }

        Vec3 playerPosition = player.m_20182_();
        // Puddle search radius is 28, wind 26 and flies 22 blocks around the player, each capped
        // by the matching budget maximum.
        if (recentRainWetness > 0.02F) {
            ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.RAIN_PUDDLES, playerPosition, 28.0,
                budget.maximumWetSurfaces(), PUDDLE_ANCHORS);
        } else {
            PUDDLE_ANCHORS.clear();
        }

        ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.WIND_DEBRIS, playerPosition, 26.0,
            budget.maximumWindAnchors(), WIND_ANCHORS);

        // Flies need the daytime window from isFlyTime and the first precipitation check on the
        // level to be false.
        boolean fliesVisible = isFlyTime(level) && !level.m_46471_();
        if (fliesVisible) {
            ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.ORGANIC_REMAINS,
                playerPosition, 22.0, budget.maximumFlyAnchors(), FLY_ANCHORS);
        } else {
            FLY_ANCHORS.clear();
        }

        // Returning here, before the pose stack or render state is touched, means there is nothing
        // to undo.
        if (PUDDLE_ANCHORS.isEmpty() && WIND_ANCHORS.isEmpty() && FLY_ANCHORS.isEmpty()) {
            return;
        }

        // Camera left and up vectors are used to turn wind strands and fly diamonds toward the
        // viewer.
        Vector3f leftNormal = camera.m_252775_();
        Vector3f upNormal = camera.m_253028_();
        Vec3 cameraLeft = new Vec3(leftNormal.x(), leftNormal.y(), leftNormal.z());
        Vec3 cameraUp = new Vec3(upNormal.x(), upNormal.y(), upNormal.z());
        Vec3 cameraPosition = camera.m_90583_();

        PoseStack poseStack = event.getPoseStack();
        // Translating by the negative camera position lets every vertex be given in world
        // coordinates; the matching pop at the end must stay paired with this push.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth testing stays on so terrain hides the overlays, but depth writes are off so the
        // translucent triangles do not hide each other; culling is off so winding order does not
        // matter.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // All three effects share one TRIANGLES batch, so every helper must write vertices in
        // whole groups of three.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Adding the partial tick makes the sine-driven motion smooth between game ticks.
        double time = level.m_46467_() + (double) event.getPartialTick();

        for (BlockPos anchor : PUDDLE_ANCHORS) {
            // Each anchor's block is checked again against its tag before drawing, so an anchor
            // whose block no longer carries the tag is skipped.
            if (ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.RAIN_PUDDLE_REACTIONS)) {
                renderPuddleGlow(buffer, matrix, anchor, time, recentRainWetness);
            }
        }
        for (BlockPos anchor : WIND_ANCHORS) {
            if (ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.WIND_REACTIONS)) {
                renderWindResponse(buffer, matrix, anchor, time, cameraLeft);
            }
        }
        for (BlockPos anchor : FLY_ANCHORS) {
            if (ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.ORGANIC_REACTIONS)) {
                renderFlies(buffer, matrix, anchor, time, cameraLeft, cameraUp, quality);
            }
        }

        // The finished buffer is checked for null before upload, which covers a frame where no
        // triangle was written, for example when the geometry budget refused them all.
        BufferBuilder.RenderedBuffer meshData = buffer.m_231168_();
        if (meshData != null) {
            BufferUploader.m_231202_(meshData);
        }

        // Render state is restored after the draw so later passes see depth writes, culling and
        // blending back to their defaults.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Sums all five lists; after a disabled tick or a reset this is zero.
     */
    static int diagnosticAnchorCount() {
        return PUDDLE_ANCHORS.size() + WIND_ANCHORS.size() + SPORE_ANCHORS.size() + FLY_ANCHORS.size()
            + ROOT_ANCHORS.size();
    }

    /**
     * Starting wetness at 0.35 when the level's check is true makes puddles show at once after
     * joining in rain instead of ramping up from zero; a null level disables footsteps.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        recentRainWetness = level != null && level.m_46471_() ? 0.35F : 0.0F;
        nextFootstepTick = level == null ? Long.MAX_VALUE : level.m_46467_();
        clearTransientAnchors();
    }

    private static void clearTransientAnchors() {
        PUDDLE_ANCHORS.clear();
        WIND_ANCHORS.clear();
        SPORE_ANCHORS.clear();
        FLY_ANCHORS.clear();
        ROOT_ANCHORS.clear();
    }

    /**
     * Collects three candidates per attempt (at least 3), then picks anchors at random with
     * replacement, so one anchor may emit twice; a particle spawns only on a tagged anchor whose
     * block above passes m_60795_. Spawn points sit in the inner 0.18 to 0.82 of the block and
     * 0.45 to 1.10 above its base, with a tiny sideways drift and an upward speed of 0.003 to
     * 0.009.
     */
    private static void spawnSpores(ClientLevel level, Player player,
            DecorationReactionPolicy.ReactionBudget budget) {
        ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.SPORE_SOURCES,
            player.m_20182_(), 22.0, Math.max(3, budget.sporeAttempts() * 3), SPORE_ANCHORS);
        if (SPORE_ANCHORS.isEmpty()) {
            return;
        }
        for (int attempt = 0; attempt < budget.sporeAttempts(); attempt++) {
            BlockPos anchor = SPORE_ANCHORS.get(RANDOM.m_188503_(SPORE_ANCHORS.size()));
            BlockPos aboveAnchor = anchor.m_7494_();
            if (ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.SPORE_REACTIONS)
                    && ClientGlobalEffectBudget.getBlockState(level, aboveAnchor).m_60795_()) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_175833_,
                    anchor.m_123341_() + 0.18 + RANDOM.m_188500_() * 0.64,
                    anchor.m_123342_() + 0.45 + RANDOM.m_188500_() * 0.65,
                    anchor.m_123343_() + 0.18 + RANDOM.m_188500_() * 0.64,
                    (RANDOM.m_188500_() - 0.5) * 0.004,
                    0.003 + RANDOM.m_188500_() * 0.006,
                    (RANDOM.m_188500_() - 0.5) * 0.004);
            }
        }
    }

    /**
     * Wind leaves start with the local wind velocity at 0.72 of the envelope, so an envelope of
     * 0.5 asks VisualWindController.velocity for 0.36, plus small jitter and an upward speed of
     * 0.006 to 0.015.
     */
    private static void spawnWindDebris(ClientLevel level, Player player,
            DecorationReactionPolicy.ReactionBudget budget) {
        ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.WIND_DEBRIS,
            player.m_20182_(), 24.0, Math.max(3, budget.maximumWindAnchors()), WIND_ANCHORS);
        if (WIND_ANCHORS.isEmpty()) {
            return;
        }
        for (int attempt = 0; attempt < budget.windAttempts(); attempt++) {
            BlockPos anchor = WIND_ANCHORS.get(RANDOM.m_188503_(WIND_ANCHORS.size()));
            if (!ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.WIND_REACTIONS)
                    || !ClientGlobalEffectBudget.getBlockState(level, anchor.m_7494_()).m_60795_()) {
                continue;
            }
            double envelope = VisualWindController.localEnvelope(anchor.m_123341_() + 0.5,
                anchor.m_123343_() + 0.5);
            Vec3 wind = VisualWindController.velocity(0.72 * envelope);
            ClientGlobalEffectBudget.addParticle(level, ModParticles.WIND_LEAF.get(),
                anchor.m_123341_() + 0.20 + RANDOM.m_188500_() * 0.60,
                anchor.m_123342_() + 0.20 + RANDOM.m_188500_() * 0.32,
                anchor.m_123343_() + 0.20 + RANDOM.m_188500_() * 0.60,
                wind.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.008,
                0.006 + RANDOM.m_188500_() * 0.009,
                wind.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.008);
        }
    }

    /**
     * Unlike spores and wind, every collected root anchor is tried once; a tagged anchor whose
     * block below passes m_60795_ drops one motionless particle 0.03 under its underside, within
     * the central 0.30 to 0.70 of the block.
     */
    private static void spawnRootDrips(ClientLevel level, Player player,
            DecorationReactionPolicy.ReactionBudget budget) {
        ClientDecorationAnchors.collectNearby(DecorationAnchorPolicy.AnchorType.CAVE_ROOTS, player.m_20182_(),
            20.0, budget.maximumRootAnchors(), ROOT_ANCHORS);
        for (BlockPos anchor : ROOT_ANCHORS) {
            BlockPos belowAnchor = anchor.m_7495_();
            if (ClientGlobalEffectBudget.getBlockState(level, anchor).m_204336_(ModBlockTags.CAVE_ROOT_REACTIONS)
                    && ClientGlobalEffectBudget.getBlockState(level, belowAnchor).m_60795_()) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123803_,
                    anchor.m_123341_() + 0.30 + RANDOM.m_188500_() * 0.40, anchor.m_123342_() - 0.03,
                    anchor.m_123343_() + 0.30 + RANDOM.m_188500_() * 0.40, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * In the air or in rain the next check is pushed one footstep interval ahead without spawning.
     */
    private static void spawnDryFootstep(ClientLevel level, Player player,
            DecorationReactionPolicy.ReactionBudget budget, long gameTime) {
        if (!player.m_20096_() || ClientGlobalEffectBudget.isRainingAt(level, player.m_20183_())) {
            nextFootstepTick = gameTime + budget.footstepIntervalTicks();
            return;
        }
        Vec3 movement = player.m_20184_();
        double horizontalSpeedSquared = movement.f_82479_ * movement.f_82479_
            + movement.f_82481_ * movement.f_82481_;
        // A squared horizontal speed of 0.0012 is the cutoff; motion of 0.03 and 0.02 gives 0.0009
        // + 0.0004 = 0.0013 and passes.
        if (horizontalSpeedSquared < 0.0012) {
            return;
        }
        BlockPos playerPosition = player.m_20183_();
        // The block at the feet is used when it carries the dry-ground tag, otherwise the block
        // below; motes then start 0.10 above the feet block's base or 1.03 above the lower block's
        // base, just over its top.
        BlockPos groundPosition = ClientGlobalEffectBudget.getBlockState(level, playerPosition)
                .m_204336_(ModBlockTags.DRY_GROUND_REACTIONS)
            ? playerPosition
            : playerPosition.m_7495_();
        if (!ClientGlobalEffectBudget.getBlockState(level, groundPosition)
                .m_204336_(ModBlockTags.DRY_GROUND_REACTIONS)) {
            return;
        }
        // The mote count reuses windAttempts with a floor of 1, and each mote is kicked opposite
        // to the player's motion at 0.08 of its speed.
        int particleCount = Math.max(1, budget.windAttempts());
        double spawnHeight = groundPosition.equals(playerPosition)
            ? groundPosition.m_123342_() + 0.10
            : groundPosition.m_123342_() + 1.03;
        for (int index = 0; index < particleCount; index++) {
            ClientGlobalEffectBudget.addParticle(level, ModParticles.SAND_MOTE.get(),
                player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 0.55,
                spawnHeight,
                player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 0.55,
                -movement.f_82479_ * 0.08 + (RANDOM.m_188500_() - 0.5) * 0.012,
                0.012 + RANDOM.m_188500_() * 0.018,
                -movement.f_82481_ * 0.08 + (RANDOM.m_188500_() - 0.5) * 0.012);
        }
        nextFootstepTick = gameTime + budget.footstepIntervalTicks();
    }

    /**
     * Four gradient triangles fan from a centre that drifts up to 0.22 along x over a square inset
     * 0.08 from each block edge, fading to clear at the corners. Centre alpha is 68 times wetness
     * times pulse, and pulse runs from 0.54 to 0.90, so wetness 0.35 with pulse 0.72 gives (int)
     * 17.64 = 17.
     */
    private static void renderPuddleGlow(BufferBuilder buffer, Matrix4f matrix, BlockPos anchor, double time,
            float wetness) {
        long seed = positionSeed(anchor);
        double pulse = 0.72 + Math.sin(time * 0.045 + seed * 0.001) * 0.18;
        double offset = 0.5 + Math.sin(time * 0.020 + seed * 0.002) * 0.22;
        double centerX = anchor.m_123341_() + offset;
        double centerZ = anchor.m_123343_() + 0.5;
        double y = anchor.m_123342_() + 0.065;
        double extent = 0.42;
        int alpha = (int) (68.0 * wetness * pulse);
        Vec3 centre = new Vec3(centerX, y, centerZ);
        Vec3 a = new Vec3(anchor.m_123341_() + 0.08, y, anchor.m_123343_() + 0.08);
        Vec3 b = new Vec3(anchor.m_123341_() + 0.92, y, anchor.m_123343_() + 0.08);
        Vec3 c = new Vec3(anchor.m_123341_() + 0.92, y, anchor.m_123343_() + 0.92);
        Vec3 d = new Vec3(anchor.m_123341_() + 0.08, y, anchor.m_123343_() + 0.92);
        gradientTriangle(buffer, matrix, centre, a, b, 190, 225, 255, alpha);
        gradientTriangle(buffer, matrix, centre, b, c, 190, 225, 255, alpha);
        gradientTriangle(buffer, matrix, centre, c, d, 190, 225, 255, alpha);
        gradientTriangle(buffer, matrix, centre, d, a, 190, 225, 255, alpha);

        // The sheen strip's x is clamped to 0.14 to 0.86 of the block so the slanted strip stays
        // inside the puddle, and it sits 0.003 higher than the fan to avoid z-fighting.
        double sheenX = Math.max(anchor.m_123341_() + 0.14,
            Math.min(anchor.m_123341_() + 0.86, centerX));
        Vec3 sheenA = new Vec3(sheenX - 0.035, y + 0.003, centerZ - extent);
        Vec3 sheenB = new Vec3(sheenX + 0.035, y + 0.003, centerZ + extent);
        Vec3 sheenC = new Vec3(sheenX + 0.075, y + 0.003, centerZ + extent);
        Vec3 sheenD = new Vec3(sheenX + 0.005, y + 0.003, centerZ - extent);
        quad(buffer, matrix, sheenA, sheenB, sheenC, sheenD, 225, 244, 255,
            (int) (42f * wetness));
    }

    /**
     * Two ribbon strands sit 0.15 and 0.16 to either side along the camera's left axis and lean
     * with the wind velocity at 5.2 times the envelope. They sway by (0.08 + gust times 0.11)
     * times the envelope, and stand 0.16 or 0.215 tall plus a fifth of the sway.
     */
    private static void renderWindResponse(BufferBuilder buffer, Matrix4f matrix, BlockPos anchor, double time,
            Vec3 cameraLeft) {
        long seed = positionSeed(anchor);
        double envelope = VisualWindController.localEnvelope(anchor.m_123341_() + 0.5,
            anchor.m_123343_() + 0.5);
        double sway = Math.sin(time * 0.080 + seed * 0.00031)
            * (0.08 + VisualWindController.gust() * 0.11) * envelope;
        Vec3 wind = VisualWindController.velocity(5.2 * envelope);
        for (int strand = 0; strand < 2; strand++) {
            double side = strand == 0 ? -0.15 : 0.16;
            Vec3 root = new Vec3(anchor.m_123341_() + 0.5 + cameraLeft.f_82479_ * side,
                anchor.m_123342_() + 0.085,
                anchor.m_123343_() + 0.5 + cameraLeft.f_82481_ * side);
            Vec3 tip = root.m_82520_(wind.f_82479_ + sway,
                0.16 + strand * 0.055 + Math.abs(sway) * 0.20,
                wind.f_82481_ + Math.cos(time * 0.080 + seed * 0.00031 + strand) * 0.045);
            Vec3 ribbon = cameraLeft.m_82490_(0.026 + strand * 0.006);
            // Two bits of the position seed per strand pick one of four colours
            int variant = (int) ((seed >>> (strand * 5)) & 0x3L);
            // Strand 0 reads seed bits 0 and 1 and strand 1 reads bits 5 and 6, so the two strands
            // of one block can differ in colour.
            int red = switch (variant) {
                case 0 -> 103;
                case 1 -> 128;
                case 2 -> 151;
                default -> 82;
            };
            int green = switch (variant) {
                case 0 -> 78;
                case 1 -> 96;
                case 2 -> 91;
                default -> 105;
            };
            int blue = switch (variant) {
                case 0 -> 48;
                case 1 -> 48;
                case 2 -> 42;
                default -> 46;
            };
            quad(buffer, matrix, root.m_82546_(ribbon), tip.m_82546_(ribbon), tip.m_82549_(ribbon),
                root.m_82549_(ribbon), red, green, blue, 172);
        }
    }

    /**
     * Each fly orbits with its own speed (0.090 plus 0.004 per index) and phase; radius cycles
     * through 0.24, 0.345, 0.45 and 0.555, and size through 0.026, 0.031 and 0.036. OFF draws
     * none.
     */
    private static void renderFlies(BufferBuilder buffer, Matrix4f matrix, BlockPos anchor, double time,
            Vec3 cameraLeft, Vec3 cameraUp, ClientVisualConfig.Quality quality) {
        int count = switch (quality) {
            case HIGH -> 9;
            case MEDIUM, AUTO -> 6;
            case LOW -> 4;
            case OFF -> 0;
        };
        long seed = positionSeed(anchor);
        // The swarm centres 0.30 above the point Vec3.m_82512_ gives for the anchor.
        Vec3 basePosition = Vec3.m_82512_(anchor).m_82520_(0.0, 0.30, 0.0);
        for (int index = 0; index < count; index++) {
            double orbit = time * (0.090 + index * 0.004) + index * 2.399963 + seed * 0.00013;
            double radius = 0.24 + (index % 4) * 0.105;
            Vec3 flyPosition = basePosition.m_82520_(
                Math.cos(orbit) * radius,
                0.12 + Math.sin(orbit * 1.73 + index) * 0.22,
                Math.sin(orbit * 1.19) * radius);
            double size = 0.026 + (index % 3) * 0.005;
            billboardDiamond(buffer, matrix, flyPosition, cameraLeft, cameraUp, size, 34, 28, 18, 220);
        }
    }

    /**
     * Builds a diamond from points offset by size along the camera's left and up vectors and draws
     * it as two triangles, so it always faces the viewer.
     */
    private static void billboardDiamond(BufferBuilder buffer, Matrix4f matrix, Vec3 center, Vec3 cameraLeft,
            Vec3 cameraUp, double size, int red, int green, int blue, int alpha) {
        Vec3 left = center.m_82549_(cameraLeft.m_82490_(size));
        Vec3 right = center.m_82546_(cameraLeft.m_82490_(size));
        Vec3 top = center.m_82549_(cameraUp.m_82490_(size));
        Vec3 bottom = center.m_82546_(cameraUp.m_82490_(size));
        triangle(buffer, matrix, top, left, bottom, red, green, blue, alpha);
        triangle(buffer, matrix, top, bottom, right, red, green, blue, alpha);
    }

    /**
     * The centre vertex carries the given alpha and both rim vertices zero, so blending fades the
     * fill outward; a refused claim skips the whole triangle and keeps the batch in groups of
     * three.
     */
    private static void gradientTriangle(BufferBuilder buffer, Matrix4f matrix, Vec3 centerPoint, Vec3 a,
            Vec3 b, int red, int green, int blue, int centreAlpha) {
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        vertex(buffer, matrix, centerPoint, red, green, blue, centreAlpha);
        vertex(buffer, matrix, a, red, green, blue, 0);
        vertex(buffer, matrix, b, red, green, blue, 0);
    }

    /**
     * Splits the quad along the a to c diagonal; each half claims geometry separately, so only one
     * half may be drawn when the budget runs out between them.
     */
    private static void quad(BufferBuilder buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
            int red, int green, int blue, int alpha) {
        triangle(buffer, matrix, a, b, c, red, green, blue, alpha);
        triangle(buffer, matrix, a, c, d, red, green, blue, alpha);
    }

    private static void triangle(BufferBuilder buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, int red,
            int green, int blue, int alpha) {
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        vertex(buffer, matrix, a, red, green, blue, alpha);
        vertex(buffer, matrix, b, red, green, blue, alpha);
        vertex(buffer, matrix, c, red, green, blue, alpha);
    }

    /**
     * Positions go through the pose matrix, which already holds the camera translation, so world
     * coordinates end up camera-relative.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position, int red, int green, int blue,
            int alpha) {
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_,
                (float) position.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Day time is taken modulo 24000, so 25000 becomes 1000 and counts as fly time; the window
     * includes both 1000 and 13000.
     */
    private static boolean isFlyTime(ClientLevel level) {
        long dayTime = level.m_46468_() % 24000L;
        return dayTime >= 1000L && dayTime <= 13000L;
    }

    /**
     * Coordinates are widened to long before multiplying, so the products do not wrap at int
     * range; the same block always gives the same seed, as (1, 0, 0) always gives 3129871.
     */
    private static long positionSeed(BlockPos pos) {
        return pos.m_123341_() * 3129871L
            ^ pos.m_123342_() * 116129781L
            ^ pos.m_123343_() * 42317861L;
    }

    /**
     * AUTO maps to the MEDIUM tier, like the fly count; the switch expression must cover every
     * quality constant or it will not compile.
     */
    private static DecorationReactionPolicy.ReactionBudget budget(
            ClientVisualConfig.Quality quality) {
        DecorationReactionPolicy.QualityTier tier = switch (quality) {
            case HIGH -> DecorationReactionPolicy.QualityTier.HIGH;
            case MEDIUM, AUTO -> DecorationReactionPolicy.QualityTier.MEDIUM;
            case LOW -> DecorationReactionPolicy.QualityTier.LOW;
            case OFF -> DecorationReactionPolicy.QualityTier.OFF;
        };
        return DecorationReactionPolicy.budget(tier);
    }
}
