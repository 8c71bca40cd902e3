// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1): the projection the mod
// reads back and restores; every state change is recorded, nothing reaches a GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.launcher.client.RenderLog;
import org.joml.Matrix4f;

public final class RenderSystem
{
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;

    private RenderSystem()
    {
    }

    public static boolean isOnRenderThread()
    {
        // This is always true here, unlike the real class, which compares the calling thread with
        // the render thread.
        return true;
    }

    /** Runs at once: the stand-in renders on the thread that calls. */
    public static void recordRenderCall(Runnable call)
    {
        call.run();
    }

    public static Matrix4f getProjectionMatrix()
    {
        return projectionMatrix;
    }

    public static VertexSorting getVertexSorting()
    {
        return vertexSorting;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting)
    {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
        RenderLog.state("setProjectionMatrix");
    }

    public static void viewport(int x, int y, int width, int height)
    {
        // Here each state setter only records its name and makes no graphics call, unlike the real
        // class.
        RenderLog.state("viewport");
    }

    public static void enableBlend()
    {
        RenderLog.state("enableBlend");
    }

    public static void disableBlend()
    {
        RenderLog.state("disableBlend");
    }

    public static void defaultBlendFunc()
    {
        RenderLog.state("defaultBlendFunc");
    }

    public static void enableDepthTest()
    {
        RenderLog.state("enableDepthTest");
    }

    public static void disableDepthTest()
    {
        RenderLog.state("disableDepthTest");
    }

    public static void depthMask(boolean mask)
    {
        RenderLog.state("depthMask");
    }

    public static void enableCull()
    {
        RenderLog.state("enableCull");
    }

    public static void disableCull()
    {
        RenderLog.state("disableCull");
    }

    public static void setShaderColor(float red, float green, float blue, float alpha)
    {
        RenderLog.state("setShaderColor");
    }

    public static void setShader(Supplier<ShaderInstance> supplier)
    {
        RenderLog.state("setShader");
    }

    public static void setShaderTexture(int unit, int textureId)
    {
        RenderLog.state("setShaderTexture");
    }
}
