// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder (Minecraft 1.20.1): counts the vertices of a
// batch and keeps its first colour and its distinct RGB colours; nothing is uploaded.
package com.mojang.blaze3d.vertex;

import java.util.Set;
import java.util.TreeSet;

public class BufferBuilder implements VertexConsumer
{
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private int firstColor = -1;
    private Set<Integer> colors = new TreeSet<>();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format)
    {
        if (building)
        {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.firstColor = -1;
        this.colors = new TreeSet<>();
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format)
    {
        m_166779_(mode, format);
    }

    public boolean building()
    {
        return building;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z)
    {
        // Positions are dropped here, as are the texture and light coordinates below, where the
        // real builder writes them into its byte buffer.
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha)
    {
        if (firstColor == -1 && vertices == 0)
        {
            firstColor = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        }
        colors.add((red & 255) << 16 | (green & 255) << 8 | blue & 255);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v)
    {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v)
    {
        return this;
    }

    @Override
    public void m_5752_()
    {
        vertices++;
    }

    public RenderedBuffer m_231175_()
    {
        if (!building)
        {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        // The result holds only counts and colours, where the real builder's result holds the
        // vertex bytes.
        return new RenderedBuffer(mode, format, vertices, firstColor, colors);
    }

    public RenderedBuffer end()
    {
        return m_231175_();
    }

    /** endOrDiscardIfEmpty: null when no vertex was added. */
    public RenderedBuffer m_231168_()
    {
        RenderedBuffer buffer = m_231175_();
        return buffer.vertexCount() == 0 ? null : buffer;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount, int firstColor,
            Set<Integer> colors)
    {
    }
}
