// Stand-in for com.mojang.blaze3d.vertex.Tesselator (Minecraft 1.20.1): the shared buffer builder.
package com.mojang.blaze3d.vertex;

public class Tesselator
{
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();

    /**
     * No render-thread check here, unlike the real getInstance.
     */
    public static Tesselator m_85913_()
    {
        return INSTANCE;
    }

    public static Tesselator getInstance()
    {
        return m_85913_();
    }

    public BufferBuilder m_85915_()
    {
        return builder;
    }

    public BufferBuilder getBuilder()
    {
        return m_85915_();
    }
}
