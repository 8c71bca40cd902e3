// Stand-in for net.minecraft.tags.FluidTags (Minecraft 1.20.1). The mod names WATER by SRG and by
// readable name; both are the same key.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags
{
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(Registries.FLUID, new ResourceLocation("water"));
    public static final TagKey<Fluid> WATER = f_13131_;
    public static final TagKey<Fluid> f_13132_ = TagKey.m_203882_(Registries.FLUID, new ResourceLocation("lava"));

    private FluidTags()
    {
    }
}
