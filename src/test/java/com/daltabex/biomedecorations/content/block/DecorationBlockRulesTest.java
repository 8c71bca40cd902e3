/*
 * Checks the placement and survival rules of WaterloggedGroundDecorationBlock against one
 * ServerLevel that is built once for the whole class from a booted dedicated-server runtime. Tests
 * write blocks through set and advance the world through tick. Blocks placed by one test stay in
 * the shared level for the others, so each test uses its own coordinates. The catalog test places
 * nothing and only walks the registered states of every DecorationCatalog entry.
 */
package com.daltabex.biomedecorations.content.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock.Mount;
import com.daltabex.biomedecorations.registry.DecorationCatalog;
import com.daltabex.biomedecorations.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.launcher.Boot;
import net.minecraftforge.launcher.ServerResources;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of WaterloggedGroundDecorationBlock, in an empty overworld; each case has its own cells. */
class DecorationBlockRulesTest
{
    /**
     * JUnit fills this static directory before boot runs; it holds the booted runtime and, under
     * world, the level's save folder for every test in the class.
     */
    @TempDir
    static Path run;
    /**
     * Set only in boot and shared by every test, so each case picks x/z cells no other case
     * touches.
     */
    private static ServerLevel level;

    @BeforeAll
    static void boot()
    {
        // The resources come from the pack roots of the runtime booted into the temp directory,
        // and their registry access later feeds both the level and the flat generator.
        ServerResources resources = new ServerResources(Boot.start(Dist.DEDICATED_SERVER, run).packRoots());
        resources.reload(); // binds the fluid tags the water rules read
        // Seed 0, a flat generator with a single biome from the registry, and a PlayerList whose
        // message sink drops everything.
        level = new ServerLevel(new MinecraftServer(new PlayerList(message -> { })), Level.f_46428_,
                DimensionType.OVERWORLD, resources.registryAccess(), new FlatLevelSource(resources.registryAccess()
                        .<Biome>m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_)),
                0L, run.resolve("world"));
    }

    @Test
    void eachMountSurvivesOnlyOnItsSupport()
    {
        // The pile sits at y=1 on a support one cell below, and the removal case reuses these
        // cells, so removal is judged against a pile that first survived.
        BlockPos pile = new BlockPos(0, 1, 0);
        set(pile.m_7495_(), Blocks.f_50069_.m_49966_());
        set(pile, ModBlocks.STONE_PILE.get().m_49966_());
        tick(2);
        BlockState placed = level.m_8055_(pile);
        assertTrue(placed.m_60713_(ModBlocks.STONE_PILE.get()) && placed.m_60710_(level, pile),
                "a stone pile on stone survives");
        set(pile.m_7495_(), Blocks.f_50016_.m_49966_());
        // Only two ticks are allowed after the support cell is rewritten for the pile to be gone.
        tick(2);
        assertTrue(level.m_8055_(pile).m_60795_(), "a stone pile is gone two ticks after its stone");

        // Per the assertion message, an east-facing wall mount is held by the block on its west
        // side, behind it, which is where the stone goes.
        BlockState wallEast = ModBlocks.ROCK_LICHEN_PATCH.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT, Mount.WALL)
                .m_61124_(WaterloggedGroundDecorationBlock.f_54117_, Direction.EAST);
        BlockPos wall = new BlockPos(4, 1, 0);
        set(wall.m_121945_(Direction.WEST), Blocks.f_50069_.m_49966_());
        assertTrue(wallEast.m_60710_(level, wall), "a wall mount facing away from stone survives");
        // Nothing is placed at x=8, so the same state must fail there for lack of support.
        assertFalse(wallEast.m_60710_(level, new BlockPos(8, 1, 0)), "a wall mount with no support");

        // A ceiling mount is checked against the cell above it, a water-surface mount below
        // against the cell under it.
        BlockPos ceiling = new BlockPos(12, 1, 0);
        set(ceiling.m_7494_(), Blocks.f_152497_.m_49966_());
        assertTrue(ModBlocks.CALCITE_CRYSTAL_CLUSTER.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT, Mount.CEILING).m_60710_(level, ceiling));

        BlockPos floating = new BlockPos(16, 1, 0);
        set(floating.m_7495_(), Blocks.f_49990_.m_49966_());
        assertTrue(ModBlocks.WATER_LILY_CLUSTER.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT, Mount.WATER_SURFACE).m_60710_(level, floating));
    }

    @Test
    void decorationsHoldTheWaterTheyArePlacedIn()
    {
        BlockPos placed = new BlockPos(0, 1, 4);
        set(placed.m_7495_(), Blocks.f_50069_.m_49966_());
        set(placed, ModBlocks.STONE_PILE.get().m_49966_().m_61124_(WaterloggedGroundDecorationBlock.WATERLOGGED, true));
        // Ten ticks give the level time to update the cell; the flag and the reported fluid must
        // both still hold afterwards.
        tick(10);
        assertTrue(level.m_8055_(placed).m_61143_(WaterloggedGroundDecorationBlock.WATERLOGGED));
        assertTrue(level.m_6425_(placed).m_205070_(FluidTags.f_13131_), "a waterlogged pile holds water");

        // A player facing east places a pile into a water source lying on stone.
        BlockPos player = new BlockPos(4, 1, 4);
        set(player.m_7495_(), Blocks.f_50069_.m_49966_());
        set(player, Blocks.f_49990_.m_49966_());
        // Placing through the item runs the block's own placement logic instead of set, so the
        // state chosen there is what gets checked.
        BlockItem item = (BlockItem) ModBlocks.STONE_PILE.get().m_5456_();
        assertEquals(InteractionResult.SUCCESS, item.m_40576_(
                new BlockPlaceContext(level, player, Direction.EAST)));
        // The pile replaced the water cell, so it must take the waterlogged flag from that source
        // and its facing from the context.
        BlockState state = level.m_8055_(player);
        assertTrue(state.m_61143_(WaterloggedGroundDecorationBlock.WATERLOGGED), "placed into water: waterlogged");
        assertEquals(Direction.EAST, state.m_61143_(WaterloggedGroundDecorationBlock.f_54117_));
    }

    @Test
    void everyStateOfEveryCatalogBlockHasMountAndFacing()
    {
        // Every catalog entry and every state its block can take are walked; a block whose state
        // definition lacks MOUNT or the facing property fails with its id and that state in the
        // message.
        for (DecorationCatalog.Entry entry : DecorationCatalog.entries())
        {
            Block block = entry.block().get();
            for (BlockState state : block.m_49965_().m_61056_())
            {
                assertTrue(state.m_61138_(WaterloggedGroundDecorationBlock.MOUNT)
                        && state.m_61138_(WaterloggedGroundDecorationBlock.f_54117_), entry.id() + ": " + state);
            }
        }
    }

    /**
     * Every write uses flag 3, the usual value that both updates neighbours and sends the change
     * to clients.
     */
    private static void set(BlockPos pos, BlockState state)
    {
        level.m_7731_(pos, state, 3);
    }

    /**
     * Called after writes whose effect must show over time, such as a pile reacting to its support
     * being replaced.
     */
    private static void tick(int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            level.tick();
        }
    }
}
