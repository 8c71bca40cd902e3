// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat (Minecraft 1.20.1).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat
{
    /**
     * Formats here hold only a name, with no element layout.
     */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
    public static final VertexFormat POSITION_COLOR = f_85815_;
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");
    public static final VertexFormat PARTICLE = new VertexFormat("PARTICLE");

    private DefaultVertexFormat()
    {
    }
}
