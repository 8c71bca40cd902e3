// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (Forge 47): what a mod's
// constructor gets: its mod bus, and where it registers its configs and extension points.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Constructed directly here, once per run; in Forge the context comes from
 * FMLJavaModLoadingContext.get().
 */
public class FMLJavaModLoadingContext
{
    private final IEventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public FMLJavaModLoadingContext(IEventBus modEventBus)
    {
        this.modEventBus = modEventBus;
    }

    public IEventBus getModEventBus()
    {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName)
    {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension)
    {
        extensionPoints.put(point, extension);
    }

    public List<ModConfig> configs()
    {
        return configs;
    }

    public <T> T extensionPoint(Class<T> point)
    {
        Supplier<?> extension = extensionPoints.get(point);
        return extension == null ? null : point.cast(extension.get());
    }
}
