// Stand-in for net.minecraft.world.level.material.Fluids (Minecraft 1.20.1): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Fluids
{
    public static final Fluid f_76191_ = register("empty", new Fluid()
    {
        @Override
        protected BlockState createLegacyBlock(FluidState state)
        {
            return Blocks.f_50016_.m_49966_();
        }
    });
    public static final FlowingFluid f_76192_ = register("flowing_water", new FlowingFluid(false, 5));
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid(true, 5));
    public static final FlowingFluid f_76194_ = register("flowing_lava", new FlowingFluid(false, 30));
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid(true, 30));

    static
    {
        FlowingFluid.pair(f_76193_, f_76192_);
        FlowingFluid.pair(f_76195_, f_76194_);
    }

    private Fluids()
    {
    }

    /**
     * Only registers the fluid by id; Minecraft also adds each of the fluid's states to the fluid
     * state id map.
     */
    private static <T extends Fluid> T register(String id, T fluid)
    {
        BuiltInRegistries.FLUID.register(new ResourceLocation(id), fluid);
        return fluid;
    }
}
