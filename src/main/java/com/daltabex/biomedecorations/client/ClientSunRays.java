/*
 * Draws a screen-space sun glow with lens flares over the GUI each frame. renderGui first checks
 * config, world, camera and sky access, then computes the sun direction and projects it into GUI
 * coordinates. It throttles a raycast that decides whether the sun is blocked, and eases a
 * smoothed intensity toward a target built from view angle, weather and sun height.
 * lastOcclusionTick, sunVisible and smoothedIntensity persist across frames; fadeOut decays the
 * intensity when a frame is skipped, while the sky check and directorReset zero it at once.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientSunRays {
    /**
     * Parallel arrays indexed by flare number: a flareCount above 4 would read past their end.
     */
    private static final float[] FLARE_POSITIONS = {0.30F, 0.62F, 0.94F, 1.28F};
    private static final float[] FLARE_SIZES = {0.035F, 0.058F, 0.025F, 0.072F};
    private static final float[] FLARE_ALPHAS = {0.20F, 0.12F, 0.18F, 0.08F};

    /**
     * Long.MIN_VALUE marks that no occlusion raycast has run yet.
     */
    private static long lastOcclusionTick = Long.MIN_VALUE;
    private static boolean sunVisible = true;
    private static float smoothedIntensity;

    private ClientSunRays() {
    }

    static void renderGui(RenderGuiEvent.Pre event) {
        final var minecraft = Minecraft.m_91087_();
        final var quality = ClientAdaptiveQuality.effectiveQuality();
        // Missing state or a disabled setting fades the effect gradually instead of cutting it
        // off.
        if (!quality.enabled()
                || !ClientVisualConfig.SUN_RAYS.get()
                || minecraft.f_91073_ == null
                || minecraft.f_91074_ == null
                || minecraft.f_91080_ != null) {
            fadeOut();
            return;
        }

        final var camera = minecraft.f_91063_.m_109153_();
        final var level = minecraft.f_91073_;
        if (!camera.m_90593_()
                || camera.m_167685_() != FogType.NONE
                || !level.m_6042_().f_223549_()) {
            fadeOut();
            return;
        }
        // Losing sky access zeroes the intensity at once instead of fading. Clearing the tick
        // makes the next open-sky frame raycast immediately.
        if (!hasOpenSkyLight(level, camera)) {
            sunVisible = false;
            smoothedIntensity = 0.0F;
            lastOcclusionTick = Long.MIN_VALUE;
            return;
        }

        final var sunDirection = getSunDirection(level, event.getPartialTick());
        // A sun direction y of 0.025 or less counts as below the horizon.
        if (sunDirection.f_82480_ <= 0.025D) {
            fadeOut();
            return;
        }

        final var projection = projectSun(
                minecraft,
                camera,
                sunDirection,
                event.getGuiGraphics().m_280182_(),
                event.getGuiGraphics().m_280206_());
        // Null means the sun is behind or barely in front of the camera. Otherwise the projection
        // must lie near the viewport.
        if (projection == null || !projection.nearViewport()) {
            fadeOut();
            return;
        }

        updateOcclusion(level, camera, sunDirection, quality);
        final float rain = level.m_46722_(event.getPartialTick());
        final float thunder = level.m_46661_(event.getPartialTick());
        // With rain and thunder both at 1, weather is 1 - 0.78 - 0.16 = 0.06, so storms nearly
        // remove the effect.
        final float weather = Mth.m_14036_(1.0F - rain * 0.78F - thunder * 0.16F, 0.0F, 1.0F);
        // Ramps from 0 at y = 0.025 to 1 at y = 0.185, e.g. y = 0.105 gives 0.08 / 0.16 = 0.5.
        final float daylight = Mth.m_14036_((float) ((sunDirection.f_82480_ - 0.025D) / 0.16D), 0.0F, 1.0F);
        // An occluded sun forces the target to zero, so the glow eases out while sky access
        // remains.
        final float target = projection.lookIntensity() * weather * daylight * (sunVisible ? 1.0F : 0.0F);
        // The smaller response of 0.10 is picked while the target is above the current value, and
        // 0.22 otherwise.
        final float response = target > smoothedIntensity ? 0.10F : 0.22F;
        smoothedIntensity = Mth.m_14179_(response, smoothedIntensity, target);

        final float intensity = smoothedIntensity * quality.sunRayStrength();
        // Faint frames draw nothing, but the smoothed value is still kept for the next frame.
        if (intensity < 0.008F) return;
        render(event.getGuiGraphics(), projection.x(), projection.y(), intensity, quality);
    }

    /**
     * Clears all persistent state, so drawing restarts from zero and the next eligible frame
     * raycasts again.
     */
    static void directorReset(ClientLevel level) {
        lastOcclusionTick = Long.MIN_VALUE;
        sunVisible = false;
        smoothedIntensity = 0.0F;
    }

    /**
     * Rotates in the x-y plane with z always 0: angle 0 gives (0, 1, 0), straight up, and a
     * quarter turn gives (-1, 0, 0).
     */
    private static Vec3 getSunDirection(ClientLevel level, float partialTick) {
        final double angle = level.m_46942_(partialTick) * (float) (Math.PI * 2.0D);
        return new Vec3(-Math.sin(angle), Math.cos(angle), 0.0D);
    }

    private static ScreenProjection projectSun(Minecraft minecraft, Camera camera, Vec3 sunDirection,
                                               int guiWidth, int guiHeight) {
        final var look = camera.m_253058_();
        final var up = camera.m_253028_();
        final var left = camera.m_252775_();
        final double depth = dot(sunDirection, look);
        // Directions this close to perpendicular to the view would make the division below blow
        // up, so they are rejected.
        if (depth <= 0.12D) return null;

        final double verticalFov = Math.toRadians(minecraft.f_91066_.m_231837_().m_231551_());
        final double tanHalfVertical = Math.tan(verticalFov * 0.5D);
        final double aspect = (double) minecraft.m_91268_().m_85443_()
                / Math.max(1, minecraft.m_91268_().m_85444_());
        // Perspective division: ±1 marks the viewport edges for this vertical FOV and the window
        // aspect. Math.max guards a zero window height.
        final double horizontal = dot(sunDirection, left) / (depth * tanHalfVertical * aspect);
        final double vertical = dot(sunDirection, up) / (depth * tanHalfVertical);
        // Positive horizontal points along left, hence the minus: horizontal 1 maps to x = 0 and
        // horizontal 0 to the centre.
        final float screenX = (float) ((0.5D - horizontal * 0.5D) * guiWidth);
        final float screenY = (float) ((0.5D - vertical * 0.5D) * guiHeight);
        final double radialDistance = Math.sqrt(horizontal * horizontal + vertical * vertical);
        // Falls from 1 at the centre to 0 at radial distance 1.12, e.g. 0.56 gives 0.5^1.35 ≈
        // 0.39.
        final float lookIntensity = (float) Math.pow(Mth.m_14008_(1.0D - radialDistance / 1.12D, 0.0D, 1.0D), 1.35D);
        return new ScreenProjection(screenX, screenY, horizontal, vertical, lookIntensity);
    }

    private static double dot(Vec3 direction, Vector3f vector) {
        return direction.f_82479_ * vector.x() + direction.f_82480_ * vector.y() + direction.f_82481_ * vector.z();
    }

    /**
     * Either check passing counts as open sky, so a sky brightness of 12 or more is enough.
     */
    private static boolean hasOpenSkyLight(ClientLevel level, Camera camera) {
        return ClientGlobalEffectBudget.canSeeSky(level, camera.m_90588_())
                || ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, camera.m_90588_()) >= 12;
    }

    private static void updateOcclusion(ClientLevel level, Camera camera, Vec3 sunDirection,
                                        ClientVisualConfig.Quality quality) {
        final long gameTime = level.m_46467_();
        // Raycasts at most once per sunOcclusionInterval ticks. A game time earlier than the last
        // check, or no check yet (Long.MIN_VALUE, where the subtraction would overflow), also
        // raycasts.
        if (lastOcclusionTick != Long.MIN_VALUE && gameTime >= lastOcclusionTick
                && gameTime - lastOcclusionTick < quality.sunOcclusionInterval()) {
            return;
        }
        lastOcclusionTick = gameTime;

        // The ray starts 0.15 blocks toward the sun from the camera position and runs
        // sunOcclusionDistance further. It tests collision shapes only, so fluids never block it.
        final var eye = camera.m_90583_().m_82549_(sunDirection.m_82490_(0.15D));
        final var sunTarget = eye.m_82549_(sunDirection.m_82490_(quality.sunOcclusionDistance()));
        sunVisible = ClientGlobalEffectBudget.isRayUnobstructed(level, new ClipContext(
                eye,
                sunTarget,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                camera.m_90592_()));
    }

    /**
     * A faint warm wash covers the whole screen first, with its alpha in the top byte: washAlpha 7
     * gives 0x07FFF0CE. Halo and flares follow, then blend, depth and shader colour are set back
     * for the rest of the GUI.
     */
    private static void render(GuiGraphics graphics, float sunX, float sunY, float intensity,
                               ClientVisualConfig.Quality quality) {
        final int width = graphics.m_280182_();
        final int height = graphics.m_280206_();
        final float shortestSide = Math.min(width, height);
        final float centerX = width * 0.5F;
        final float centerY = height * 0.5F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();

        final int washAlpha = Mth.m_14045_(Math.round(14.0F * intensity), 0, 18);
        ClientGlobalEffectBudget.fill(graphics, 0, 0, width, height, (washAlpha << 24) | 0xFFF0CE);

        // Blend is set again after this call, because the halo pass depends on it.
        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        renderHaloAndFlares(graphics, sunX, sunY, centerX, centerY, shortestSide, intensity, quality.sunFlareCount());

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void renderHaloAndFlares(GuiGraphics graphics, float sunX, float sunY,
                                            float centerX, float centerY, float shortestSide,
                                            float intensity, int flareCount) {
        final var matrix = graphics.m_280168_().m_85850_().m_252922_();
        // Circle smoothness grows with flare count, e.g. 2 flares give 32 segments. Flares use 4
        // fewer, but never below 10.
        final int segments = 24 + flareCount * 4;
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Five concentric glows, widest and faintest first, with radii as fractions of the shorter
        // screen side.
        drawRadialGlow(matrix, sunX, sunY, shortestSide * 0.56F, 255, 246, 226,
                Mth.m_14045_(Math.round(14.0F * intensity), 0, 18), segments);
        drawRadialGlow(matrix, sunX, sunY, shortestSide * 0.36F, 255, 239, 207,
                Mth.m_14045_(Math.round(27.0F * intensity), 0, 34), segments);
        drawRadialGlow(matrix, sunX, sunY, shortestSide * 0.22F, 255, 226, 164,
                Mth.m_14045_(Math.round(44.0F * intensity), 0, 52), segments);
        drawRadialGlow(matrix, sunX, sunY, shortestSide * 0.095F, 255, 239, 184,
                Mth.m_14045_(Math.round(77.0F * intensity), 0, 88), segments);
        drawRadialGlow(matrix, sunX, sunY, shortestSide * 0.038F, 255, 250, 224,
                Mth.m_14045_(Math.round(112.0F * intensity), 0, 128), segments);

        // Flares lie on the line from the sun through the screen centre
        final float pathX = centerX - sunX;
        final float pathY = centerY - sunY;
        for (int i = 0; i < flareCount; i++) {
            final float position = FLARE_POSITIONS[i];
            // A position of 0.30 puts the flare 30% of the way from the sun to the centre; 1.28
            // places it past the centre on the opposite side.
            final float flareX = sunX + pathX * position;
            final float flareY = sunY + pathY * position;
            // Even flares are warm orange and odd ones pale blue.
            final int red = i % 2 == 0 ? 255 : 164;
            final int green = i % 2 == 0 ? 168 : 209;
            final int blue = i % 2 == 0 ? 92 : 255;
            // For flare 0 this is 255 × 0.20 = 51.
            final float maxAlpha = 255.0F * FLARE_ALPHAS[i];
            drawRadialGlow(matrix, flareX, flareY, shortestSide * FLARE_SIZES[i] * 0.5F, red, green, blue,
                    Mth.m_14045_(Math.round(maxAlpha * intensity), 0, 80), Math.max(10, segments - 4));
        }
    }

    /**
     * Each segment is a separate triangle: the centre vertex carries centerAlpha and both rim
     * vertices alpha 0, so the colour fades outward. The whole glow is skipped if claimGeometry
     * refuses its segments × 3 vertices.
     */
    private static void drawRadialGlow(Matrix4f matrix, float centerX, float centerY, float radius,
                                       int red, int green, int blue, int centerAlpha, int segments) {
        if (radius <= 0.0F || centerAlpha <= 0) return;
        if (!ClientGlobalEffectBudget.claimGeometry(segments * 3)) return;

        final var buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < segments; i++) {
            // 6.2831855F is 2π as a float.
            final double firstAngle = 6.2831855F * i / segments;
            final double secondAngle = 6.2831855F * (i + 1) / segments;
            buffer.m_252986_(matrix, centerX, centerY, 0.0F).m_6122_(red, green, blue, centerAlpha).m_5752_();
            buffer.m_252986_(matrix, centerX + (float) Math.cos(firstAngle) * radius,
                    centerY + (float) Math.sin(firstAngle) * radius, 0.0F).m_6122_(red, green, blue, 0).m_5752_();
            buffer.m_252986_(matrix, centerX + (float) Math.cos(secondAngle) * radius,
                    centerY + (float) Math.sin(secondAngle) * radius, 0.0F).m_6122_(red, green, blue, 0).m_5752_();
        }
        BufferUploader.m_231202_(buffer.m_231175_());
    }

    /**
     * Each call keeps 72% of the intensity, and values under 0.002 snap to 0: starting from 1.0,
     * the 19th call reaches about 0.00195 and zeroes it.
     */
    private static void fadeOut() {
        smoothedIntensity *= 0.72F;
        if (smoothedIntensity < 0.002F) {
            smoothedIntensity = 0.0F;
        }
    }

    /**
     * The ±1.22 box allows 22% past each edge. Because lookIntensity reaches 0 at radial distance
     * 1.12, corners are cut: horizontal 1.0 with vertical 0.6 gives distance ≈ 1.166 and is
     * rejected.
     */
    private record ScreenProjection(float x, float y, double horizontal, double vertical,
                                    float lookIntensity) {
        private boolean nearViewport() {
            return Math.abs(horizontal) <= 1.22D && Math.abs(vertical) <= 1.22D && lookIntensity > 0.0F;
        }
    }
}
