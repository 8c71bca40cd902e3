// Stand-in launcher part (Forge's mod loading, no single host class): the boot every mode shares.
// It finds the mod's @Mod and @Mod.EventBusSubscriber classes, constructs the mod with its loading
// context, registers the subscribers on their bus for this side, loads the config files under
// run/config/ and posts the registry events, blocks before items.
package net.minecraftforge.launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.logging.LogUtils;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;

public final class Boot
{
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private final Path runFolder;
    private final Path modRoot;
    private final String modId;
    private final IEventBus modEventBus = new EventBus();
    private final FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modEventBus);

    private Boot(Path runFolder, Path modRoot, String modId)
    {
        this.runFolder = runFolder;
        this.modRoot = modRoot;
        this.modId = modId;
    }

    /** Boots the mod for the given side, with run/ (config, world, generated data) under runFolder. */
    public static Boot start(Dist dist, Path runFolder)
    {
        FMLEnvironment.dist = dist;
        // The host's bootstrap: vanilla content exists before any mod code runs.
        Blocks.f_50016_.m_49966_();
        Fluids.f_76191_.m_76145_();
        Items.f_41852_.m_5456_();
        ParticleTypes.f_123759_.m_6012_();

        Path modRoot = findModRoot();
        String modId = readModId(modRoot);
        Boot boot = new Boot(runFolder, modRoot, modId);
        boot.load(dist);
        return boot;
    }

    private void load(Dist dist)
    {
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : scanClasses(modRoot))
        {
            if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
            {
                modClasses.add(type);
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist))
            {
                subscribers.add(type);
            }
        }
        if (modClasses.size() != 1)
        {
            throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class, found " + modClasses);
        }
        // Only minecraft, forge and this mod count as loaded, so ModList.isLoaded is false for any
        // other mod id, unlike a real installation that holds more mods.
        ModList.setLoaded(Set.of("minecraft", "forge", modId));
        construct(modClasses.get(0));
        for (Class<?> subscriber : subscribers)
        {
            // The annotation's modid is not consulted here, where Forge uses it to tie a
            // subscriber to its mod; every scanned subscriber for this side is registered.
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            IEventBus bus = annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS;
            bus.register(subscriber);
            LOGGER.debug("Registered {} on the {} bus", subscriber.getName(), annotation.bus());
        }
        loadConfigs(dist);
        for (Registry<?> registry : BuiltInRegistries.all())
        {
            modEventBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    private void construct(Class<?> modClass)
    {
        try
        {
            Constructor<?> constructor;
            try
            {
                constructor = modClass.getConstructor(FMLJavaModLoadingContext.class);
                constructor.newInstance(context);
            }
            catch (NoSuchMethodException e)
            {
                modClass.getConstructor().newInstance();
            }
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e);
        }
    }

    /** Common configs always load; client configs only on the client, as in the host. */
    private void loadConfigs(Dist dist)
    {
        for (ModConfig config : context.configs())
        {
            // Server configs never load here; in Forge they load per world when a server starts,
            // from that world's serverconfig folder.
            if (config.type() == ModConfig.Type.CLIENT && dist != Dist.CLIENT
                    || config.type() == ModConfig.Type.SERVER)
            {
                continue;
            }
            Path file = configFolder().resolve(config.fileName());
            try
            {
                Files.createDirectories(file.getParent());
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            config.spec().load(file);
            LOGGER.info("Loaded {} config {}", config.type(), file);
        }
    }

    public Path configFolder()
    {
        return runFolder.resolve("config");
    }

    public Path runFolder()
    {
        return runFolder;
    }

    public String modId()
    {
        return modId;
    }

    public IEventBus modEventBus()
    {
        return modEventBus;
    }

    public FMLJavaModLoadingContext context()
    {
        return context;
    }

    /** The pack roots, as Forge's dev runs see them: the mod's resources, then generated data. */
    public List<Path> packRoots()
    {
        List<Path> roots = new ArrayList<>(List.of(modRoot));
        Path generated = runFolder.resolve("generated");
        if (Files.isDirectory(generated))
        {
            roots.add(generated);
        }
        return roots;
    }

    public Path modRoot()
    {
        return modRoot;
    }

    private static Path findModRoot()
    {
        URL metadata = Boot.class.getClassLoader().getResource("META-INF/mods.toml");
        if (metadata == null)
        {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        try
        {
            // Forge also loads mods from jars; here mods.toml must sit in a directory on the class
            // path, and the root is two levels above it.
            return Path.of(metadata.toURI()).getParent().getParent();
        }
        catch (URISyntaxException | IllegalArgumentException e)
        {
            throw new IllegalStateException("The mod must be run from a folder of classes: " + metadata, e);
        }
    }

    private static String readModId(Path modRoot)
    {
        try
        {
            // The first modId = "..." anywhere in the text is taken by pattern, where Forge parses
            // the TOML and its mods tables.
            Matcher matcher = MOD_ID.matcher(Files.readString(modRoot.resolve("META-INF/mods.toml")));
            if (!matcher.find())
            {
                throw new IllegalStateException("mods.toml names no modId");
            }
            return matcher.group(1);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Every class under the root, loaded without running its static initializer. */
    private static List<Class<?>> scanClasses(Path root)
    {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root))
        {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList())
            {
                String relative = root.relativize(file).toString().replace('\\', '/');
                String name = relative.substring(0, relative.length() - ".class".length()).replace('/', '.');
                // Forge reads annotations from bytecode without loading classes; here each class
                // is loaded, though not initialized.
                classes.add(Class.forName(name, false, Boot.class.getClassLoader()));
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
        return classes;
    }
}
