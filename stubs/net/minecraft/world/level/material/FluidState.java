// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft 1.20.1): a fluid with its
// amount (8 for a source) and whether it is falling.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState
{
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid fluid, int amount, boolean falling)
    {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid m_76152_()
    {
        return fluid;
    }

    public boolean m_76178_()
    {
        return fluid == Fluids.f_76191_;
    }

    public boolean m_76170_()
    {
        return fluid instanceof FlowingFluid flowing && flowing.isSource();
    }

    public int m_76186_()
    {
        return amount;
    }

    public boolean isFalling()
    {
        return falling;
    }

    public boolean m_192917_(Fluid other)
    {
        return fluid == other;
    }

    public boolean m_205070_(TagKey<Fluid> tag)
    {
        return BuiltInRegistries.FLUID.wrapAsHolder(fluid).m_203656_(tag);
    }

    public boolean is(TagKey<Fluid> tag)
    {
        return m_205070_(tag);
    }

    public BlockState m_76188_()
    {
        return fluid.createLegacyBlock(this);
    }

    /**
     * Compares by value; Minecraft's fluid states are shared instances compared by identity.
     */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof FluidState state && state.fluid == fluid && state.amount == amount
                && state.falling == falling;
    }

    @Override
    public int hashCode()
    {
        return fluid.hashCode() * 31 + amount * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return fluid + (m_76178_() ? "" : "[amount=" + amount + (falling ? ",falling" : "") + "]");
    }
}
