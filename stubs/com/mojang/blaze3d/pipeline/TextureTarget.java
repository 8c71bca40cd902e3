// Stand-in for com.mojang.blaze3d.pipeline.TextureTarget (Minecraft 1.20.1): an off-screen target.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget
{
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError)
    {
        m_83941_(width, height, clearError);
    }
}
