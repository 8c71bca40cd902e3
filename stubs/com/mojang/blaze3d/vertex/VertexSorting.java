// Stand-in for com.mojang.blaze3d.vertex.VertexSorting (Minecraft 1.20.1): how translucent
// geometry is ordered; the stand-in only passes it along.
package com.mojang.blaze3d.vertex;

public interface VertexSorting
{
    VertexSorting ORTHOGRAPHIC_Z = new VertexSorting()
    {
    };
    VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting()
    {
    };
}
