// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft 1.20.1): the registries
// that the game's code and the mod's register events fill.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries
{
    /**
     * The host's block, item and fluid registries are defaulted ones that answer an unknown id
     * with air or empty; these plain MappedRegistry instances return null instead.
     */
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.f_256747_);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.f_256913_);
    public static final Registry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final Registry<Feature<?>> FEATURE = new MappedRegistry<>(Registries.FEATURE);
    public static final Registry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);

    private static final List<Registry<?>> ALL = List.of(BLOCK, ITEM, FLUID, PARTICLE_TYPE, FEATURE, f_279662_);

    private BuiltInRegistries()
    {
    }

    /** The built-in registry with the given key. */
    public static Registry<?> get(ResourceKey<?> key)
    {
        return ALL.stream().filter(registry -> registry.key() == key).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No built-in registry " + key));
    }

    public static List<Registry<?>> all()
    {
        return ALL;
    }
}
