// Stand-in for net.minecraftforge.registries.DeferredRegister (Forge 47): entries named now and
// created when the registry's RegisterEvent reaches the mod bus.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects named suppliers and registers them, in the order given, when a RegisterEvent for the
 * same registry key reaches the bus; unlike Forge, which also listens for NewRegistryEvent, this
 * stub adds only the RegisterEvent listener.
 */
public class DeferredRegister<T>
{
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid)
    {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid)
    {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid)
    {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier)
    {
        if (seenRegisterEvent)
        {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        Registry<? super I> registry = (Registry<? super I>) BuiltInRegistries.get(registryKey);
        RegistryObject<I> object = new RegistryObject<>(id, registry);
        if (entries.putIfAbsent((RegistryObject<T>) object, supplier) != null)
        {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return object;
    }

    public void register(IEventBus bus)
    {
        bus.addListener(this::addEntries);
    }

    private void addEntries(RegisterEvent event)
    {
        if (event.getRegistryKey() == registryKey)
        {
            seenRegisterEvent = true;
            entries.forEach((object, supplier) -> event.register(registryKey, object.getId(), supplier::get));
        }
    }

    public Collection<RegistryObject<T>> getEntries()
    {
        return Collections.unmodifiableSet(entries.keySet());
    }
}
