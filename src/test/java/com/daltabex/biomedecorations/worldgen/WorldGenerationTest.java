/*
 * Runs the mod's worldgen features one at a time on fresh levels and checks where their decoration
 * blocks land, then checks that the two data loaders keep their counts when bad files are added.
 * load builds one Boot and one ServerResources before any test, and level uses their registries to
 * make a ServerLevel for a dimension and biome key. place runs a feature over a 4x4 chunk square
 * and counts what forEachDecoration finds, grouped by Mount. The tests then assert on those counts
 * or walk the blocks again. The loader test instead adds a pack, reloads, and compares counts
 * before and after.
 */
package com.daltabex.biomedecorations.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;
import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock.Mount;
import com.daltabex.biomedecorations.registry.ModFeatures;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.launcher.Boot;
import net.minecraftforge.launcher.ServerResources;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each worldgen feature, run alone over undecorated terrain, and the two data loaders. */
class WorldGenerationTest
{
    /**
     * Created by JUnit before load and shared by every test: the boot, each level's world folder
     * and the bad pack all sit under it.
     */
    @TempDir
    static Path run;
    private static Boot boot;
    private static ServerResources resources;

    @BeforeAll
    static void load()
    {
        boot = Boot.start(Dist.DEDICATED_SERVER, run);
        resources = new ServerResources(boot.packRoots());
        resources.reload();
    }

    private static ServerLevel level(ResourceKey<Level> dimension, ResourceKey<Biome> biome)
    {
        // Each call builds a new generator and level, both with seed 42L; the lambda given to
        // PlayerList ignores each message, and every level uses the folder run/world.
        NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(dimension, resources.registryAccess(), 42L,
                biome);
        return new ServerLevel(new MinecraftServer(new PlayerList(message -> { })), dimension,
                generator.dimensionType(), resources.registryAccess(), generator, 42L, run.resolve("world"));
    }

    /** Runs the feature once per chunk over a 4x4 square and counts the decorations by mount. */
    private static Map<Mount, Integer> place(Feature<NoneFeatureConfiguration> feature, ServerLevel level)
    {
        // A mount with no decoration has no entry, so readers use getOrDefault, and an empty map
        // means none was found.
        Map<Mount, Integer> mounts = new EnumMap<>(Mount.class);
        for (int chunkX = 0; chunkX < 4; chunkX++)
        {
            for (int chunkZ = 0; chunkZ < 4; chunkZ++)
            {
                // Chunk (2, 3) starts at x 32, z 48 at the level's m_141937_ height and gets
                // random seed 2 * 31 + 3 = 65, so each run uses the same seeds.
                BlockPos origin = new BlockPos(chunkX << 4, level.m_141937_(), chunkZ << 4);
                feature.m_142674_(new FeaturePlaceContext<>(level, RandomSource.m_216335_(chunkX * 31L + chunkZ),
                        origin, NoneFeatureConfiguration.f_67816_));
                // Only the chunk just decorated is scanned; each decoration adds 1 to the count of
                // its MOUNT value.
                forEachDecoration(level, chunkX, chunkZ, (pos, state) ->
                        mounts.merge(state.m_61143_(WaterloggedGroundDecorationBlock.MOUNT), 1, Integer::sum));
            }
        }
        return mounts;
    }

    private interface Visitor
    {
        void visit(BlockPos pos, BlockState state);
    }

    private static void forEachDecoration(ServerLevel level, int chunkX, int chunkZ, Visitor visitor)
    {
        // Walks all 16x16 columns of the chunk from m_141937_ up to but not including m_151558_,
        // and passes on each block whose m_60734_ is a WaterloggedGroundDecorationBlock.
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++)
        {
            for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++)
            {
                for (int y = level.m_141937_(); y < level.m_151558_(); y++)
                {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60734_() instanceof WaterloggedGroundDecorationBlock)
                    {
                        visitor.visit(pos, state);
                    }
                }
            }
        }
    }

    @Test
    void naturalDecorationsGoOnLandAndOnTheSeaFloorOnlyInTheOverworld()
    {
        assertTrue(place(ModFeatures.NATURAL_DECORATIONS.get(), level(Level.f_46428_, Biomes.f_48202_))
                .getOrDefault(Mount.GROUND, 0) > 0);
        ServerLevel ocean = level(Level.f_46428_, Biomes.f_48166_);
        place(ModFeatures.NATURAL_DECORATIONS.get(), ocean);
        // An array is used because the lambda cannot assign a captured local; only chunk (0, 0) of
        // ocean is scanned for a true WATERLOGGED value.
        int[] waterlogged = new int[1];
        forEachDecoration(ocean, 0, 0, (pos, state) -> waterlogged[0] += state.m_61143_(
                WaterloggedGroundDecorationBlock.WATERLOGGED) ? 1 : 0);
        assertTrue(waterlogged[0] > 0);
        // On the f_46429_ level the same feature must place nothing at all.
        assertTrue(place(ModFeatures.NATURAL_DECORATIONS.get(), level(Level.f_46429_, Biomes.f_48200_)).isEmpty());
    }

    @Test
    void caveDecorationsUseFloorsWallsAndCeilingsUnderground()
    {
        ServerLevel level = level(Level.f_46428_, Biomes.f_220594_);
        Map<Mount, Integer> mounts = place(ModFeatures.CAVE_DECORATIONS.get(), level);
        // The map is the failure message, so a failure shows every mount's count.
        assertTrue(mounts.getOrDefault(Mount.GROUND, 0) > 0, mounts.toString());
        assertTrue(mounts.getOrDefault(Mount.WALL, 0) > 0, mounts.toString());
        assertTrue(mounts.getOrDefault(Mount.CEILING, 0) > 0, mounts.toString());
        // Every decoration in chunk (0, 0) must lie more than 4 blocks below the OCEAN_FLOOR_WG
        // height of its column: at height 64, y may be at most 59.
        forEachDecoration(level, 0, 0, (pos, state) -> assertTrue(pos.getY()
                < level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, pos.getX(), pos.getZ()) - 4));
    }

    @Test
    void netherAndEndDecorationsStayInTheirDimensions()
    {
        assertTrue(place(ModFeatures.NETHER_DECORATIONS.get(), level(Level.f_46429_, Biomes.f_48200_))
                .getOrDefault(Mount.GROUND, 0) > 0);
        assertTrue(place(ModFeatures.END_DECORATIONS.get(), level(Level.f_46430_, Biomes.f_48164_))
                .getOrDefault(Mount.GROUND, 0) > 0);
        assertTrue(place(ModFeatures.NETHER_DECORATIONS.get(), level(Level.f_46428_, Biomes.f_48202_)).isEmpty());
    }

    @Test
    void treeDecorationsGoBesideTreesAndOnTrunks()
    {
        ServerLevel level = level(Level.f_46428_, Biomes.f_48179_);
        Map<Mount, Integer> mounts = place(ModFeatures.TREE_DECORATIONS.get(), level);
        assertTrue(mounts.getOrDefault(Mount.GROUND, 0) > 0, mounts.toString());
        assertTrue(mounts.getOrDefault(Mount.WALL, 0) > 0, mounts.toString());
        for (int chunkX = 0; chunkX < 4; chunkX++)
        {
            for (int chunkZ = 0; chunkZ < 4; chunkZ++)
            {
                forEachDecoration(level, chunkX, chunkZ, (pos, state) -> {
                    if (state.m_61143_(WaterloggedGroundDecorationBlock.MOUNT) == Mount.WALL)
                    {
                        // The support is the neighbour of pos through m_121945_ with the m_122424_
                        // of its f_54117_ value, and it must pass m_204336_ for
                        // BlockTags.f_13106_. Every chunk is checked, not only (0, 0).
                        BlockPos support = pos.m_121945_(state.m_61143_(WaterloggedGroundDecorationBlock.f_54117_)
                                .m_122424_());
                        assertTrue(level.m_8055_(support).m_204336_(BlockTags.f_13106_), pos.toString());
                    }
                });
            }
        }
    }

    @Test
    void loadersSkipABadFileAndKeepTheOthers() throws Exception
    {
        // Counts come from the boot-time load; both must be positive, or equal counts later would
        // prove nothing.
        int profiles = BiomeDecorationProfiles.loadedProfileCount();
        int compositions = DecorationCompositions.loadedCompositionCount();
        assertTrue(profiles > 0 && compositions > 0);
        Path pack = run.resolve("badpack/data/test");
        Files.createDirectories(pack.resolve("biome_decoration_profiles"));
        Files.createDirectories(pack.resolve("biome_decoration_compositions"));
        Files.writeString(pack.resolve("biome_decoration_profiles/bad.json"),
                "{\"placement\":\"surface\",\"decorations\":[{\"block\":\"test:no_such_block\"}]}");
        Files.writeString(pack.resolve("biome_decoration_compositions/bad.json"),
                "{\"triggers\":[\"biome_decorations:rabbit_burrow\"],\"contexts\":[\"surface\"],\"pattern\":\"zigzag\","
                        + "\"count\":{\"min\":2},\"companions\":[{\"block\":\"biome_decorations:clover_patch\"}]}");
        // The bad pack goes after the boot's pack roots, and a new ServerResources reloads them
        // all.
        List<Path> packs = new ArrayList<>(boot.packRoots());
        packs.add(run.resolve("badpack"));
        new ServerResources(packs).reload();
        // Equal counts mean neither bad file added an entry and no good one was lost.
        assertEquals(profiles, BiomeDecorationProfiles.loadedProfileCount());
        assertEquals(compositions, DecorationCompositions.loadedCompositionCount());
    }
}
