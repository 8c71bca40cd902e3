// Stand-in for net.minecraftforge.registries.ForgeRegistries (Forge 47): Forge's view of the
// built-in registries the mod registers into.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Wraps four built-in registries in Forge's registry interface, where an unknown block or item id
 * gives air as in Forge; the static block touches air first so that default is loaded before any
 * lookup falls back to it.
 */
public final class ForgeRegistries
{
    public static final IForgeRegistry<Block> BLOCKS = wrap(Registries.f_256747_, BuiltInRegistries.BLOCK,
            new ResourceLocation("air"));
    public static final IForgeRegistry<Item> ITEMS = wrap(Registries.f_256913_, BuiltInRegistries.ITEM,
            new ResourceLocation("air"));
    public static final IForgeRegistry<Feature<?>> FEATURES = wrap(Registries.FEATURE, BuiltInRegistries.FEATURE,
            null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = wrap(Registries.PARTICLE_TYPE,
            BuiltInRegistries.PARTICLE_TYPE, null);

    static
    {
        // The defaults must exist before anyone asks for an unknown id.
        Blocks.f_50016_.m_49966_();
        Items.f_41852_.m_5456_();
    }

    private ForgeRegistries()
    {
    }

    private static <V> IForgeRegistry<V> wrap(ResourceKey<Registry<V>> key, Registry<V> registry,
            ResourceLocation defaultId)
    {
        return new IForgeRegistry<>()
        {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey()
            {
                return key;
            }

            @Override
            public Set<ResourceLocation> getKeys()
            {
                return registry.keySet();
            }

            @Override
            public V getValue(ResourceLocation id)
            {
                V value = registry.get(id);
                return value != null || defaultId == null ? value : registry.get(defaultId);
            }

            @Override
            public ResourceLocation getKey(V value)
            {
                return registry.getKey(value);
            }

            @Override
            public boolean containsKey(ResourceLocation id)
            {
                return registry.m_7804_(id);
            }
        };
    }
}
