// Stand-in launcher part (Forge's runServer): a dedicated server with the overworld, the nether
// and the end generated around spawn, ticking 20 times a second on the main thread. A reader thread
// hands the console lines to it; they run between ticks, one a tick, in order, as the console source
// (permission level 4, at spawn in the overworld). Replies and broadcasts are printed. `stop`, or the
// end of the input, saves every dimension's saved data, then posts ServerStoppedEvent, as the host does.
package net.minecraftforge.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ModConfig;
import org.slf4j.Logger;

final class ServerMode
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The world's blocks are made again from this seed at each start; only saved data is kept. */
    private static final long SEED = 20230612L;
    /** Chunks loaded in full around spawn in each dimension: a (2r+1)^2 square. */
    private static final int SPAWN_RADIUS = 2;
    private static final long TICK_NANOS = TimeUnit.SECONDS.toNanos(1) / 20;

    private ServerMode()
    {
    }

    static int run(Boot boot, String[] args, BufferedReader in, PrintStream out)
    {
        ServerResources resources = new ServerResources(boot.packRoots());
        resources.reload();
        // With no players online, broadcasts reach the console only.
        MinecraftServer server = new MinecraftServer(new PlayerList(message -> out.println(message.getString())));
        Path world = boot.runFolder().resolve("world");
        for (ResourceKey<Level> dimension : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_))
        {
            NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(dimension, resources.registryAccess(),
                    SEED);
            ServerLevel level = new ServerLevel(server, dimension, generator.dimensionType(),
                    resources.registryAccess(), generator, SEED,
                    world.resolve(dimension.m_135782_().m_135815_()).resolve("data"));
            server.addLevel(level);
            for (int chunkX = -SPAWN_RADIUS; chunkX <= SPAWN_RADIUS; chunkX++)
            {
                for (int chunkZ = -SPAWN_RADIUS; chunkZ <= SPAWN_RADIUS; chunkZ++)
                {
                    level.loadChunk(chunkX, chunkZ);
                }
            }
        }
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        Vec3 spawn = new Vec3(0.0D, overworld.m_6924_(Heightmap.Types.WORLD_SURFACE, 0, 0), 0.0D);
        CommandSourceStack console = new CommandSourceStack(message -> out.println(message.getString()), spawn,
                overworld, 4, server);

        AtomicBoolean running = new AtomicBoolean(true);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        dispatcher.register(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
            context.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
            reloadCommonConfigs(boot);
            resources.reload();
            return 0;
        }));
        dispatcher.register(Commands.m_82127_("stop").requires(source -> source.m_6761_(4)).executes(context -> {
            context.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), true);
            running.set(false);
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        AtomicBoolean inputEnded = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try
            {
                for (String line = in.readLine(); line != null; line = in.readLine())
                {
                    lines.add(line);
                }
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            finally
            {
                inputEnded.set(true);
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        LOGGER.info("Done: {} chunks loaded around spawn in each of {} dimensions",
                (2 * SPAWN_RADIUS + 1) * (2 * SPAWN_RADIUS + 1), server.m_129785_().size());

        long nextTick = System.nanoTime();
        while (running.get())
        {
            // One line between two ticks: lines given at once run in order, a tick apart, as if typed.
            // The flag is read before taking a line, so every line read runs before the end.
            boolean ended = inputEnded.get();
            String line = lines.poll();
            if (line != null)
            {
                execute(dispatcher, console, line, out);
            }
            else if (ended)
            {
                break;
            }
            if (running.get())
            {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
                server.tickLevels();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
                nextTick += TICK_NANOS;
                sleepUntil(nextTick);
            }
        }
        for (ServerLevel level : server.m_129785_())
        {
            level.m_8895_().save();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        return 0;
    }

    /** A console line, with or without the leading "/"; errors are printed as the host prints them. */
    private static void execute(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack console,
            String line, PrintStream out)
    {
        String command = line.trim().startsWith("/") ? line.trim().substring(1) : line.trim();
        if (command.isEmpty())
        {
            return;
        }
        try
        {
            dispatcher.execute(command, console);
        }
        catch (CommandSyntaxException e)
        {
            out.println(e.getMessage());
        }
        catch (RuntimeException e)
        {
            LOGGER.error("Command exception: /{}", command, e);
            out.println("An unexpected error occurred trying to execute that command");
        }
    }

    /** Forge re-reads a changed config file on its own; the stand-in does it when data is reloaded. */
    private static void reloadCommonConfigs(Boot boot)
    {
        for (ModConfig config : boot.context().configs())
        {
            if (config.type() == ModConfig.Type.COMMON)
            {
                config.spec().load(boot.configFolder().resolve(config.fileName()));
            }
        }
    }

    private static void sleepUntil(long nanoTime)
    {
        long wait = nanoTime - System.nanoTime();
        if (wait > 0)
        {
            try
            {
                TimeUnit.NANOSECONDS.sleep(wait);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}
