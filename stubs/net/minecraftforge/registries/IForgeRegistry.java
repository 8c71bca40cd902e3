// Stand-in for net.minecraftforge.registries.IForgeRegistry (Forge 47).
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V>
{
    ResourceKey<Registry<V>> getRegistryKey();

    Set<ResourceLocation> getKeys();

    /** The value, or the registry's default (air for blocks and items) when the id is unknown. */
    V getValue(ResourceLocation id);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);
}
