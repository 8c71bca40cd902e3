// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.20.1, with Forge's screen
// init event): a titled screen whose widgets are rebuilt on each init.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener
{
    private static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title)
    {
        this.f_96539_ = title;
    }

    public Component m_96636_()
    {
        return f_96539_;
    }

    /** init: sets the size, rebuilds the widgets, then lets Forge listeners add theirs. */
    public final void m_6575_(Minecraft minecraft, int width, int height)
    {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7856_();
        // Only the Post event is sent here; Forge also posts a cancellable Init.Pre before the
        // widgets are rebuilt.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addWidget));
    }

    protected void m_7856_()
    {
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget)
    {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    private void addWidget(GuiEventListener widget)
    {
        if (widget instanceof Renderable renderable)
        {
            renderables.add(renderable);
        }
        children.add(widget);
    }

    public List<GuiEventListener> children()
    {
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        for (Renderable renderable : renderables)
        {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics)
    {
        // Always the dimmed gradient, unlike the game, which draws the dirt texture when no level
        // is loaded.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public void m_7379_()
    {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_()
    {
        return true;
    }

    /** A click goes to the first widget under the pointer. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        for (GuiEventListener child : List.copyOf(children))
        {
            if (child.m_6375_(mouseX, mouseY, button))
            {
                return true;
            }
        }
        return false;
    }

    /** Escape closes the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // Escape always closes here; the game first asks shouldCloseOnEsc and also handles Tab and
        // arrow focus keys.
        if (keyCode == KEY_ESCAPE)
        {
            m_7379_();
            return true;
        }
        return false;
    }
}
