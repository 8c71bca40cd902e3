// Stand-in for net.minecraft.core.RegistryAccess (Minecraft 1.20.1): the registries a level sees.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess
{
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key)
    {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @SuppressWarnings("unchecked")
    static RegistryAccess of(Iterable<Registry<?>> registries)
    {
        Map<ResourceKey<?>, Registry<?>> byKey = new HashMap<>();
        registries.forEach(registry -> byKey.put(registry.key(), registry));
        return new RegistryAccess()
        {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key)
            {
                return Optional.ofNullable((Registry<E>) byKey.get(key));
            }
        };
    }
}
