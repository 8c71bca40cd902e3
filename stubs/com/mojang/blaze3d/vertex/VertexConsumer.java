// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer (Minecraft 1.20.1): receives vertices
// attribute by attribute.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Lacks the real interface's normal and overlay attributes, so only position, colour, texture and
 * light coordinates can be written.
 */
public interface VertexConsumer
{
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7120_(int u, int v);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z)
    {
        Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    default VertexConsumer vertex(Matrix4f matrix, float x, float y, float z)
    {
        return m_252986_(matrix, x, y, z);
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha)
    {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer color(int red, int green, int blue, int alpha)
    {
        return m_6122_(red, green, blue, alpha);
    }

    default VertexConsumer m_85969_(int packedLight)
    {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default void endVertex()
    {
        m_5752_();
    }
}
