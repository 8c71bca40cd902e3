// Stand-in for com.mojang.blaze3d.pipeline.RenderTarget (Minecraft 1.20.1): a framebuffer; its
// allocation, settings, binding, clearing and blitting are recorded.
package com.mojang.blaze3d.pipeline;

import net.minecraftforge.launcher.client.RenderLog;

public abstract class RenderTarget
{
    private static int nextTextureId = 1;

    private int colorTextureId = -1;

    /** resize: new buffers of the given size. */
    public void m_83941_(int width, int height, boolean clearError)
    {
        m_83930_();
        // Ids come from a static counter starting at 1 instead of the graphics driver, and no
        // buffer is made.
        this.colorTextureId = nextTextureId++;
        RenderLog.target(width, height);
    }

    public void m_83930_()
    {
        this.colorTextureId = -1;
    }

    public void m_83931_(float red, float green, float blue, float alpha)
    {
        RenderLog.state("setClearColor");
    }

    public void m_83936_(int glFilterMode)
    {
        RenderLog.state("setFilterMode");
    }

    public void m_83954_(boolean clearError)
    {
        RenderLog.state("clear");
    }

    public void m_83947_(boolean setViewport)
    {
        RenderLog.state("bindWrite");
    }

    public void m_83957_(int width, int height, boolean disableBlend)
    {
        RenderLog.blit(width, height);
    }

    public int m_83975_()
    {
        return colorTextureId;
    }
}
