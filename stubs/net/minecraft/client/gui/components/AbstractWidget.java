// Stand-in for net.minecraft.client.gui.components.AbstractWidget (Minecraft 1.20.1): a widget's
// bounds, message and tooltip; a left click inside it presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener
{
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void onPress();

    public Component m_6035_()
    {
        return message;
    }

    public void m_93666_(Component message)
    {
        this.message = message;
    }

    public Tooltip getTooltip()
    {
        return tooltip;
    }

    public void m_257544_(Tooltip tooltip)
    {
        this.tooltip = tooltip;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // No active or visible check and no click sound here, unlike the game, where disabled or
        // hidden widgets ignore clicks.
        if (button == 0 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height)
        {
            onPress();
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF404040);
    }
}
