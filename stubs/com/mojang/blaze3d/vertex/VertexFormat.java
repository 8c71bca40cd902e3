// Stand-in for com.mojang.blaze3d.vertex.VertexFormat (Minecraft 1.20.1): a named vertex layout.
package com.mojang.blaze3d.vertex;

/**
 * Holds just a name, with no elements or vertex size.
 */
public class VertexFormat
{
    private final String name;

    VertexFormat(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public enum Mode
    {
        LINES,
        TRIANGLES,
        TRIANGLE_STRIP,
        TRIANGLE_FAN,
        QUADS
    }
}
