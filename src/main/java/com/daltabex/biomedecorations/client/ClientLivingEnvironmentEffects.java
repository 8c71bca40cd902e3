/*
 * Drives client-side particles around living entities near the player: breath in the cold, drips
 * from wet bodies, and snow or sand puffs from footsteps. directorTick rescans on an interval set
 * by the quality level. Each scan gathers and trims nearby entities, updates each one's wetness
 * and ground surface, and asks LivingClimatePolicy for a decision. It then spawns the chosen
 * particles within one emission budget shared by the whole scan. Per-entity timers and wetness
 * live in STATES between scans. STATES is emptied on a level change, on directorReset or while
 * effects are off, and it is pruned after every scan.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.LivingClimatePolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ClientLivingEnvironmentEffects {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Holds per-entity wetness and effect timers, keyed by the id passed to EntityState. Entries
     * persist between scans so that wetness builds up and timers stay staggered.
     */
    private static final Map<Integer, EntityState> STATES = new HashMap<>();
    /**
     * A buffer that collectNearby refills on every scan and the loop in directorTick reads; it is
     * never handed out.
     */
    private static final List<LivingEntity> NEARBY = new ArrayList<>();

    /**
     * activeLevel detects a level switch. nextScanTick is the earliest game time for the next
     * scan, and it stays at Long.MAX_VALUE after a reset with a null level.
     */
    private static ClientLevel activeLevel;
    private static long nextScanTick = Long.MAX_VALUE;

    private ClientLivingEnvironmentEffects() {
    }

    /**
     * Runs every tick, but only does work when gameTime reaches nextScanTick. Passing a different
     * level than last time wipes all state first.
     */
    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }

        boolean enabled = quality.enabled() && ClientVisualConfig.ATMOSPHERIC_EFFECTS.get();
        long gameTime = level.m_46467_();
        if (!enabled) {
            STATES.clear();
            NEARBY.clear();
            // Setting nextScanTick to the current time means that once effects are re-enabled, the
            // first tick scans at once instead of waiting out an old interval.
            nextScanTick = gameTime;
            return;
        }
        if (gameTime < nextScanTick) {
            return;
        }

        nextScanTick = gameTime + quality.livingEntityScanInterval();
        collectNearby(level, player, quality);

        // The budget covers the whole scan, not each entity. Entities earlier in the sorted NEARBY
        // list get the first claim, and one entity can take up to three emissions.
        int remainingEmissions = quality.livingEffectEmissionLimit();
        for (LivingEntity entity : NEARBY) {
            EntityState state = STATES.computeIfAbsent(entity.m_19879_(), ignored -> new EntityState(gameTime, entity.m_19879_()));
            // The gap since this entity was last sampled feeds nextWetness, so wetness changes in
            // step with the ticks that actually passed, not the scan interval.
            int elapsedTicks = (int) Mth.m_14036_(gameTime - state.lastSampleTick, 1f, 40f);
            state.lastSampleTick = gameTime;
            state.lastSeenTick = gameTime;

            BlockPos entityPos = entity.m_20183_();
            boolean submerged = entity.m_20072_();
            boolean wetSource = submerged || ClientGlobalEffectBudget.isRainingAt(level, entityPos.m_7494_());
            state.wetness = LivingClimatePolicy.nextWetness(state.wetness, wetSource, elapsedTicks);

            GroundSample ground = sampleGround(level, entity);
            Vec3 movement = entity.m_20184_();
            // Two squared velocity components are compared with 0.0012, so the entity counts as
            // moving at a speed of about 0.035 blocks per tick or more.
            boolean moving = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_
                            >= 0.0012;
            MobType mobType = entity.m_6336_();
            LivingClimatePolicy.Decision decision = LivingClimatePolicy.decide(new LivingClimatePolicy.Environment(
                    true,
                    level.m_46472_().equals(Level.f_46428_),
                    mobType != MobType.f_21641_ && mobType != MobType.f_21644_,
                    ClientGlobalEffectBudget.getBiome(level, entityPos).m_203334_().m_198904_(entityPos),
                    submerged,
                    entity.m_6060_(),
                    entity.m_20096_(),
                    moving,
                    state.wetness,
                    ground.surface));

            // Each effect's timer advances only when it fires. If the budget runs out, the effect
            // stays due and gets another chance on the next scan.
            if (remainingEmissions > 0 && decision.coldBreath() && gameTime >= state.nextBreathTick) {
                spawnBreath(level, entity, player);
                state.nextBreathTick = gameTime + quality.livingBreathInterval() + RANDOM.m_188503_(13);
                remainingEmissions--;
            }

            if (remainingEmissions > 0 && decision.wetDrips() && gameTime >= state.nextWetDripTick) {
                spawnWetDrip(level, entity, state.wetness);
                state.nextWetDripTick = gameTime + quality.livingWetDripInterval() + RANDOM.m_188503_(4);
                remainingEmissions--;
            }

            if (remainingEmissions > 0 && decision.footstep() != LivingClimatePolicy.Footstep.NONE
                && gameTime >= state.nextFootstepTick) {
                spawnFootstep(level, entity, movement, ground, decision.footstep());
                state.nextFootstepTick = gameTime + quality.livingFootstepInterval();
                remainingEmissions--;
            }
        }

        // Allows three times the per-scan entity limit. For example, a limit of 8 keeps up to 24
        // states, so entities that leave and come back briefly keep their timers.
        pruneStates(gameTime, quality.livingEffectEntityLimit() * 3);
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * The search box is expanded by radius on two axes and by 0.65 × radius on the middle axis.
     * For example, a radius of 16 gives 10.4 on that axis. The player is filtered out by the
     * predicate and then added back, so the player is always sorted with the others.
     */
    private static void collectNearby(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        NEARBY.clear();
        double radius = quality.livingEffectRadius();
        AABB search = player.m_20191_().m_82377_(radius, radius * 0.65d, radius);
        NEARBY.addAll(ClientGlobalEffectBudget.getEntitiesOfClass(level,
            LivingEntity.class,
            search,
            living -> living.m_6084_()
                && !living.m_5833_()
                && !(living instanceof ArmorStand)
                && !living.m_20177_(player)));
        if (!NEARBY.contains(player)) {
            NEARBY.add(player);
        }

        // Sorts ascending by player.m_20280_ of each entity, then cuts the list at the limit. Only
        // the first entries in that order get effects this scan.
        NEARBY.sort(Comparator.comparingDouble(player::m_20280_));
        int limit = quality.livingEffectEntityLimit();
        if (NEARBY.size() > limit) {
            NEARBY.subList(limit, NEARBY.size()).clear();
        }
    }

    /**
     * Probes 0.06 below the bottom of the entity's box. If that cell is empty or holds fluid, it
     * steps down exactly one block and accepts whatever block is there.
     */
    private static GroundSample sampleGround(ClientLevel level, LivingEntity entity) {
        BlockPos groundPos = BlockPos.m_274561_(entity.m_20185_(),
            entity.m_20191_().f_82289_ - 0.06d,
            entity.m_20189_());
        BlockState state = ClientGlobalEffectBudget.getBlockState(level, groundPos);
        if (state.m_60795_() || !ClientGlobalEffectBudget.getFluidState(level, groundPos).m_76178_()) {
            groundPos = groundPos.m_7495_();
            state = ClientGlobalEffectBudget.getBlockState(level, groundPos);
        }

        LivingClimatePolicy.Surface surface;
        // Block checks come first, so three blocks give SNOW and three give SAND whatever the
        // biome. Only other blocks fall through to the biome check.
        if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)
            || state.m_60713_(Blocks.f_152499_)) {
            surface = LivingClimatePolicy.Surface.SNOW;
        } else if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_)
            || state.m_60713_(Blocks.f_271439_)) {
            surface = LivingClimatePolicy.Surface.SAND;
        } else {
            Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, groundPos);
            boolean arid = biome.m_203565_(Biomes.f_48203_) || biome.m_203656_(BiomeTags.f_207607_)
                || biome.m_203656_(BiomeTags.f_215816_);
            // Rain is checked at the entity's own position, not the sampled ground position, so
            // rain turns an arid biome's DRY surface into OTHER.
            surface = arid && !ClientGlobalEffectBudget.isRainingAt(level, entity.m_20183_())
                ? LivingClimatePolicy.Surface.DRY : LivingClimatePolicy.Surface.OTHER;
        }
        return new GroundSample(groundPos, surface);
    }

    private static void spawnBreath(ClientLevel level, LivingEntity entity, Player localPlayer) {
        Vec3 look = entity.m_20154_();
        // The local player's breath starts 0.68 along the look vector instead of 0.30, then drops
        // 0.08. Velocity follows the look direction with ±0.002 of random jitter.
        double distance = entity == localPlayer ? 0.68d : 0.30d;
        Vec3 mouth = entity.m_146892_().m_82549_(look.m_82490_(distance)).m_82520_(0, -0.08d, 0);
        ClientGlobalEffectBudget.addParticle(level,
            ModParticles.BREATH_WISP.get(),
            mouth.f_82479_,
            mouth.f_82480_,
            mouth.f_82481_,
                look.f_82479_ * 0.018d + (RANDOM.m_188500_() - 0.5d) * 0.004d,
                0.002d + look.f_82480_ * 0.010d,
                look.f_82481_ * 0.018d + (RANDOM.m_188500_() - 0.5d) * 0.004d);
    }

    private static void spawnWetDrip(ClientLevel level, LivingEntity entity, float wetness) {
        // The horizontal spread is at least 0.18. Drips start between 0.25 and 0.95 of the
        // entity's height above the box bottom and fall faster when wetter; for example, wetness
        // 0.5 gives a downward speed of 0.017.
        double spread = Math.max(0.18d, entity.m_20205_() * 0.55d);
        ClientGlobalEffectBudget.addParticle(level,
            ParticleTypes.f_123804_,
            entity.m_20185_() + (RANDOM.m_188500_() - 0.5d) * spread,
            entity.m_20191_().f_82289_ + entity.m_20206_() * (0.25d + RANDOM.m_188500_() * 0.70d),
            entity.m_20189_() + (RANDOM.m_188500_() - 0.5d) * spread,
                (RANDOM.m_188500_() - 0.5d) * 0.006d,
                -0.012d - wetness * 0.010d,
                (RANDOM.m_188500_() - 0.5d) * 0.006d);
    }

    private static void spawnFootstep(ClientLevel level,
                                      LivingEntity entity,
                                      Vec3 movement,
                                      GroundSample ground,
                                      LivingClimatePolicy.Footstep footstep) {
        Vec3 horizontal = new Vec3(movement.f_82479_, 0d, movement.f_82481_);
        // Returns without spawning when the horizontal motion is almost zero, because normalizing
        // such a vector would give no usable direction.
        if (horizontal.m_82556_() < 1.0e-5) {
            return;
        }
        horizontal = horizontal.m_82541_();
        // (-z, 0, x) is perpendicular to (x, 0, z), since their dot product is zero. side offsets
        // the puff across the trail by up to half of max(0.28, width × 0.75).
        Vec3 lateral = new Vec3(-horizontal.f_82481_, 0d, horizontal.f_82479_);
        double side = (RANDOM.m_188500_() - 0.5d) * Math.max(0.28d, entity.m_20205_() * 0.75d);
        Vec3 origin = new Vec3(entity.m_20185_(), entity.m_20191_().f_82289_ + 0.035d, entity.m_20189_())
            .m_82549_(horizontal.m_82490_(-entity.m_20205_() * 0.38d))
            .m_82549_(lateral.m_82490_(side));

        if (footstep == LivingClimatePolicy.Footstep.SNOW) {
            ClientGlobalEffectBudget.addParticle(level,
                ParticleTypes.f_175821_,
                origin.f_82479_,
                origin.f_82480_,
                origin.f_82481_,
                -horizontal.f_82479_ * 0.025d + lateral.f_82479_ * side * 0.040d,
                0.018d + RANDOM.m_188500_() * 0.012d,
                -horizontal.f_82481_ * 0.025d + lateral.f_82481_ * side * 0.040d);
            return;
        }
        // Any footstep other than SNOW spawns a sand mote. Its height is raised to at least 1.01
        // above the sampled ground block, so the puff does not start inside it.
        ClientGlobalEffectBudget.addParticle(level,
            ModParticles.SAND_MOTE.get(),
            origin.f_82479_,
            Math.max(origin.f_82480_, ground.pos.m_123342_() + 1.01d),
            origin.f_82481_,
            -horizontal.f_82479_ * 0.035d + (RANDOM.m_188500_() - 0.5d) * 0.010d,
            0.012d + RANDOM.m_188500_() * 0.014d,
            -horizontal.f_82481_ * 0.035d + (RANDOM.m_188500_() - 0.5d) * 0.010d);
    }

    private static void pruneStates(long gameTime, int maximumStates) {
        // First drops entries not seen for more than 100 ticks. Then it evicts the entry with the
        // smallest lastSeenTick until the size fits; a cap below 1 is treated as 1.
        STATES.entrySet().removeIf(entry -> gameTime - entry.getValue().lastSeenTick > 100);
        while (STATES.size() > Math.max(1, maximumStates)) {
            Map.Entry<Integer, EntityState> oldest = STATES.entrySet().stream()
                .min(Comparator.comparingLong(entry -> entry.getValue().lastSeenTick))
                .orElse(null);
            if (oldest == null) {
                break;
            }
            STATES.remove(oldest.getKey());
        }
    }

    /**
     * Clears all state and makes level the active one. With a null level, scanning waits until a
     * non-null level is passed to directorTick.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        STATES.clear();
        NEARBY.clear();
        nextScanTick = level == null ? Long.MAX_VALUE : level.m_46467_();
    }

    private static final class EntityState {
        /**
         * lastSampleTick drives the elapsed time for wetness, and lastSeenTick drives pruning. The
         * three next*Tick fields are the earliest game times at which each effect may fire again.
         */
        private float wetness;
        private long lastSampleTick;
        private long lastSeenTick;
        private long nextBreathTick;
        private long nextWetDripTick;
        private long nextFootstepTick;

        private EntityState(long gameTime, int entityId) {
            // per-entity offset so effects of different entities do not fire on the same tick
            int phase = Math.floorMod(entityId * 31, 37);
            this.lastSampleTick = gameTime;
            this.lastSeenTick = gameTime;
            // phase is always in the range 0..36, even when entityId × 31 overflows. For example,
            // id 5 gives 155 mod 37 = 7, so breath fires at +19, the drip at +5 and the footstep
            // at +1.
            this.nextBreathTick = gameTime + 12L + phase;
            this.nextWetDripTick = gameTime + 4L + phase / 4L;
            this.nextFootstepTick = gameTime + phase / 6L;
        }
    }

    /**
     * Carries the block position actually used after the one-step fallback, together with the
     * surface kind derived from it.
     */
    private record GroundSample(BlockPos pos, LivingClimatePolicy.Surface surface) {
    }
}
