// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.20.1): the client with no window. The
// level and its SRG twin f_91073_ (and the other paired fields) are always set together.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft
{
    public static final boolean f_91002_ = false;

    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final GameRenderer gameRenderer = f_91063_;
    public final Font f_91062_ = new Font();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public ClientLevel f_91073_;
    public ClientLevel level;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window;
    private final MainTarget mainRenderTarget;
    private int fps;

    public Minecraft(Window window)
    {
        this.window = window;
        this.mainRenderTarget = new MainTarget();
        instance = this;
    }

    public static Minecraft m_91087_()
    {
        return instance;
    }

    public static Minecraft getInstance()
    {
        return m_91087_();
    }

    /** Joins a level with its player, or leaves it with nulls. */
    public void setLevel(ClientLevel level, LocalPlayer player)
    {
        this.f_91073_ = level;
        this.level = level;
        this.f_91074_ = player;
        if (level == null)
        {
            gameRenderer.m_109153_().reset();
        }
    }

    /** setScreen: with no level a closed screen becomes the title screen, as in the host. */
    public void m_91152_(Screen screen)
    {
        if (screen == null && level == null)
        {
            screen = new TitleScreen();
        }
        this.f_91080_ = screen;
        if (screen != null)
        {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** isPaused: a single-player game pauses behind a pause screen. */
    public boolean m_91104_()
    {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public boolean isPaused()
    {
        return m_91104_();
    }

    public int m_260875_()
    {
        return fps;
    }

    public void setFps(int fps)
    {
        this.fps = fps;
    }

    public Window m_91268_()
    {
        return window;
    }

    public RenderTarget m_91385_()
    {
        return mainRenderTarget;
    }
}
