/*
 * Spawns client-side ambient particles around the player: biome particles, atmosphere effects
 * picked by the player's surroundings, water foam, and travelling shoreline wave crests.
 * directorTick is the entry point; it gates each family by config flags and by the tick intervals
 * of the quality setting. Sample positions come from ClientSpatialDensity, wind from
 * VisualWindController, and most world reads and every particle spawn go through
 * ClientGlobalEffectBudget. Shore waves keep static state: an ordered chain of water anchors
 * beside sandy blocks, a queue of delayed pulses (one per ShorelineWavePolicy layer), and the tick
 * of the next wave. The chain and queue belong to one level and are cleared when the level
 * changes, when effects are disabled, or when a main crest spawns nothing.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.DecorationAnchorPolicy;
import com.daltabex.biomedecorations.common.visual.ShorelineWavePolicy;
import com.daltabex.biomedecorations.common.visual.SpatialDensityField;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder; all state lives in the static fields below, so it is shared by every caller
 * on the client thread.
 */
public final class ClientVisualEffects {
    /**
     * One random source shared by every spawn roll, spawn offset and the shore search's start
     * angle.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * The order of this array matters: findSandyShoreDirection returns the first sandy neighbour
     * in this order, so north wins ties over south, west and east.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    /**
     * Compared by identity in directorTick; a different level object means the cached shore state
     * was built for another world and must be dropped.
     */
    private static ClientLevel activeLevel;
    /**
     * Ordered chain of shore anchors; consecutive entries are neighbours along the shore, because
     * spawnShorelineLayer draws segments between them and removeInvalidShoreAnchors checks their
     * gaps.
     */
    private static final List<ShoreAnchor> CACHED_SHORE_ANCHORS = new ArrayList<>();
    /**
     * Wave pulses waiting for their trigger tick; each holds its own snapshot of the chain, so
     * clearing the cache does not alter pulses already queued.
     */
    private static final List<PendingShorePulse> PENDING_SHORE_PULSES = new ArrayList<>();
    /**
     * Game tick at or after which updateShoreWave runs again; Long.MAX_VALUE after a reset with a
     * null level, so no search runs then.
     */
    private static long nextShoreWaveTick;

    private ClientVisualEffects() {
    }

    /**
     * Called once per client tick. Disabled quality clears the shore chain and queue and returns
     * before any spawning; the water-effects flag alone clears them but lets the other families
     * run.
     */
    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        long gameTime = level.m_46467_();
        // A level switch resets shore state before anything reads it, so anchors from the old
        // world are never used in the new one.
        if (activeLevel != level) {
            reset(level);
        }
        if (!quality.enabled()) {
            CACHED_SHORE_ANCHORS.clear();
            PENDING_SHORE_PULSES.clear();
            return;
        }
        // nextShoreWaveTick is left as is here, so once water effects are turned back on the shore
        // search runs on the first tick that has reached it.
        if (!ClientVisualConfig.WATER_EFFECTS.get()) {
            CACHED_SHORE_ANCHORS.clear();
            PENDING_SHORE_PULSES.clear();
        }
        // Fires only on ticks that are a multiple of the interval; for example an interval of 4
        // with 3 attempts gives up to 3 sample tries every fourth tick.
        if (ClientVisualConfig.BIOME_PARTICLES.get() && gameTime % quality.ambientInterval() == 0L) {
            for (int attempt = 0; attempt < quality.ambientAttempts(); attempt++) {
                spawnBiomeParticle(level, player);
            }
        }
        if (ClientVisualConfig.ATMOSPHERIC_EFFECTS.get()
                && gameTime % quality.atmosphereInterval() == 0L) {
            for (int attempt = 0; attempt < quality.atmosphereAttempts(); attempt++) {
                spawnAtmosphericEffect(level, player);
            }
        }
        if (ClientVisualConfig.WATER_EFFECTS.get()) {
            // Pulses are checked every tick, before the search: a search spends the query budget,
            // so a crest queued by it goes out on the next tick.
            emitPendingShorePulses(level, quality, gameTime);
            if (gameTime >= nextShoreWaveTick) {
                updateShoreWave(level, player, quality, gameTime);
            }
            // The early return is safe only because this is the last block of the method; anything
            // added after it would be skipped on most ticks.
            if (gameTime % quality.waterInterval() != 0L) {
                return;
            }
            for (int attempt = 0; attempt < quality.waterAttempts(); attempt++) {
                spawnWaterEffect(level, player);
            }
        }
    }

    /**
     * Public hook to drop all shore state for a level, for example when the world unloads or
     * changes.
     */
    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Exposes the current chain length for diagnostics only; it does not touch state.
     */
    static int diagnosticShoreAnchorCount() {
        return CACHED_SHORE_ANCHORS.size();
    }

    /**
     * Clears the chain and the queue and delays the first shore search by 12 ticks after the
     * reset; a null level parks the schedule at Long.MAX_VALUE.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        CACHED_SHORE_ANCHORS.clear();
        PENDING_SHORE_PULSES.clear();
        nextShoreWaveTick = level == null ? Long.MAX_VALUE : level.m_46467_() + 12L;
    }

    /**
     * Picks one atmosphere family by priority: standing in water, nether-tagged biome, the
     * dimension compared at the third check, then only biomes that pass the tag test that follows.
     * Overworld-style cases split further into underground and surface.
     */
    private static void spawnAtmosphericEffect(ClientLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();
        Holder<Biome> playerBiome = ClientGlobalEffectBudget.getBiome(level, playerPos);
        if (ClientGlobalEffectBudget.getFluidState(level, playerPos).m_205070_(FluidTags.f_13131_)) {
            spawnUnderwaterCurrent(level, player);
            return;
        }
        if (playerBiome.m_203656_(BiomeTags.f_207612_)) {
            spawnNetherAtmosphere(level, player, playerBiome);
            return;
        }
        if (level.m_46472_().equals(Level.f_46430_)) {
            spawnEndAtmosphere(level, player);
            return;
        }
        if (!playerBiome.m_203656_(BiomeTags.f_215817_)) {
            return;
        }
        // Underground means more than 6 blocks below the height the level call returns, or no sky
        // visible from two blocks above the player; for example at a level height of 63, a player
        // at y 56 counts as underground.
        boolean underground = playerPos.m_123342_() < level.m_5736_() - 6
                || !ClientGlobalEffectBudget.canSeeSky(level, playerPos.m_6630_(2));
        if (underground) {
            // Underground fireflies take priority; cave particles are only the fallback when no
            // firefly spawns.
            if (trySpawnFirefly(level, player, playerBiome)) {
                return;
            }
            spawnCaveAtmosphere(level, player);
            return;
        }
        // About 56% of surface tries attempt mist first; if mist is skipped or fails, fireflies
        // and then dust get the chance.
        if (RANDOM.m_188501_() < 0.56F && trySpawnWaterMist(level, player, playerBiome)) {
            return;
        }
        if (trySpawnFirefly(level, player, playerBiome)) {
            return;
        }
        spawnDustGust(level, player, playerBiome);
    }

    /**
     * Samples a point within a band from 4 blocks below to 4 above the player (if vertical() lies
     * in 0..1) and spawns only when that point is itself in water.
     */
    private static void spawnUnderwaterCurrent(ClientLevel level, Player player) {
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return;
        }
        double x = point.x();
        double y = player.m_20186_() - 4.0 + point.vertical() * 8.0;
        double z = point.z();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!isChunkLoaded(level, pos)
                || !ClientGlobalEffectBudget.getFluidState(level, pos).m_205070_(FluidTags.f_13131_)) {
            return;
        }
        Vec3 current = VisualWindController.velocity(0.045);
        // About 22% of spawns use the first type, rising slowly at 0.4 of the current; the rest
        // follow the full current with a jitter of up to ±0.004 per horizontal axis.
        if (RANDOM.m_188501_() < 0.22F) {
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123795_, x, y, z,
                    current.f_82479_ * 0.4, 0.015 + RANDOM.m_188500_() * 0.018, current.f_82481_ * 0.4);
        } else {
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123768_, x, y, z,
                    current.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.008,
                    (RANDOM.m_188500_() - 0.5) * 0.004,
                    current.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.008);
        }
    }

    /**
     * Samples from 2 blocks below to 5 above the player (for vertical() in 0..1) and needs a cell
     * that passes the block-state check and holds no fluid; the particle type is chosen by the
     * biome key at the player, not at the sample.
     */
    private static void spawnNetherAtmosphere(ClientLevel level, Player player, Holder<Biome> biome) {
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return;
        }
        double x = point.x();
        double y = player.m_20186_() - 2.0 + point.vertical() * 7.0;
        double z = point.z();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!isChunkLoaded(level, pos)
                || !ClientGlobalEffectBudget.getBlockState(level, pos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()) {
            return;
        }
        Vec3 wind = VisualWindController.velocity(0.18);
        // The first two biome keys each get their own type; every other biome in this branch falls
        // through to the third.
        ParticleOptions particle = biome.m_203565_(Biomes.f_48199_) ? ParticleTypes.f_123745_
                : biome.m_203565_(Biomes.f_48175_) ? ParticleTypes.f_123783_
                : ParticleTypes.f_175834_;
        ClientGlobalEffectBudget.addParticle(level, particle, x, y, z,
                wind.f_82479_, 0.008 + RANDOM.m_188500_() * 0.015, wind.f_82481_);
    }

    /**
     * Same empty-cell rule as the nether variant, with a band from 1 below to 7 above the player;
     * about 18% of spawns use the first type.
     */
    private static void spawnEndAtmosphere(ClientLevel level, Player player) {
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return;
        }
        double x = point.x();
        double y = player.m_20186_() - 1.0 + point.vertical() * 8.0;
        double z = point.z();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!isChunkLoaded(level, pos)
                || !ClientGlobalEffectBudget.getBlockState(level, pos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()) {
            return;
        }
        Vec3 wind = VisualWindController.velocity(0.08);
        ParticleOptions particle = RANDOM.m_188501_() < 0.18F ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_;
        ClientGlobalEffectBudget.addParticle(level, particle, x, y, z,
                wind.f_82479_, (RANDOM.m_188500_() - 0.5) * 0.006, wind.f_82481_);
    }

    /**
     * Unlike the other atmosphere paths, the biome is read at the sample point, so a cave biome
     * next to the player still shows its own particle.
     */
    private static void spawnCaveAtmosphere(ClientLevel level, Player player) {
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return;
        }
        double x = point.x();
        double y = player.m_20186_() - 4.0 + point.vertical() * 8.0;
        double z = point.z();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!isChunkLoaded(level, pos)
                || !ClientGlobalEffectBudget.getBlockState(level, pos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()) {
            return;
        }
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, pos);
        Vec3 draft = VisualWindController.velocity(0.035);
        ParticleOptions particle;
        double verticalSpeed;
        if (biome.m_203565_(Biomes.f_151785_)) {
            particle = ParticleTypes.f_175833_;
            verticalSpeed = -0.002;
        } else if (biome.m_203565_(Biomes.f_220594_) && RANDOM.m_188501_() < 0.16F) {
            particle = ParticleTypes.f_235898_;
            verticalSpeed = 0.012;
        } else if (biome.m_203565_(Biomes.f_151784_)) {
            particle = ParticleTypes.f_123790_;
            verticalSpeed = -0.004;
        } else {
            particle = RANDOM.m_188499_() ? ParticleTypes.f_123783_ : ParticleTypes.f_123790_;
            verticalSpeed = (RANDOM.m_188500_() - 0.5) * 0.004;
        }
        ClientGlobalEffectBudget.addParticle(level, particle, x, y, z,
                draft.f_82479_, verticalSpeed, draft.f_82481_);
    }

    /**
     * Gate in two stages: first a cheap check at the player (humid biome, mist hours, or rain),
     * then the same test at the sampled water column, this time with the rain check at the block
     * above the water.
     */
    private static boolean trySpawnWaterMist(ClientLevel level, Player player, Holder<Biome> playerBiome) {
        // Day time wraps into 0..23999; mist hours are the two ends of that range, below 3500 or
        // above 20500.
        long timeOfDay = level.m_46468_() % 24_000L;
        boolean mistHour = timeOfDay < 3_500L || timeOfDay > 20_500L;
        boolean playerInHumidBiome = playerBiome.m_203565_(Biomes.f_48207_)
                || playerBiome.m_203565_(Biomes.f_220595_)
                || playerBiome.m_203656_(BiomeTags.f_207605_);
        if (!playerInHumidBiome && !mistHour && !level.m_46471_()) {
            return false;
        }
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return false;
        }
        int x = Mth.m_14107_(point.x());
        int z = Mth.m_14107_(point.z());
        BlockPos columnPos = new BlockPos(x, player.m_20183_().m_123342_(), z);
        if (!isChunkLoaded(level, columnPos)) {
            return false;
        }
        // One below the height-map value is the topmost block of the column, which must be water
        // with an empty fluid cell above it.
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        // Columns more than 9 blocks above or below the player are rejected so mist stays near eye
        // level.
        if (Math.abs(surfaceY - player.m_20186_()) > 9.0) {
            return false;
        }
        BlockPos waterPos = new BlockPos(x, surfaceY, z);
        if (!ClientGlobalEffectBudget.getFluidState(level, waterPos).m_205070_(FluidTags.f_13131_)
                || !ClientGlobalEffectBudget.getFluidState(level, waterPos.m_7494_()).m_76178_()) {
            return false;
        }
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, waterPos);
        boolean humid = biome.m_203565_(Biomes.f_48207_)
                || biome.m_203565_(Biomes.f_220595_)
                || biome.m_203656_(BiomeTags.f_207605_);
        if (!humid && !mistHour && !ClientGlobalEffectBudget.isRainingAt(level, waterPos.m_7494_())) {
            return false;
        }
        // Humid spots pass the final roll 78% of the time, others 42%; for example a non-humid
        // column at a mist hour emits on roughly 42 of 100 tries.
        double chance = humid ? 0.78 : 0.42;
        if (RANDOM.m_188500_() > chance) {
            return false;
        }
        Vec3 wind = VisualWindController.velocity(0.15);
        // The wisp is placed in the middle 70% of the block (0.15 to 0.85) and 1.08 to 1.43 above
        // the water block, and drifts with the wind with a tiny upward speed.
        ClientGlobalEffectBudget.addParticle(level, ModParticles.MIST_WISP.get(),
                x + 0.15 + RANDOM.m_188500_() * 0.70,
                surfaceY + 1.08 + RANDOM.m_188500_() * 0.35,
                z + 0.15 + RANDOM.m_188500_() * 0.70,
                wind.f_82479_, 0.0002, wind.f_82481_);
        return true;
    }

    /**
     * Fireflies appear only when wrapped day time is between 12500 and 23000. A nearby habitat
     * anchor within 20 blocks is tried first; the biome-based surface path runs only if that
     * fails.
     */
    private static boolean trySpawnFirefly(ClientLevel level, Player player, Holder<Biome> playerBiome) {
        long timeOfDay = level.m_46468_() % 24_000L;
        if (timeOfDay < 12_500L || timeOfDay > 23_000L) {
            return false;
        }
        BlockPos attractor = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.FIREFLY_HABITAT,
                player.m_20182_(), 20.0);
        if (attractor != null && trySpawnFireflyAtAttractor(level, attractor)) {
            return true;
        }
        // The player's biome is checked before sampling so no density point is spent where
        // fireflies cannot appear; the sampled column's biome is checked again below.
        if (!isFireflyBiome(playerBiome, player.m_20183_())) {
            return false;
        }
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.FIREFLIES);
        if (point == null) {
            return false;
        }
        int x = Mth.m_14107_(point.x());
        int z = Mth.m_14107_(point.z());
        BlockPos columnPos = new BlockPos(x, player.m_20183_().m_123342_(), z);
        if (!isChunkLoaded(level, columnPos)) {
            return false;
        }
        // This height map gives the first cell above the top solid block (ignoring leaves), so
        // spawnPos is the free cell the firefly starts in.
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (Math.abs(surfaceY - player.m_20186_()) > 9.0) {
            return false;
        }
        BlockPos spawnPos = new BlockPos(x, surfaceY, z);
        if (!ClientGlobalEffectBudget.getBlockState(level, spawnPos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, spawnPos).m_76178_()
                || !ClientGlobalEffectBudget.canSeeSky(level, spawnPos.m_6630_(2))) {
            return false;
        }
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, spawnPos);
        if (!isFireflyBiome(biome, spawnPos)) {
            return false;
        }
        boolean wetland = biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_);
        double chance = wetland ? 0.34 : 0.18;
        // Rain at the spawn cell blocks the spawn; otherwise wetland biomes pass 34% of rolls and
        // other firefly biomes 18%.
        if (!ClientGlobalEffectBudget.isRainingAt(level, spawnPos)
                && RANDOM.m_188500_() <= chance) {
            Vec3 breeze = VisualWindController.velocity(0.04);
            ClientGlobalEffectBudget.addParticle(level, ModParticles.FIREFLY.get(),
                    x + 0.15 + RANDOM.m_188500_() * 0.7,
                    surfaceY + 0.35 + RANDOM.m_188500_() * 2.35,
                    z + 0.15 + RANDOM.m_188500_() * 0.7,
                    breeze.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.006,
                    (RANDOM.m_188500_() - 0.5) * 0.003,
                    breeze.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.006);
            return true;
        }
        return false;
    }

    /**
     * Tries up to 5 random columns within ±2 blocks of the attractor, starting 0 or 1 block above
     * it and scanning up to 3 more cells; the first cell with no fluid, an empty shape and no rain
     * is used.
     */
    private static boolean trySpawnFireflyAtAttractor(ClientLevel level, BlockPos attractor) {
        for (int attempt = 0; attempt < 5; attempt++) {
            int x = attractor.m_123341_() + RANDOM.m_188503_(5) - 2;
            int z = attractor.m_123343_() + RANDOM.m_188503_(5) - 2;
            int baseY = attractor.m_123342_() + RANDOM.m_188503_(2);
            for (int vertical = 0; vertical <= 3; vertical++) {
                BlockPos spawnPos = new BlockPos(x, baseY + vertical, z);
                if (!isChunkLoaded(level, spawnPos)
                        || !ClientGlobalEffectBudget.getFluidState(level, spawnPos).m_76178_()
                        || !ClientGlobalEffectBudget.getBlockState(level, spawnPos)
                                .m_60812_(level, spawnPos).m_83281_()
                        || ClientGlobalEffectBudget.isRainingAt(level, spawnPos)) {
                    continue;
                }
                // Once a usable cell is found, about 12% of tries give up on the attractor
                // entirely; the false return lets trySpawnFirefly fall back to the biome path.
                if (RANDOM.m_188501_() > 0.88F) {
                    return false;
                }
                Vec3 breeze = VisualWindController.velocity(0.025);
                ClientGlobalEffectBudget.addParticle(level, ModParticles.FIREFLY.get(),
                        x + 0.18 + RANDOM.m_188500_() * 0.64,
                        spawnPos.m_123342_() + 0.20 + RANDOM.m_188500_() * 0.72,
                        z + 0.18 + RANDOM.m_188500_() * 0.64,
                        breeze.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.004,
                        (RANDOM.m_188500_() - 0.5) * 0.0025,
                        breeze.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.004);
                return true;
            }
        }
        return false;
    }

    /**
     * Firefly biomes are the two wetland keys, or the listed tags and keys, minus anything with
     * the excluded tag or where the biome's position check is true at pos.
     */
    private static boolean isFireflyBiome(Holder<Biome> biome, BlockPos pos) {
        boolean wetland = biome.m_203565_(Biomes.f_48207_)
                || biome.m_203565_(Biomes.f_220595_);
        boolean warmWoodland = (biome.m_203656_(BiomeTags.f_207611_)
                || biome.m_203656_(BiomeTags.f_207610_)
                || biome.m_203565_(Biomes.f_186754_)
                || biome.m_203565_(Biomes.f_48215_))
                && !biome.m_203656_(BiomeTags.f_207609_)
                && !biome.m_203334_().m_198904_(pos);
        return wetland || warmWoodland;
    }

    /**
     * Dust needs a matching biome plus wind: gust at least 0.58, a dust carrier of at least 0.26,
     * and a roll under 0.18 + carrier × 0.44 (0.40 at a carrier of 0.5).
     */
    private static void spawnDustGust(ClientLevel level, Player player, Holder<Biome> biome) {
        BlockPos playerPos = player.m_20183_();
        double dustCarrier = VisualWindController.dustCarrier();
        // The && binds before the ||s, so the biome test rejects only when both biome checks fail,
        // and each wind threshold rejects on its own.
        if (!biome.m_203565_(Biomes.f_48203_)
                && !biome.m_203656_(BiomeTags.f_207607_)
                || VisualWindController.gust() < 0.58
                || dustCarrier < 0.26
                || RANDOM.m_188501_() > (0.18F + dustCarrier * 0.44)) {
            return;
        }
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.ATMOSPHERE);
        if (point == null) {
            return;
        }
        int x = Mth.m_14107_(point.x());
        int z = Mth.m_14107_(point.z());
        BlockPos columnPos = new BlockPos(x, playerPos.m_123342_(), z);
        if (!isChunkLoaded(level, columnPos)) {
            return;
        }
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos spawnPos = new BlockPos(x, surfaceY, z);
        if (Math.abs(surfaceY - player.m_20186_()) > 8.0
                || !ClientGlobalEffectBudget.getBlockState(level, spawnPos).m_60795_()) {
            return;
        }
        // A strong wind scale of 2.25 makes the 2 to 4 motes streak along the ground rather than
        // hover.
        Vec3 wind = VisualWindController.velocity(2.25);
        int motes = 2 + RANDOM.m_188503_(3);
        for (int mote = 0; mote < motes; mote++) {
            ClientGlobalEffectBudget.addParticle(level, ModParticles.SAND_MOTE.get(),
                    x + RANDOM.m_188500_(), surfaceY + 0.08 + RANDOM.m_188500_() * 0.45,
                    z + RANDOM.m_188500_(), wind.f_82479_, 0.002 + RANDOM.m_188500_() * 0.006,
                    wind.f_82481_);
        }
    }

    /**
     * Skipped when the player is more than 12 blocks below the level's reported height, so deep
     * caves get no biome particles.
     */
    private static void spawnBiomeParticle(ClientLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();
        if (playerPos.m_123342_() < level.m_5736_() - 12) {
            return;
        }
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.BIOME_PARTICLES);
        if (point == null) {
            return;
        }
        double x = point.x();
        // For vertical() in 0..1 the band runs from 1 block below the player to 6 above.
        double y = player.m_20186_() - 1.0 + point.vertical() * 7.0;
        double z = point.z();
        BlockPos particlePos = BlockPos.m_274561_(x, y, z);
        if (!isChunkLoaded(level, particlePos)
                || !ClientGlobalEffectBudget.getBlockState(level, particlePos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, particlePos).m_76178_()) {
            return;
        }
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, particlePos);
        boolean wooded = biome.m_203656_(BiomeTags.f_207611_)
                || biome.m_203656_(BiomeTags.f_207609_)
                || biome.m_203656_(BiomeTags.f_207610_);
        boolean openToWeather = ClientGlobalEffectBudget.canSeeSky(level, particlePos);
        // Only cells with open sky or in wooded biomes get anything; a covered cell in an open
        // biome spawns nothing.
        if (openToWeather || wooded) {
            // Wind scale is randomised between 0.75 and 1.4, so neighbouring particles drift at
            // different speeds.
            Vec3 wind = VisualWindController.velocity(0.75 + RANDOM.m_188500_() * 0.65);
            double verticalNoise = (RANDOM.m_188500_() - 0.5) * 0.006;
            if (biome.m_203656_(BiomeTags.f_207612_)) {
                ParticleOptions netherParticle = biome.m_203565_(Biomes.f_48200_) ? ParticleTypes.f_123784_
                        : biome.m_203565_(Biomes.f_48201_) ? ParticleTypes.f_123785_
                        : ParticleTypes.f_123783_;
                ClientGlobalEffectBudget.addParticle(level, netherParticle, x, y, z,
                        wind.f_82479_, verticalNoise, wind.f_82481_);
                return;
            }
            if (level.m_46472_().equals(Level.f_46430_)) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123790_, x, y, z,
                        wind.f_82479_, verticalNoise, wind.f_82481_);
                return;
            }
            // The tag tests at the sampled biome are ordered: nether tag, then the compared
            // dimension, then non-overworld-tagged biomes are dropped before the specific cases.
            if (!biome.m_203656_(BiomeTags.f_215817_)) {
                return;
            }
            if (biome.m_203565_(Biomes.f_271432_)) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_276452_, x, y, z,
                        wind.f_82479_ * 0.55, verticalNoise, wind.f_82481_ * 0.55);
            } else if (biome.m_203334_().m_198904_(particlePos) && openToWeather) {
                ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_175821_, x, y, z,
                        wind.f_82479_ * 0.45, -0.004, wind.f_82481_ * 0.45);
            } else if (biome.m_203565_(Biomes.f_48203_) || biome.m_203656_(BiomeTags.f_207607_)) {
                ClientGlobalEffectBudget.addParticle(level, ModParticles.SAND_MOTE.get(), x, y, z,
                        wind.f_82479_ * 1.8, verticalNoise, wind.f_82481_ * 1.8);
            } else if (wooded && RANDOM.m_188501_() < 0.72F) {
                ClientGlobalEffectBudget.addParticle(level, ModParticles.WIND_LEAF.get(), x, y, z,
                        wind.f_82479_, verticalNoise, wind.f_82481_);
            } else if (openToWeather) {
                ClientGlobalEffectBudget.addParticle(level, ModParticles.POLLEN_MOTE.get(), x, y, z,
                        wind.f_82479_ * 0.65, verticalNoise, wind.f_82481_ * 0.65);
            }
        }
    }

    /**
     * Needs one of the three water-related biome tags both at the player and at the sampled water
     * column, and a surface block within 13 blocks vertically of the player.
     */
    private static void spawnWaterEffect(ClientLevel level, Player player) {
        Holder<Biome> playerBiome = ClientGlobalEffectBudget.getBiome(level, player.m_20183_());
        if (!playerBiome.m_203656_(BiomeTags.f_207603_)
                && !playerBiome.m_203656_(BiomeTags.f_207604_)
                && !playerBiome.m_203656_(BiomeTags.f_207605_)) {
            return;
        }
        SpatialDensityField.Point point = ClientSpatialDensity.next(level, player.m_20182_(), ClientSpatialDensity.Layer.WATER);
        if (point == null) {
            return;
        }
        int x = Mth.m_14107_(point.x());
        int z = Mth.m_14107_(point.z());
        BlockPos columnPos = new BlockPos(x, player.m_20183_().m_123342_(), z);
        if (!isChunkLoaded(level, columnPos)) {
            return;
        }
        int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        if (Math.abs(surfaceY - player.m_20186_()) > 13.0) {
            return;
        }
        BlockPos waterPos = new BlockPos(x, surfaceY, z);
        if (!ClientGlobalEffectBudget.getFluidState(level, waterPos).m_205070_(FluidTags.f_13131_)
                || !ClientGlobalEffectBudget.getFluidState(level, waterPos.m_7494_()).m_76178_()) {
            return;
        }
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, waterPos);
        if (!biome.m_203656_(BiomeTags.f_207603_)
                && !biome.m_203656_(BiomeTags.f_207604_)
                && !biome.m_203656_(BiomeTags.f_207605_)) {
            return;
        }
        boolean shoreline = isShoreline(level, waterPos);
        // Shoreline water always gets a 46% chance; open water scales with gust, from 12% in calm
        // to 36% at a gust of 1.
        double chance = shoreline ? 0.46 : 0.12 + VisualWindController.gust() * 0.24;
        if (RANDOM.m_188500_() > chance) {
            return;
        }
        Vec3 wind = VisualWindController.velocity(0.22);
        double spawnX = x + 0.12 + RANDOM.m_188500_() * 0.76;
        double spawnY = surfaceY + 1.015;
        double spawnZ = z + 0.12 + RANDOM.m_188500_() * 0.76;
        ClientGlobalEffectBudget.addParticle(level, ModParticles.WATER_FOAM.get(), spawnX, spawnY, spawnZ,
                wind.f_82479_, 0.0, wind.f_82481_);
        // Splash only on shorelines, with a chance of 22% plus 35% of the gust, so a gust of 0.6
        // gives 43%.
        if (shoreline
                && RANDOM.m_188501_() < (0.22F + VisualWindController.gust() * 0.35F)) {
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123769_, spawnX, spawnY + 0.02, spawnZ,
                    wind.f_82479_ * 0.35, 0.025 + RANDOM.m_188500_() * 0.035, wind.f_82481_ * 0.35);
        }
    }

    /**
     * Drops a broken chain, searches for a new one if none remains, and queues one pulse per
     * policy layer. With no shore found, the next try waits the quality's search cooldown instead
     * of repeating each tick.
     */
    private static void updateShoreWave(ClientLevel level, Player player, ClientVisualConfig.Quality quality, long gameTime) {
        removeInvalidShoreAnchors(level, player);
        if (CACHED_SHORE_ANCHORS.isEmpty()) {
            locateSandyShore(level, player, quality);
        }
        if (CACHED_SHORE_ANCHORS.isEmpty()) {
            nextShoreWaveTick = gameTime + quality.shoreSearchCooldown();
            return;
        }
        // The pulses share a snapshot, so later cache clears or rebuilds cannot change a wave
        // already in flight.
        List<ShoreAnchor> shoreline = List.copyOf(CACHED_SHORE_ANCHORS);
        for (ShorelineWavePolicy.Layer layer : ShorelineWavePolicy.layers()) {
            PENDING_SHORE_PULSES.add(new PendingShorePulse(gameTime + layer.delayTicks(), shoreline, layer));
        }
        // Adds 0 to 12 random ticks so waves do not arrive on a fixed beat.
        nextShoreWaveTick = gameTime + quality.shoreWaveInterval()
                + RANDOM.m_188503_(13);
    }

    /**
     * Emits every pulse whose trigger tick has passed. A main crest that spawns nothing means the
     * shore under the chain is gone, so the chain and queue are dropped and a new search is
     * scheduled 8 ticks later.
     */
    private static void emitPendingShorePulses(ClientLevel level,
            ClientVisualConfig.Quality quality, long gameTime) {
        boolean mainCrestFailed = false;
        // Walks backwards so removing by index does not shift entries that have not yet been
        // visited.
        for (int index = PENDING_SHORE_PULSES.size() - 1; index >= 0; index--) {
            PendingShorePulse pulse = PENDING_SHORE_PULSES.get(index);
            if (pulse.triggerTick() > gameTime) {
                continue;
            }
            PENDING_SHORE_PULSES.remove(index);
            int particles = spawnShorelineLayer(level, pulse.shoreline(), quality, pulse.layer());
            if (particles == 0
                    && pulse.layer().phase() == ShorelineWavePolicy.Phase.MAIN_CREST) {
                mainCrestFailed = true;
            }
        }
        if (mainCrestFailed) {
            CACHED_SHORE_ANCHORS.clear();
            PENDING_SHORE_PULSES.clear();
            nextShoreWaveTick = gameTime + 8L;
        }
    }

    /**
     * A chain is all or nothing: one anchor too far from the player (over 26 blocks, since 676 =
     * 26²), unloaded, no longer water, or without sand landward drops the whole chain and its
     * pulses.
     */
    private static void removeInvalidShoreAnchors(ClientLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();
        boolean invalid = false;
        for (int index = 0; index < CACHED_SHORE_ANCHORS.size(); index++) {
            ShoreAnchor anchor = CACHED_SHORE_ANCHORS.get(index);
            if (anchor.waterPos().m_123331_(playerPos) > 676.0
                    || !isChunkLoaded(level, anchor.waterPos())
                    || !ClientGlobalEffectBudget.getFluidState(level, anchor.waterPos()).m_205070_(FluidTags.f_13131_)
                    || !isSandyLand(level, anchor.waterPos().m_121945_(anchor.landDirection()))) {
                invalid = true;
                break;
            }
            // A gap over 13 blocks (169 = 13²) between neighbours would make a segment cross land
            // or open water, so it also invalidates the chain.
            if (index > 0
                    && anchor.waterPos().m_123331_(CACHED_SHORE_ANCHORS.get(index - 1).waterPos()) > 169.0) {
                invalid = true;
                break;
            }
        }
        if (invalid) {
            CACHED_SHORE_ANCHORS.clear();
            PENDING_SHORE_PULSES.clear();
        }
    }

    /**
     * Samples up to shoreSearchSamples columns on a spiral whose radius grows from 2 to 18 blocks.
     * The first surface water block with sand beside it becomes the seed, and the chain is grown
     * from it before returning.
     */
    private static void locateSandyShore(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        CACHED_SHORE_ANCHORS.clear();
        BlockPos playerPos = player.m_20183_();
        double startAngle = RANDOM.m_188500_() * Math.PI * 2.0;
        int samples = quality.shoreSearchSamples();
        int targetAnchors = quality.shoreAnchorCount();
        // Minimum anchor gap is 1.32 × the half width but never under 5.5, stored squared; for a
        // half width of 6 that is 7.92 blocks, or about 62.7.
        double minimumSpacingSqr = Mth.m_144952_(Math.max(5.5, quality.shoreWaveHalfWidth() * 1.32));
        for (int sample = 0; sample < samples; sample++) {
            // The max guard keeps a single sample from dividing by zero; that sample gets progress
            // 0 and sits at distance 2.
            double ringProgress = sample / (double) Math.max(1, samples - 1);
            double distance = 2.0 + ringProgress * 16.0;
            // golden-angle spiral spreads the samples evenly around the player
            double angle = startAngle + sample * 2.399963229728653;
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            BlockPos columnPos = new BlockPos(x, playerPos.m_123342_(), z);
            if (!isChunkLoaded(level, columnPos)) {
                continue;
            }
            int surfaceY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // Only water within 8 blocks above or below the player is used, so the chain stays
            // near the player's height.
            if (Math.abs(surfaceY - player.m_20186_()) > 8.0) {
                continue;
            }
            BlockPos waterPos = new BlockPos(x, surfaceY, z);
            if (!ClientGlobalEffectBudget.getFluidState(level, waterPos).m_205070_(FluidTags.f_13131_)
                    || !ClientGlobalEffectBudget.getFluidState(level, waterPos.m_7494_()).m_76178_()) {
                continue;
            }
            Direction shoreDirection = findSandyShoreDirection(level, waterPos);
            if (shoreDirection == null) {
                continue;
            }
            if (isNearCachedShore(waterPos, minimumSpacingSqr)) {
                continue;
            }
            ShoreAnchor anchor = new ShoreAnchor(waterPos.m_7949_(), shoreDirection);
            CACHED_SHORE_ANCHORS.add(anchor);
            expandShorelineAnchors(level, anchor, targetAnchors, minimumSpacingSqr, quality);
            return;
        }
    }

    /**
     * Squared distance check against every cached anchor; true means the candidate is closer than
     * the minimum spacing to one of them.
     */
    private static boolean isNearCachedShore(BlockPos waterPos, double minimumSpacingSqr) {
        for (ShoreAnchor anchor : CACHED_SHORE_ANCHORS) {
            if (anchor.waterPos().m_123331_(waterPos) < minimumSpacingSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grows the chain in both directions along the shore, then rebuilds the list as reversed
     * negative side, seed, positive side so entries run end to end. For example a target of 5
     * yields n2, n1, seed, p1, p2.
     */
    private static void expandShorelineAnchors(
            ClientLevel level,
            ShoreAnchor seed,
            int targetAnchors,
            double minimumSpacingSqr,
            ClientVisualConfig.Quality quality
    ) {
        // Step length is 1.35 × the half width rounded up, at least 5 blocks; for a half width of
        // 6 that is ceil(8.1) = 9.
        int stride = Math.max(5, Mth.m_14165_(quality.shoreWaveHalfWidth() * 1.35));
        int anchorsPerSide = targetAnchors / 2;
        traceShoreline(level, seed, 1, anchorsPerSide, stride, targetAnchors, minimumSpacingSqr);
        // The size after the first trace marks where the positive side ends, which is needed to
        // split the two sides apart below.
        int positiveEnd = CACHED_SHORE_ANCHORS.size();
        traceShoreline(level, seed, -1, anchorsPerSide, stride, targetAnchors, minimumSpacingSqr);
        List<ShoreAnchor> positive = new ArrayList<>(CACHED_SHORE_ANCHORS.subList(1, positiveEnd));
        List<ShoreAnchor> negative = new ArrayList<>(
                CACHED_SHORE_ANCHORS.subList(positiveEnd, CACHED_SHORE_ANCHORS.size()));
        Collections.reverse(negative);
        CACHED_SHORE_ANCHORS.clear();
        CACHED_SHORE_ANCHORS.addAll(negative);
        CACHED_SHORE_ANCHORS.add(seed);
        CACHED_SHORE_ANCHORS.addAll(positive);
    }

    /**
     * Walks along the shore from the seed, each step moving stride blocks along a tangent derived
     * from the current anchor's land direction (its opposite when side is negative). It stops at
     * the first gap or when the chain reaches targetAnchors, which the two sides share.
     */
    private static void traceShoreline(
            ClientLevel level,
            ShoreAnchor seed,
            int side,
            int steps,
            int stride,
            int targetAnchors,
            double minimumSpacingSqr
    ) {
        ShoreAnchor current = seed;
        for (int step = 0; step < steps && CACHED_SHORE_ANCHORS.size() < targetAnchors; step++) {
            Direction tangent = current.landDirection().m_122427_();
            if (side < 0) {
                tangent = tangent.m_122424_();
            }
            BlockPos target = current.waterPos().m_5484_(tangent, stride);
            // Each new anchor becomes the base for the next step, so the walk follows the shore as
            // it bends.
            ShoreAnchor next = findNearbyShoreAnchor(level, target, 4, minimumSpacingSqr);
            if (next == null) {
                break;
            }
            CACHED_SHORE_ANCHORS.add(next);
            current = next;
        }
    }

    /**
     * Scans a (2 × radius + 1)² square at the target's height, 81 cells for a radius of 4, for
     * water with an empty cell above, a sandy neighbour and enough spacing from the chain. Returns
     * the one nearest the target; a tie keeps the first found.
     */
    private static ShoreAnchor findNearbyShoreAnchor(
            ClientLevel level,
            BlockPos target,
            int radius,
            double minimumSpacingSqr
    ) {
        ShoreAnchor best = null;
        double bestDistanceSqr = Double.MAX_VALUE;
        for (int deltaX = -radius; deltaX <= radius; deltaX++) {
            for (int deltaZ = -radius; deltaZ <= radius; deltaZ++) {
                BlockPos candidate = target.m_7918_(deltaX, 0, deltaZ);
                if (!isChunkLoaded(level, candidate)
                        || !ClientGlobalEffectBudget.getFluidState(level, candidate).m_205070_(FluidTags.f_13131_)
                        || !ClientGlobalEffectBudget.getFluidState(level, candidate.m_7494_()).m_76178_()
                        || isNearCachedShore(candidate, minimumSpacingSqr)) {
                    continue;
                }
                Direction landDirection = findSandyShoreDirection(level, candidate);
                if (landDirection == null) {
                    continue;
                }
                double distanceSqr = candidate.m_123331_(target);
                if (distanceSqr < bestDistanceSqr) {
                    bestDistanceSqr = distanceSqr;
                    best = new ShoreAnchor(candidate.m_7949_(), landDirection);
                }
            }
        }
        return best;
    }

    /**
     * Spawns one layer of a wave along the chain and returns how many samples actually spawned;
     * emitPendingShorePulses treats 0 on a main crest as a lost shore.
     */
    private static int spawnShorelineLayer(
            ClientLevel level,
            List<ShoreAnchor> shoreline,
            ClientVisualConfig.Quality quality,
            ShorelineWavePolicy.Layer layer
    ) {
        if (shoreline.isEmpty()) {
            return 0;
        }
        // Sample spacing and segment width scale with the layer; for example a spacing of 2 with a
        // sampling scale of 1 and a width scale of 1 gives a width of 3.24.
        double spacing = quality.shoreWaveSpacing() * layer.samplingScale();
        double segmentWidth = spacing * 1.62 * layer.widthScale();
        int spawned = 0;
        // A lone anchor has no segment, so samples are spread along its tangent from −halfWidth to
        // +halfWidth; the 0.001 slack keeps the last offset despite float error. Half width 4 with
        // spacing 2 gives offsets −4, −2, 0, 2, 4.
        if (shoreline.size() == 1) {
            ShoreAnchor anchor = shoreline.get(0);
            double directionX = anchor.landDirection().m_122429_();
            double directionZ = anchor.landDirection().m_122431_();
            double tangentX = -directionZ;
            double tangentZ = directionX;
            double halfWidth = quality.shoreWaveHalfWidth();
            for (double offset = -halfWidth; offset <= halfWidth + 0.001; offset += spacing) {
                spawned += spawnShorelineSample(
                        level,
                        anchor.waterPos().m_123341_() + 0.5 + tangentX * offset,
                        anchor.waterPos().m_123342_(),
                        anchor.waterPos().m_123343_() + 0.5 + tangentZ * offset,
                        directionX,
                        directionZ,
                        segmentWidth,
                        layer
                );
            }
            return spawned;
        }
        // Each segment gets max(1, ceil(length / spacing)) samples at progress 0 up to, but not
        // including, 1, so shared anchors are not sampled twice. A 6-block segment with spacing
        // 2.5 samples at 0, 1/3 and 2/3.
        for (int segment = 0; segment < shoreline.size() - 1; segment++) {
            ShoreAnchor first = shoreline.get(segment);
            ShoreAnchor second = shoreline.get(segment + 1);
            double deltaX = second.waterPos().m_123341_() - first.waterPos().m_123341_();
            double deltaY = second.waterPos().m_123342_() - first.waterPos().m_123342_();
            double deltaZ = second.waterPos().m_123343_() - first.waterPos().m_123343_();
            double length = Math.hypot(deltaX, deltaZ);
            int samples = Math.max(1, Mth.m_14165_(length / spacing));
            for (int sample = 0; sample < samples; sample++) {
                double progress = sample / (double) samples;
                double directionX = Mth.m_14139_(
                        progress,
                        first.landDirection().m_122429_(),
                        second.landDirection().m_122429_()
                );
                double directionZ = Mth.m_14139_(
                        progress,
                        first.landDirection().m_122431_(),
                        second.landDirection().m_122431_()
                );
                double directionLength = Math.hypot(directionX, directionZ);
                // Opposite land directions (for example north then south) cancel at the midpoint;
                // the first anchor's direction is used there instead of dividing by zero.
                if (directionLength < 0.0001) {
                    directionX = first.landDirection().m_122429_();
                    directionZ = first.landDirection().m_122431_();
                } else {
                    directionX /= directionLength;
                    directionZ /= directionLength;
                }
                spawned += spawnShorelineSample(
                        level,
                        first.waterPos().m_123341_() + 0.5 + deltaX * progress,
                        first.waterPos().m_123342_() + deltaY * progress,
                        first.waterPos().m_123343_() + 0.5 + deltaZ * progress,
                        directionX,
                        directionZ,
                        segmentWidth,
                        layer
                );
            }
        }
        // The last anchor is never reached by the segment loop, so it gets one sample of its own.
        ShoreAnchor last = shoreline.get(shoreline.size() - 1);
        spawned += spawnShorelineSample(
                level,
                last.waterPos().m_123341_() + 0.5,
                last.waterPos().m_123342_(),
                last.waterPos().m_123343_() + 0.5,
                last.landDirection().m_122429_(),
                last.landDirection().m_122431_(),
                segmentWidth,
                layer
        );
        return spawned;
    }

    /**
     * Spawns one wave particle starting behind the shore point, moving landward, bent sideways by
     * the cross-shore wind, and returns 1 on a spawn or 0 if the start cell is not water.
     */
    private static int spawnShorelineSample(
            ClientLevel level,
            double shoreX,
            double shoreY,
            double shoreZ,
            double directionX,
            double directionZ,
            double segmentWidth,
            ShorelineWavePolicy.Layer layer
    ) {
        // The tangent is the land direction turned a quarter turn, (−z, x), so it is perpendicular
        // to it.
        double tangentX = -directionZ;
        double tangentZ = directionX;
        Vec3 front = VisualWindController.direction();
        // onshore is the dot product of the wind direction with the landward direction, clamped to
        // −1..1; a wind blowing straight onto the beach gives 1.
        double onshore = Mth.m_14008_(
                front.f_82479_ * directionX + front.f_82481_ * directionZ,
                -1.0,
                1.0
        );
        double crossShore = Mth.m_14008_(
                front.f_82479_ * tangentX + front.f_82481_ * tangentZ,
                -1.0,
                1.0
        );
        double frontEnvelope = VisualWindController.localEnvelope(shoreX, shoreZ);
        // Sideways bend grows with gust, from 0.07 in calm to 0.18 at a gust of 1.
        double diagonalResponse = 0.07 + VisualWindController.gust() * 0.11;
        double travelX = directionX + tangentX * crossShore * diagonalResponse;
        double travelZ = directionZ + tangentZ * crossShore * diagonalResponse;
        // The land direction is unit length and the tangent perpendicular, so this length is at
        // least 1 and the divisions below cannot divide by zero.
        double travelLength = Math.sqrt(travelX * travelX + travelZ * travelZ);
        travelX /= travelLength;
        travelZ /= travelLength;
        int travelSign = layer.travelSign();
        travelX *= travelSign;
        travelZ *= travelSign;
        double jitter = (RANDOM.m_188500_() - 0.5) * 0.04;
        // Subtracting the land direction moves the start startDistance blocks out to sea; the
        // jitter shifts it by at most ±0.02 along the shore.
        double spawnX = shoreX - directionX * layer.startDistance() + tangentX * jitter;
        double spawnZ = shoreZ - directionZ * layer.startDistance() + tangentZ * jitter;
        BlockPos startPos = new BlockPos(
                Mth.m_14107_(spawnX),
                Mth.m_14107_(shoreY),
                Mth.m_14107_(spawnZ)
        );
        if (!isChunkLoaded(level, startPos)
                || !ClientGlobalEffectBudget.getFluidState(level, startPos).m_205070_(FluidTags.f_13131_)) {
            return 0;
        }
        // Base speed is about 0.058 to 0.072 depending on gust and randomness, then scaled by 0.88
        // to 1.08 for onshore wind, the local envelope and the layer; gust 0.5 with a full onshore
        // wind gives 0.0625 × 1.08 ≈ 0.0675 before the last two factors.
        double speed = 0.058 + VisualWindController.gust() * 0.009
                + RANDOM.m_188500_() * 0.005;
        speed *= (0.88 + Math.max(0.0, onshore) * 0.20)
                * frontEnvelope * layer.speedScale();
        // The vertical velocity argument carries the width value from
        // ShorelineWavePolicy.encodedWidth instead of a vertical speed; the horizontal arguments
        // carry the motion.
        ClientGlobalEffectBudget.addParticle(level, ModParticles.SHORE_WAVE.get(),
                spawnX, shoreY + 1.021, spawnZ,
                travelX * speed,
                ShorelineWavePolicy.encodedWidth(layer, segmentWidth),
                travelZ * speed
        );
        // Main crests alone may throw spray, at a chance of 1.8% plus 2.5% of the gust, placed 0.3
        // blocks landward of the start.
        if (layer.phase() == ShorelineWavePolicy.Phase.MAIN_CREST
                && RANDOM.m_188501_() < (0.018F + VisualWindController.gust() * 0.025F)) {
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123769_,
                    spawnX + directionX * 0.3, shoreY + 1.05, spawnZ + directionZ * 0.3,
                    travelX * 0.018, 0.035, travelZ * 0.018);
        }
        return 1;
    }

    /**
     * Returns the first horizontal neighbour, in array order, that counts as sandy land, or null
     * if none does.
     */
    private static Direction findSandyShoreDirection(ClientLevel level, BlockPos waterPos) {
        for (Direction direction : HORIZONTAL_DIRECTIONS) {
            if (isSandyLand(level, waterPos.m_121945_(direction))) {
                return direction;
            }
        }
        return null;
    }

    /**
     * A neighbour counts as sandy if the block itself, the one below, or the one above carries the
     * block tag, so sand just under or over the water line still qualifies.
     */
    private static boolean isSandyLand(ClientLevel level, BlockPos pos) {
        return ClientGlobalEffectBudget.getBlockState(level, pos).m_204336_(BlockTags.f_13029_)
                || ClientGlobalEffectBudget.getBlockState(level, pos.m_7495_()).m_204336_(BlockTags.f_13029_)
                || ClientGlobalEffectBudget.getBlockState(level, pos.m_7494_()).m_204336_(BlockTags.f_13029_);
    }

    /**
     * True when any horizontal neighbour without water fails the emptiness check either at its own
     * cell or at the cell beneath it, meaning solid ground is next to the water.
     */
    private static boolean isShoreline(ClientLevel level, BlockPos waterPos) {
        for (Direction direction : HORIZONTAL_DIRECTIONS) {
            BlockPos beside = waterPos.m_121945_(direction);
            if (ClientGlobalEffectBudget.getFluidState(level, beside).m_205070_(FluidTags.f_13131_)) {
                continue;
            }
            BlockState besideState = ClientGlobalEffectBudget.getBlockState(level, beside);
            BlockState belowBeside = ClientGlobalEffectBudget.getBlockState(level, beside.m_7495_());
            if (!besideState.m_60795_() || !belowBeside.m_60795_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifting right by 4 turns block coordinates into chunk coordinates and rounds down for
     * negatives too, so x = −1 maps to chunk −1, not 0.
     */
    private static boolean isChunkLoaded(ClientLevel level, BlockPos pos) {
        return ClientGlobalEffectBudget.isChunkLoaded(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * A surface water block and the horizontal direction from it toward sandy land.
     */
    private record ShoreAnchor(BlockPos waterPos, Direction landDirection) {
    }

    /**
     * A layer of one wave waiting to be emitted at triggerTick, with its own snapshot of the
     * chain.
     */
    private record PendingShorePulse(
            long triggerTick,
            List<ShoreAnchor> shoreline,
            ShorelineWavePolicy.Layer layer
    ) {
    }
}
