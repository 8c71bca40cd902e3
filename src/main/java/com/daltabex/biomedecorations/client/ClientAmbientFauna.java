/*
 * Simulates and draws client-only ambient butterflies, dragonflies and bird flocks, which are kept
 * in static lists shared by ticking and rendering. directorTick must run each client tick: it
 * resets state when the level instance changes, clears everything when the feature is off or
 * intensity is near zero, trims lists to quality limits, advances and culls each creature, then
 * spawns new ones on two timers. directorWindGust adds an extra flock when a gust starts and
 * pushes the bird timer back. renderLevel reads the same lists and batches every creature as
 * camera-facing colored triangles into one buffer. Spawning tries decoration anchors first, then
 * density-field points, and checks chunk loading, open space, sky, rain and biome.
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
import com.daltabex.biomedecorations.common.visual.DistanceLodPolicy;
import com.daltabex.biomedecorations.common.visual.FaunaInteractionPolicy;
import com.daltabex.biomedecorations.common.visual.SpatialDensityField;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Client-side ambient butterflies, dragonflies and bird flocks. */
public final class ClientAmbientFauna {
    /**
     * One random source shared by spawning, timers, steering, formations and per-creature phase
     * offsets.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * New creatures are appended, so trimToLimit, which cuts from the end, always discards the
     * most recently spawned ones first.
     */
    private static final List<Butterfly> BUTTERFLIES = new ArrayList<>();
    private static final List<Dragonfly> DRAGONFLIES = new ArrayList<>();
    private static final List<BirdFlock> BIRD_FLOCKS = new ArrayList<>();
    /**
     * Pairs of primary and accent wing colors; chooseButterflyPalette picks a row index and
     * trySpawnButterfly offsets it per group member, wrapping with the table length.
     */
    private static final int[][] BUTTERFLY_COLORS = {{0xF6C445, 0xE77A25}, {0x79BFEF, 0x315FA8}, {0xF1A7CC, 0xFFF0F7}, {0xE7684B, 0x522D70}, {0xD8E86B, 0x63A65A}, {0xF4F0DE, 0x9D8568}};
    /**
     * Compared by reference on every directorTick, so any different level instance, including
     * null, triggers a full reset.
     */
    private static ClientLevel activeLevel;
    /**
     * Long.MAX_VALUE keeps the gameTime >= check false, so nothing spawns until reset stores a
     * real tick for a non-null level.
     */
    private static long nextInsectSpawnTick = Long.MAX_VALUE;
    private static long nextBirdSpawnTick = Long.MAX_VALUE;
    private ClientAmbientFauna() {}

    /**
     * Order matters: reset before anything else so stale creatures never tick in a new level; trim
     * before ticking so over-limit creatures are not advanced; tick before spawning so culling
     * frees room that the limit checks below can use.
     */
    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality, float ambientIntensity) {
        if (activeLevel != level) reset(level);
        if (!quality.enabled() || !ClientVisualConfig.AMBIENT_FAUNA.get()) {
            clearFauna();
            return;
        }
        // Creatures are dropped outright, not faded, once intensity falls to 0.001 or below.
        if (ambientIntensity <= 0.001F) {
            clearFauna();
            return;
        }
        // Quality can change between ticks, so the limits are reapplied every time rather than
        // only when spawning.
        trimToLimit(BUTTERFLIES, quality.butterflyLimit());
        trimToLimit(DRAGONFLIES, quality.dragonflyLimit());
        trimToLimit(BIRD_FLOCKS, quality.birdFlockLimit());
        tickButterflies(level, player, quality);
        tickDragonflies(level, player, quality);
        tickBirdFlocks(level, player, quality);

        long gameTime = level.m_46467_();
        // Insect spawning needs intensity of at least 0.45; the butterfly roll succeeds with
        // probability equal to intensity, the dragonfly roll with 0.48 times it, e.g. intensity
        // 0.8 gives 0.8 and 0.384.
        if (ambientIntensity >= 0.45F && gameTime >= nextInsectSpawnTick) {
            if (BUTTERFLIES.size() < quality.butterflyLimit() && RANDOM.m_188501_() <= ambientIntensity) {
                trySpawnButterfly(level, player, quality);
            }
            if (DRAGONFLIES.size() < quality.dragonflyLimit() && RANDOM.m_188501_() < 0.48F * ambientIntensity) {
                trySpawnDragonfly(level, player);
            }
            // The timer moves on whether or not either spawn happened. Example: faunaSpawnInterval
            // 40 gives gameTime + 40 plus a random term bounded by 20; Math.max keeps the bound at
            // least 2 when the interval is 0 to 3.
            nextInsectSpawnTick = gameTime + quality.faunaSpawnInterval()
                    + RANDOM.m_188503_(Math.max(2, quality.faunaSpawnInterval() / 2));
        }
        if (ambientIntensity >= 0.62F && gameTime >= nextBirdSpawnTick) {
            // Short-circuiting means trySpawnBirdFlock is only called when under the limit and the
            // intensity roll passes, so a full list or failed roll costs no world lookups.
            boolean spawned = BIRD_FLOCKS.size() < quality.birdFlockLimit()
                    && RANDOM.m_188501_() <= ambientIntensity
                    && trySpawnBirdFlock(level, player, quality);
            // A successful spawn waits a full birdFlockInterval plus a random term bounded by 260;
            // a miss retries sooner, after 120 plus a random term bounded by 100.
            nextBirdSpawnTick = gameTime + (spawned ? quality.birdFlockInterval() : 120)
                    + RANDOM.m_188503_(spawned ? 260 : 100);
        }
    }

    /**
     * Reacts only on the tick a gust starts, and only on a calm day with room under the flock
     * limit. The spawn chance is cue.birdChance() times intensity, e.g. 0.5 times 0.8 gives 0.4.
     */
    static void directorWindGust(ClientLevel level, Player player, ClientVisualConfig.Quality quality,
            float ambientIntensity, ClientMovementEffects.GustCue cue) {
        if (!cue.started() || ambientIntensity < 0.45F || !quality.enabled()
                || !ClientVisualConfig.AMBIENT_FAUNA.get() || BIRD_FLOCKS.size() >= quality.birdFlockLimit()
                || !isCalmDay(level) || RANDOM.m_188501_() > cue.birdChance() * ambientIntensity) return;
        // A wind flock pushes the regular bird timer out by a full interval plus a random term
        // bounded by 181, so directorTick does not add a second flock right after it.
        if (trySpawnWindFlock(level, player, quality, cue.direction(), cue.strength())) {
            nextBirdSpawnTick = level.m_46467_() + quality.birdFlockInterval() + RANDOM.m_188503_(181);
        }
    }

    static void renderLevel(RenderLevelStageEvent event) {
        // Checked first because this handler runs for every render stage; the empty-list test
        // skips config and camera work when nothing exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || (BUTTERFLIES.isEmpty() && DRAGONFLIES.isEmpty() && BIRD_FLOCKS.isEmpty())) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        float directorIntensity = AmbientDirector.renderIntensity(
                AmbientDirector.Channel.FAUNA, event.getPartialTick());
        Camera camera = event.getCamera();
        // Even with creatures present, nothing is drawn when fauna is disabled, the director's
        // render intensity is 0.01 or less, there is no client level, or the camera's fog type is
        // anything but NONE.
        if (!quality.enabled() || !ClientVisualConfig.AMBIENT_FAUNA.get() || directorIntensity <= 0.01F
                || minecraft.f_91073_ == null || !camera.m_90593_()
                || camera.m_167685_() != FogType.NONE) return;

        // The camera's left and up axes are used as billboard axes, so every wing and body shape
        // is built in the plane facing the camera.
        Vector3f cameraLeftVector = camera.m_252775_();
        Vector3f cameraUpVector = camera.m_253028_();
        Vec3 cameraLeft = new Vec3(cameraLeftVector.x(), cameraLeftVector.y(), cameraLeftVector.z());
        Vec3 cameraUp = new Vec3(cameraUpVector.x(), cameraUpVector.y(), cameraUpVector.z());
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Vertices are given in world coordinates; translating by the negative camera position
        // makes them camera-relative. The matching pop is at the end of this method.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Depth test stays on so terrain hides creatures, but depth writes are off so overlapping
        // translucent wings do not hide each other; culling is off because mirrored wings wind in
        // opposite directions.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The shader color alpha scales every vertex alpha, so the director intensity fades all
        // fauna together on top of each creature's own fade.
        RenderSystem.setShaderColor(1F, 1F, 1F, directorIntensity);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // All creatures share one TRIANGLES batch, filled by vertex() with a position and an RGBA
        // color per vertex, and uploaded once below.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        float partialTick = event.getPartialTick();
        for (Butterfly butterfly : BUTTERFLIES) {
            // The interpolated position is used both for the LOD distance and for drawing, so LOD
            // transitions follow smooth motion instead of tick steps.
            Vec3 position = butterfly.interpolatedPosition(partialTick);
            DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
                    ClientVisualLod.Profile.BUTTERFLY, position.m_82554_(cameraPos));
            if (lod.visible()) renderButterfly(buffer, matrix, butterfly, position,
                    cameraLeft, cameraUp, partialTick, lod);
        }
        for (Dragonfly dragonfly : DRAGONFLIES) {
            Vec3 position = dragonfly.interpolatedPosition(partialTick);
            DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
                    ClientVisualLod.Profile.DRAGONFLY, position.m_82554_(cameraPos));
            if (lod.visible()) renderDragonfly(buffer, matrix, dragonfly, position,
                    cameraLeft, cameraUp, partialTick, lod);
        }
        for (BirdFlock flock : BIRD_FLOCKS) {
            Vec3 origin = flock.interpolatedOrigin(partialTick);
            DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
                    ClientVisualLod.Profile.BIRD_FLOCK, origin.m_82554_(cameraPos));
            if (!lod.visible()) continue;
            // Shadows take only the full-detail weight as opacity, so they vanish as soon as the
            // flock drops below full detail while the birds themselves remain.
            renderBirdShadows(buffer, matrix, flock, origin, partialTick, lod.fullDetailWeight());
            renderBirdFlock(buffer, matrix, flock, origin, cameraLeft, cameraUp, partialTick, lod);
        }
        // A null finished buffer is not uploaded.
        BufferBuilder.RenderedBuffer renderedBuffer = buffer.m_231168_();
        if (renderedBuffer != null) BufferUploader.m_231202_(renderedBuffer);
        // Restores the defaults changed above; resetting the shader color alpha to 1 matters
        // because it would otherwise dim later rendering.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        poseStack.m_85849_();
    }

    /**
     * A null level parks both timers at Long.MAX_VALUE. Otherwise insects may spawn from 8 ticks
     * after the reset and birds from 60 ticks plus a random term bounded by 61, so flocks never
     * appear instantly on joining.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        clearFauna();
        if (level == null) {
            nextInsectSpawnTick = Long.MAX_VALUE;
            nextBirdSpawnTick = Long.MAX_VALUE;
        } else {
            long gameTime = level.m_46467_();
            nextInsectSpawnTick = gameTime + 8L;
            nextBirdSpawnTick = gameTime + 60L + RANDOM.m_188503_(61);
        }
    }

    /**
     * Lets callers force a reset, which also clears every creature.
     */
    static void directorReset(ClientLevel level) { reset(level); }

    private static void clearFauna() {
        BUTTERFLIES.clear();
        DRAGONFLIES.clear();
        BIRD_FLOCKS.clear();
    }

    /**
     * Removes everything from index limit to the end in one range clear; a list within the limit
     * is left untouched and a limit of 0 empties it.
     */
    private static void trimToLimit(List<?> values, int limit) {
        if (values.size() > limit) values.subList(limit, values.size()).clear();
    }

    /**
     * Each butterfly moves first and is then removed when its lifetime is over or it is beyond the
     * distance threshold from the player; 1_296 is 36 squared.
     */
    private static void tickButterflies(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        Iterator<Butterfly> iterator = BUTTERFLIES.iterator();
        while (iterator.hasNext()) {
            Butterfly butterfly = iterator.next();
            butterfly.tick(level);
            if (butterfly.expired() || butterfly.position.m_82557_(player.m_20182_()) > 1_296D) {
                iterator.remove();
                continue;
            }
            // Pollination is attempted only once age reaches the scheduled age, so flower lookups
            // run at intervals rather than every tick.
            if (butterfly.age >= butterfly.nextPollinationAge) {
                BlockPos flower = findPollinationSource(level, butterfly.position);
                // The environment flags describe a butterfly context on the current calm-day
                // state, with whether a flower was found; the policy makes the final call.
                FaunaInteractionPolicy.Decision decision = FaunaInteractionPolicy.decide(
                        new FaunaInteractionPolicy.Environment(true, isCalmDay(level), true, flower != null, false, false,
                                false, false, 0D));
                if (decision.pollination()) {
                    emitPollination(level, flower, butterfly);
                    // A success waits a full faunaPollinationInterval plus a random term bounded
                    // by 25. A refusal retries sooner: with an interval of 90, after max(18, 30) =
                    // 30 plus a random term bounded by 13.
                    butterfly.nextPollinationAge = butterfly.age + quality.faunaPollinationInterval()
                            + RANDOM.m_188503_(25);
                } else {
                    butterfly.nextPollinationAge = butterfly.age
                            + Math.max(18, quality.faunaPollinationInterval() / 3) + RANDOM.m_188503_(13);
                }
            }
        }
    }

    /**
     * Dragonflies alternate between wandering and a skim run. While pendingSkimWater is set the
     * dragonfly flies to a point 0.62 above the water block center; the run ends when it gets
     * close or skimTimeoutAge passes, and only an arrival adds a ripple. Either way the next skim
     * is scheduled.
     */
    private static void tickDragonflies(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        Iterator<Dragonfly> iterator = DRAGONFLIES.iterator();
        while (iterator.hasNext()) {
            Dragonfly dragonfly = iterator.next();
            dragonfly.tick(level);
            // 1_764 is 42 squared, a wider cull threshold than the butterflies' 36 squared.
            if (dragonfly.expired() || dragonfly.position.m_82557_(player.m_20182_()) > 1_764D) {
                iterator.remove();
                continue;
            }
            if (dragonfly.pendingSkimWater != null) {
                Vec3 skimTarget = Vec3.m_82512_(dragonfly.pendingSkimWater).m_82520_(0D, 0.62D, 0D);
                // The arrival threshold 0.28 is compared against the squared distance, the same
                // measure used for the culling thresholds.
                boolean reachedWater = dragonfly.position.m_82557_(skimTarget) < 0.28D;
                // Still travelling and not timed out: nothing else happens this tick.
                if (!reachedWater && dragonfly.age < dragonfly.skimTimeoutAge) continue;
                if (reachedWater) ClientHydrologyEffects.addFaunaRipple(level, dragonfly.position, quality);
                dragonfly.pendingSkimWater = null;
                dragonfly.nextSkimAge = dragonfly.age + quality.dragonflySkimInterval()
                        + RANDOM.m_188503_(31);
                continue;
            }
            if (dragonfly.age < dragonfly.nextSkimAge) continue;
            // The water search is centered on the dragonfly's own column with radius 2, covering a
            // 5 by 5 grid.
            BlockPos water = findWaterSurface(level, Mth.m_14107_(dragonfly.position.f_82479_), Mth.m_14107_(dragonfly.position.f_82481_), 2);
            FaunaInteractionPolicy.Decision decision = FaunaInteractionPolicy.decide(
                    new FaunaInteractionPolicy.Environment(true, isCalmDay(level), false, false, true, water != null,
                            false, false, 0D));
            if (decision.waterSkim()) {
                // Setting nextTurn 28 ticks ahead keeps the random wander in Dragonfly.tick from
                // replacing the skim target before the 34-tick timeout, unless the target is
                // reached or the anchor leash triggers first.
                dragonfly.pendingSkimWater = water.m_7949_();
                dragonfly.target = Vec3.m_82512_(water).m_82520_(0D, 0.62D, 0D);
                dragonfly.nextTurn = dragonfly.age + 28;
                dragonfly.skimTimeoutAge = dragonfly.age + 34;
            } else {
                // When no skim is allowed, the next check comes after 24 plus a random term
                // bounded by 17 ticks.
                dragonfly.nextSkimAge = dragonfly.age + 24 + RANDOM.m_188503_(17);
            }
        }
    }

    /**
     * Flocks are culled by lifetime or when the flock origin passes the threshold 18_225, which is
     * 135 squared.
     */
    private static void tickBirdFlocks(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        Iterator<BirdFlock> iterator = BIRD_FLOCKS.iterator();
        while (iterator.hasNext()) {
            BirdFlock flock = iterator.next();
            flock.tick(level, quality);
            if (flock.expired() || flock.origin.m_82557_(player.m_20182_()) > 18_225D) iterator.remove();
        }
    }

    /**
     * The nearest FLOWERS decoration anchor within 3.2 wins if its chunk is loaded. Otherwise a 5
     * by 5 area is scanned from one block above down to three below, top layer first, and the
     * first block carrying the tag is returned; at most 125 positions are checked.
     */
    private static BlockPos findPollinationSource(ClientLevel level, Vec3 position) {
        BlockPos anchored = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.FLOWERS, position, 3.2D);
        if (anchored != null && isChunkLoaded(level, anchored)) return anchored;
        BlockPos center = BlockPos.m_274446_(position);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int deltaY = 1; deltaY >= -3; deltaY--) {
            for (int deltaX = -2; deltaX <= 2; deltaX++) {
                for (int deltaZ = -2; deltaZ <= 2; deltaZ++) {
                    cursor.m_122154_(center, deltaX, deltaY, deltaZ);
                    if (!isChunkLoaded(level, cursor)) continue;
                    if (ClientGlobalEffectBudget.getBlockState(level, cursor).m_204336_(BlockTags.f_13041_)) return cursor.m_7949_();
                }
            }
        }
        return null;
    }

    /**
     * Emits 2 or 3 motes inside the flower block, each placed 0.30 plus up to 0.4 in from the
     * block corner horizontally and 0.48 plus up to 0.38 up. They drift with 18 percent of the
     * butterfly's horizontal velocity plus small jitter, and always rise slightly.
     */
    private static void emitPollination(ClientLevel level, BlockPos flower, Butterfly butterfly) {
        int count = 2 + RANDOM.m_188503_(2);
        for (int index = 0; index < count; index++) {
            ClientGlobalEffectBudget.addParticle(level, ModParticles.POLLEN_MOTE.get(),
                    flower.m_123341_() + 0.30D + RANDOM.m_188500_() * 0.4D,
                    flower.m_123342_() + 0.48D + RANDOM.m_188500_() * 0.38D,
                    flower.m_123343_() + 0.30D + RANDOM.m_188500_() * 0.4D,
                    butterfly.velocity.f_82479_ * 0.18D + (RANDOM.m_188500_() - 0.5D) * 0.006D,
                    0.006D + RANDOM.m_188500_() * 0.009D,
                    butterfly.velocity.f_82481_ * 0.18D + (RANDOM.m_188500_() - 0.5D) * 0.006D);
        }
    }

    /**
     * Up to 7 attempts. Only the first may use the nearest flower anchor within 18 blocks,
     * spawning one block above it; the rest take density-field points at the heightmap surface. A
     * null point, a failed check or a lost chance roll uses up an attempt, and the first success
     * spawns one group and returns.
     */
    private static void trySpawnButterfly(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (!isCalmDay(level)) return;
        BlockPos flowerAnchor = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.FLOWERS, player.m_20182_(), 18D);
        for (int attempt = 0; attempt < 7; attempt++) {
            boolean anchored = attempt == 0 && flowerAnchor != null;
            int x, z, surfaceY;
            if (anchored) {
                x = flowerAnchor.m_123341_();
                z = flowerAnchor.m_123343_();
                surfaceY = flowerAnchor.m_123342_() + 1;
            } else {
                SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(),
                        ClientSpatialDensity.Layer.BUTTERFLIES);
                if (point == null) continue;
                x = Mth.m_14107_(point.x());
                z = Mth.m_14107_(point.z());
                surfaceY = ClientGlobalEffectBudget.getHeight(level,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            }
            // Only x and z matter for the chunk test, so the player's Y just fills in the
            // position.
            BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
            if (!isChunkLoaded(level, column)) continue;
            BlockPos airPos = new BlockPos(x, surfaceY, z);
            // The spawn block needs two blocks of open space, sky light of at least 12, and no
            // rain.
            if (!isOpenFlightSpace(level, airPos)
                    || ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, airPos) < 12
                    || ClientGlobalEffectBudget.isRainingAt(level, airPos)) continue;
            Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, airPos);
            if (!isButterflyHabitat(biome)) continue;
            boolean nearFlowers = anchored || hasFlowersNearby(level, airPos, 3);
            // Being near flowers, or on a flower anchor, gives a flat 0.96 chance; otherwise the
            // biome decides, between 0.30 and 0.84.
            float habitatChance = nearFlowers ? 0.96F : butterflyHabitatChance(biome);
            if (RANDOM.m_188501_() > habitatChance) continue;

            int colorIndex = chooseButterflyPalette(biome);
            int groupSize = 1;
            // LOW quality always spawns singles. Otherwise a group forms with chance 0.72 near
            // flowers, of 2 or 3 butterflies, or with chance 0.28 elsewhere, always of 2.
            if (quality != ClientVisualConfig.Quality.LOW && RANDOM.m_188501_() < (nearFlowers ? 0.72F : 0.28F)) {
                groupSize = nearFlowers ? 2 + RANDOM.m_188503_(2) : 2;
            }
            // The limit is rechecked per member, so a group may be cut short when the list fills.
            for (int i = 0; i < groupSize && BUTTERFLIES.size() < quality.butterflyLimit(); i++) {
                Vec3 anchor = new Vec3(x + 0.5D + (RANDOM.m_188500_() - 0.5D) * 1.2D,
                        surfaceY + 0.55D + RANDOM.m_188500_() * 1.15D,
                        z + 0.5D + (RANDOM.m_188500_() - 0.5D) * 1.2D);
                // Consecutive palette rows keep group members distinct: a base index of 5 gives
                // rows 5, 0 and 1 for three butterflies.
                int[] colors = BUTTERFLY_COLORS[(colorIndex + i) % BUTTERFLY_COLORS.length];
                BUTTERFLIES.add(new Butterfly(anchor, colors[0], colors[1],
                        0.38F + RANDOM.m_188501_() * 0.16F, 260 + RANDOM.m_188503_(260)));
            }
            return;
        }
    }

    /**
     * Up to 6 attempts. The first may use the nearest WETLAND_PLANTS anchor within 20 blocks and
     * searches water in radius 5, 121 columns; density-field attempts search radius 3, 49 columns.
     * The first accepted water spawns one dragonfly and returns.
     */
    private static void trySpawnDragonfly(ClientLevel level, Player player) {
        if (!isCalmDay(level)) return;
        BlockPos wetlandAnchor = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.WETLAND_PLANTS, player.m_20182_(), 20D);
        for (int attempt = 0; attempt < 6; attempt++) {
            boolean anchored = attempt == 0 && wetlandAnchor != null;
            int centerX, centerZ;
            if (anchored) {
                centerX = wetlandAnchor.m_123341_();
                centerZ = wetlandAnchor.m_123343_();
            } else {
                SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(),
                        ClientSpatialDensity.Layer.DRAGONFLIES);
                if (point == null) continue;
                centerX = Mth.m_14107_(point.x());
                centerZ = Mth.m_14107_(point.z());
            }
            BlockPos waterPos = findWaterSurface(level, centerX, centerZ, anchored ? 5 : 3);
            if (waterPos == null) continue;
            BlockPos airPos = waterPos.m_7494_();
            Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, waterPos);
            // Rejected when the biome carries the excluded tag, when the biome's own check at the
            // water position passes, when it rains above the water, or when the block above cannot
            // see the sky.
            if (biome.m_203656_(BiomeTags.f_207603_) || biome.m_203334_().m_198904_(waterPos)
                    || ClientGlobalEffectBudget.isRainingAt(level, airPos)
                    || !ClientGlobalEffectBudget.canSeeSky(level, airPos)) continue;
            // The dragonfly hovers 1.25 to 2.35 above the water block; the highlight and body
            // colors are picked independently, giving four combinations.
            Vec3 anchor = new Vec3(waterPos.m_123341_() + 0.5D, waterPos.m_123342_() + 1.25D + RANDOM.m_188500_() * 1.1D,
                    waterPos.m_123343_() + 0.5D);
            DRAGONFLIES.add(new Dragonfly(anchor, RANDOM.m_188499_() ? 0x68D5D0 : 0x70A8E8,
                    RANDOM.m_188499_() ? 0x174F55 : 0x254C73, 300 + RANDOM.m_188503_(260)));
            return;
        }
    }

    /**
     * Requires a calm day and the player's biome carrying the tag. A nest anchor within 30 blocks
     * is tried first as a smaller visiting flock; failing that, a full flock starts at a
     * density-field point whose column is loaded and can see the sky two blocks above the surface.
     */
    private static boolean trySpawnBirdFlock(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (!isCalmDay(level) || !ClientGlobalEffectBudget.getBiome(level,
                player.m_20183_()).m_203656_(BiomeTags.f_215817_)) return false;
        BlockPos nest = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.BIRD_NESTS, player.m_20182_(), 30D);
        if (nest != null && trySpawnNestVisitors(level, player, quality, nest)) return true;

        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(),
                ClientSpatialDensity.Layer.BIRD_FLOCKS);
        if (point == null) return false;
        int startX = Mth.m_14107_(point.x());
        int startZ = Mth.m_14107_(point.z());
        BlockPos startColumn = new BlockPos(startX, player.m_20183_().m_123342_(), startZ);
        if (!isChunkLoaded(level, startColumn)) return false;
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, startX, startZ);
        BlockPos skyCheck = new BlockPos(startX, surfaceY + 2, startZ);
        if (!ClientGlobalEffectBudget.canSeeSky(level, skyCheck)) return false;

        // Fly roughly back past the player, bent slightly by a random turn and the wind front.
        double angle = Math.atan2(startZ + 0.5D - player.m_20189_(), startX + 0.5D - player.m_20185_());
        // The two direction components equal minus the cosine and sine of angle plus turn, so the
        // flock heads from the start point back toward the player's side, rotated by up to 0.22
        // radians either way.
        double turn = (RANDOM.m_188500_() - 0.5D) * 0.44D;
        double directionX = -Math.cos(angle) * Math.cos(turn) + Math.sin(angle) * Math.sin(turn);
        double directionZ = -Math.sin(angle) * Math.cos(turn) - Math.cos(angle) * Math.sin(turn);
        double speed = 0.105D + RANDOM.m_188500_() * 0.055D;
        Vec3 front = VisualWindController.direction();
        // The wind front takes 24 percent of the heading plus 16 percent per unit of gust, e.g.
        // gust 0.5 gives 0.32, and the blend is renormalized before the wind velocity is added.
        double frontInfluence = 0.24D + VisualWindController.gust() * 0.16D;
        Vec3 flightDirection = new Vec3(directionX, 0D, directionZ)
                .m_82490_(1D - frontInfluence).m_82549_(front.m_82490_(frontInfluence)).m_82541_();
        Vec3 wind = VisualWindController.velocity(0.45D);
        Vec3 velocity = new Vec3(flightDirection.f_82479_ * speed + wind.f_82479_,
                (RANDOM.m_188500_() - 0.48D) * 0.004D,
                flightDirection.f_82481_ * speed + wind.f_82481_);
        // The flock flies at whichever is higher, 14 to 21 above the start surface or 17 to 26
        // above the player, e.g. surface 64 and player Y 70 gives at least 87, then clamped into
        // the level's vertical bounds.
        int altitude = Math.max(surfaceY + 14 + RANDOM.m_188503_(8),
                Mth.m_14107_(player.m_20186_()) + 17 + RANDOM.m_188503_(10));
        altitude = Mth.m_14045_(altitude, level.m_141937_() + 20, level.m_151558_() - 10);
        int count = switch (quality) {
            case LOW -> 6 + RANDOM.m_188503_(2);
            case AUTO, MEDIUM -> 8 + RANDOM.m_188503_(3);
            case HIGH -> 10 + RANDOM.m_188503_(4);
            // Quality values other than the four listed give a count of 0, and no flock is added.
            default -> 0;
        };
        if (count <= 0) return false;
        BIRD_FLOCKS.add(new BirdFlock(new Vec3(startX + 0.5D, altitude, startZ + 0.5D), velocity,
                count, 1.45F + RANDOM.m_188501_() * 0.40F, 520 + RANDOM.m_188503_(280)));
        return true;
    }

    /**
     * Starts the flock upwind, 31 to 40 blocks behind the player along the gust and up to 6.5 to
     * either side, so it flies with the gust across the player. Only the horizontal part of the
     * gust is used; a squared length under 0.01, i.e. under 0.1 in length, is rejected as having
     * no usable heading.
     */
    private static boolean trySpawnWindFlock(ClientLevel level, Player player, ClientVisualConfig.Quality quality,
            Vec3 gustDirection, float gustStrength) {
        Vec3 direction = new Vec3(gustDirection.f_82479_, 0D, gustDirection.f_82481_);
        if (direction.m_82556_() < 0.01D
                || !ClientGlobalEffectBudget.getBiome(level, player.m_20183_())
                        .m_203656_(BiomeTags.f_215817_)) return false;
        direction = direction.m_82541_();
        Vec3 lateral = new Vec3(-direction.f_82481_, 0D, direction.f_82479_);
        double distance = 31D + RANDOM.m_188500_() * 9D;
        double side = (RANDOM.m_188500_() - 0.5D) * 13D;
        int startX = Mth.m_14107_(player.m_20185_() - direction.f_82479_ * distance + lateral.f_82479_ * side);
        int startZ = Mth.m_14107_(player.m_20189_() - direction.f_82481_ * distance + lateral.f_82481_ * side);
        BlockPos column = new BlockPos(startX, player.m_20183_().m_123342_(), startZ);
        if (!isChunkLoaded(level, column)) return false;
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, startX, startZ);
        int altitude = Math.max(surfaceY + 13 + RANDOM.m_188503_(8), Mth.m_14107_(player.m_20186_()) + 14 + RANDOM.m_188503_(8));
        altitude = Mth.m_14045_(altitude, level.m_141937_() + 18, level.m_151558_() - 10);
        BlockPos skyCheck = new BlockPos(startX, altitude, startZ);
        // Unlike the regular flock, sky and open space are checked at the actual flight altitude.
        if (!ClientGlobalEffectBudget.canSeeSky(level, skyCheck)
                || !isOpenFlightSpace(level, skyCheck)) return false;
        // Stronger gusts give faster flocks: strength 1 gives 0.16 plus up to 0.025.
        double speed = 0.115D + gustStrength * 0.045D + RANDOM.m_188500_() * 0.025D;
        Vec3 velocity = direction.m_82490_(speed).m_82520_(0D, (RANDOM.m_188500_() - 0.48D) * 0.004D, 0D);
        int count = switch (quality) {
            case LOW -> 6 + RANDOM.m_188503_(2);
            case AUTO, MEDIUM -> 8 + RANDOM.m_188503_(3);
            case HIGH -> 11 + RANDOM.m_188503_(4);
            default -> 0;
        };
        if (count <= 0) return false;
        BIRD_FLOCKS.add(new BirdFlock(new Vec3(startX + 0.5D, altitude + 0.5D, startZ + 0.5D),
                velocity, count, 1.48F + RANDOM.m_188501_() * 0.38F, 500 + RANDOM.m_188503_(220)));
        return true;
    }

    /**
     * Builds a small flock that heads for a point 4.5 above the nest center from a density-field
     * start at nest height. Because flock velocity never changes, the birds pass over the nest and
     * keep going until they expire or are culled.
     */
    private static boolean trySpawnNestVisitors(ClientLevel level, Player player,
            ClientVisualConfig.Quality quality, BlockPos nest) {
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(),
                ClientSpatialDensity.Layer.BIRD_FLOCKS);
        if (point == null) return false;
        int startX = Mth.m_14107_(point.x());
        int startZ = Mth.m_14107_(point.z());
        BlockPos startColumn = new BlockPos(startX, nest.m_123342_(), startZ);
        if (!isChunkLoaded(level, startColumn)) return false;
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, startX, startZ);
        // The altitude is the highest of 7 above the nest, 8 above the start surface and 9 above
        // the player, then clamped.
        int altitude = Math.max(Math.max(nest.m_123342_() + 7, surfaceY + 8), Mth.m_14107_(player.m_20186_()) + 9);
        altitude = Mth.m_14045_(altitude, level.m_141937_() + 12, level.m_151558_() - 8);
        BlockPos skyCheck = new BlockPos(startX, altitude, startZ);
        if (!ClientGlobalEffectBudget.canSeeSky(level, skyCheck)
                || !isOpenFlightSpace(level, skyCheck)) return false;
        Vec3 origin = new Vec3(startX + 0.5D, altitude + 0.5D, startZ + 0.5D);
        Vec3 destination = Vec3.m_82512_(nest).m_82520_(0D, 4.5D, 0D);
        Vec3 direction = destination.m_82546_(origin);
        // A start within one block of the destination gives no usable heading, so the spawn is
        // abandoned.
        if (direction.m_82556_() < 1D) return false;
        double speed = 0.082D + RANDOM.m_188500_() * 0.035D;
        Vec3 wind = VisualWindController.velocity(0.24D);
        Vec3 velocity = direction.m_82541_().m_82490_(speed).m_82549_(wind);
        int count = switch (quality) {
            case LOW -> 2;
            case AUTO, MEDIUM -> 3 + RANDOM.m_188503_(2);
            case HIGH -> 4 + RANDOM.m_188503_(3);
            default -> 0;
        };
        if (count <= 0) return false;
        BIRD_FLOCKS.add(new BirdFlock(origin, velocity, count,
                1.24F + RANDOM.m_188501_() * 0.26F, 420 + RANDOM.m_188503_(180)));
        return true;
    }

    /**
     * Calm means the first 12_600 ticks of each 24_000-tick day cycle, with both level checks
     * returning false.
     */
    private static boolean isCalmDay(ClientLevel level) {
        long dayTime = level.m_46468_() % 24_000L;
        return dayTime < 12_600L && !level.m_46471_() && !level.m_46470_();
    }

    /**
     * A biome qualifies only with the first tag and none of the three excluded ones, and then only
     * if it has one of two tags or is one of the listed biomes.
     */
    private static boolean isButterflyHabitat(Holder<Biome> biome) {
        if (!biome.m_203656_(BiomeTags.f_215817_) || biome.m_203656_(BiomeTags.f_207603_)
                || biome.m_203656_(BiomeTags.f_207604_) || biome.m_203656_(BiomeTags.f_207609_)) return false;
        return biome.m_203656_(BiomeTags.f_207611_) || biome.m_203656_(BiomeTags.f_207610_)
                || biome.m_203565_(Biomes.f_48202_) || biome.m_203565_(Biomes.f_48176_)
                || biome.m_203565_(Biomes.f_186754_) || biome.m_203565_(Biomes.f_48179_)
                || biome.m_203565_(Biomes.f_271432_) || biome.m_203565_(Biomes.f_48207_)
                || biome.m_203565_(Biomes.f_220595_);
    }

    /**
     * The first match wins, so the listed biomes take precedence over the tag-based values; any
     * habitat matching none of them gets 0.30.
     */
    private static float butterflyHabitatChance(Holder<Biome> biome) {
        if (biome.m_203565_(Biomes.f_48179_) || biome.m_203565_(Biomes.f_186754_)
                || biome.m_203565_(Biomes.f_271432_) || biome.m_203565_(Biomes.f_48176_)) return 0.84F;
        if (biome.m_203565_(Biomes.f_48202_)) return 0.62F;
        if (biome.m_203656_(BiomeTags.f_207610_)) return 0.56F;
        if (biome.m_203656_(BiomeTags.f_207611_)) return 0.48F;
        return 0.30F;
    }

    /**
     * Returns a row index into BUTTERFLY_COLORS, with the first biome check pinned to row 2 and
     * some tags limited to rows 1 and 4.
     */
    private static int chooseButterflyPalette(Holder<Biome> biome) {
        if (biome.m_203565_(Biomes.f_271432_)) return 2;
        if (biome.m_203656_(BiomeTags.f_207610_)) return RANDOM.m_188499_() ? 1 : 4;
        if (biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_)) return 4;
        if (biome.m_203565_(Biomes.f_48179_) || biome.m_203565_(Biomes.f_186754_)) return RANDOM.m_188503_(5);
        return RANDOM.m_188503_(BUTTERFLY_COLORS.length);
    }

    /**
     * For each of the (2r+1) squared columns around center, checks the heightmap top and the
     * blocks just below and above it. Radius 3 means 49 columns and up to 147 block lookups,
     * stopping at the first match.
     */
    private static boolean hasFlowersNearby(ClientLevel level, BlockPos center, int radius) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int deltaX = -radius; deltaX <= radius; deltaX++) {
            for (int deltaZ = -radius; deltaZ <= radius; deltaZ++) {
                int x = center.m_123341_() + deltaX;
                int z = center.m_123343_() + deltaZ;
                int y = ClientGlobalEffectBudget.getHeight(level,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                for (int deltaY = -1; deltaY <= 1; deltaY++) {
                    cursor.m_122178_(x, y + deltaY, z);
                    if (ClientGlobalEffectBudget.getBlockState(level, cursor).m_204336_(BlockTags.f_13041_)) return true;
                }
            }
        }
        return false;
    }

    private static BlockPos findWaterSurface(ClientLevel level, int centerX, int centerZ, int radius) {
        // The scan starts at a random cell and wraps around, so every cell is still visited once
        // but the first hit is not biased toward one corner. With radius 2, side is 5; wrapped
        // index 7 maps to x offset 0 and z offset -1.
        int start = RANDOM.m_188503_((radius * 2 + 1) * (radius * 2 + 1));
        int side = radius * 2 + 1;
        for (int index = 0; index < side * side; index++) {
            int wrapped = (start + index) % (side * side);
            int x = centerX + wrapped % side - radius;
            int z = centerZ + wrapped / side - radius;
            BlockPos column = new BlockPos(x, 0, z);
            if (!isChunkLoaded(level, column)) continue;
            // One below the WORLD_SURFACE height, then two more blocks down, so water under a thin
            // cover can still be found.
            int topY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            for (int depth = 0; depth <= 2; depth++) {
                BlockPos waterPos = new BlockPos(x, topY - depth, z);
                // Accepts the first block that is water with no fluid directly above and two open
                // blocks above it.
                if (ClientGlobalEffectBudget.getFluidState(level, waterPos).m_205070_(FluidTags.f_13131_)
                        && ClientGlobalEffectBudget.getFluidState(level, waterPos.m_7494_()).m_76178_()
                        && isOpenFlightSpace(level, waterPos.m_7494_())) return waterPos;
            }
        }
        return null;
    }

    /**
     * Needs the position free of fluid and both it and the block above passing the empty-shape
     * test, i.e. two blocks of clearance.
     */
    private static boolean isOpenFlightSpace(ClientLevel level, BlockPos pos) {
        return ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()
                && ClientGlobalEffectBudget.getBlockState(level, pos).m_60812_(level, pos).m_83281_()
                && ClientGlobalEffectBudget.getBlockState(level, pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_();
    }

    private static boolean isChunkLoaded(ClientLevel level, BlockPos pos) {
        // Shifting block x and z right by 4 gives chunk coordinates with floor rounding, so x = -1
        // lands in chunk -1; Y is ignored.
        return ClientGlobalEffectBudget.isChunkLoaded(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    private static void renderButterfly(BufferBuilder buffer, Matrix4f matrix, Butterfly butterfly,
            Vec3 center, Vec3 left, Vec3 up, float partialTick, DistanceLodPolicy.Decision lod) {
        // The lifecycle fade scales everything; the LOD visibility scales only the two main wings,
        // and the full-detail weight scales the accent patches and the body.
        float lifecycleFade = butterfly.fade(partialTick);
        float fade = lifecycleFade * lod.visibility();
        float fullDetailFade = lifecycleFade * lod.fullDetailWeight();
        // flap is the absolute sine, 0 to 1. With size 0.5, flap 1 gives span 0.5 and lift 0.05,
        // while flap 0 gives span 0.19 and lift 0.2, so closed wings fold up and in.
        float flap = (float) Math.abs(Math.sin((butterfly.age + partialTick) * 0.64D + butterfly.phase));
        double span = butterfly.size * (0.38D + flap * 0.62D);
        double lift = butterfly.size * (0.10D + (1D - flap) * 0.30D);
        Vec3 upper = center.m_82549_(up.m_82490_(butterfly.size * 0.34D));
        Vec3 lower = center.m_82549_(up.m_82490_(-butterfly.size * 0.28D));
        Vec3 leftTip = center.m_82549_(left.m_82490_(span)).m_82549_(up.m_82490_(lift));
        Vec3 rightTip = center.m_82549_(left.m_82490_(-span)).m_82549_(up.m_82490_(lift));
        int wingAlpha = Mth.m_14045_(Math.round(245F * fade), 0, 245);
        triangle(buffer, matrix, upper, leftTip, lower, butterfly.primaryColor, wingAlpha);
        triangle(buffer, matrix, upper, lower, rightTip, butterfly.primaryColor, wingAlpha);
        if (!lod.hasFullDetail()) return;
        // Scaling the tip by 0.72 and adding 0.28 of the center gives a point 72 percent of the
        // way from center to tip, placing the accent patch inside each wing.
        triangle(buffer, matrix, center.m_82549_(left.m_82490_(butterfly.size * 0.05D)), leftTip.m_82490_(0.72D)
                .m_82549_(center.m_82490_(0.28D)), lower.m_82549_(up.m_82490_(butterfly.size * 0.11D)), butterfly.accentColor,
                Mth.m_14045_(Math.round(230F * fullDetailFade), 0, 230));
        triangle(buffer, matrix, center.m_82549_(left.m_82490_(-butterfly.size * 0.05D)), rightTip.m_82490_(0.72D)
                .m_82549_(center.m_82490_(0.28D)), lower.m_82549_(up.m_82490_(butterfly.size * 0.11D)), butterfly.accentColor,
                Mth.m_14045_(Math.round(230F * fullDetailFade), 0, 230));
        double bodyHalfLength = butterfly.size * 0.33D;
        double bodyHalfWidth = butterfly.size * 0.055D;
        Vec3 bodyTop = center.m_82549_(up.m_82490_(bodyHalfLength));
        Vec3 bodyBottom = center.m_82549_(up.m_82490_(-bodyHalfLength));
        Vec3 bodyLeft = center.m_82549_(left.m_82490_(bodyHalfWidth));
        Vec3 bodyRight = center.m_82549_(left.m_82490_(-bodyHalfWidth));
        // The body is a thin diamond whose vertices go around its outline, as quad needs.
        quad(buffer, matrix, bodyTop, bodyRight, bodyBottom, bodyLeft, 0x2D201B,
                Mth.m_14045_(Math.round(255F * fullDetailFade), 0, 255));
    }

    /**
     * Front wings and the body are always drawn; the rear wings and the tail highlight appear only
     * at full detail. The flap rate of 1.42 is more than twice the butterfly's, and the span
     * swings between 0.58 and 0.92 of size.
     */
    private static void renderDragonfly(BufferBuilder buffer, Matrix4f matrix, Dragonfly dragonfly,
            Vec3 center, Vec3 left, Vec3 up, float partialTick, DistanceLodPolicy.Decision lod) {
        float lifecycleFade = dragonfly.fade(partialTick);
        float fade = lifecycleFade * lod.visibility();
        float fullDetailFade = lifecycleFade * lod.fullDetailWeight();
        float flap = (float) Math.abs(Math.sin((dragonfly.age + partialTick) * 1.42D + dragonfly.phase));
        double wingSpan = dragonfly.size * (0.58D + flap * 0.34D);
        int wingAlpha = Mth.m_14045_(Math.round(190F * fade), 0, 190);
        Vec3 front = center.m_82549_(up.m_82490_(dragonfly.size * 0.24D));
        Vec3 rear = center.m_82549_(up.m_82490_(-dragonfly.size * 0.18D));
        triangle(buffer, matrix, front, center.m_82549_(left.m_82490_(wingSpan)).m_82549_(up.m_82490_(dragonfly.size * 0.13D)),
                center.m_82549_(left.m_82490_(dragonfly.size * 0.08D)), 0xBDEFF2, wingAlpha);
        triangle(buffer, matrix, front, center.m_82549_(left.m_82490_(-wingSpan)).m_82549_(up.m_82490_(dragonfly.size * 0.13D)),
                center.m_82549_(left.m_82490_(-dragonfly.size * 0.08D)), 0xBDEFF2, wingAlpha);
        if (lod.hasFullDetail()) {
            int rearWingAlpha = Mth.m_14045_(Math.round(190F * fullDetailFade), 0, 190);
            triangle(buffer, matrix, rear, center.m_82549_(left.m_82490_(wingSpan * 0.82D))
                    .m_82549_(up.m_82490_(-dragonfly.size * 0.17D)), center.m_82549_(left.m_82490_(dragonfly.size * 0.06D)), 0xD9FAF5, rearWingAlpha);
            triangle(buffer, matrix, rear, center.m_82549_(left.m_82490_(-wingSpan * 0.82D))
                    .m_82549_(up.m_82490_(-dragonfly.size * 0.17D)), center.m_82549_(left.m_82490_(-dragonfly.size * 0.06D)), 0xD9FAF5, rearWingAlpha);
        }
        double bodyHalfWidth = dragonfly.size * 0.045D;
        Vec3 bodyTop = center.m_82549_(up.m_82490_(dragonfly.size * 0.35D));
        Vec3 bodyBottom = center.m_82549_(up.m_82490_(-dragonfly.size * 0.48D));
        quad(buffer, matrix, bodyTop, center.m_82549_(left.m_82490_(-bodyHalfWidth)), bodyBottom,
                center.m_82549_(left.m_82490_(bodyHalfWidth)), dragonfly.bodyColor,
                Mth.m_14045_(Math.round(250F * fade), 0, 250));
        if (!lod.hasFullDetail()) return;
        Vec3 tailCenter = center.m_82549_(up.m_82490_(-dragonfly.size * 0.25D));
        quad(buffer, matrix, tailCenter.m_82549_(up.m_82490_(dragonfly.size * 0.16D)), tailCenter.m_82549_(left.m_82490_(-bodyHalfWidth * 0.72D)),
                tailCenter.m_82549_(up.m_82490_(-dragonfly.size * 0.19D)), tailCenter.m_82549_(left.m_82490_(bodyHalfWidth * 0.72D)),
                dragonfly.highlightColor, Mth.m_14045_(Math.round(245F * fullDetailFade), 0, 245));
    }

    /**
     * Each shadow is a flat two-triangle bird outline at its sampled shadowY, pointed along the
     * flock's horizontal velocity; a flock with almost no horizontal motion gets no shadow because
     * there is no heading.
     */
    private static void renderBirdShadows(BufferBuilder buffer, Matrix4f matrix, BirdFlock flock,
            Vec3 origin, float partialTick, float detailOpacity) {
        if (detailOpacity <= 0.001F) return;
        float flockFade = flock.fade(partialTick) * detailOpacity;
        Vec3 forward = new Vec3(flock.velocity.f_82479_, 0D, flock.velocity.f_82481_);
        if (forward.m_82556_() < 1.0E-5D) return;
        forward = forward.m_82541_();
        Vec3 right = new Vec3(-forward.f_82481_, 0D, forward.f_82479_);
        for (int index = 0; index < flock.offsets.size(); index++) {
            if (!flock.shadowVisible[index]) continue;
            Vec3 bird = origin.m_82549_(flock.offsets.get(index));
            double altitude = bird.f_82480_ - flock.shadowY[index];
            // Altitude fade is 1 at 4 blocks above the shadow and 0 at 40; at 22 it is 0.5, giving
            // an alpha of 29.5 times the flock fade.
            float altitudeFade = 1F - Mth.m_14036_((float) ((altitude - 4D) / 36D), 0F, 1F);
            int alpha = Mth.m_14045_(Math.round((15F + altitudeFade * 29F) * flockFade), 0, 44);
            if (alpha <= 0) continue;
            Vec3 center = new Vec3(bird.f_82479_, flock.shadowY[index], bird.f_82481_);
            // Trailing birds shrink by 1.2 percent per index, capped at index 7; lower birds cast
            // slightly larger shadows.
            float localSize = flock.size * (0.38F + altitudeFade * 0.12F) * (1F - Math.min(index, 7) * 0.012F);
            // Uses the same wing-beat phase as renderBirdFlock, so each shadow beats in step with
            // its bird.
            float wingBeat = (float) Math.sin((flock.age + partialTick) * 0.38D + flock.phase + index * 0.47D);
            double span = localSize * (0.70D + Math.abs(wingBeat) * 0.18D);
            Vec3 nose = center.m_82549_(forward.m_82490_(localSize * 0.40D));
            Vec3 tail = center.m_82549_(forward.m_82490_(-localSize * 0.42D));
            Vec3 leftWing = center.m_82549_(right.m_82490_(span)).m_82549_(forward.m_82490_(-localSize * 0.08D));
            Vec3 rightWing = center.m_82549_(right.m_82490_(-span)).m_82549_(forward.m_82490_(-localSize * 0.08D));
            triangle(buffer, matrix, nose, leftWing, tail, 0x111713, alpha);
            triangle(buffer, matrix, nose, tail, rightWing, 0x111713, alpha);
        }
    }

    private static void renderBirdFlock(BufferBuilder buffer, Matrix4f matrix, BirdFlock flock,
            Vec3 origin, Vec3 left, Vec3 up, float partialTick, DistanceLodPolicy.Decision lod) {
        float lifecycleFade = flock.fade(partialTick);
        float fade = lifecycleFade * lod.visibility();
        float detailFade = lifecycleFade * lod.fullDetailWeight();
        int alpha = Mth.m_14045_(Math.round(235F * fade), 0, 235);
        int detailAlpha = Mth.m_14045_(Math.round(235F * detailFade), 0, 235);
        // Each bird bobs by up to 0.10 with its own phase. Size shrinks 1.8 percent per index up
        // to index 7, so rear birds are at least 87.4 percent of the leader.
        for (int index = 0; index < flock.offsets.size(); index++) {
            Vec3 center = origin.m_82549_(flock.offsets.get(index))
                    .m_82520_(0D, Math.sin((flock.age + partialTick) * 0.075D + flock.phase + index * 0.61D) * 0.10D, 0D);
            float localSize = flock.size * (1F - Math.min(index, 7) * 0.018F);
            float wingBeat = (float) Math.sin((flock.age + partialTick) * 0.38D + flock.phase + index * 0.47D);
            double span = localSize * (0.65D + Math.abs(wingBeat) * 0.16D);
            // The signed wing beat raises and lowers the tips, while its absolute value widens the
            // span.
            double tipLift = localSize * wingBeat * 0.28D;
            Vec3 leftTip = center.m_82549_(left.m_82490_(span)).m_82549_(up.m_82490_(tipLift));
            Vec3 rightTip = center.m_82549_(left.m_82490_(-span)).m_82549_(up.m_82490_(tipLift));
            Vec3 bodyRear = center.m_82549_(up.m_82490_(-localSize * 0.19D));
            Vec3 leftRoot = center.m_82549_(left.m_82490_(localSize * 0.10D));
            Vec3 rightRoot = center.m_82549_(left.m_82490_(-localSize * 0.10D));
            triangle(buffer, matrix, center, leftTip, bodyRear.m_82549_(left.m_82490_(localSize * 0.08D)), 0x1C212A, alpha);
            triangle(buffer, matrix, center, bodyRear.m_82549_(left.m_82490_(-localSize * 0.08D)), rightTip, 0x1C212A, alpha);
            if (lod.hasFullDetail()) triangle(buffer, matrix, center.m_82549_(up.m_82490_(localSize * 0.10D)),
                    rightRoot.m_82549_(up.m_82490_(-localSize * 0.16D)), leftRoot.m_82549_(up.m_82490_(-localSize * 0.16D)), 0x161A21, detailAlpha);
        }
    }

    /**
     * Splits along the first-to-third diagonal, so the vertices must go in order around the
     * outline.
     */
    private static void quad(BufferBuilder buffer, Matrix4f matrix, Vec3 first, Vec3 second, Vec3 third, Vec3 fourth,
            int color, int alpha) {
        triangle(buffer, matrix, first, second, third, color, alpha);
        triangle(buffer, matrix, first, third, fourth, color, alpha);
    }

    private static void triangle(BufferBuilder buffer, Matrix4f matrix, Vec3 first, Vec3 second, Vec3 third,
            int color, int alpha) {
        // Every triangle first claims 3 vertices from the shared geometry budget; when the claim
        // is refused the triangle is skipped.
        if (!ClientGlobalEffectBudget.claimGeometry(3)) return;
        int red = (color >> 16) & 0xFF, green = (color >> 8) & 0xFF, blue = color & 0xFF;
        vertex(buffer, matrix, first, red, green, blue, alpha);
        vertex(buffer, matrix, second, red, green, blue, alpha);
        vertex(buffer, matrix, third, red, green, blue, alpha);
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position,
            int red, int green, int blue, int alpha) {
        // Transforms the position by the camera-relative matrix and writes one color per vertex,
        // matching the batch's vertex format.
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(red, green, blue, alpha).m_5752_();
    }

    private static Vec3 randomTarget(Vec3 anchor, double radius, double verticalRange) {
        double angle = RANDOM.m_188500_() * 6.2831854820251465D;
        // The horizontal distance is at least 0.45 so targets never sit on the anchor. The
        // vertical offset runs from -0.36 to +0.64 of the range, biased upward: range 1.55 gives
        // -0.558 to +0.992.
        double distance = 0.45D + RANDOM.m_188500_() * radius;
        return anchor.m_82520_(Math.cos(angle) * distance,
                (RANDOM.m_188500_() - 0.36D) * verticalRange, Math.sin(angle) * distance);
    }

    /**
     * Blends the current velocity toward the desired one, e.g. response 0.19 keeps 81 percent of
     * the old velocity, and then caps the length at speed. When the target is reached the velocity
     * just decays to 90 percent.
     */
    private static Vec3 steer(Vec3 velocity, Vec3 from, Vec3 target, double speed, double response) {
        Vec3 delta = target.m_82546_(from);
        if (delta.m_82556_() < 1.0E-5D) return velocity.m_82490_(0.9D);
        Vec3 desired = delta.m_82541_().m_82490_(speed);
        Vec3 steered = velocity.m_82490_(1D - response).m_82549_(desired.m_82490_(response));
        double length = steered.m_82553_();
        return length > speed ? steered.m_82490_(speed / length) : steered;
    }

    private static boolean canMoveThrough(ClientLevel level, Vec3 position) {
        // Tests the block containing the position: its chunk must be loaded, it must hold no
        // fluid, and it must pass the empty-shape test.
        BlockPos blockPos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        return isChunkLoaded(level, blockPos)
                && ClientGlobalEffectBudget.getFluidState(level, blockPos).m_76178_()
                && ClientGlobalEffectBudget.getBlockState(level, blockPos).m_60812_(level, blockPos).m_83281_();
    }

    /**
     * Wanders around a fixed anchor by steering to random nearby targets. previousPosition and
     * position feed render interpolation, and nextPollinationAge is scheduled by tickButterflies.
     */
    private static final class Butterfly {
        private final Vec3 anchor;
        private final int primaryColor, accentColor, lifetime;
        private final float size, phase;
        private Vec3 previousPosition, position, velocity, target;
        private int age, nextTurn, nextPollinationAge;

        private Butterfly(Vec3 anchor, int primaryColor, int accentColor, float size, int lifetime) {
            this.anchor = anchor;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
            this.size = size;
            this.lifetime = lifetime;
            // A random phase keeps flaps and bobbing out of step between butterflies.
            phase = RANDOM.m_188501_() * 6.2831855F;
            previousPosition = position = anchor;
            velocity = new Vec3((RANDOM.m_188500_() - 0.5D) * 0.025D, RANDOM.m_188500_() * 0.012D,
                    (RANDOM.m_188500_() - 0.5D) * 0.025D);
            target = randomTarget(anchor, 2.5D, 1.55D);
            nextTurn = 16 + RANDOM.m_188503_(30);
            nextPollinationAge = 35 + RANDOM.m_188503_(46);
        }

        private void tick(ClientLevel level) {
            age++;
            previousPosition = position;
            // Retargets on timeout, on arriving (squared distance under 0.18), or when drifting
            // too far from the anchor (squared distance over 18, about 4.2 blocks).
            if (age >= nextTurn || position.m_82557_(target) < 0.18D || position.m_82557_(anchor) > 18D) {
                target = randomTarget(anchor, 2.8D, 1.7D);
                nextTurn = age + 18 + RANDOM.m_188503_(38);
            }
            velocity = steer(velocity, position, target, 0.052D, 0.19D);
            // A small sine bob is added to the vertical step only, not stored in velocity.
            Vec3 next = position.m_82520_(velocity.f_82479_, velocity.f_82480_ + Math.sin(age * 0.29D + phase) * 0.0065D, velocity.f_82481_);
            // A blocked step leaves the butterfly where it is this tick, with a new target above
            // it and velocity reversed horizontally at 35 percent plus an upward push;
            // previousPosition already equals position, so rendering holds still.
            if (!canMoveThrough(level, next)) {
                target = position.m_82520_((RANDOM.m_188500_() - 0.5D) * 1.4D, 1D + RANDOM.m_188500_(),
                        (RANDOM.m_188500_() - 0.5D) * 1.4D);
                velocity = new Vec3(-velocity.f_82479_ * 0.35D, Math.abs(velocity.f_82480_) + 0.026D, -velocity.f_82481_ * 0.35D);
                return;
            }
            position = next;
        }

        private Vec3 interpolatedPosition(float partialTick) {
            return previousPosition.m_165921_(position, partialTick);
        }

        private boolean expired() { return age >= lifetime; }

        private float fade(float partialTick) {
            float preciseAge = age + partialTick;
            // Fades in over 18 ticks and out over the last 32; with lifetime 300, age 284 gives 16
            // over 32, i.e. 0.5.
            return Mth.m_14036_(Math.min(preciseAge / 18F, (lifetime - preciseAge) / 32F), 0F, 1F);
        }
    }

    /**
     * Like Butterfly but with faster darting flight, a tighter anchor leash and the skim fields
     * used by tickDragonflies.
     */
    private static final class Dragonfly {
        private final Vec3 anchor;
        private final float size, phase;
        private final int highlightColor, bodyColor, lifetime;
        private Vec3 previousPosition, position, velocity, target;
        private int age, nextTurn, nextSkimAge, skimTimeoutAge;
        private BlockPos pendingSkimWater;

        private Dragonfly(Vec3 anchor, int highlightColor, int bodyColor, int lifetime) {
            this.anchor = anchor;
            this.highlightColor = highlightColor;
            this.bodyColor = bodyColor;
            this.lifetime = lifetime;
            phase = RANDOM.m_188501_() * 6.2831855F;
            // Size is fixed at 0.52 to 0.68, larger than any butterfly's 0.38 to 0.54.
            size = 0.52F + RANDOM.m_188501_() * 0.16F;
            previousPosition = position = anchor;
            velocity = new Vec3((RANDOM.m_188500_() - 0.5D) * 0.065D, 0D, (RANDOM.m_188500_() - 0.5D) * 0.065D);
            target = randomTarget(anchor, 3.2D, 0.75D);
            nextTurn = 10 + RANDOM.m_188503_(22);
            nextSkimAge = 48 + RANDOM.m_188503_(63);
        }

        private void tick(ClientLevel level) {
            age++;
            previousPosition = position;
            // Retargets on timeout, on arriving (squared under 0.24), or beyond squared distance
            // 25, i.e. 5 blocks from the anchor.
            if (age >= nextTurn || position.m_82557_(target) < 0.24D || position.m_82557_(anchor) > 25D) {
                target = randomTarget(anchor, 3.8D, 0.82D);
                nextTurn = age + 9 + RANDOM.m_188503_(27);
            }
            // For the first 9 ticks of every 47 the speed cap drops to 0.038, producing hover
            // pauses between 0.105 darts.
            double speed = age % 47 < 9 ? 0.038D : 0.105D;
            velocity = steer(velocity, position, target, speed, 0.32D);
            Vec3 next = position.m_82520_(velocity.f_82479_, velocity.f_82480_ + Math.sin(age * 0.18D + phase) * 0.0025D, velocity.f_82481_);
            if (!canMoveThrough(level, next)) {
                // After a blocked step the new target is 0.7 above the anchor within 1 block
                // sideways, and velocity is reversed at 28 percent with a small lift.
                target = anchor.m_82520_((RANDOM.m_188500_() - 0.5D) * 2D, 0.7D, (RANDOM.m_188500_() - 0.5D) * 2D);
                velocity = velocity.m_82490_(-0.28D).m_82520_(0D, 0.025D, 0D);
                return;
            }
            position = next;
        }

        private Vec3 interpolatedPosition(float partialTick) {
            return previousPosition.m_165921_(position, partialTick);
        }

        private boolean expired() { return age >= lifetime; }

        private float fade(float partialTick) {
            float preciseAge = age + partialTick;
            // Fades in over 14 ticks and out over the last 28.
            return Mth.m_14036_(Math.min(preciseAge / 14F, (lifetime - preciseAge) / 28F), 0F, 1F);
        }
    }

    /**
     * Moves in a straight line at a fixed velocity with a fixed formation of offsets. shadowY and
     * shadowVisible are per bird and are refreshed only on sample ticks, so shadows lag the birds
     * between samples.
     */
    private static final class BirdFlock {
        private final Vec3 velocity;
        private final List<Vec3> offsets;
        private final float size, phase;
        private final int lifetime;
        private final double[] shadowY;
        private final boolean[] shadowVisible;
        private Vec3 previousOrigin, origin;
        private int age;

        private BirdFlock(Vec3 origin, Vec3 velocity, int count, float size, int lifetime) {
            this.origin = origin;
            previousOrigin = origin;
            this.velocity = velocity;
            this.size = size;
            phase = RANDOM.m_188501_() * 6.2831855F;
            this.lifetime = lifetime;
            // The shadow arrays are sized from the formation, so index i always refers to the same
            // bird.
            offsets = createFormation(velocity, count);
            shadowY = new double[offsets.size()];
            shadowVisible = new boolean[offsets.size()];
        }

        private void tick(ClientLevel level, ClientVisualConfig.Quality quality) {
            age++;
            previousOrigin = origin;
            // The origin moves every tick, even when shadows are skipped below.
            origin = origin.m_82549_(velocity);
            // Outside calm daytime all shadows are hidden at once rather than left at their last
            // sample.
            if (!isCalmDay(level)) {
                clearShadows();
                return;
            }
            if (age % quality.birdShadowSampleInterval() != 0) return;
            updateShadows(level, quality);
        }

        private void updateShadows(ClientLevel level, ClientVisualConfig.Quality quality) {
            // Only the first birdShadowLimit birds, counting from the leader, may cast shadows;
            // the rest are hidden.
            int limit = Math.min(offsets.size(), quality.birdShadowLimit());
            for (int index = 0; index < shadowVisible.length; index++) {
                if (index >= limit) {
                    shadowVisible[index] = false;
                    continue;
                }
                Vec3 bird = origin.m_82549_(offsets.get(index));
                int x = Mth.m_14107_(bird.f_82479_), z = Mth.m_14107_(bird.f_82481_);
                BlockPos column = new BlockPos(x, Mth.m_14107_(bird.f_82480_), z);
                if (!isChunkLoaded(level, column)) {
                    shadowVisible[index] = false;
                    continue;
                }
                int surfaceY = ClientGlobalEffectBudget.getHeight(level,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos surface = new BlockPos(x, surfaceY, z);
                double altitude = bird.f_82480_ - surfaceY;
                // Sky counts as visible only when the surface can see the sky and its sky light is
                // at least 10.
                boolean skyVisible = ClientGlobalEffectBudget.canSeeSky(level, surface)
                        && ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, surface) >= 10;
                FaunaInteractionPolicy.Decision decision = FaunaInteractionPolicy.decide(
                        new FaunaInteractionPolicy.Environment(true, true, false, false, false, false,
                                true, skyVisible, altitude));
                shadowVisible[index] = decision.birdShadow();
                // The shadow sits 0.025 above the surface so it is not coplanar with the top of
                // the block.
                if (shadowVisible[index]) shadowY[index] = surfaceY + 0.025D;
            }
        }

        private void clearShadows() {
            for (int index = 0; index < shadowVisible.length; index++) shadowVisible[index] = false;
        }

        private Vec3 interpolatedOrigin(float partialTick) {
            return previousOrigin.m_165921_(origin, partialTick);
        }

        private boolean expired() { return age >= lifetime; }

        private float fade(float partialTick) {
            float preciseAge = age + partialTick;
            // Flocks fade in over 42 ticks and out over the last 70, much slower than insects.
            return Mth.m_14036_(Math.min(preciseAge / 42F, (lifetime - preciseAge) / 70F), 0F, 1F);
        }

        // V formation: leader at the origin, alternating birds trailing back to the left and right.
        private static List<Vec3> createFormation(Vec3 velocity, int count) {
            // The leader sits at offset zero. Bird index i goes into row (i+1)/2, odd indices on
            // the negative-right side and even on the positive. Each row is 1.82 further back and
            // 1.24 further out, so index 3 is 3.64 back and 2.48 out, plus small random jitter
            // that is larger vertically.
            List<Vec3> formation = new ArrayList<>(count);
            Vec3 forward = new Vec3(velocity.f_82479_, 0D, velocity.f_82481_).m_82541_();
            Vec3 back = forward.m_82490_(-1D), right = new Vec3(-forward.f_82481_, 0D, forward.f_82479_);
            formation.add(Vec3.f_82478_);
            for (int index = 1; index < count; index++) {
                int row = (index + 1) / 2;
                double side = index % 2 == 1 ? -1D : 1D;
                formation.add(back.m_82490_(row * 1.82D).m_82549_(right.m_82490_(side * row * 1.24D))
                        .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.18D, (RANDOM.m_188500_() - 0.5D) * 0.28D,
                                (RANDOM.m_188500_() - 0.5D) * 0.18D));
            }
            return formation;
        }
    }
}
