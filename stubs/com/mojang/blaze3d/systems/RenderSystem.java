// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1): the render state the
// mod sets and reads back; changes are recorded, nothing reaches a GPU.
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
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] VIEWPORT = new int[4];
    private static final int[] SHADER_TEXTURES = new int[12];
    private static Supplier<ShaderInstance> shader = () -> null;
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static boolean cull = true;

    private RenderSystem()
    {
    }

    public static boolean isOnRenderThread()
    {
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
        VIEWPORT[0] = x;
        VIEWPORT[1] = y;
        VIEWPORT[2] = width;
        VIEWPORT[3] = height;
        RenderLog.state("viewport");
    }

    public static void enableBlend()
    {
        blend = true;
        RenderLog.state("enableBlend");
    }

    public static void disableBlend()
    {
        blend = false;
        RenderLog.state("disableBlend");
    }

    public static void defaultBlendFunc()
    {
        RenderLog.state("defaultBlendFunc");
    }

    public static void enableDepthTest()
    {
        depthTest = true;
        RenderLog.state("enableDepthTest");
    }

    public static void disableDepthTest()
    {
        depthTest = false;
        RenderLog.state("disableDepthTest");
    }

    public static void depthMask(boolean mask)
    {
        depthMask = mask;
        RenderLog.state("depthMask");
    }

    public static void enableCull()
    {
        cull = true;
        RenderLog.state("enableCull");
    }

    public static void disableCull()
    {
        cull = false;
        RenderLog.state("disableCull");
    }

    public static void setShaderColor(float red, float green, float blue, float alpha)
    {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
        RenderLog.state("setShaderColor");
    }

    public static void setShader(Supplier<ShaderInstance> supplier)
    {
        shader = supplier;
        RenderLog.state("setShader");
    }

    public static void setShaderTexture(int unit, int textureId)
    {
        SHADER_TEXTURES[unit] = textureId;
        RenderLog.state("setShaderTexture");
    }

    /** The state as a line, for a run to print. */
    public static String describe()
    {
        return "blend=" + blend + " depthTest=" + depthTest + " depthMask=" + depthMask + " cull=" + cull
                + " shaderColor=" + SHADER_COLOR[0] + "," + SHADER_COLOR[1] + "," + SHADER_COLOR[2] + ","
                + SHADER_COLOR[3] + " viewport=" + VIEWPORT[2] + "x" + VIEWPORT[3] + " shader=" + shader.get();
    }
}
