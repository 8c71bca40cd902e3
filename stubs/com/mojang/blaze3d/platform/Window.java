// Stand-in for com.mojang.blaze3d.platform.Window (Minecraft 1.20.1): a window that is never shown,
// with a framebuffer size and a GUI scale.
package com.mojang.blaze3d.platform;

public final class Window
{
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale)
    {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public boolean m_85440_()
    {
        return false;
    }

    public int m_85441_()
    {
        return width;
    }

    public int m_85442_()
    {
        return height;
    }

    public int m_85443_()
    {
        return width;
    }

    public int m_85444_()
    {
        return height;
    }

    public int m_85445_()
    {
        return width / guiScale;
    }

    public int m_85446_()
    {
        return height / guiScale;
    }

    public double m_85449_()
    {
        return guiScale;
    }
}
