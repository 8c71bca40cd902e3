// Stand-in for net.minecraft.resources.ResourceKey (Minecraft 1.20.1): a registry id plus an
// element id. Keys are interned, so equal keys are the same object, as in the host.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T>
{
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location)
    {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location)
    {
        return create(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName)
    {
        return create(Registry.ROOT_REGISTRY_NAME, registryName);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(ResourceLocation registryName, ResourceLocation location)
    {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + " / " + location,
                ignored -> new ResourceKey<>(registryName, location));
    }

    public ResourceLocation m_135782_()
    {
        return location;
    }

    public ResourceLocation location()
    {
        return location;
    }

    public ResourceLocation registry()
    {
        return registryName;
    }

    @Override
    public String toString()
    {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
