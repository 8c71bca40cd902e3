/*
 * Meters client visual effects against shared static budgets. beginTick and beginFrame rebuild the
 * pools from the chosen quality. Effect code wraps its work in enterModule and leaveModule so that
 * each claim carries that module's priority. Particles, GUI fills and world reads all go through
 * claim methods, which skip the call or return a fallback when a pool refuses. A refused world
 * query inside a module raises a scope flag that then blocks that module's particles and geometry.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.performance.GlobalEffectBudgetPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Per-tick and per-frame budgets for client effects: particles and query units
 * are reset each tick, query units and geometry vertices each frame. Claims are
 * prioritized by the currently active effect module.
 */
public final class ClientGlobalEffectBudget {
    /**
     * Every pool starts at capacity zero, so claims made before the first beginTick or beginFrame
     * go to a pool built with no budget.
     */
    private static GlobalEffectBudgetPolicy.Pool particles =
            GlobalEffectBudgetPolicy.pool(0);
    private static GlobalEffectBudgetPolicy.Pool queries =
            GlobalEffectBudgetPolicy.pool(0);
    private static GlobalEffectBudgetPolicy.Pool geometry =
            GlobalEffectBudgetPolicy.pool(0);
    /**
     * Null means no module scope. priority() then yields BACKGROUND, and a refused query does not
     * set the flag below.
     */
    private static ClientEffectFailSafe.Module activeModule;
    /**
     * Set only by a refused query while a module is active. Cleared by every begin, enter and
     * leave call.
     */
    private static boolean queryDeniedInScope;

    private ClientGlobalEffectBudget() {}

    /**
     * Queries are rebuilt here and again in beginFrame, so the query pool spans whichever of the
     * two ran last. Particles last a tick and geometry lasts a frame.
     */
    static void beginTick(ClientVisualConfig.Quality quality) {
        GlobalEffectBudgetPolicy.Limits limits = limits(quality);
        particles = GlobalEffectBudgetPolicy.pool(limits.particlesPerTick());
        queries = GlobalEffectBudgetPolicy.pool(limits.queryUnitsPerPass());
        queryDeniedInScope = false;
    }

    static void beginFrame(ClientVisualConfig.Quality quality) {
        GlobalEffectBudgetPolicy.Limits limits = limits(quality);
        queries = GlobalEffectBudgetPolicy.pool(limits.queryUnitsPerPass());
        geometry = GlobalEffectBudgetPolicy.pool(limits.verticesPerFrame());
        queryDeniedInScope = false;
    }

    /**
     * Returns the module that was active so a nested scope can hand it back to leaveModule. Calls
     * must pair up in that order, or the priority and the deny flag belong to the wrong module.
     */
    static ClientEffectFailSafe.Module enterModule(
            ClientEffectFailSafe.Module module) {
        ClientEffectFailSafe.Module previous = activeModule;
        activeModule = module;
        queryDeniedInScope = false;
        return previous;
    }

    /**
     * Clearing the flag keeps a denial in an inner module from blocking the outer module it
     * returns to.
     */
    static void leaveModule(ClientEffectFailSafe.Module previous) {
        activeModule = previous;
        queryDeniedInScope = false;
    }

    /**
     * Returns the count the pool grants, which callers compare with zero. addParticle asks for
     * one.
     */
    static int claimParticles(int requested) {
        return particles.claim(priority(), requested);
    }

    /**
     * A refusal outside any module returns false but leaves later particles and geometry
     * unblocked.
     */
    static boolean claimQueries(int units) {
        boolean granted = queries.claimAll(priority(), units);
        if (activeModule != null && !granted) queryDeniedInScope = true;
        return granted;
    }

    static boolean queryWasDenied() {
        return queryDeniedInScope;
    }

    /**
     * Fails without touching the pool once a query was refused in this scope. fill and
     * fillGradient each ask for four vertices per rectangle.
     */
    public static boolean claimGeometry(int vertices) {
        return !queryDeniedInScope && geometry.claimAll(priority(), vertices);
    }

    public static void fill(
            GuiGraphics graphics, int minX, int minY, int maxX, int maxY,
            int color) {
        if (claimGeometry(4)) graphics.m_280509_(minX, minY, maxX, maxY, color);
    }

    public static void fillGradient(
            GuiGraphics graphics, int minX, int minY, int maxX, int maxY,
            int colorFrom, int colorTo) {
        if (claimGeometry(4)) {
            graphics.m_280024_(minX, minY, maxX, maxY, colorFrom, colorTo);
        }
    }

    static void addParticle(
            ClientLevel level, ParticleOptions particle,
            double x, double y, double z,
            double velocityX, double velocityY, double velocityZ) {
        // The flag is checked first, so a blocked scope consumes no particle budget.
        if (queryDeniedInScope || claimParticles(1) == 0) return;
        level.m_7106_(particle, x, y, z, velocityX, velocityY, velocityZ);
    }

    /**
     * Claimed Minecraft world reads for effect code. When the query budget is
     * exhausted these return neutral values; inside an active module a denied
     * query also blocks that module's further particles and geometry until the
     * scope is reset.
     */
    public static BlockState getBlockState(ClientLevel level, BlockPos pos) {
        // On refusal, returns a fixed default state instead of reading the level.
        if (!claimQueries(1)) return Blocks.f_50375_.m_49966_();
        return level.m_8055_(pos);
    }

    public static FluidState getFluidState(ClientLevel level, BlockPos pos) {
        if (!claimQueries(1)) return Fluids.f_76191_.m_76145_();
        return level.m_6425_(pos);
    }

    public static int getHeight(
            ClientLevel level,
            Heightmap.Types type, int x, int z) {
        // Costs three units. On refusal, falls back to a value taken from the level itself rather
        // than the heightmap column.
        if (!claimQueries(3)) return level.m_141937_();
        return level.m_6924_(type, x, z);
    }

    public static boolean canSeeSky(ClientLevel level, BlockPos pos) {
        // Short-circuits: on refusal the level is never read and the answer is false.
        return claimQueries(2) && level.m_45527_(pos);
    }

    public static int getBrightness(
            ClientLevel level, LightLayer layer, BlockPos pos) {
        if (!claimQueries(1)) return 0;
        return level.m_45517_(layer, pos);
    }

    public static Holder<Biome> getBiome(ClientLevel level, BlockPos pos) {
        // On refusal, returns a fixed biome entry looked up through the level's registry access,
        // not the biome at pos.
        if (!claimBiomeQuery()) {
            return level.m_9598_()
                    .m_175515_(Registries.f_256952_)
                    .m_246971_(Biomes.f_48173_);
        }
        return level.m_204166_(pos);
    }

    public static boolean isRainingAt(ClientLevel level, BlockPos pos) {
        return claimRainQuery() && level.m_46758_(pos);
    }

    /**
     * Charges the same two units getBiome charges. Being package-visible, it lets code in this
     * package claim that cost on its own.
     */
    static boolean claimBiomeQuery() {
        return claimQueries(2);
    }

    static boolean claimRainQuery() {
        return claimQueries(4);
    }

    /**
     * A refused claim reads as obstructed, because false is returned without tracing. The trace
     * counts as clear only when its hit type is MISS.
     */
    public static boolean isRayUnobstructed(ClientLevel level, ClipContext context) {
        return claimRaycastQuery()
                && level.m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Twelve units, the largest cost here: one ray costs as much as twelve single block reads.
     */
    static boolean claimRaycastQuery() {
        return claimQueries(12);
    }

    public static boolean isChunkLoaded(ClientLevel level, int chunkX, int chunkZ) {
        return claimQueries(1) && level.m_7726_().m_5563_(chunkX, chunkZ);
    }

    public static <T extends Entity> List<T> getEntitiesOfClass(
            ClientLevel level, Class<T> entityType, AABB area,
            Predicate<? super T> predicate) {
        // Eight units. On refusal an immutable empty list is returned, so callers must not add to
        // the result.
        if (!claimQueries(8)) return List.of();
        return level.m_6443_(entityType, area, predicate);
    }

    /**
     * Reads the live pools. The query figures cover only the span since the most recent tick or
     * frame reset.
     */
    static Snapshot snapshot() {
        return new Snapshot(
                particles.capacity(), particles.used(), particles.denied(),
                queries.capacity(), queries.used(), queries.denied(),
                geometry.capacity(), geometry.used(), geometry.denied());
    }

    /**
     * The returned level is passed with every claim. Code outside a module scope claims as
     * BACKGROUND.
     */
    private static GlobalEffectBudgetPolicy.Priority priority() {
        if (activeModule == null) return GlobalEffectBudgetPolicy.Priority.BACKGROUND;
        return switch (activeModule) {
            case MOVEMENT, SWIMMING, NETHER_FIRESTORM, END_VOIDSTORM ->
                    GlobalEffectBudgetPolicy.Priority.ESSENTIAL;
            case HYDROLOGY, OVERWORLD_SKY, NIGHT_SKY, SUN_RAYS, SHADER_LITE ->
                    GlobalEffectBudgetPolicy.Priority.FOCUSED;
            case REACTIVE_DECORATIONS, AMBIENT_FAUNA, AQUATIC_FAUNA,
                    BIOME_GUSTS, LIVING_ENVIRONMENT ->
                    GlobalEffectBudgetPolicy.Priority.AMBIENT;
            case ADAPTIVE_QUALITY, WIND_CONTROLLER, DECORATION_ANCHORS,
                    BIOME_PARTICLES ->
                    GlobalEffectBudgetPolicy.Priority.BACKGROUND;
        };
    }

    private static GlobalEffectBudgetPolicy.Limits limits(
            ClientVisualConfig.Quality quality) {
        // AUTO resolves to the MEDIUM tier, so it gets the same limits as MEDIUM.
        GlobalEffectBudgetPolicy.QualityTier resolvedTier = switch (quality) {
            case OFF -> GlobalEffectBudgetPolicy.QualityTier.OFF;
            case LOW -> GlobalEffectBudgetPolicy.QualityTier.LOW;
            case AUTO, MEDIUM -> GlobalEffectBudgetPolicy.QualityTier.MEDIUM;
            case HIGH -> GlobalEffectBudgetPolicy.QualityTier.HIGH;
        };
        return GlobalEffectBudgetPolicy.limits(resolvedTier);
    }

    /**
     * Capacity, used and denied counters for the particle, query and vertex pools, in that order.
     */
    record Snapshot(
            int particleLimit, int particlesUsed, int particlesDenied,
            int queryLimit, int queriesUsed, int queriesDenied,
            int vertexLimit, int verticesUsed, int verticesDenied) {}
}
