// Stand-in for net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator (Minecraft 1.20.1): the
// terrain of the overworld, the nether or the end from a seed, made with plain value noise instead
// of the host's noise router. Biomes lie in 64-block cells on a fixed grid around spawn (plains at
// 0,0), so every biome the mod's data names is within a few hundred blocks; farther cells pick one by
// hash. A forced biome makes every cell and depth that biome. Decoration runs the placed features
// that the loaded biome modifiers add to the chunk's biome, step by step, from the chunk's corner.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.ForgeBiomeModifiers;
import net.minecraftforge.common.world.ForgeBiomeModifiers.AddFeaturesBiomeModifier;
import org.slf4j.Logger;

public class NoiseBasedChunkGenerator implements ChunkGenerator
{
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int CELL = 64;
    private static final int CAVE_CELL = 96;
    private static final int TREE_CELL = 5;
    /** Water fills the overworld below this y, lava the nether (the host's sea levels). */
    private static final int SEA_LEVEL = 63;
    private static final int LAVA_LEVEL = 32;
    private static final int NETHER_ROOF = 127;
    /** Cave biomes reach up to this y, and stay 16 blocks under the surface. */
    private static final int CAVE_BIOME_TOP = 40;
    private static final int DEEP_DARK_TOP = -8;

    /** Rows run north to south (z -3..3), columns west to east (x -3..3); cell 0,0 is spawn. */
    private static final List<ResourceKey<Biome>> OVERWORLD_GRID = keys(
            "deep_frozen_ocean frozen_ocean snowy_beach snowy_plains ice_spikes snowy_slopes frozen_peaks",
            "deep_cold_ocean cold_ocean frozen_river snowy_taiga grove jagged_peaks stony_peaks",
            "deep_ocean ocean stony_shore taiga old_growth_spruce_taiga old_growth_pine_taiga windswept_gravelly_hills",
            "mushroom_fields beach river plains forest birch_forest windswept_hills",
            "lukewarm_ocean swamp sunflower_plains flower_forest dark_forest old_growth_birch_forest windswept_forest",
            "warm_ocean mangrove_swamp meadow cherry_grove jungle bamboo_jungle sparse_jungle",
            "deep_lukewarm_ocean desert savanna savanna_plateau badlands wooded_badlands eroded_badlands");
    private static final List<ResourceKey<Biome>> NETHER_GRID = keys(
            "basalt_deltas soul_sand_valley crimson_forest",
            "warped_forest nether_wastes crimson_forest",
            "soul_sand_valley basalt_deltas warped_forest");
    private static final List<ResourceKey<Biome>> END_GRID = keys(
            "end_midlands end_highlands end_barrens",
            "small_end_islands the_end end_highlands",
            "end_barrens end_midlands small_end_islands");
    /** Cave cells cycle through no cave biome, then these; deep_dark only reaches up to DEEP_DARK_TOP. */
    private static final List<ResourceKey<Biome>> CAVES = keys("lush_caves dripstone_caves deep_dark");
    private static final Map<ResourceKey<Biome>, Surface> SURFACES = new HashMap<>();

    static
    {
        Block grass = Blocks.f_50440_;
        Block dirt = Blocks.f_50493_;
        Block sand = Blocks.f_49992_;
        Block gravel = Blocks.f_49994_;
        Block snow = Blocks.f_50127_;
        // Overworld: base height, relief, top block, filler, floor under water, trees per 5x5 cell, woods.
        add("plains sunflower_plains lush_caves dripstone_caves deep_dark", 68, 3, grass, dirt, dirt, 0.03F, Wood.OAK);
        add("snowy_plains", 68, 3, grass, dirt, dirt, 0.02F, Wood.SPRUCE);
        add("ice_spikes", 68, 3, snow, snow, dirt, 0.0F);
        add("mushroom_fields", 68, 3, Blocks.MYCELIUM, dirt, dirt, 0.0F);
        add("desert", 69, 3, sand, sand, sand, 0.0F);
        add("swamp", 62, 1, grass, dirt, dirt, 0.12F, Wood.OAK);
        add("mangrove_swamp", 61, 1, Blocks.f_220864_, Blocks.f_220864_, Blocks.f_220864_, 0.35F, Wood.MANGROVE);
        add("forest", 70, 4, grass, dirt, dirt, 0.45F, Wood.OAK, Wood.OAK, Wood.BIRCH);
        add("flower_forest", 70, 3, grass, dirt, dirt, 0.25F, Wood.OAK, Wood.BIRCH);
        add("birch_forest old_growth_birch_forest", 70, 4, grass, dirt, dirt, 0.45F, Wood.BIRCH);
        add("dark_forest", 70, 3, grass, dirt, dirt, 0.7F, Wood.DARK_OAK, Wood.DARK_OAK, Wood.OAK);
        add("taiga snowy_taiga", 71, 4, grass, dirt, dirt, 0.4F, Wood.SPRUCE);
        add("old_growth_pine_taiga old_growth_spruce_taiga", 72, 5, Blocks.PODZOL, dirt, dirt, 0.5F, Wood.SPRUCE);
        add("savanna", 70, 3, grass, dirt, dirt, 0.06F, Wood.ACACIA, Wood.ACACIA, Wood.OAK);
        add("savanna_plateau windswept_savanna", 92, 4, grass, dirt, dirt, 0.05F, Wood.ACACIA);
        add("windswept_hills", 95, 12, grass, dirt, gravel, 0.03F, Wood.SPRUCE, Wood.OAK);
        add("windswept_gravelly_hills", 95, 12, gravel, gravel, gravel, 0.01F, Wood.SPRUCE, Wood.OAK);
        add("windswept_forest", 95, 12, grass, dirt, gravel, 0.35F, Wood.SPRUCE, Wood.OAK);
        add("jungle", 72, 5, grass, dirt, dirt, 0.6F, Wood.JUNGLE, Wood.JUNGLE, Wood.OAK);
        add("sparse_jungle", 71, 4, grass, dirt, dirt, 0.2F, Wood.JUNGLE, Wood.OAK);
        add("bamboo_jungle", 71, 4, Blocks.PODZOL, dirt, dirt, 0.3F, Wood.JUNGLE);
        add("badlands eroded_badlands", 76, 6, Blocks.f_49993_, Blocks.TERRACOTTA, Blocks.f_49993_, 0.0F);
        add("wooded_badlands", 90, 4, Blocks.f_50546_, Blocks.TERRACOTTA, Blocks.f_49993_, 0.15F, Wood.OAK);
        add("meadow", 96, 4, grass, dirt, dirt, 0.01F, Wood.OAK, Wood.BIRCH);
        add("cherry_grove", 96, 4, grass, dirt, dirt, 0.25F, Wood.CHERRY);
        add("grove", 106, 5, grass, dirt, dirt, 0.35F, Wood.SPRUCE);
        add("snowy_slopes", 116, 6, snow, snow, Blocks.f_50069_, 0.0F);
        add("frozen_peaks", 145, 12, snow, Blocks.f_50354_, Blocks.f_50069_, 0.0F);
        add("jagged_peaks", 150, 15, snow, Blocks.f_50069_, Blocks.f_50069_, 0.0F);
        add("stony_peaks", 130, 12, Blocks.f_50069_, Blocks.f_152497_, Blocks.f_50069_, 0.0F);
        add("river frozen_river", 56, 1, grass, dirt, sand, 0.0F);
        add("beach snowy_beach", 64, 1, sand, sand, sand, 0.0F);
        add("stony_shore", 66, 4, Blocks.f_50069_, Blocks.f_50069_, gravel, 0.0F);
        add("warm_ocean lukewarm_ocean ocean", 44, 3, sand, sand, sand, 0.0F);
        add("deep_lukewarm_ocean", 30, 3, sand, sand, sand, 0.0F);
        add("cold_ocean frozen_ocean", 42, 3, gravel, gravel, gravel, 0.0F);
        add("deep_ocean deep_cold_ocean deep_frozen_ocean", 30, 3, gravel, gravel, gravel, 0.0F);
        // Nether: the top and filler of cavern floors.
        add("nether_wastes", 0, 0, Blocks.NETHERRACK, Blocks.NETHERRACK, Blocks.NETHERRACK, 0.0F);
        add("crimson_forest", 0, 0, Blocks.CRIMSON_NYLIUM, Blocks.NETHERRACK, Blocks.NETHERRACK, 0.0F);
        add("warped_forest", 0, 0, Blocks.WARPED_NYLIUM, Blocks.NETHERRACK, Blocks.NETHERRACK, 0.0F);
        add("soul_sand_valley", 0, 0, Blocks.SOUL_SAND, Blocks.SOUL_SOIL, Blocks.SOUL_SOIL, 0.0F);
        add("basalt_deltas", 0, 0, Blocks.BASALT, Blocks.BLACKSTONE, Blocks.BASALT, 0.0F);
        // End: the top height and relief of the islands.
        add("the_end", 62, 3, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE, 0.0F);
        add("end_highlands", 72, 8, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE, 0.0F);
        add("end_midlands", 64, 5, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE, 0.0F);
        add("end_barrens", 60, 4, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE, 0.0F);
        add("small_end_islands", 58, 4, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE, 0.0F);
    }

    private final DimensionType type;
    private final RegistryAccess registries;
    private final long seed;
    private final ResourceKey<Biome> forcedBiome;
    private final List<ResourceKey<Biome>> grid;
    private final List<ResourceKey<Biome>> pool;
    private final Map<ResourceKey<Biome>, Holder<Biome>> holders = new HashMap<>();

    /**
     * Minecraft's constructor takes a biome source and noise settings; this one picks the range
     * and biome grid from the dimension key and keeps the seed itself.
     */
    public NoiseBasedChunkGenerator(ResourceKey<Level> dimension, RegistryAccess registries, long seed)
    {
        this(dimension, registries, seed, null);
    }

    /** forcedBiome, when not null, is the biome of every column at every depth. */
    public NoiseBasedChunkGenerator(ResourceKey<Level> dimension, RegistryAccess registries, long seed,
            ResourceKey<Biome> forcedBiome)
    {
        this.registries = registries;
        this.seed = seed;
        this.forcedBiome = forcedBiome;
        this.type = dimension == Level.f_46429_ ? DimensionType.NETHER
                : dimension == Level.f_46430_ ? DimensionType.END : DimensionType.OVERWORLD;
        this.grid = dimension == Level.f_46429_ ? NETHER_GRID : dimension == Level.f_46430_ ? END_GRID : OVERWORLD_GRID;
        this.pool = List.copyOf(new LinkedHashSet<>(grid));
    }

    /** The build range and sea level this generator makes terrain for. */
    public DimensionType dimensionType()
    {
        return type;
    }

    // ---- biomes ----

    @Override
    public Holder<Biome> getBiome(int x, int y, int z)
    {
        return holder(biomeKey(x, y, z));
    }

    private Holder<Biome> holder(ResourceKey<Biome> biome)
    {
        return holders.computeIfAbsent(biome, key -> registries.<Biome>m_175515_(Registries.f_256952_).m_246971_(key));
    }

    private ResourceKey<Biome> biomeKey(int x, int y, int z)
    {
        if (forcedBiome != null)
        {
            return forcedBiome;
        }
        if (type == DimensionType.OVERWORLD && y <= CAVE_BIOME_TOP)
        {
            int kind = Math.floorMod(Math.floorDiv(x, CAVE_CELL) + 2 * Math.floorDiv(z, CAVE_CELL), CAVES.size() + 1);
            if (kind > 0 && (kind < 3 || y < DEEP_DARK_TOP) && y <= height(x, z) - 16)
            {
                return CAVES.get(kind - 1);
            }
        }
        return cellBiome(x, z);
    }

    /** The biome of the 64-block cell around a column: the grid near spawn, a hashed pick beyond it. */
    private ResourceKey<Biome> cellBiome(int x, int z)
    {
        if (forcedBiome != null)
        {
            return forcedBiome;
        }
        int cellX = Math.floorDiv(x + CELL / 2, CELL);
        int cellZ = Math.floorDiv(z + CELL / 2, CELL);
        int size = (int) Math.sqrt(grid.size());
        int half = size / 2;
        if (Math.abs(cellX) <= half && Math.abs(cellZ) <= half)
        {
            return grid.get((cellZ + half) * size + cellX + half);
        }
        return pool.get((int) Math.floorMod(hash(cellX, cellZ, 1), (long) pool.size()));
    }

    private static Surface surface(ResourceKey<Biome> biome)
    {
        return SURFACES.getOrDefault(biome, SURFACES.get(Biomes.f_48202_));
    }

    // ---- terrain ----

    @Override
    public void buildTerrain(LevelChunk chunk)
    {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x < minX + 16; x++)
        {
            for (int z = minZ; z < minZ + 16; z++)
            {
                if (type == DimensionType.NETHER)
                {
                    buildNetherColumn(chunk, pos, x, z);
                }
                else if (type == DimensionType.END)
                {
                    buildEndColumn(chunk, pos, x, z);
                }
                else
                {
                    buildOverworldColumn(chunk, pos, x, z);
                }
            }
        }
        // Trees are written into the terrain here; Minecraft's generator leaves trees to placed
        // features that run during decoration.
        if (type == DimensionType.OVERWORLD)
        {
            for (int cellX = Math.floorDiv(minX - 5, TREE_CELL); cellX <= Math.floorDiv(minX + 19, TREE_CELL); cellX++)
            {
                for (int cellZ = Math.floorDiv(minZ - 5, TREE_CELL); cellZ <= Math.floorDiv(minZ + 19, TREE_CELL); cellZ++)
                {
                    Tree tree = treeIn(cellX, cellZ);
                    if (tree != null)
                    {
                        placeTree(chunk, pos, tree, minX, minZ);
                    }
                }
            }
        }
    }

    /** The surface height of an overworld column: cell heights blended between cell centres, plus relief. */
    private int height(int x, int z)
    {
        int cellX = Math.floorDiv(x, CELL);
        int cellZ = Math.floorDiv(z, CELL);
        double tx = smooth((x - cellX * CELL) / (double) CELL);
        double tz = smooth((z - cellZ * CELL) / (double) CELL);
        double base = 0.0D;
        double relief = 0.0D;
        for (int corner = 0; corner < 4; corner++)
        {
            int dx = corner & 1;
            int dz = corner >> 1;
            Surface surface = surface(cellBiome((cellX + dx) * CELL, (cellZ + dz) * CELL));
            double weight = (dx == 1 ? tx : 1.0D - tx) * (dz == 1 ? tz : 1.0D - tz);
            base += surface.height() * weight;
            relief += surface.relief() * weight;
        }
        double noise = 0.7D * noise(x / 32.0D, 0.0D, z / 32.0D, 2) + 0.3D * noise(x / 8.0D, 0.0D, z / 8.0D, 3);
        return (int) Math.floor(base + relief * (noise * 2.0D - 1.0D));
    }

    /**
     * Bedrock, stone (deepslate below 0), caves, the biome's filler and top (its floor under water),
     * water below sea level with ice in cold biomes, snow on cold land, and cave-biome cave floors.
     */
    private void buildOverworldColumn(LevelChunk chunk, BlockPos.MutableBlockPos pos, int x, int z)
    {
        int minY = type.minY();
        int height = height(x, z);
        ResourceKey<Biome> biome = cellBiome(x, z);
        Surface surface = surface(biome);
        boolean underwater = height < SEA_LEVEL - 1;
        boolean cold = holder(biome).m_203334_().m_198904_(new BlockPos(x, height + 1, z));
        boolean[] cave = new boolean[height - minY + 2];
        for (int y = minY + 5; y < height - 8; y++)
        {
            cave[y - minY] = noise(x / 28.0D, y / 14.0D, z / 28.0D, 4) > 0.7D;
        }
        for (int y = minY; y <= height; y++)
        {
            int depth = height - y;
            BlockState state;
            if (y < minY + 5 && Math.floorMod(hash(x, y * 31 + z, 5), 5L) >= y - minY)
            {
                state = Blocks.BEDROCK.m_49966_();
            }
            else if (cave[y - minY])
            {
                continue;
            }
            else if (depth < 4)
            {
                Block block = underwater ? surface.floor() : depth == 0 ? surface.top() : surface.filler();
                state = block == Blocks.TERRACOTTA ? terracottaBand(y) : block.m_49966_();
            }
            else
            {
                state = (y < 0 || y < 8 && Math.floorMod(hash(x, y * 31 + z, 6), 8L) >= y ? Blocks.DEEPSLATE
                        : Blocks.f_50069_).m_49966_();
                Block caveFloor = cave[y + 1 - minY] ? caveFloor(biomeKey(x, y + 1, z)) : null;
                if (caveFloor != null)
                {
                    state = caveFloor.m_49966_();
                }
            }
            chunk.setBlockState(pos.m_122178_(x, y, z), state);
        }
        for (int y = height + 1; y < SEA_LEVEL; y++)
        {
            BlockState water = cold && y == SEA_LEVEL - 1 ? Blocks.f_50126_.m_49966_() : Blocks.f_49990_.m_49966_();
            chunk.setBlockState(pos.m_122178_(x, y, z), water);
        }
        if (cold && !underwater)
        {
            chunk.setBlockState(pos.m_122178_(x, height + 1, z), Blocks.f_50125_.m_49966_());
        }
    }

    private static BlockState terracottaBand(int y)
    {
        Block[] bands = {Blocks.TERRACOTTA, Blocks.ORANGE_TERRACOTTA, Blocks.TERRACOTTA, Blocks.RED_TERRACOTTA};
        return bands[Math.floorMod(y, bands.length)].m_49966_();
    }

    private static Block caveFloor(ResourceKey<Biome> biome)
    {
        String name = biome.m_135782_().m_135815_();
        return name.equals("lush_caves") ? Blocks.f_152544_ : name.equals("dripstone_caves") ? Blocks.DRIPSTONE_BLOCK
                : name.equals("deep_dark") ? Blocks.SCULK : null;
    }

    /**
     * Bedrock floor and roof, netherrack with open caverns, lava up to the lava sea level, and the
     * biome's top and filler on cavern floors above the lava.
     */
    private void buildNetherColumn(LevelChunk chunk, BlockPos.MutableBlockPos pos, int x, int z)
    {
        Surface surface = surface(cellBiome(x, z));
        int belowAir = -1;
        for (int y = NETHER_ROOF; y >= 0; y--)
        {
            BlockState state;
            int edge = Math.min(y, NETHER_ROOF - y);
            if (edge < 5 && Math.floorMod(hash(x, y * 31 + z, 5), 5L) >= edge)
            {
                state = Blocks.BEDROCK.m_49966_();
                belowAir = -1;
            }
            else if (netherOpen(x, y, z))
            {
                belowAir = y < LAVA_LEVEL ? -1 : 0;
                if (y < LAVA_LEVEL)
                {
                    chunk.setBlockState(pos.m_122178_(x, y, z), Blocks.LAVA.m_49966_());
                }
                continue;
            }
            else
            {
                belowAir = belowAir < 0 ? -1 : belowAir + 1;
                state = (belowAir == 1 ? surface.top() : belowAir > 1 && belowAir < 4 ? surface.filler()
                        : Blocks.NETHERRACK).m_49966_();
            }
            chunk.setBlockState(pos.m_122178_(x, y, z), state);
        }
    }

    /** Open caverns: large noise blobs, closing towards the roof and below the lava sea. */
    private boolean netherOpen(int x, int y, int z)
    {
        double value = 0.75D * noise(x / 40.0D, y / 20.0D, z / 40.0D, 7) + 0.25D * noise(x / 12.0D, y / 10.0D, z / 12.0D, 8);
        double closing = Math.max(0, 20 - y) / 40.0D + Math.max(0, y - 100) / 50.0D;
        return value - closing > 0.46D;
    }

    /** End stone islands over the void: a noise mask, thicker where the mask is stronger. */
    private void buildEndColumn(LevelChunk chunk, BlockPos.MutableBlockPos pos, int x, int z)
    {
        ResourceKey<Biome> biome = cellBiome(x, z);
        Surface surface = surface(biome);
        double mask = noise(x / 48.0D, 0.0D, z / 48.0D, 9);
        double threshold = switch (biome.m_135782_().m_135815_())
        {
            case "the_end" -> 0.0D;
            case "end_highlands" -> 0.2D;
            case "end_midlands" -> 0.35D;
            case "end_barrens" -> 0.5D;
            default -> 0.62D;
        };
        double strength = (mask - threshold) / (1.0D - threshold);
        if (strength <= 0.0D)
        {
            return;
        }
        int top = (int) (surface.height() + surface.relief() * (noise(x / 16.0D, 0.0D, z / 16.0D, 10) * 2.0D - 1.0D));
        for (int y = top - 3 - (int) (strength * 36.0D); y <= top; y++)
        {
            chunk.setBlockState(pos.m_122178_(x, y, z), surface.top().m_49966_());
        }
    }

    // ---- trees ----

    /** The tree of a 5x5 tree cell, or none: its spot, wood and height come from the cell's hash. */
    private Tree treeIn(int cellX, int cellZ)
    {
        long hash = hash(cellX, cellZ, 11);
        int x = cellX * TREE_CELL + (int) Math.floorMod(hash, 3L);
        int z = cellZ * TREE_CELL + (int) Math.floorMod(hash >> 8, 3L);
        Surface surface = surface(cellBiome(x, z));
        if (surface.woods().length == 0 || ((hash >>> 16) & 0xFFFF) / 65536.0F >= surface.trees())
        {
            return null;
        }
        Wood wood = surface.woods()[(int) Math.floorMod(hash >> 32, (long) surface.woods().length)];
        int ground = height(x, z);
        // Mangroves stand in shallow water; other trees only on dry land.
        if (ground < SEA_LEVEL - (wood == Wood.MANGROVE ? 4 : 1))
        {
            return null;
        }
        return new Tree(x, ground + 1, z, wood, wood.height + (int) Math.floorMod(hash >> 40, 3L));
    }

    /** Writes the part of a tree inside the chunk: logs replace what a plant could, leaves fill air. */
    private static void placeTree(LevelChunk chunk, BlockPos.MutableBlockPos pos, Tree tree, int minX, int minZ)
    {
        int top = tree.y() + tree.height() - 1;
        int reach = tree.wood().radius;
        for (int y = tree.y(); y <= top + 1; y++)
        {
            int radius = tree.wood().leafRadius(y - top, tree.y() + 2 - top);
            for (int dx = -reach; dx <= reach; dx++)
            {
                for (int dz = -reach; dz <= reach; dz++)
                {
                    int x = tree.x() + dx;
                    int z = tree.z() + dz;
                    if (x < minX || x >= minX + 16 || z < minZ || z >= minZ + 16)
                    {
                        continue;
                    }
                    BlockState old = chunk.getBlockState(pos.m_122178_(x, y, z));
                    if (dx == 0 && dz == 0 && y <= top)
                    {
                        if (old.m_60795_() || old.m_247087_() || old.m_60734_() instanceof LeavesBlock)
                        {
                            chunk.setBlockState(pos, tree.wood().log.m_49966_());
                        }
                    }
                    else if (old.m_60795_() && Math.max(Math.abs(dx), Math.abs(dz)) <= radius
                            && (radius == 0 || Math.abs(dx) != radius || Math.abs(dz) != radius))
                    {
                        chunk.setBlockState(pos, tree.wood().leaves.m_49966_());
                    }
                }
            }
        }
    }

    // ---- decoration ----

    /**
     * Runs, step by step, the placed features that biome modifiers add to the biome at the chunk's
     * centre surface, modifiers in load order; each gets its own seeded random and the chunk's corner
     * at the bottom of the level. A feature that throws is logged and the rest still run.
     */
    @Override
    public void decorate(WorldGenLevel region, LevelChunk chunk)
    {
        ChunkPos chunkPos = chunk.m_7697_();
        int x = chunkPos.m_45604_();
        int z = chunkPos.m_45605_();
        // Only one biome is used, at the centre column's worldgen surface; Minecraft collects the
        // features of every biome in this chunk's sections and in the neighbouring chunks.
        Holder<Biome> biome = getBiome(x + 8, region.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x + 8, z + 8), z + 8);
        BlockPos origin = new BlockPos(x, region.m_141937_(), z);
        long chunkSeed = seed ^ chunkPos.m_45588_() * 0x9E3779B97F4A7C15L;
        Registry<PlacedFeature> placed = registries.m_175515_(Registries.f_256988_);
        List<AddFeaturesBiomeModifier> modifiers = new ArrayList<>();
        // Only features that these modifiers add will run, not the biome's own; with Forge,
        // Minecraft merges modifiers into each biome's feature lists once at server start, and
        // decoration runs those lists.
        registries.<AddFeaturesBiomeModifier>m_175515_(ForgeBiomeModifiers.REGISTRY).forEach(modifiers::add);
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values())
        {
            int index = 0;
            for (AddFeaturesBiomeModifier modifier : modifiers)
            {
                if (modifier.step() != step || !modifier.biomes().contains(biome))
                {
                    continue;
                }
                for (Holder<PlacedFeature> feature : modifier.features())
                {
                    // Seeds differ from Minecraft's, which seeds each feature from a decoration
                    // seed built from the level seed and the chunk corner, then from the feature's
                    // index and step.
                    RandomSource random = RandomSource.m_216335_(chunkSeed + index++ + 10000L * step.ordinal());
                    try
                    {
                        feature.m_203334_().place(region, random, origin);
                    }
                    catch (RuntimeException e)
                    {
                        // Minecraft instead wraps the exception in a crash report and rethrows it,
                        // which stops generation.
                        LOGGER.error("Feature {} failed in chunk {}", placed.getKey(feature.m_203334_()), chunkPos, e);
                    }
                }
            }
        }
    }

    // ---- noise ----

    private long hash(int a, int b, int salt)
    {
        long h = seed ^ a * 0xC2B2AE3D27D4EB4FL ^ b * 0x165667B19E3779F9L ^ salt * 0x27D4EB2F165667C5L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        return h ^ h >>> 33;
    }

    private double lattice(int x, int y, int z, int salt)
    {
        return (hash(x, y * 0x3C6EF372 + z, salt) >>> 11) * 0x1.0p-53;
    }

    /** Value noise in [0, 1]: lattice values blended with smoothstep weights. */
    private double noise(double x, double y, double z, int salt)
    {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int z0 = (int) Math.floor(z);
        double fx = smooth(x - x0);
        double fy = smooth(y - y0);
        double fz = smooth(z - z0);
        double value = 0.0D;
        for (int corner = 0; corner < 8; corner++)
        {
            int dx = corner & 1;
            int dy = corner >> 1 & 1;
            int dz = corner >> 2;
            double weight = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
            if (weight > 0.0D)
            {
                value += weight * lattice(x0 + dx, y0 + dy, z0 + dz, salt);
            }
        }
        return value;
    }

    private static double smooth(double t)
    {
        return t * t * (3.0D - 2.0D * t);
    }

    // ---- tables ----

    private static List<ResourceKey<Biome>> keys(String... rows)
    {
        List<ResourceKey<Biome>> keys = new ArrayList<>();
        for (String row : rows)
        {
            for (String name : row.split(" "))
            {
                keys.add(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(name)));
            }
        }
        return keys;
    }

    private static void add(String biomes, int height, int relief, Block top, Block filler, Block floor, float trees,
            Wood... woods)
    {
        keys(biomes).forEach(biome -> SURFACES.put(biome, new Surface(height, relief, top, filler, floor, trees, woods)));
    }

    /** How a biome's columns look; trees is the chance of a tree in each 5x5 cell. */
    private record Surface(int height, int relief, Block top, Block filler, Block floor, float trees, Wood[] woods)
    {
    }

    private record Tree(int x, int y, int z, Wood wood, int height)
    {
    }

    private enum Shape
    {
        ROUND,
        CONE,
        FLAT
    }

    private enum Wood
    {
        OAK(Blocks.f_49999_, Blocks.OAK_LEAVES, 5, 2, Shape.ROUND),
        BIRCH(Blocks.f_50001_, Blocks.BIRCH_LEAVES, 5, 2, Shape.ROUND),
        SPRUCE(Blocks.f_50000_, Blocks.SPRUCE_LEAVES, 6, 2, Shape.CONE),
        JUNGLE(Blocks.f_50002_, Blocks.JUNGLE_LEAVES, 7, 3, Shape.ROUND),
        ACACIA(Blocks.f_50003_, Blocks.ACACIA_LEAVES, 5, 3, Shape.FLAT),
        DARK_OAK(Blocks.f_50004_, Blocks.DARK_OAK_LEAVES, 5, 3, Shape.ROUND),
        MANGROVE(Blocks.f_220832_, Blocks.MANGROVE_LEAVES, 6, 2, Shape.ROUND),
        CHERRY(Blocks.f_271170_, Blocks.CHERRY_LEAVES, 5, 3, Shape.ROUND);

        private final Block log;
        private final Block leaves;
        private final int height;
        private final int radius;
        private final Shape shape;

        Wood(Block log, Block leaves, int height, int radius, Shape shape)
        {
            this.log = log;
            this.leaves = leaves;
            this.height = height;
            this.radius = radius;
            this.shape = shape;
        }

        /** The leaf radius dy blocks above the top log (lowest: the cone's first layer), or -1. */
        int leafRadius(int dy, int lowest)
        {
            return switch (shape)
            {
                case ROUND -> dy < -2 || dy > 1 ? -1 : dy < 0 ? radius : radius - 1;
                case FLAT -> dy == -1 ? radius : dy == 0 ? radius - 1 : -1;
                case CONE -> dy < lowest || dy > 1 ? -1 : Math.min(radius, (2 - dy) / 2);
            };
        }
    }
}
