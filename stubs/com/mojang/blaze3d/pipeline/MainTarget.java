// Stand-in for com.mojang.blaze3d.pipeline.MainTarget (Minecraft 1.20.1): the window's framebuffer.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget
{
}
