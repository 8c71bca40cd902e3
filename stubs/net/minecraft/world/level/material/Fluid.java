// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft 1.20.1): a fluid type.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid
{
    private final FluidState defaultState = new FluidState(this, 0, false);

    public final FluidState m_76145_()
    {
        return defaultState;
    }

    public boolean m_6212_(Fluid other)
    {
        return other == this;
    }

    /** getTickDelay, in game ticks. */
    public int m_6718_(LevelReader level)
    {
        return 0;
    }

    /** The block that holds this fluid state on its own. */
    protected abstract BlockState createLegacyBlock(FluidState state);

    /** A scheduled fluid tick; the stand-in's fluids do not flow. */
    public void tick(Level level, BlockPos pos, FluidState state)
    {
    }

    @Override
    public String toString()
    {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
