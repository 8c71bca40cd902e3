// Stand-in for net.minecraft.world.level.Level (Minecraft 1.20.1): a dimension's block grid made of
// chunks, with time, weather, scheduled ticks, neighbour shape updates and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor
{
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation("the_end"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;

    private static final int MAX_UPDATE_DEPTH = 512;
    private static final int BLOCK_LIGHT_REACH = 8;

    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected final RegistryAccess registryAccess;
    protected final ChunkGenerator generator;
    protected final RandomSource random = RandomSource.m_216327_();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>(
            Comparator.comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::order));
    private long tickOrder;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
            ChunkGenerator generator)
    {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.registryAccess = registryAccess;
        this.generator = generator;
    }

    public ResourceKey<Level> m_46472_()
    {
        return dimension;
    }

    public ResourceKey<Level> dimension()
    {
        return dimension;
    }

    @Override
    public DimensionType m_6042_()
    {
        return dimensionType;
    }

    @Override
    public RegistryAccess m_9598_()
    {
        return registryAccess;
    }

    public ChunkGenerator generator()
    {
        return generator;
    }

    @Override
    public int m_141937_()
    {
        return dimensionType.minY();
    }

    @Override
    public int m_141928_()
    {
        return dimensionType.height();
    }

    public int getMaxBuildHeight()
    {
        return m_151558_();
    }

    public boolean isOutsideBuildHeight(int y)
    {
        return y < m_141937_() || y >= m_151558_();
    }

    // ---- chunks ----

    public LevelChunk getChunkIfPresent(int chunkX, int chunkZ)
    {
        return chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    /** The chunk, with its terrain built when it did not exist yet. */
    public LevelChunk getChunk(int chunkX, int chunkZ)
    {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null)
        {
            chunk = new LevelChunk(new ChunkPos(chunkX, chunkZ), m_141937_(), m_141928_());
            chunks.put(key, chunk);
            // A read of any chunk not yet held builds it at once here; nothing is loaded from
            // saved data as in Minecraft.
            generator.buildTerrain(chunk);
        }
        return chunk;
    }

    @Override
    public ChunkSource m_7726_()
    {
        return chunkSource;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos)
    {
        if (isOutsideBuildHeight(pos.getY()))
        {
            return Blocks.f_50016_.m_49966_();
        }
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos)
    {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags)
    {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Stores the state; unless flag 16 is set, each neighbour then re-checks its shape against it
     * and a neighbour that turns to air is destroyed (its fluid stays), as the host does.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft)
    {
        if (isOutsideBuildHeight(pos.getY()))
        {
            return false;
        }
        BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        if (old == null)
        {
            return false;
        }
        // Flags 1 and 2 add nothing more here: no neighbour change notices and nothing sent to
        // clients, as Minecraft does for them.
        if ((flags & 16) == 0 && recursionLeft > 0)
        {
            int neighbourFlags = flags & ~(1 | 32);
            for (Direction direction : Direction.values())
            {
                BlockPos neighbourPos = pos.m_121945_(direction);
                BlockState neighbour = m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60728_(direction.m_122424_(), state, this, neighbourPos, pos);
                if (updated != neighbour)
                {
                    if (updated.m_60795_())
                    {
                        destroyBlock(neighbourPos, recursionLeft - 1);
                    }
                    else
                    {
                        setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    /** destroyBlock: the cell keeps only its fluid. The stand-in spawns no drops. */
    public boolean destroyBlock(BlockPos pos, int recursionLeft)
    {
        BlockState state = m_8055_(pos);
        if (state.m_60795_())
        {
            return false;
        }
        return setBlock(pos, m_6425_(pos).m_76188_(), 3, recursionLeft);
    }

    // ---- columns, biomes and light ----

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z)
    {
        LevelChunk chunk = getChunk(x >> 4, z >> 4);
        for (int y = m_151558_() - 1; y >= m_141937_(); y--)
        {
            if (type.m_64299_().test(chunk.getBlockState(x, y, z)))
            {
                return y + 1;
            }
        }
        return m_141937_();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos)
    {
        return generator.getBiome(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Sky light is 15 under open sky and falls by 2 per block of cover above; block light is the
     * brightest emitter within reach less its block distance.
     */
    @Override
    public int m_45517_(LightLayer layer, BlockPos pos)
    {
        if (layer == LightLayer.SKY)
        {
            if (!dimensionType.f_223549_())
            {
                return 0;
            }
            // Minecraft spreads sky light cell by cell and keeps it at 15 straight down through
            // air; here it is a fixed 2 less per block below the column top.
            int cover = m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) - pos.getY();
            return cover <= 0 ? 15 : Math.max(0, 15 - 2 * cover);
        }
        int best = 0;
        // Block light here ignores what lies between the emitter and the cell; in Minecraft opaque
        // blocks stop it.
        for (int dx = -BLOCK_LIGHT_REACH; dx <= BLOCK_LIGHT_REACH; dx++)
        {
            for (int dy = -BLOCK_LIGHT_REACH; dy <= BLOCK_LIGHT_REACH; dy++)
            {
                for (int dz = -BLOCK_LIGHT_REACH; dz <= BLOCK_LIGHT_REACH; dz++)
                {
                    int distance = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (distance <= BLOCK_LIGHT_REACH)
                    {
                        int emission = m_8055_(pos.m_7918_(dx, dy, dz)).m_60791_();
                        best = Math.max(best, emission - distance);
                    }
                }
            }
        }
        return best;
    }

    // ---- time and weather ----

    public long m_46467_()
    {
        return gameTime;
    }

    public long getGameTime()
    {
        return m_46467_();
    }

    public long m_46468_()
    {
        return dayTime;
    }

    public long getDayTime()
    {
        return m_46468_();
    }

    public void setDayTime(long dayTime)
    {
        this.dayTime = dayTime;
    }

    /** Sets the weather at once: clear, rain, or rain with thunder. */
    public void setWeather(boolean raining, boolean thundering)
    {
        this.rainLevel = raining ? 1.0F : 0.0F;
        this.thunderLevel = raining && thundering ? 1.0F : 0.0F;
    }

    public float m_46722_(float partialTick)
    {
        // partialTick is ignored; there is one rain level, not Minecraft's blend of the last and
        // current tick.
        return rainLevel;
    }

    public float getRainLevel(float partialTick)
    {
        return m_46722_(partialTick);
    }

    public float m_46661_(float partialTick)
    {
        return thunderLevel * rainLevel;
    }

    public boolean m_46471_()
    {
        return m_46722_(1.0F) > 0.2F;
    }

    public boolean m_46470_()
    {
        return m_46661_(1.0F) > 0.9F;
    }

    public boolean isThundering()
    {
        return m_46470_();
    }

    /** isRainingAt: rain falls on an open cell whose biome rains rather than snows. */
    public boolean m_46758_(BlockPos pos)
    {
        return m_46471_() && m_45527_(pos)
                && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY()
                && m_204166_(pos).m_203334_().m_264600_(pos) == Biome.Precipitation.RAIN;
    }

    public float m_46942_(float partialTick)
    {
        return dimensionType.timeOfDay(dayTime);
    }

    /** isDay: the sky is bright enough (the host's sky darkening below 4). */
    public boolean m_46461_()
    {
        if (dimensionType.hasFixedTime())
        {
            return false;
        }
        double brightness = 0.5D + 2.0D * Math.cos(m_46942_(1.0F) * Math.PI * 2.0D);
        brightness = Math.max(0.0D, Math.min(1.0D, brightness));
        double darken = 1.0D - brightness * (1.0D - rainLevel * 5.0D / 16.0D)
                * (1.0D - m_46661_(1.0F) * 5.0D / 16.0D);
        return (int) (darken * 11.0D) < 4;
    }

    // ---- ticks ----

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay)
    {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay, tickOrder++));
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay)
    {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), fluid, gameTime + delay, tickOrder++));
    }

    /** Advances the clocks by one tick and runs the scheduled ticks now due. */
    public void tick()
    {
        // No random ticks, entity ticks or weather cycle run here, unlike a Minecraft server tick.
        gameTime++;
        if (!dimensionType.hasFixedTime())
        {
            dayTime++;
        }
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().triggerTick() <= gameTime)
        {
            ScheduledTick due = scheduledTicks.poll();
            BlockState state = m_8055_(due.pos());
            if (due.type() instanceof Block block && state.m_60713_(block))
            {
                runBlockTick(state, due.pos());
            }
            else if (due.type() instanceof Fluid fluid && m_6425_(due.pos()).m_76152_().m_6212_(fluid))
            {
                fluid.tick(this, due.pos(), m_6425_(due.pos()));
            }
        }
    }

    /** Only a server level runs block ticks. */
    protected void runBlockTick(BlockState state, BlockPos pos)
    {
    }

    // ---- entities and particles ----

    public void addFreshEntity(Entity entity)
    {
        // Appends without checks, even the same entity twice; Minecraft's addFreshEntity returns a
        // boolean and can refuse an entity.
        entities.add(entity);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter)
    {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
        {
            if (type.isInstance(entity) && entity.m_20191_().intersects(area) && filter.test(type.cast(entity)))
            {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed)
    {
    }

    private record ScheduledTick(BlockPos pos, Object type, long triggerTick, long order)
    {
    }
}
