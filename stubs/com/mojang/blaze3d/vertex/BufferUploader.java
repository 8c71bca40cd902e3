// Stand-in for com.mojang.blaze3d.vertex.BufferUploader (Minecraft 1.20.1): "draws" a finished
// batch by recording it.
package com.mojang.blaze3d.vertex;

import net.minecraftforge.launcher.client.RenderLog;

public final class BufferUploader
{
    private BufferUploader()
    {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer)
    {
        // Records the batch instead of uploading and drawing it.
        RenderLog.batch(buffer.mode() + "/" + buffer.format(), buffer.vertexCount(), buffer.firstColor(),
                buffer.colors());
    }

    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer)
    {
        m_231202_(buffer);
    }
}
