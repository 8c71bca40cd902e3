/*
 * Spawns client-side particle reactions to ambient gusts, picking a style per gust from a cue.
 * directorTick is the driver: it clears state when the level changes or effects are off, turns a
 * newly started cue into one tracked GustReaction with an anchor point, then, on ticks that match
 * the quality interval, runs several spawn attempts for it. Every reaction except the dust whirl
 * picks a random surface cell near the player through sampleGround and tests biome, fluid and
 * block conditions before emitting particles through ClientGlobalEffectBudget; the dust whirl
 * circles the fixed anchor instead. The random source, the gust list and the tracked level are
 * static state shared by all calls.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.AmbientGustPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class ClientBiomeGustEffects {

  /**
   * One random source feeds every spawn position, speed jitter and the per-gust whirl phase.
   */
  private static final RandomSource RANDOM = RandomSource.m_216327_();
  /**
   * A started cue clears this list before adding, so it never holds more than one gust.
   */
  private static final List<GustReaction> ACTIVE_GUSTS = new ArrayList<>(1);
  /**
   * The four horizontal neighbours that isShoreline checks for dry land next to water.
   */
  private static final Direction[] HORIZONTAL_DIRECTIONS = {
    Direction.NORTH,
    Direction.SOUTH,
    Direction.WEST,
    Direction.EAST
  };

  /**
   * The level the tracked gusts belong to; a different level passed to directorTick drops them.
   */
  private static ClientLevel activeLevel;

  private ClientBiomeGustEffects() {}

  static void directorTick(
      final ClientLevel level,
      final Player player,
      final ClientVisualConfig.Quality quality,
      final ClientMovementEffects.GustCue cue) {
    // Switching levels (dimension change or reconnect) discards gusts whose anchors belong to the
    // old level.
    if (activeLevel != level) {
      reset(level);
    }

    final boolean enabled =
        quality.enabled()
            && ClientVisualConfig.ATMOSPHERIC_EFFECTS.get()
            && ClientVisualConfig.BIOME_PARTICLES.get();
    // Clearing here, rather than only returning, keeps a gust from resuming when effects are
    // switched back on mid-gust.
    if (!enabled || !ClientMovementEffects.ambientGustActive()) {
      ACTIVE_GUSTS.clear();
      return;
    }

    // AIR_ONLY cues have no ground reaction, so they leave any current gust alone; any other
    // started cue replaces it.
    if (cue.started() && cue.reaction() != AmbientGustPolicy.Reaction.AIR_ONLY) {
      ACTIVE_GUSTS.clear();
      ACTIVE_GUSTS.add(
          new GustReaction(
              level.m_46467_(),
              cue.duration(),
              cue.direction(),
              cue.strength(),
              cue.reaction(),
              chooseAnchor(level, player, cue.direction(), cue.reaction())));
    }

    final long gameTime = level.m_46467_();
    final Iterator<GustReaction> iterator = ACTIVE_GUSTS.iterator();
    while (iterator.hasNext()) {
      final GustReaction gust = iterator.next();
      final int age = gust.age(gameTime);
      // Removal happens when age reaches duration, or when the anchor and the player's position
      // compare above 42 squared (1764), so a gust left behind stops spawning.
      if (age >= gust.duration
          || gust.anchor.m_82557_(player.m_20182_()) > 42.0 * 42.0) {
        iterator.remove();
        continue;
      }
      // With an interval of 2 and 3 attempts, spawning runs only on even values of gameTime and
      // makes three calls per gust there; expiry above is still checked every tick.
      if (gameTime % quality.biomeGustReactionInterval() != 0L) {
        continue;
      }
      for (int attempt = 0; attempt < quality.biomeGustReactionAttempts(); attempt++) {
        spawnReaction(level, player, gust, age, attempt);
      }
    }
  }

  static void directorReset(final ClientLevel level) {
    reset(level);
  }

  /**
   * Dispatches one spawn attempt by reaction; AIR_ONLY and any other value fall to the empty
   * default.
   */
  private static void spawnReaction(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    switch (gust.reaction) {
      case LEAF_CASCADE -> spawnLeafCascade(level, player, gust, age, attempt);
      case LUSH_BLOOM -> spawnLushBloom(level, player, gust, age, attempt);
      case POLLEN_WAVE -> spawnPollenWave(level, player, gust, age, attempt);
      case WETLAND_MIST -> spawnWetlandMist(level, player, gust, age, attempt);
      case COAST_SPRAY -> spawnCoastSpray(level, player, gust, age, attempt);
      case DUST_WHIRL -> spawnDustWhirl(level, player, gust, age, attempt);
      case SNOW_SPINDRIFT -> spawnSnowSpindrift(level, player, gust, age, attempt);
      default -> {}
    }
  }

  /**
   * Drops a falling leaf under a canopy block found above a random wooded surface cell, skipping
   * rain.
   */
  private static void spawnLeafCascade(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    if (sample == null
        || !isWooded(sample.biome)
        || ClientGlobalEffectBudget.isRainingAt(level, sample.airPos)) {
      return;
    }

    final BlockPos leaf = findCanopyLeaf(level, sample.airPos);
    if (leaf == null) {
      return;
    }

    // The factor used with the gust direction is 0.075 at strength 0 and 0.15 at strength 1, plus
    // up to 0.025 of jitter; only its x and z parts are used, with a small fixed downward y.
    final Vec3 velocity = gust.direction.m_82490_(
        0.075 + gust.strength * 0.075 + RANDOM.m_188500_() * 0.025);
    final boolean cherry = sample.biome.m_203565_(Biomes.f_271432_);
    ClientGlobalEffectBudget.addParticle(
        level,
        cherry ? ParticleTypes.f_276452_ : ModParticles.WIND_LEAF.get(),
        leaf.m_123341_() + 0.12 + RANDOM.m_188500_() * 0.76,
        leaf.m_123342_() - 0.08,
        leaf.m_123343_() + 0.12 + RANDOM.m_188500_() * 0.76,
        velocity.f_82479_,
        -0.006 - RANDOM.m_188500_() * 0.005,
        velocity.f_82481_);
  }

  /**
   * Lush reactions turn into leaf cascades in cherry or tagged biomes and into pollen over
   * vegetated ground elsewhere.
   */
  private static void spawnLushBloom(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    if (sample == null || ClientGlobalEffectBudget.isRainingAt(level, sample.airPos)) {
      return;
    }
    if (sample.biome.m_203565_(Biomes.f_271432_) || sample.biome.m_203656_(BiomeTags.f_207610_)) {
      // spawnLeafCascade draws its own new sample, so this first sample only chooses the branch,
      // and the cascade may still find nothing.
      spawnLeafCascade(level, player, gust, age, attempt);
      return;
    }
    if (!isVegetated(sample.groundState, level, sample.groundPos)) {
      return;
    }

    spawnPollenAt(level, sample, gust, 2);
  }

  /**
   * Same pollen output as the lush bloom, but only over vegetated ground and never as leaves.
   */
  private static void spawnPollenWave(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    if (sample == null
        || ClientGlobalEffectBudget.isRainingAt(level, sample.airPos)
        || !isVegetated(sample.groundState, level, sample.groundPos)) {
      return;
    }

    spawnPollenAt(level, sample, gust, 2);
  }

  /**
   * Emits count motes at random points in the air cell, up to 0.85 above its floor, each drifting
   * with the gust plus at most 0.006 of sideways jitter and a slight upward speed of 0.003 to
   * 0.011.
   */
  private static void spawnPollenAt(
      final ClientLevel level, final GroundSample sample, final GustReaction gust, final int count) {
    final Vec3 wind = gust.direction.m_82490_(
        0.055 + gust.strength * 0.05);
    for (int mote = 0; mote < count; mote++) {
      ClientGlobalEffectBudget.addParticle(
          level,
          ModParticles.POLLEN_MOTE.get(),
          sample.airPos.m_123341_() + RANDOM.m_188500_(),
          sample.airPos.m_123342_() + 0.10 + RANDOM.m_188500_() * 0.75,
          sample.airPos.m_123343_() + RANDOM.m_188500_(),
          wind.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.012,
          0.003 + RANDOM.m_188500_() * 0.008,
          wind.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.012);
    }
  }

  /**
   * Wetland mist samples WORLD_SURFACE so the cell sits on top of water, and needs water or one of
   * three damp ground blocks below.
   */
  private static void spawnWetlandMist(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.WORLD_SURFACE);
    if (sample == null || !isWetland(sample.biome)) {
      return;
    }

    final boolean water = ClientGlobalEffectBudget.getFluidState(level, sample.groundPos)
        .m_205070_(FluidTags.f_13131_);
    final boolean dampGround = sample.groundState.m_60713_(Blocks.f_220864_)
        || sample.groundState.m_60713_(Blocks.f_220834_)
        || sample.groundState.m_60713_(Blocks.f_50440_);
    if (!water && !dampGround) {
      return;
    }

    final Vec3 drift = gust.direction.m_82490_(
        0.025 + gust.strength * 0.022);
    ClientGlobalEffectBudget.addParticle(
        level,
        ModParticles.MIST_WISP.get(),
        sample.airPos.m_123341_() + 0.12 + RANDOM.m_188500_() * 0.76,
        sample.airPos.m_123342_() + 0.04 + RANDOM.m_188500_() * 0.22,
        sample.airPos.m_123343_() + 0.12 + RANDOM.m_188500_() * 0.76,
        drift.f_82479_,
        0.0004,
        drift.f_82481_);
    // Every third value of age plus attempt also adds a slower second particle; with age 4 and
    // attempt 2 the sum is 6, so it spawns.
    if ((age + attempt) % 3 == 0) {
      ClientGlobalEffectBudget.addParticle(
          level,
          ParticleTypes.f_175833_,
          sample.airPos.m_123341_() + RANDOM.m_188500_(),
          sample.airPos.m_123342_() + 0.25 + RANDOM.m_188500_() * 0.65,
          sample.airPos.m_123343_() + RANDOM.m_188500_(),
          drift.f_82479_ * 0.55,
          -0.001,
          drift.f_82481_ * 0.55);
    }
  }

  /**
   * Coast spray needs a coastal biome, water-tagged fluid in the ground cell and at least one dry
   * solid neighbour, so it only appears at the water's edge.
   */
  private static void spawnCoastSpray(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.WORLD_SURFACE);
    if (sample == null
        || !isCoastal(sample.biome)
        || !ClientGlobalEffectBudget.getFluidState(level, sample.groundPos).m_205070_(FluidTags.f_13131_)
        || !isShoreline(level, sample.groundPos)) {
      return;
    }

    final Vec3 wind = gust.direction.m_82490_(
        0.045 + gust.strength * 0.04);
    // Each of two passes shares one x and z between a flat foam particle just above the water and
    // a rising particle 0.025 higher that moves at 0.8 of the wind.
    for (int foam = 0; foam < 2; foam++) {
      final double x = sample.airPos.m_123341_() + RANDOM.m_188500_();
      final double z = sample.airPos.m_123343_() + RANDOM.m_188500_();
      ClientGlobalEffectBudget.addParticle(
          level,
          ModParticles.WATER_FOAM.get(),
          x,
          sample.groundPos.m_123342_() + 1.015,
          z,
          wind.f_82479_,
          0.0,
          wind.f_82481_);
      ClientGlobalEffectBudget.addParticle(
          level,
          ParticleTypes.f_123769_,
          x,
          sample.groundPos.m_123342_() + 1.04,
          z,
          wind.f_82479_ * 0.8,
          0.035 + RANDOM.m_188500_() * 0.055,
          wind.f_82481_ * 0.8);
    }
  }

  /**
   * Dust circles the fixed anchor rather than a sampled cell, so every attempt and tick orbits the
   * same column.
   */
  private static void spawnDustWhirl(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final int x = Mth.m_14107_(gust.anchor.f_82479_);
    final int z = Mth.m_14107_(gust.anchor.f_82481_);
    if (!isChunkLoaded(level, x, z)) {
      return;
    }

    final int airY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    final BlockPos airPos = new BlockPos(x, airY, z);
    final BlockPos groundPos = airPos.m_7495_();
    final Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, groundPos);
    // A column more than 10 blocks above or below the player, non-arid, roofed, wet or blocked
    // stops the attempt; chooseAnchor checked most of this when the gust began, but terrain may
    // since have changed.
    if (Math.abs(airY - player.m_20186_()) > 10.0
        || !isArid(biome)
        || !ClientGlobalEffectBudget.canSeeSky(level, airPos)
        || !ClientGlobalEffectBudget.getFluidState(level, groundPos).m_76178_()
        || !isOpenAir(level, airPos)) {
      return;
    }

    // Adding attempt times one third of a full turn spaces attempts 0, 1 and 2 by 120 degrees; the
    // random gust.phase keeps separate gusts from starting in step.
    final double phase = age * 0.31 + attempt * 6.2831855F / 3.0 + gust.phase;
    // Radius swings between 0.70 and 1.45 as the sine moves from -1 to 1.
    final double radius = 0.70 + 0.75 * (0.5 + 0.5 * Math.sin(age * 0.14 + attempt));
    // Height climbs 0.075 per tick of age and wraps every 3.2, so motes rise from 0.12 to 3.32
    // above the surface and restart about every 43 ticks.
    final double height = 0.12 + ((age * 0.075) + attempt * 0.7) % 3.2;
    final double tangential = 0.055 + gust.strength * 0.045;
    final double cos = Math.cos(phase);
    final double sin = Math.sin(phase);
    final Vec3 wind = gust.direction.m_82490_(
        0.035 + gust.strength * 0.025);
    ClientGlobalEffectBudget.addParticle(
        level,
        ModParticles.SAND_MOTE.get(),
        x + 0.5 + cos * radius,
        airY + height,
        z + 0.5 + sin * radius,
        -sin * tangential + wind.f_82479_,
        0.012 + RANDOM.m_188500_() * 0.012,
        cos * tangential + wind.f_82481_);
  }

  /**
   * Snow spindrift needs a biome check at the air cell to pass, open sky and no fluid in the
   * ground cell, then lifts two flakes moving with a faster wind than the other reactions.
   */
  private static void spawnSnowSpindrift(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt) {
    final GroundSample sample = sampleGround(
        level,
        player,
        gust,
        age,
        attempt,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    if (sample == null
        || !sample.biome.m_203334_().m_198904_(sample.airPos)
        || !ClientGlobalEffectBudget.canSeeSky(level, sample.airPos)
        || !ClientGlobalEffectBudget.getFluidState(level, sample.groundPos).m_76178_()) {
      return;
    }

    final Vec3 wind = gust.direction.m_82490_(
        0.095 + gust.strength * 0.075);
    for (int flake = 0; flake < 2; flake++) {
      ClientGlobalEffectBudget.addParticle(
          level,
          ParticleTypes.f_175821_,
          sample.airPos.m_123341_() + RANDOM.m_188500_(),
          sample.airPos.m_123342_() + 0.08 + RANDOM.m_188500_() * 0.55,
          sample.airPos.m_123343_() + RANDOM.m_188500_(),
          wind.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.018,
          0.006 + RANDOM.m_188500_() * 0.009,
          wind.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.018);
    }
  }

  /**
   * Returns null when the chosen column is unloaded, more than 12 blocks above or below the
   * player, or its surface cell holds fluid or a collision shape.
   */
  private static GroundSample sampleGround(
      final ClientLevel level,
      final Player player,
      final GustReaction gust,
      final int age,
      final int attempt,
      final Heightmap.Types heightmap) {
    // lateral is the direction turned a quarter turn about the vertical axis; it is built from the
    // raw direction without normalising.
    final Vec3 lateral = new Vec3(-gust.direction.f_82481_, 0.0, gust.direction.f_82479_);
    // The sampling front sweeps past the player along the gust direction as the gust ages.
    final double sweep = (age % 42) / 41.0;
    final double front = Mth.m_14139_(sweep, -13.0, 13.0);
    final double along = front + (RANDOM.m_188500_() - 0.5) * 3.0;
    // Spread is up to 11 blocks to either side, and attempts 0, 1 and 2 are nudged by -0.8, 0 and
    // +0.8 so their lanes differ.
    final double side = (RANDOM.m_188500_() - 0.5) * 22.0 + (attempt - 1) * 0.80;
    final int x = Mth.m_14107_(
        player.m_20185_() + gust.direction.f_82479_ * along + lateral.f_82479_ * side);
    final int z = Mth.m_14107_(
        player.m_20189_() + gust.direction.f_82481_ * along + lateral.f_82481_ * side);
    if (!isChunkLoaded(level, x, z)) {
      return null;
    }

    final int surfaceY = ClientGlobalEffectBudget.getHeight(level, heightmap, x, z);
    if (Math.abs(surfaceY - player.m_20186_()) > 12.0) {
      return null;
    }

    final BlockPos airPos = new BlockPos(x, surfaceY, z);
    final BlockPos groundPos = airPos.m_7495_();
    if (!isOpenAir(level, airPos)) {
      return null;
    }
    return new GroundSample(
        airPos,
        groundPos,
        ClientGlobalEffectBudget.getBlockState(level, groundPos),
        ClientGlobalEffectBudget.getBiome(level, groundPos));
  }

  /**
   * Looks for the first tagged block 1 to 12 cells above a randomly shifted column whose cell
   * below passes the second state check, so the leaf spawned 0.08 below it has space.
   */
  private static BlockPos findCanopyLeaf(final ClientLevel level, final BlockPos airPos) {
    final int offsetX = RANDOM.m_188503_(5) - 2;
    final int offsetZ = RANDOM.m_188503_(5) - 2;
    for (int height = 1; height <= 12; height++) {
      final BlockPos candidate = airPos.m_7918_(offsetX, height, offsetZ);
      if (ClientGlobalEffectBudget.getBlockState(level, candidate).m_204336_(BlockTags.f_13035_)
          && ClientGlobalEffectBudget.getBlockState(level, candidate.m_7495_()).m_60795_()) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Ground counts as vegetated when it is one of the listed blocks or tagged, or when it has an
   * empty collision shape and rests on one of the two listed blocks, which covers plants standing
   * on grass.
   */
  private static boolean isVegetated(
      final BlockState state, final ClientLevel level, final BlockPos pos) {
    if (state.m_60713_(Blocks.f_50440_)
        || state.m_60713_(Blocks.f_152544_)
        || state.m_204336_(BlockTags.f_13041_)) {
      return true;
    }
    final BlockPos below = pos.m_7495_();
    // The block below is fetched twice, once per block compared.
    return state.m_60812_(level, pos).m_83281_()
        && (ClientGlobalEffectBudget.getBlockState(level, below).m_60713_(Blocks.f_50440_)
            || ClientGlobalEffectBudget.getBlockState(level, below).m_60713_(Blocks.f_152544_));
  }

  private static boolean isShoreline(final ClientLevel level, final BlockPos waterPos) {
    for (final Direction direction : HORIZONTAL_DIRECTIONS) {
      final BlockPos neighbor = waterPos.m_121945_(direction);
      if (ClientGlobalEffectBudget.getFluidState(level, neighbor).m_76178_()
          && !ClientGlobalEffectBudget.getBlockState(level, neighbor).m_60812_(level, neighbor).m_83281_()) {
        return true;
      }
    }
    return false;
  }

  /**
   * A cell counts as open when it has no fluid and an empty collision shape, so plants pass but
   * full blocks do not.
   */
  private static boolean isOpenAir(final ClientLevel level, final BlockPos pos) {
    return ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()
        && ClientGlobalEffectBudget.getBlockState(level, pos).m_60812_(level, pos).m_83281_();
  }

  private static boolean isWooded(final Holder<Biome> biome) {
    return biome.m_203656_(BiomeTags.f_207611_)
        || biome.m_203656_(BiomeTags.f_207610_)
        || biome.m_203656_(BiomeTags.f_207609_)
        || biome.m_203565_(Biomes.f_271432_);
  }

  private static boolean isWetland(final Holder<Biome> biome) {
    return biome.m_203565_(Biomes.f_48207_)
        || biome.m_203565_(Biomes.f_220595_)
        || biome.m_203656_(BiomeTags.f_207605_);
  }

  private static boolean isCoastal(final Holder<Biome> biome) {
    return biome.m_203656_(BiomeTags.f_207603_)
        || biome.m_203656_(BiomeTags.f_207604_)
        || biome.m_203656_(BiomeTags.f_207605_);
  }

  private static boolean isArid(final Holder<Biome> biome) {
    return biome.m_203565_(Biomes.f_48203_)
        || biome.m_203656_(BiomeTags.f_207607_)
        || biome.m_203656_(BiomeTags.f_215816_);
  }

  /**
   * Shifting by 4 turns block coordinates into chunk coordinates; the arithmetic shift puts block
   * -1 in chunk -1, not chunk 0.
   */
  private static boolean isChunkLoaded(final ClientLevel level, final int x, final int z) {
    return ClientGlobalEffectBudget.isChunkLoaded(level, x >> 4, z >> 4);
  }

  /**
   * Only the dust whirl needs a valid anchor; other reactions take the first random point 4 to 11
   * blocks ahead and within 5 blocks to either side.
   */
  private static Vec3 chooseAnchor(
      final ClientLevel level,
      final Player player,
      final Vec3 direction,
      final AmbientGustPolicy.Reaction reaction) {
    final Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
    // A nearly vertical or zero direction has no usable horizontal part, so the positive x axis
    // stands in for it.
    final Vec3 unitDirection = horizontal.m_82556_() < 0.001
        ? new Vec3(1.0, 0.0, 0.0)
        : horizontal.m_82541_();
    final Vec3 lateral = new Vec3(-unitDirection.f_82481_, 0.0, unitDirection.f_82479_);

    // Up to eight tries look for a loaded, arid, dry, sky-open column; success returns its block
    // centre at surface height.
    for (int attempt = 0; attempt < 8; attempt++) {
      final Vec3 candidate = player.m_20182_()
          .m_82549_(unitDirection.m_82490_(4.0 + RANDOM.m_188500_() * 7.0))
          .m_82549_(lateral.m_82490_((RANDOM.m_188500_() - 0.5) * 10.0));
      if (reaction != AmbientGustPolicy.Reaction.DUST_WHIRL) {
        return candidate;
      }

      final int x = Mth.m_14107_(candidate.f_82479_);
      final int z = Mth.m_14107_(candidate.f_82481_);
      if (!isChunkLoaded(level, x, z)) {
        continue;
      }
      final int airY = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
      final BlockPos airPos = new BlockPos(x, airY, z);
      final BlockPos groundPos = airPos.m_7495_();
      if (isArid(ClientGlobalEffectBudget.getBiome(level, groundPos))
          && ClientGlobalEffectBudget.getFluidState(level, groundPos).m_76178_()
          && ClientGlobalEffectBudget.canSeeSky(level, airPos)
          && isOpenAir(level, airPos)) {
        return new Vec3(x + 0.5, airY, z + 0.5);
      }
    }
    // When every try fails the anchor is the player's own position, and spawnDustWhirl still
    // checks that column each attempt.
    return player.m_20182_();
  }

  private static void reset(final ClientLevel level) {
    activeLevel = level;
    ACTIVE_GUSTS.clear();
  }

  /**
   * airPos is the cell at the heightmap's surface height and groundPos the cell just below it.
   */
  private record GroundSample(
      BlockPos airPos, BlockPos groundPos, BlockState groundState, Holder<Biome> biome) {}

  /**
   * One tracked gust: its start, length, direction, strength and reaction copied from the cue,
   * plus a fixed anchor and a random whirl phase.
   */
  private static final class GustReaction {

    private final long startTick;
    private final int duration;
    private final Vec3 direction;
    private final float strength;
    private final AmbientGustPolicy.Reaction reaction;
    private final Vec3 anchor;
    private final double phase;

    private GustReaction(
        final long startTick,
        final int duration,
        final Vec3 direction,
        final float strength,
        final AmbientGustPolicy.Reaction reaction,
        final Vec3 anchor) {
      this.startTick = startTick;
      this.duration = duration;
      this.direction = direction;
      this.strength = strength;
      this.reaction = reaction;
      this.anchor = anchor;
      this.phase = RANDOM.m_188500_() * 6.2831855F;
    }

    private int age(final long gameTime) {
      // Clamped at zero so a gameTime earlier than the start tick gives age 0 rather than a
      // negative value for the modulo and sine formulas.
      return (int) Math.max(0L, gameTime - startTick);
    }
  }
}
