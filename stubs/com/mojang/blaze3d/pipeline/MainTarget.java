// Stand-in for com.mojang.blaze3d.pipeline.MainTarget (Minecraft 1.20.1): the window's framebuffer.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget
{
    public MainTarget(int width, int height)
    {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }
}
