/*
 * Drives client-side water visuals around the player: a per-tick director updates a smoothed
 * rain-wetness value and samples random columns on a schedule. From those samples it caches drip
 * anchors under canopies or overhangs and waterfall bases, and adds short-lived rain ripples. On
 * separate intervals it spawns particles from the cached anchors, while renderLevel draws every
 * live ripple as a fading translucent ring after particles. All state is static and belongs to one
 * level: a level change seen in directorTick, or a call to directorReset, clears ripples and
 * anchors and restarts the schedules.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.HydrologyVisualPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Static-only holder; the private constructor blocks instances, and callers in this package reach
 * it through the package-private entry points.
 */
public final class ClientHydrologyEffects {
    /**
     * One shared random source feeds every sample position, lifetime, jitter and velocity below.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * The four sides tested by hasOpenEdge; vertical neighbours are checked separately there.
     */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    /**
     * Live ripples from tryAddRainRipple and addFaunaRipple, trimmed each tick in directorTick and
     * drawn each frame by renderLevel; the rainRippleLimit checks at insertion keep the size
     * bounded.
     */
    private static final List<RainRipple> RIPPLES = new ArrayList<>();
    /**
     * Positions whose block below was air when cached; addBoundedAnchor caps the list and
     * pruneAnchors drops stale entries every 40 ticks.
     */
    private static final List<BlockPos> DRIP_ANCHORS = new ArrayList<>();
    /**
     * Bottom blocks of falling-water columns accepted by the policy; emitWaterfallSpray spawns
     * spray at these.
     */
    private static final List<BlockPos> WATERFALL_ANCHORS = new ArrayList<>();

    /**
     * Compared by reference each tick, so any new ClientLevel instance triggers a full reset.
     */
    private static ClientLevel activeLevel;
    /**
     * Updated every tick, even while effects are disabled, so it has no stale value when they are
     * re-enabled; drips need at least 0.05 and fall faster as it rises.
     */
    private static float rainWetness;
    /**
     * Long.MAX_VALUE means nothing is scheduled; reset replaces these with the current game time,
     * or keeps MAX_VALUE for a null level.
     */
    private static long nextScanTick = Long.MAX_VALUE;
    private static long nextDripTick = Long.MAX_VALUE;
    private static long nextWaterfallTick = Long.MAX_VALUE;

    private ClientHydrologyEffects() {}

    /**
     * Order matters: reset first so the caches match this level, then advance wetness and expire
     * ripples before deciding whether anything runs this tick.
     */
    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }
        boolean rainEffects = ClientVisualConfig.RAIN_MIST.get();
        boolean waterEffects = ClientVisualConfig.WATER_EFFECTS.get();
        boolean enabled = quality.enabled() && (rainEffects || waterEffects);
        long gameTime = level.m_46467_();
        rainWetness = HydrologyVisualPolicy.nextRainWetness(rainWetness, level.m_46471_(), 1);
        // Rain ripples vanish as soon as the rain toggle is off; fauna ripples leave only when
        // their lifetime ends.
        RIPPLES.removeIf(ripple -> ripple.expired(gameTime) || ripple.rainDependent && !rainEffects);
        // Clears ripples and anchors but leaves the schedule ticks, so once re-enabled the first
        // tick past them scans and emits straight away.
        if (!enabled) {
            clearTransientState();
            return;
        }
        // The next time is measured from now, so missed ticks never queue up; with an interval of
        // 20, a scan at tick 100 schedules the next one for 120.
        if (gameTime >= nextScanTick) {
            scanEnvironment(level, player, quality, rainEffects, waterEffects);
            nextScanTick = gameTime + quality.hydrologyScanInterval();
        }
        // Pruning runs on a fixed 40-tick cycle independent of quality, and only on ticks that
        // land exactly on a multiple of 40.
        if (gameTime % 40L == 0L) {
            pruneAnchors(level, player, quality);
        }
        if (rainEffects && rainWetness >= 0.05F && gameTime >= nextDripTick) {
            emitOverhangDrips(level, quality);
            nextDripTick = gameTime + quality.rainDripInterval();
        }
        if (waterEffects && gameTime >= nextWaterfallTick) {
            emitWaterfallSpray(level, quality);
            nextWaterfallTick = gameTime + quality.waterfallSprayInterval();
        }
    }

    /**
     * Draws nothing outside the AFTER_PARTICLES stage, when no ripple exists, or when both toggles
     * are off, so normal frames cost only these checks.
     */
    static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || RIPPLES.isEmpty()
                || !ClientVisualConfig.WATER_EFFECTS.get() && !ClientVisualConfig.RAIN_MIST.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        Camera camera = event.getCamera();
        if (level == null || !camera.m_90593_()) {
            return;
        }
        Vec3 cameraPosition = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // The pose is shifted by the negative camera position so ripple centres, stored in world
        // coordinates, render relative to the camera; the matching pop at the end undoes it.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth testing stays on so terrain hides the rings, but depth writes are off so the
        // translucent rings do not block anything drawn after them; culling is off so rings show
        // from either side.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // vertex() writes a position and an RGBA colour for each vertex, and triangle() always
        // adds three, matching the TRIANGLES mode.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // The partial tick makes ripple growth and fading smooth between game ticks.
        double renderTime = level.m_46467_() + (double) event.getPartialTick();
        for (RainRipple ripple : RIPPLES) {
            // Toggles can change between the tick and this frame, so each ripple is checked again
            // here by its kind.
            if (ripple.rainDependent && !ClientVisualConfig.RAIN_MIST.get()
                    || !ripple.rainDependent && !ClientVisualConfig.WATER_EFFECTS.get()) {
                continue;
            }
            drawRipple(buffer, matrix, ripple, renderTime);
        }
        // A buffer is uploaded only when the builder returns one; the render state is restored
        // either way.
        BufferBuilder.RenderedBuffer rendered = buffer.m_231168_();
        if (rendered != null) {
            BufferUploader.m_231202_(rendered);
        }
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Looks at the block holding the insect and up to three blocks below for water with no fluid
     * above and an above block whose collision shape is empty. At the first match it adds a small
     * ripple that does not depend on rain and returns true. It returns false when quality or the
     * water toggle is off, the ripple list is full, or no such water exists within those four
     * blocks.
     */
    static boolean addFaunaRipple(ClientLevel level, Vec3 insectPosition, ClientVisualConfig.Quality quality) {
        if (!quality.enabled() || !ClientVisualConfig.WATER_EFFECTS.get()
                || RIPPLES.size() >= quality.rainRippleLimit()) {
            return false;
        }
        BlockPos start = BlockPos.m_274446_(insectPosition);
        for (int depth = 0; depth <= 3; depth++) {
            BlockPos water = start.m_6625_(depth);
            BlockPos above = water.m_7494_();
            if (!isLoaded(level, water)
                    || !ClientGlobalEffectBudget.getFluidState(level, water).m_205070_(FluidTags.f_13131_)
                    || !ClientGlobalEffectBudget.getFluidState(level, above).m_76178_()
                    || !ClientGlobalEffectBudget.getBlockState(level, above).m_60812_(level, above).m_83281_()) {
                continue;
            }
            // The centre is held between 0.1 and 0.9 inside the water block so the small ring
            // stays over that block; y sits 1.018 above the block's base. Segments are two fewer
            // than the quality value but never below 8, so 12 gives 10 and 6 gives 8.
            RIPPLES.add(new RainRipple(new Vec3(
                    Mth.m_14008_(insectPosition.f_82479_, water.m_123341_() + 0.1, water.m_123341_() + 0.9),
                    water.m_123342_() + 1.018,
                    Mth.m_14008_(insectPosition.f_82481_, water.m_123343_() + 0.1, water.m_123343_() + 0.9)),
                    level.m_46467_(), 14 + RANDOM.m_188503_(7), Math.max(8, quality.rainRippleSegments() - 2),
                    0.045F + RANDOM.m_188501_() * 0.035F, false));
            // Roughly a third of fauna ripples also spawn a particle at the surface with a slight
            // upward drift.
            if (RANDOM.m_188501_() < 0.34F) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123769_,
                        insectPosition.f_82479_, water.m_123342_() + 1.025, insectPosition.f_82481_,
                        0.0, 0.012 + RANDOM.m_188500_() * 0.010, 0.0);
            }
            return true;
        }
        return false;
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    static int diagnosticAnchorCount() {
        return DRIP_ANCHORS.size() + WATERFALL_ANCHORS.size();
    }

    /**
     * Each attempt draws one random column for the rain checks. The waterfall ray picks its own
     * direction and ignores that column, yet it runs only when the column was loaded. Rain ripples
     * need both toggles, overworld and the level's rain flag; overhang caching needs only the rain
     * toggle and the same level checks.
     */
    private static void scanEnvironment(ClientLevel level, Player player, ClientVisualConfig.Quality quality,
                                        boolean rainEffects, boolean waterEffects) {
        for (int attempt = 0; attempt < quality.hydrologySampleAttempts(); attempt++) {
            int[] column = randomColumn(player, quality.hydrologyRadius());
            if (!isLoaded(level, column[0], column[1])) continue;
            if (rainEffects && waterEffects && level.m_46472_().equals(Level.f_46428_) && level.m_46471_()) {
                tryAddRainRipple(level, player, quality, column[0], column[1]);
            }
            if (rainEffects && level.m_46472_().equals(Level.f_46428_) && level.m_46471_()) {
                tryCacheWetOverhang(level, quality, column[0], column[1]);
            }
            if (waterEffects) scanWaterfallRay(level, player, quality);
        }
    }

    /**
     * Steps outward along one random direction from 3 blocks in 2.5-block steps and stops at the
     * first accepted waterfall; with a radius of 16 it tests distances 3, 5.5, 8, 10.5, 13 and
     * 15.5.
     */
    private static void scanWaterfallRay(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        double angle = RANDOM.m_188500_() * 6.2831855F;
        double radius = quality.hydrologyRadius();
        for (double distance = 3.0; distance <= radius; distance += 2.5) {
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            if (!isLoaded(level, x, z)) continue;
            if (tryCacheWaterfall(level, quality, x, z)) return;
        }
    }

    /**
     * Takes the topmost block of the column from the surface heightmap. It counts as exposed water
     * when it is water with no fluid in the block above, and the policy decides with that and
     * whether rain falls just above. Ripples more than 11 blocks above or below the player, or
     * beyond the ripple limit, are dropped.
     */
    private static void tryAddRainRipple(ClientLevel level, Player player, ClientVisualConfig.Quality quality, int x, int z) {
        int y = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos water = new BlockPos(x, y, z);
        BlockPos air = water.m_7494_();
        boolean exposedWater = ClientGlobalEffectBudget.getFluidState(level, water).m_205070_(FluidTags.f_13131_)
                && ClientGlobalEffectBudget.getFluidState(level, air).m_76178_();
        HydrologyVisualPolicy.Decision decision = HydrologyVisualPolicy.decide(new HydrologyVisualPolicy.Environment(true,
                true, true, true, ClientGlobalEffectBudget.isRainingAt(level, air),
                rainWetness, exposedWater, false, 0));
        if (!decision.rainRipple() || Math.abs(y - player.m_20186_()) > 11.0
                || RIPPLES.size() >= quality.rainRippleLimit()) return;
        // Rain ripples start larger than fauna ripples, live longer, use the full segment count
        // and stay within 0.16 to 0.84 of the block; a surface particle is added each time.
        RIPPLES.add(new RainRipple(new Vec3(
                x + 0.16 + RANDOM.m_188500_() * 0.68,
                y + 1.018,
                z + 0.16 + RANDOM.m_188500_() * 0.68),
                level.m_46467_(), 19 + RANDOM.m_188503_(10),
                quality.rainRippleSegments(), 0.10F + RANDOM.m_188501_() * 0.08F, true));
        ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123769_,
                x + 0.25 + RANDOM.m_188500_() * 0.50, y + 1.025,
                z + 0.25 + RANDOM.m_188500_() * 0.50, 0.0, 0.018 + RANDOM.m_188500_() * 0.018, 0.0);
    }

    /**
     * Rejects columns where it is not raining above the top block or where the biome's
     * precipitation there is not RAIN. Otherwise it chooses an anchor: either a tagged top block
     * walked downward as described, or a top block that has air below, passes the state check on
     * top, and sticks out over an open side. The policy then decides whether the anchor is cached.
     */
    private static void tryCacheWetOverhang(ClientLevel level, ClientVisualConfig.Quality quality, int x, int z) {
        int topY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos top = new BlockPos(x, topY, z);
        if (!ClientGlobalEffectBudget.isRainingAt(level, top.m_7494_())
                || ClientGlobalEffectBudget.getBiome(level, top).m_203334_().m_264600_(top)
                != Biome.Precipitation.RAIN) {
            return;
        }
        BlockPos anchor = null;
        BlockState topState = ClientGlobalEffectBudget.getBlockState(level, top);
        if (topState.m_204336_(BlockTags.f_13035_)) {
            // Walk down the canopy to the first leaf block with air beneath it
            BlockPos cursor = top;
            // The walk stops after 9 blocks or at the first untagged block, so a tall canopy with
            // no air gap yields no anchor.
            for (int depth = 0; depth < 9
                    && ClientGlobalEffectBudget.getBlockState(level, cursor).m_204336_(BlockTags.f_13035_);
                 depth++, cursor = cursor.m_7495_()) {
                if (ClientGlobalEffectBudget.getBlockState(level, cursor.m_7495_()).m_60795_()) {
                    anchor = cursor;
                    break;
                }
            }
        } else if (ClientGlobalEffectBudget.getBlockState(level, top.m_7495_()).m_60795_()
                && topState.m_60804_(level, top) && hasOpenEdge(level, top)) {
            anchor = top;
        }
        if (anchor == null) return;
        HydrologyVisualPolicy.Decision decision = HydrologyVisualPolicy.decide(new HydrologyVisualPolicy.Environment(true,
                true, false, true, true, rainWetness, false, true, 0));
        if (decision.overhangDrip()) addBoundedAnchor(DRIP_ANCHORS, anchor, quality.rainDripAnchorLimit());
    }

    /**
     * Requires water as the topmost block, then searches up to 22 water blocks down for falling
     * water. From that sample it climbs up to 12 and descends up to 18 blocks through falling
     * water to find the column's top and base; a top at y 70 and a base at y 62 give a height of
     * 9. The returned policy verdict ends the ray in scanWaterfallRay when true.
     */
    private static boolean tryCacheWaterfall(ClientLevel level, ClientVisualConfig.Quality quality, int x, int z) {
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos cursor = new BlockPos(x, surfaceY, z);
        if (!ClientGlobalEffectBudget.getFluidState(level, cursor).m_205070_(FluidTags.f_13131_)) return false;
        BlockPos sample = null;
        for (int depth = 0; depth < 22 && ClientGlobalEffectBudget.getFluidState(level, cursor).m_205070_(FluidTags.f_13131_);
             depth++, cursor = cursor.m_7495_()) {
            if (isFallingWater(level, cursor)) {
                sample = cursor;
                break;
            }
        }
        if (sample == null) return false;
        BlockPos top = sample;
        for (int rise = 0; rise < 12 && isFallingWater(level, top.m_7494_()); rise++) {
            top = top.m_7494_();
        }
        BlockPos base = sample;
        for (int fall = 0; fall < 18 && isFallingWater(level, base.m_7495_()); fall++) {
            base = base.m_7495_();
        }
        int height = top.m_123342_() - base.m_123342_() + 1;
        HydrologyVisualPolicy.Decision decision = HydrologyVisualPolicy.decide(new HydrologyVisualPolicy.Environment(true,
                false, true, level.m_46472_().equals(Level.f_46428_), false,
                rainWetness, false, false, height));
        if (decision.waterfallSpray()) {
            addBoundedAnchor(WATERFALL_ANCHORS, base, quality.waterfallAnchorLimit());
        }
        return decision.waterfallSpray();
    }

    /**
     * Anchors are drawn at random with replacement, so one anchor may drip several times in a
     * call; anchors whose block below is no longer air are skipped. Drops start just under the
     * anchor's bottom face, and their downward speed grows with wetness: 0.012 when dry, 0.024 at
     * wetness 1.
     */
    private static void emitOverhangDrips(ClientLevel level, ClientVisualConfig.Quality quality) {
        if (DRIP_ANCHORS.isEmpty()) return;
        for (int attempt = 0; attempt < quality.hydrologyEmissionAttempts(); attempt++) {
            BlockPos anchor = DRIP_ANCHORS.get(RANDOM.m_188503_(DRIP_ANCHORS.size()));
            if (!ClientGlobalEffectBudget.getBlockState(level, anchor.m_7495_()).m_60795_()) continue;
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123804_,
                    anchor.m_123341_() + 0.18 + RANDOM.m_188500_() * 0.64,
                    anchor.m_123342_() - 0.035,
                    anchor.m_123343_() + 0.18 + RANDOM.m_188500_() * 0.64,
                    0.0, -0.012 - rainWetness * 0.012, 0.0);
        }
    }

    /**
     * Attempts are capped by the anchor count, so two anchors allow at most two attempts; anchors
     * no longer holding falling water are skipped. Each success spawns a mist wisp drifting with
     * the VisualWindController wind plus a second particle thrown upward, both within 0.375 blocks
     * of the base's centre.
     */
    private static void emitWaterfallSpray(ClientLevel level, ClientVisualConfig.Quality quality) {
        if (WATERFALL_ANCHORS.isEmpty()) return;
        int attempts = Math.min(quality.hydrologyEmissionAttempts(), WATERFALL_ANCHORS.size());
        for (int attempt = 0; attempt < attempts; attempt++) {
            BlockPos base = WATERFALL_ANCHORS.get(RANDOM.m_188503_(WATERFALL_ANCHORS.size()));
            if (!isFallingWater(level, base)) continue;
            double x = base.m_123341_() + 0.5 + (RANDOM.m_188500_() - 0.5) * 0.75;
            double y = base.m_123342_() + 0.12 + RANDOM.m_188500_() * 0.38;
            double z = base.m_123343_() + 0.5 + (RANDOM.m_188500_() - 0.5) * 0.75;
            Vec3 wind = VisualWindController.velocity(0.18);
            ClientGlobalEffectBudget.addParticle(level, ModParticles.MIST_WISP.get(), x, y, z,
                    wind.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.010,
                    0.006 + RANDOM.m_188500_() * 0.008,
                    wind.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.010);
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123769_, x, y, z,
                    (RANDOM.m_188500_() - 0.5) * 0.035,
                    0.045 + RANDOM.m_188500_() * 0.050,
                    (RANDOM.m_188500_() - 0.5) * 0.035);
        }
    }

    /**
     * progress is elapsed time over lifetime, and frames outside [0, 1) draw nothing, since an
     * expired ripple stays listed until the next tick removes it. Across its life the radius grows
     * by 0.58 and the half-width goes from 0.022 to 0.038. Alpha falls with the square of the
     * remaining life: at progress 0.5 it is 62 × 0.25 = 15.5, stored as 15.
     */
    private static void drawRipple(BufferBuilder buffer, Matrix4f matrix, RainRipple ripple, double renderTime) {
        float progress = (float) ((renderTime - ripple.startTick) / ripple.lifetime);
        if (progress < 0.0F || progress >= 1.0F) return;
        double radius = ripple.startRadius + progress * 0.58;
        double width = 0.022 + progress * 0.016;
        int alpha = Mth.m_14045_((int) (62.0F * (1.0F - progress) * (1.0F - progress)), 0, 62);
        // Each segment is a quad between the inner and outer circles, split into two triangles.
        for (int segment = 0; segment < ripple.segments; segment++) {
            double angleA = 6.2831855F * segment / ripple.segments;
            double angleB = 6.2831855F * (segment + 1) / ripple.segments;
            Vec3 outerA = ringPoint(ripple.center, radius + width, angleA);
            Vec3 outerB = ringPoint(ripple.center, radius + width, angleB);
            Vec3 innerA = ringPoint(ripple.center, radius - width, angleA);
            Vec3 innerB = ringPoint(ripple.center, radius - width, angleB);
            triangle(buffer, matrix, outerA, outerB, innerB, alpha);
            triangle(buffer, matrix, outerA, innerB, innerA, alpha);
        }
    }

    /**
     * Points lie in the horizontal plane at the centre's height, so every ring stays flat.
     */
    private static Vec3 ringPoint(Vec3 center, double radius, double angle) {
        return new Vec3(center.f_82479_ + Math.cos(angle) * radius, center.f_82480_,
                center.f_82481_ + Math.sin(angle) * radius);
    }

    /**
     * The whole triangle is skipped when the shared geometry budget refuses three vertices, so the
     * buffer never holds a partial triangle.
     */
    private static void triangle(BufferBuilder buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, int alpha) {
        if (!ClientGlobalEffectBudget.claimGeometry(3)) return;
        vertex(buffer, matrix, a, alpha);
        vertex(buffer, matrix, b, alpha);
        vertex(buffer, matrix, c, alpha);
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 point, int alpha) {
        // Every vertex gets the same pale blue colour; only alpha changes with the ripple's age.
        buffer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(192, 226, 255, alpha).m_5752_();
    }

    /**
     * radiusSqr is (1.5 × radius) squared, so anchors survive up to half again the scan radius:
     * radius 16 gives 576, a distance of 24 blocks. Drip anchors also leave once the block below
     * is not air; waterfall anchors leave unless both the base and the block above it hold falling
     * water.
     */
    private static void pruneAnchors(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        double radiusSqr = quality.hydrologyRadius() * quality.hydrologyRadius() * 2.25;
        BlockPos playerPos = player.m_20183_();
        DRIP_ANCHORS.removeIf(anchor -> !isLoaded(level, anchor) || anchor.m_123331_(playerPos) > radiusSqr
                || !ClientGlobalEffectBudget.getBlockState(level, anchor.m_7495_()).m_60795_());
        WATERFALL_ANCHORS.removeIf(anchor -> !isLoaded(level, anchor) || anchor.m_123331_(playerPos) > radiusSqr
                || !isFallingWater(level, anchor) || !isFallingWater(level, anchor.m_7494_()));
    }

    /**
     * True when a side neighbour and the block under that neighbour are both air, meaning the
     * block juts out over an empty drop where drips can fall.
     */
    private static boolean hasOpenEdge(ClientLevel level, BlockPos pos) {
        for (Direction direction : HORIZONTAL) {
            if (ClientGlobalEffectBudget.getBlockState(level, pos.m_121945_(direction)).m_60795_()
                    && ClientGlobalEffectBudget.getBlockState(level, pos.m_121945_(direction).m_7495_()).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    // Liquid level 8 and above marks falling water
    private static boolean isFallingWater(ClientLevel level, BlockPos pos) {
        // Both the fluid and the block state are read; a state without the LiquidBlock property
        // checked here returns false even when its fluid is water.
        FluidState fluid = ClientGlobalEffectBudget.getFluidState(level, pos);
        BlockState state = ClientGlobalEffectBudget.getBlockState(level, pos);
        return fluid.m_205070_(FluidTags.f_13131_) && state.m_61138_(LiquidBlock.f_54688_)
                && state.m_61143_(LiquidBlock.f_54688_) >= 8;
    }

    /**
     * A limit of zero or less caches nothing, and duplicates are ignored; when full, the oldest
     * entry at index 0 is evicted first.
     */
    private static void addBoundedAnchor(List<BlockPos> anchors, BlockPos anchor, int limit) {
        if (limit <= 0 || anchors.contains(anchor)) return;
        if (anchors.size() >= limit) anchors.remove(0);
        anchors.add(anchor.m_7949_());
    }

    /**
     * Distance runs from 2 up to the radius, so the player's own block is skipped; with a radius
     * of 2 or less the span becomes 1 and distances fall between 2 and 3.
     */
    private static int[] randomColumn(Player player, double radius) {
        double angle = RANDOM.m_188500_() * 6.2831855F;
        double distance = 2.0 + RANDOM.m_188500_() * Math.max(1.0, radius - 2.0);
        return new int[]{
                Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance),
                Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance)
        };
    }

    private static boolean isLoaded(ClientLevel level, BlockPos pos) {
        return isLoaded(level, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Arithmetic shift gives chunk coordinates that round down for negatives: x = -1 maps to chunk
     * -1 and x = 33 to chunk 2.
     */
    private static boolean isLoaded(ClientLevel level, int x, int z) {
        return ClientGlobalEffectBudget.isChunkLoaded(level, x >> 4, z >> 4);
    }

    /**
     * Wetness starts at 0.30 when the level's rain flag is set, already above the 0.05 drip
     * threshold. Setting all schedules to the current time makes the first tick scan and emit
     * immediately; a null level keeps them at Long.MAX_VALUE so nothing fires.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        rainWetness = level != null && level.m_46471_() ? 0.30F : 0.0F;
        long gameTime = level == null ? Long.MAX_VALUE : level.m_46467_();
        nextScanTick = gameTime;
        nextDripTick = gameTime;
        nextWaterfallTick = gameTime;
        clearTransientState();
    }

    private static void clearTransientState() {
        RIPPLES.clear();
        DRIP_ANCHORS.clear();
        WATERFALL_ANCHORS.clear();
    }

    private record RainRipple(Vec3 center, long startTick, int lifetime, int segments, float startRadius,
                              boolean rainDependent) {
        /**
         * Expired once elapsed ticks reach the lifetime: started at 100 with lifetime 20, it
         * expires at tick 120.
         */
        private boolean expired(long gameTime) {
            return gameTime - startTick >= lifetime;
        }
    }
}
