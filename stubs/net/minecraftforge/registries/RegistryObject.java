// Stand-in for net.minecraftforge.registries.RegistryObject (Forge 47): a registry entry named now
// and filled when its registry's register event has run.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T>
{
    private final ResourceLocation id;
    private final Registry<? super T> registry;

    RegistryObject(ResourceLocation id, Registry<? super T> registry)
    {
        this.id = id;
        this.registry = registry;
    }

    public ResourceLocation getId()
    {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get()
    {
        return Objects.requireNonNull((T) registry.get(id), () -> "Registry Object not present: " + id);
    }
}
