// Stand-in launcher part (Forge's runClient): the client with no window, driven by one command a
// line on standard input. It starts as the host does: the client registration events on the mod
// bus, the client reload listeners over the assets, the particle sprite sets and the translations,
// then the title screen. Each input (click, key, scroll, a screen opened) is followed by one frame,
// as the host draws the next frame after handling input; `tick n [ms]` runs n client ticks, each followed by a
// frame, each tick and frame taking at least ms of wall-clock time when given (the host's frame rate limit);
// `reload` reloads the client resources (the host's F3+T) through the registered reload listeners.
package net.minecraftforge.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.PathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.slf4j.Logger;

final class ClientMode
{
    private static final Logger LOGGER = LogUtils.getLogger();
    // The host's default window at GUI scale 2: screens are 427x240.
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static final int GUI_SCALE = 2;

    /** A console command: args is the rest of its line, maybe empty; it prints its own reply. */
    @FunctionalInterface
    interface Command
    {
        void run(ClientMode client, String args);
    }

    final Boot boot;
    final PrintStream out;
    final Minecraft minecraft = new Minecraft(new Window(WINDOW_WIDTH, WINDOW_HEIGHT, GUI_SCALE));
    private final Map<String, Command> commands = new TreeMap<>();
    private List<KeyMapping> keyMappings = List.of();
    private List<PreparableReloadListener> reloadListeners = List.of();
    private List<String> drawnText = List.of();
    private double mouseX;
    private double mouseY;
    private boolean quit;
    private final ClientWorld world;

    private ClientMode(Boot boot, PrintStream out)
    {
        this.boot = boot;
        this.out = out;
        register("screen", ClientMode::screen);
        register("click", ClientMode::click);
        register("key", ClientMode::key);
        register("scroll", ClientMode::scroll);
        register("config", ClientMode::config);
        register("pause", (client, args) -> client.open(new PauseScreen(true)));
        register("options", (client, args) -> client.open(new OptionsScreen(client.minecraft.f_91080_)));
        register("tick", ClientMode::tick);
        register("reload", ClientMode::reload);
        register("quit", (client, args) -> {
            client.quit = true;
            client.out.println("quit");
        });
        this.world = ClientWorld.register(this);
    }

    static int run(Boot boot, String[] args, BufferedReader in, PrintStream out) throws IOException
    {
        ClientMode client = new ClientMode(boot, out);
        client.start();
        String line;
        while (!client.quit && (line = in.readLine()) != null)
        {
            client.execute(line.trim());
        }
        return 0;
    }

    void register(String name, Command command)
    {
        commands.put(name, command);
    }

    private void start()
    {
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
        boot.modEventBus().post(keys);
        boot.modEventBus().post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
        boot.modEventBus().post(reloadListeners);
        keyMappings = keys.getMappings();
        this.reloadListeners = reloadListeners.getListeners();
        ResourceManager assets = new PathResourceManager(boot.packRoots(), "assets");
        reloadListeners.getListeners().forEach(listener -> listener.reload(assets));
        minecraft.f_91061_.loadSpriteSets(assets);
        int translations = loadLanguage(assets);
        minecraft.m_91152_(null);
        frame();
        Window window = minecraft.m_91268_();
        out.println("Client ready: window " + WINDOW_WIDTH + "x" + WINDOW_HEIGHT + ", GUI " + window.m_85445_() + "x"
                + window.m_85446_() + ", " + keyMappings.size() + " key mappings, "
                + reloadListeners.getListeners().size() + " reload listeners, " + translations
                + " translations; screen " + name(minecraft.f_91080_));
    }

    /** As the host's language manager: lang/en_us.json of every namespace; a missing key reads as itself. */
    private static int loadLanguage(ResourceManager assets)
    {
        Map<String, String> translations = new HashMap<>();
        for (ResourceManager.Resource resource : assets.m_214159_("lang",
                id -> id.m_135815_().equals("lang/en_us.json")).values())
        {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8))
            {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        Language.inject(translations);
        return translations.size();
    }

    private void execute(String line)
    {
        if (line.isEmpty())
        {
            return;
        }
        String[] parts = line.split("\\s+", 2);
        Command command = commands.get(parts[0]);
        if (command == null)
        {
            out.println("error: unknown command '" + parts[0] + "'; commands: " + String.join(", ", commands.keySet()));
            return;
        }
        try
        {
            command.run(this, parts.length > 1 ? parts[1] : "");
        }
        catch (IllegalArgumentException e)
        {
            out.println("error: " + e.getMessage());
        }
        catch (RuntimeException e)
        {
            LOGGER.error("Command '{}' failed", line, e);
            out.println("error: " + e);
        }
    }

    /** One client tick: ClientTickEvent START, the world's tick, then END. */
    void clientTick()
    {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        world.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the current screen drawn into a fresh GuiGraphics, whose strings are kept. */
    void frame()
    {
        Window window = minecraft.m_91268_();
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_());
        world.render(graphics);
        if (minecraft.f_91080_ != null)
        {
            minecraft.f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        drawnText = graphics.drawnText();
    }

    private void tick(String args)
    {
        String[] words = args.isEmpty() ? new String[0] : args.split("\\s+");
        int count = words.length == 0 ? 1 : Integer.parseInt(words[0]);
        long frameNanos = words.length > 1 ? (long) (Double.parseDouble(words[1]) * 1_000_000.0D) : 0L;
        for (int i = 0; i < count; i++)
        {
            long start = System.nanoTime();
            clientTick();
            frame();
            // A frame rate limit: wait out the rest of the frame's time.
            long left;
            while ((left = start + frameNanos - System.nanoTime()) > 0)
            {
                LockSupport.parkNanos(left);
            }
        }
        out.println("ticked " + count + "; screen " + name(minecraft.f_91080_));
    }

    /** As the host's resource reload: every registered client reload listener runs over the assets again. */
    private void reload(String args)
    {
        ResourceManager assets = new PathResourceManager(boot.packRoots(), "assets");
        reloadListeners.forEach(listener -> listener.reload(assets));
        out.println("reloaded " + reloadListeners.size() + " reload listeners");
    }

    private void screen(String args)
    {
        Screen screen = minecraft.f_91080_;
        out.println(screen == null ? "screen none"
                : "screen " + name(screen) + " \"" + screen.m_96636_().getString() + "\"");
        List<GuiEventListener> children = screen == null ? List.of() : screen.children();
        for (int i = 0; i < children.size(); i++)
        {
            out.println("  widget " + i + " " + describe(children.get(i)));
        }
        drawnText.forEach(text -> out.println("  drew " + text));
    }

    /** A left click at the centre of the widget, given by index or label, through the screen. */
    private void click(String target)
    {
        AbstractWidget widget = findWidget(target);
        String label = widget.m_6035_().getString();
        mouseX = widget.getX() + widget.getWidth() / 2.0;
        mouseY = widget.getY() + widget.getHeight() / 2.0;
        boolean taken = minecraft.f_91080_.m_6375_(mouseX, mouseY, 0);
        frame();
        String after = widget.m_6035_().getString();
        out.println("clicked \"" + label + "\"" + (taken ? "" : " (not taken)") + (after.equals(label) ? "" : " now \""
                + after + "\"") + "; screen " + name(minecraft.f_91080_));
    }

    /** By index, full label, or a cycle button's name (its label before ": value"). */
    private AbstractWidget findWidget(String target)
    {
        Screen screen = minecraft.f_91080_;
        List<GuiEventListener> children = screen == null ? List.of() : screen.children();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) instanceof AbstractWidget widget)
            {
                String label = widget.m_6035_().getString();
                if (target.equals(String.valueOf(i)) || label.equals(target) || label.startsWith(target + ": "))
                {
                    return widget;
                }
            }
        }
        throw new IllegalArgumentException("no widget '" + target + "' on screen " + name(screen));
    }

    /**
     * The open screen gets the key first; a key it does not take clicks the key mappings bound to
     * it, so a closing key (Escape, the diagnostics key on its own screen) does not also click.
     */
    private void key(String args)
    {
        int code = Integer.parseInt(args);
        Screen screen = minecraft.f_91080_;
        boolean taken = screen != null && screen.m_7933_(code, 0, 0);
        List<String> clicked = List.of();
        if (!taken)
        {
            KeyMapping.click(InputConstants.Type.KEYSYM, code);
            clicked = keyMappings.stream().filter(mapping -> mapping.getDefaultKey() == code).map(KeyMapping::getName)
                    .toList();
        }
        frame();
        out.println("key " + code + (taken ? " taken by " + name(screen) : " clicked " + clicked) + "; screen "
                + name(minecraft.f_91080_));
    }

    private void scroll(String args)
    {
        double delta = Double.parseDouble(args);
        Screen screen = minecraft.f_91080_;
        boolean taken = screen != null && screen.m_6050_(mouseX, mouseY, delta);
        frame();
        out.println("scrolled " + delta + (taken ? "" : " (not taken)") + "; screen " + name(minecraft.f_91080_));
    }

    /** As Forge's mod list: the list opens, and its Config button opens the mod's screen over it. */
    private void config(String args)
    {
        ConfigScreenHandler.ConfigScreenFactory factory =
                boot.context().extensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        if (factory == null)
        {
            throw new IllegalArgumentException(boot.modId() + " registered no config screen");
        }
        ModListScreen modList = new ModListScreen(minecraft.f_91080_);
        minecraft.m_91152_(modList);
        open(factory.screenFunction().apply(minecraft, modList));
    }

    private void open(Screen screen)
    {
        minecraft.m_91152_(screen);
        frame();
        out.println("opened " + name(minecraft.f_91080_));
    }

    private static String describe(GuiEventListener listener)
    {
        if (!(listener instanceof AbstractWidget widget))
        {
            return listener.getClass().getSimpleName();
        }
        String text = "\"" + widget.m_6035_().getString() + "\" at " + widget.getX() + "," + widget.getY() + " size "
                + widget.getWidth() + "x" + widget.getHeight();
        if (widget instanceof CycleButton<?> cycle)
        {
            text += " value " + cycle.m_168883_();
        }
        return widget.getTooltip() == null ? text : text + " tooltip \"" + widget.getTooltip().message().getString() + "\"";
    }

    private static String name(Screen screen)
    {
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }
}
