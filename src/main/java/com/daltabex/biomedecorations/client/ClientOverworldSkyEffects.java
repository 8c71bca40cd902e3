/*
 * Draws soft horizon haze, a warm glow band, a night veil and drifting cirrus arcs over the
 * Overworld sky. A per-tick director samples whether the player's eye is under open sky on a
 * quality-dependent interval, asks OverworldSkyPolicy for a target profile, and eases the current
 * profile toward it. The render hook runs at the AFTER_SKY stage and blends the previous and
 * current profiles by partial tick, so changes look smooth between ticks. Both paths share the
 * static state below, which is cleared whenever the client level changes. All shapes go into one
 * batch of alpha-faded triangles, and each quad first claims room from a global geometry budget.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.OverworldSkyPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public final class ClientOverworldSkyEffects {
    /**
     * The level the state below belongs to; ticking a different level resets everything so
     * profiles never carry over between worlds.
     */
    private static ClientLevel activeLevel;
    /**
     * Latest decision from the policy; it changes only on sample ticks, while current keeps easing
     * toward it every tick.
     */
    private static OverworldSkyPolicy.Profile target = OverworldSkyPolicy.Profile.NONE;
    /**
     * The value current had one tick earlier; rendering lerps previous to current by partial tick.
     */
    private static OverworldSkyPolicy.Profile previous = OverworldSkyPolicy.Profile.NONE;
    private static OverworldSkyPolicy.Profile current = OverworldSkyPolicy.Profile.NONE;
    /**
     * Result of the last sky sample, kept between sample ticks.
     */
    private static boolean openSky;

    private ClientOverworldSkyEffects() {
    }

    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }

        // Copied before any update, even on the disabled path, so previous always trails current
        // by exactly one tick step.
        previous = current;

        // When effects are off or the level is not the Overworld, the profile fades out at 0.18 of
        // the gap per tick instead of snapping off. For example, a haze of 1.0 becomes 0.82 and
        // then about 0.67.
        if (!quality.enabled()
                || !ClientVisualConfig.OVERWORLD_SKY_EFFECTS.get()
                || !isOverworld(level)) {
            target = OverworldSkyPolicy.Profile.NONE;
            current = approach(current, target, 0.18F);
            return;
        }

        // Ticks between sky samples: LOW every 20, AUTO and MEDIUM every 10, HIGH every 5. Any
        // other value samples only when game time is a multiple of Integer.MAX_VALUE.
        int interval;
        switch (quality) {
            case LOW:
                interval = 20;
                break;
            case AUTO:
            case MEDIUM:
                interval = 10;
                break;
            case HIGH:
                interval = 5;
                break;
            default:
                interval = Integer.MAX_VALUE;
                break;
        }

        if (level.getGameTime() % interval == 0L) {
            BlockPos eye = BlockPos.containing(player.getEyePosition());
            // If the direct sky check fails and the budget did not deny the query, a sky light
            // level of at least 8 at the eye still counts as open sky. A denied query leaves
            // openSky false.
            openSky = ClientGlobalEffectBudget.canSeeSky(level, eye);
            if (!openSky && !ClientGlobalEffectBudget.queryWasDenied()) {
                openSky = ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, eye) >= 8;
            }
            target = OverworldSkyPolicy.decide(
                    true,
                    openSky,
                    level.getDayTime(),
                    level.getRainLevel(1.0F),
                    level.isThundering());
        }

        // Fading in is slower than fading out. Moving toward an active target, haze rising from 0
        // to 1 reads 0.075 after one tick and about 0.144 after two.
        current = approach(current, target, target.active() ? 0.075F : 0.16F);
    }

    static void renderLevel(RenderLevelStageEvent event) {
        // Draws only once per frame, at the stage right after the vanilla sky.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Camera camera = event.getCamera();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        // Config and level are checked again here because a frame can run between ticks. Nothing
        // is drawn when the camera is inside water, lava or another fog-changing medium.
        if (level == null
                || !isOverworld(level)
                || !quality.enabled()
                || !ClientVisualConfig.OVERWORLD_SKY_EFFECTS.get()
                || !camera.isInitialized()
                || camera.getFluidInCamera() != FogType.NONE) {
            return;
        }

        OverworldSkyPolicy.Profile profile = interpolate(previous, current, event.getPartialTick());
        if (!profile.active()) {
            return;
        }

        // Horizon ring resolution and cirrus band count scale with quality.
        int horizonSegments;
        int cirrusBands;
        switch (quality) {
            case LOW:
                horizonSegments = 18;
                cirrusBands = 1;
                break;
            case AUTO:
            case MEDIUM:
                horizonSegments = 24;
                cirrusBands = 2;
                break;
            case HIGH:
                horizonSegments = 32;
                cirrusBands = 3;
                break;
            default:
                horizonSegments = 0;
                cirrusBands = 0;
                break;
        }
        if (horizonSegments <= 0) {
            return;
        }

        Vec3 cameraPos = camera.getPosition();
        // Game time plus partial tick gives a continuous clock, so drift and wave phases move
        // smoothly between ticks.
        float time = level.getGameTime() + event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Translating by the negative camera position lets vertices be built in world coordinates
        // around the camera. pushPose and popPose keep this offset from leaking to later
        // renderers.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        Matrix4f matrix = poseStack.last().pose();

        // Alpha blending with depth test and depth writes off keeps the translucent veils from
        // hiding or being clipped by other geometry. Culling is off so the ring is visible from
        // inside, whatever the winding.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        BufferBuilder buffer = Tesselator.getInstance().getBuilder();
        // A single TRIANGLES batch holds every layer; each soft quad adds six vertices.
        buffer.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        drawHorizonLayers(buffer, matrix, cameraPos, level, profile, horizonSegments, time);
        if (profile.cirrus() > 0.01F) {
            drawCirrus(buffer, matrix, cameraPos, time, profile, horizonSegments, cirrusBands);
        }
        // end() can return null, so the draw happens only when a buffer was produced.
        BufferBuilder.RenderedBuffer rendered = buffer.end();
        if (rendered != null) {
            BufferUploader.drawWithShader(rendered);
        }

        // Restores the render state changed above, including the shader color, before the pose is
        // popped.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.popPose();
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    private static void drawHorizonLayers(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 center,
            ClientLevel level,
            OverworldSkyPolicy.Profile profile,
            int segments,
            float time
    ) {
        // Haze shifts from sky blue toward grey-blue as rainCooling rises. Its alpha peaks at 15,
        // so a haze of 0.5 gives round(7.5) = 8.
        int hazeColor = mixColor(0x6597C8, 0x526C7B, profile.rainCooling());
        drawHorizonVeil(
                buffer,
                matrix,
                center,
                segments,
                124.0D,
                -42.0D,
                1.5D,
                49.0D,
                hazeColor,
                Math.round(15.0F * profile.horizonHaze()),
                time * 0.0009F);

        if (profile.warmGlow() > 0.01F) {
            // floorMod keeps the time of day in 0..23999 even for negative values. Times from 6000
            // to 20000 inclusive use the pink tone, and all other times use the orange one.
            long dayTime = Math.floorMod(level.getDayTime(), 24000L);
            int warmColor = dayTime >= 6000L && dayTime <= 20000L ? 0xEC7588 : 0xFFB66F;
            drawHorizonVeil(
                    buffer,
                    matrix,
                    center,
                    segments,
                    123.3D,
                    -24.0D,
                    -1.0D,
                    28.0D,
                    warmColor,
                    Math.round(28.0F * profile.warmGlow()),
                    time * -0.0007F + 1.1F);
        }

        if (profile.nightVeil() > 0.01F) {
            drawHorizonVeil(
                    buffer,
                    matrix,
                    center,
                    segments,
                    124.6D,
                    -48.0D,
                    4.0D,
                    60.0D,
                    0x303D71,
                    Math.round(12.0F * profile.nightVeil()),
                    time * 0.0005F + 2.4F);
        }
    }

    /**
     * Builds a ring of segments at a fixed radius around the camera. Each segment has a lower quad
     * fading from alpha 0 at lowerY up to full alpha at the middle, and an upper quad fading back
     * to 0 at upperY. The middle edge rises and falls by sin(2·angle + phase)·2.8, which makes two
     * bumps around the ring that drift with phase.
     */
    private static void drawHorizonVeil(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 center,
            int segments,
            double radius,
            double lowerY,
            double middleY,
            double upperY,
            int color,
            int alpha,
            float phase
    ) {
        // Faint layers round to zero alpha and are skipped; a warm glow of 0.015 gives round(0.42)
        // = 0.
        if (alpha <= 0) return;
        for (int segment = 0; segment < segments; segment++) {
            // 6.2831855 is 2π as a float. With 32 segments, the last segment ends at 2π, which
            // closes the ring.
            double firstAngle = (6.2831855F * segment) / segments;
            double secondAngle = (6.2831855F * (segment + 1)) / segments;

            double firstWave = Math.sin(firstAngle * 2.0D + phase) * 2.8D;
            double secondWave = Math.sin(secondAngle * 2.0D + phase) * 2.8D;

            Vec3 firstLower = skyPoint(center, radius, firstAngle, lowerY);
            Vec3 secondLower = skyPoint(center, radius, secondAngle, lowerY);
            Vec3 firstMiddle = skyPoint(center, radius, firstAngle, middleY + firstWave);
            Vec3 secondMiddle = skyPoint(center, radius, secondAngle, middleY + secondWave);
            Vec3 firstUpper = skyPoint(center, radius, firstAngle, upperY);
            Vec3 secondUpper = skyPoint(center, radius, secondAngle, upperY);

            softQuad(buffer, matrix, firstLower, secondLower, secondMiddle, firstMiddle,
                    color, 0, 0, alpha, alpha);
            softQuad(buffer, matrix, firstMiddle, secondMiddle, secondUpper, firstUpper,
                    color, alpha, alpha, 0, 0);
        }
    }

    /**
     * Each band gets a wide faint layer with peak alpha 5 and a thin core with peak alpha 15, set
     * 0.35 closer to the camera. Higher bands sit higher and farther out, span wider and are
     * weaker. Band 2, for example, has baseY 76, radius 118.4, a span of 1.73 rad and 70%
     * strength.
     */
    private static void drawCirrus(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 center,
            float time,
            OverworldSkyPolicy.Profile profile,
            int segments,
            int bandCount
    ) {
        Vec3 wind = VisualWindController.direction();
        // atan2(z, x) matches skyPoint's cos for x and sin for z, so the arcs center on the wind
        // direction.
        double windAngle = Math.atan2(wind.z, wind.x);
        int color = mixColor(0xEEF6FF, 0xC9D4DB, profile.rainCooling());

        for (int band = 0; band < bandCount; band++) {
            // Each band drifts slowly with time, slightly faster for higher bands, and is offset
            // by 2.17 rad per band so the bands do not stack.
            double phase = windAngle + time * (0.00045D + band * 0.00009D) + band * 2.17D;
            double span = 1.35D + band * 0.19D;
            double baseY = 42.0D + band * 17.0D;
            double radius = 116.0D + band * 1.2D;
            drawCirrusLayer(
                    buffer,
                    matrix,
                    center,
                    phase,
                    span,
                    profile.cirrus() * (1.0F - band * 0.15F),
                    segments,
                    radius,
                    baseY,
                    14.0D + band * 2.0D,
                    color,
                    5);
            drawCirrusLayer(
                    buffer,
                    matrix,
                    center,
                    phase,
                    span,
                    profile.cirrus() * (1.0F - band * 0.15F),
                    segments,
                    radius - 0.35D,
                    baseY,
                    4.5D + band,
                    color,
                    15);
        }
    }

    /**
     * Draws one arc spanning span radians centered on phase. It uses half the ring's segments, but
     * never fewer than 6; LOW gives 9, for example. A sin(π·progress) envelope makes alpha zero at
     * both ends and highest mid-arc.
     */
    private static void drawCirrusLayer(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 center,
            double phase,
            double span,
            float strength,
            int qualitySegments,
            double radius,
            double baseY,
            double halfHeight,
            int color,
            int maximumAlpha
    ) {
        int arcSegments = Math.max(6, qualitySegments / 2);
        for (int segment = 0; segment < arcSegments; segment++) {
            double firstProgress = (double) segment / arcSegments;
            double secondProgress = (double) (segment + 1) / arcSegments;
            double firstAngle = phase + (firstProgress - 0.5D) * span;
            double secondAngle = phase + (secondProgress - 0.5D) * span;
            double firstEnvelope = Math.sin(Math.PI * firstProgress);
            double secondEnvelope = Math.sin(Math.PI * secondProgress);
            // With peak alpha 15 and strength 0.8, the arc's center gets round(12.0) = 12. The
            // clamp keeps any result within 0..maximumAlpha.
            int firstAlpha = Mth.clamp((int) Math.round(maximumAlpha * strength * firstEnvelope), 0, maximumAlpha);
            int secondAlpha = Mth.clamp((int) Math.round(maximumAlpha * strength * secondEnvelope), 0, maximumAlpha);

            // Shifts the arc's center line up and down by up to 7 blocks along its length.
            double firstY = baseY + Math.sin(firstAngle * 3.0D + phase * 0.7D) * 7.0D;
            double secondY = baseY + Math.sin(secondAngle * 3.0D + phase * 0.7D) * 7.0D;

            Vec3 firstBottom = skyPoint(center, radius, firstAngle, firstY - halfHeight);
            Vec3 secondBottom = skyPoint(center, radius, secondAngle, secondY - halfHeight);
            Vec3 firstMiddle = skyPoint(center, radius, firstAngle, firstY);
            Vec3 secondMiddle = skyPoint(center, radius, secondAngle, secondY);
            Vec3 firstTop = skyPoint(center, radius, firstAngle, firstY + halfHeight);
            Vec3 secondTop = skyPoint(center, radius, secondAngle, secondY + halfHeight);

            // Alphas are given in vertex order, so secondMiddle takes secondAlpha and firstMiddle
            // takes firstAlpha, while the outer edges stay at 0.
            softQuad(buffer, matrix, firstBottom, secondBottom, secondMiddle, firstMiddle,
                    color, 0, 0, secondAlpha, firstAlpha);
            softQuad(buffer, matrix, firstMiddle, secondMiddle, secondTop, firstTop,
                    color, firstAlpha, secondAlpha, 0, 0);
        }
    }

    /**
     * Places a point on a horizontal circle around center, at relativeY above or below it.
     */
    private static Vec3 skyPoint(Vec3 center, double radius, double angle, double relativeY) {
        return new Vec3(center.x + Math.cos(angle) * radius, center.y + relativeY, center.z + Math.sin(angle) * radius);
    }

    /**
     * Splits the quad into triangles (first, second, third) and (first, third, fourth), with
     * per-vertex alpha that the GPU interpolates. If the budget refuses the six vertices, this
     * quad is dropped and later quads still try to claim.
     */
    private static void softQuad(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 first,
            Vec3 second,
            Vec3 third,
            Vec3 fourth,
            int color,
            int firstAlpha,
            int secondAlpha,
            int thirdAlpha,
            int fourthAlpha
    ) {
        if (!ClientGlobalEffectBudget.claimGeometry(6)) return;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        vertex(buffer, matrix, first, red, green, blue, firstAlpha);
        vertex(buffer, matrix, second, red, green, blue, secondAlpha);
        vertex(buffer, matrix, third, red, green, blue, thirdAlpha);
        vertex(buffer, matrix, first, red, green, blue, firstAlpha);
        vertex(buffer, matrix, third, red, green, blue, thirdAlpha);
        vertex(buffer, matrix, fourth, red, green, blue, fourthAlpha);
    }

    private static void vertex(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 position,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        buffer.vertex(matrix, (float) position.x, (float) position.y, (float) position.z)
                .color(red, green, blue, alpha)
                .endVertex();
    }

    /**
     * Blends each RGB channel linearly, with amount clamped to 0..1. Mixing 0x65 with 0x52 at 0.5
     * gives round(91.5) = 92 for red.
     */
    private static int mixColor(int first, int second, float amount) {
        float blend = Mth.clamp(amount, 0.0F, 1.0F);
        int red = Math.round(Mth.lerp(blend, (first >> 16) & 0xFF, (second >> 16) & 0xFF));
        int green = Math.round(Mth.lerp(blend, (first >> 8) & 0xFF, (second >> 8) & 0xFF));
        int blue = Math.round(Mth.lerp(blend, first & 0xFF, second & 0xFF));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Lerps every float field. The thundering flag, which cannot be blended, switches to the
     * target's value at the halfway point.
     */
    private static OverworldSkyPolicy.Profile interpolate(
            OverworldSkyPolicy.Profile from,
            OverworldSkyPolicy.Profile to,
            float amount) {
        return new OverworldSkyPolicy.Profile(
                Mth.lerp(amount, from.daylight(), to.daylight()),
                Mth.lerp(amount, from.warmGlow(), to.warmGlow()),
                Mth.lerp(amount, from.horizonHaze(), to.horizonHaze()),
                Mth.lerp(amount, from.nightVeil(), to.nightVeil()),
                Mth.lerp(amount, from.cirrus(), to.cirrus()),
                Mth.lerp(amount, from.rainCooling(), to.rainCooling()),
                amount < 0.5F ? from.thundering() : to.thundering());
    }

    /**
     * Each call closes a fixed fraction of the remaining gap, so the profile approaches its target
     * geometrically rather than linearly.
     */
    private static OverworldSkyPolicy.Profile approach(
            OverworldSkyPolicy.Profile from,
            OverworldSkyPolicy.Profile to,
            float response) {
        return interpolate(from, to, response);
    }

    private static boolean isOverworld(ClientLevel level) {
        // Dimension keys are compared by reference, so the comparison relies on both sides holding
        // the same Overworld key instance.
        return level.dimension() == Level.OVERWORLD;
    }

    /**
     * Binds the state to the new level and clears every profile and the sky sample, so fades
     * restart from nothing.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        target = OverworldSkyPolicy.Profile.NONE;
        previous = OverworldSkyPolicy.Profile.NONE;
        current = OverworldSkyPolicy.Profile.NONE;
        openSky = false;
    }
}
