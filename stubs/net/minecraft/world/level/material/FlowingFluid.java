// Stand-in for net.minecraft.world.level.material.FlowingFluid (Minecraft 1.20.1): water and lava,
// as a source or flowing. The stand-in keeps their states; it does not simulate the spreading.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid
{
    private final boolean source;
    private final int tickDelay;
    private FlowingFluid other;
    private Block block;

    FlowingFluid(boolean source, int tickDelay)
    {
        this.source = source;
        this.tickDelay = tickDelay;
    }

    static void pair(FlowingFluid still, FlowingFluid flowing)
    {
        still.other = flowing;
        flowing.other = still;
    }

    /** Set by the liquid block that holds this fluid. */
    public void setBlock(Block block)
    {
        this.block = block;
        other.block = block;
    }

    public FluidState m_76068_(boolean falling)
    {
        return new FluidState(source ? this : other, 8, falling);
    }

    public FluidState m_75953_(int amount, boolean falling)
    {
        return new FluidState(source ? other : this, amount, falling);
    }

    public boolean isSource()
    {
        return source;
    }

    @Override
    public boolean m_6212_(Fluid fluid)
    {
        return fluid == this || fluid == other;
    }

    /**
     * Ignores the level: lava gives 30 even where Minecraft gives 10, in ultrawarm dimensions such
     * as the Nether.
     */
    @Override
    public int m_6718_(LevelReader level)
    {
        return tickDelay;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state)
    {
        // Falling flowing fluid always gives 8 here; Minecraft gives 16 minus the amount.
        int level = state.m_76170_() ? 0 : state.isFalling() ? 8 : 8 - state.m_76186_();
        return block.m_49966_().m_61124_(LiquidBlock.f_54688_, level);
    }
}
