// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1): GUI drawing calls, kept as
// the list of strings drawn and recorded as fills; no pixels are made.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.launcher.client.RenderLog;

public class GuiGraphics
{
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_()
    {
        return pose;
    }

    public int m_280182_()
    {
        return width;
    }

    public int m_280206_()
    {
        return height;
    }

    public void m_280262_()
    {
        RenderLog.state("flush");
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color)
    {
        RenderLog.fill(x1, y1, x2, y2, color, false);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo)
    {
        // Only the end colour is logged; the game blends from colorFrom to colorTo.
        RenderLog.fill(x1, y1, x2, y2, colorTo, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color)
    {
        String string = text.getString();
        record(string, centerX - font.m_92895_(string) / 2, y);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow)
    {
        if (text == null)
        {
            return 0;
        }
        record(text, x, y);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow)
    {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    private void record(String text, int x, int y)
    {
        drawnText.add(text + " @" + x + "," + y);
        RenderLog.string(text);
    }

    /** The strings drawn so far, each with its position. */
    public List<String> drawnText()
    {
        return drawnText;
    }
}
