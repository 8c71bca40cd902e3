/*
 * Simulates and draws shooting stars and meteors in the overworld night sky on the client. Each
 * director tick advances the live streaks, trims them to the quality limit and may spawn one new
 * streak when a cue arrives at high enough intensity. The render hook then draws every visible
 * streak after weather as camera-facing ribbons and diamonds, all in one triangle batch. State is
 * a static streak list plus the level it belongs to, and a change of level empties the list; each
 * quad or triangle first claims vertices from a shared geometry budget.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.DistanceLodPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientNightSkyEffects {
    /**
     * Shared by spawning and by each streak's pulse phase.
     */
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Written by the director tick and read by the render hook. New streaks are appended, so the
     * front of the list holds the oldest ones.
     */
    private static final List<SkyStreak> ACTIVE_STREAKS = new ArrayList<>();

    /**
     * Compared by reference, so any new ClientLevel instance clears the streaks even if it is the
     * same world.
     */
    private static ClientLevel activeLevel;

    private ClientNightSkyEffects() {
    }

    /**
     * Steps run in a fixed order: level check, disabled gates, trim, tick, then spawn. Spawning
     * needs intensity of at least 0.60 and room under the quality limit, and only one meteor may
     * be live at a time.
     */
    static void directorTick(
            Minecraft minecraft,
            ClientLevel level,
            Player player,
            ClientVisualConfig.Quality quality,
            float intensity,
            AmbientDirector.Cue cue) {
        if (activeLevel != level) {
            reset(level);
        }

        // Clearing rather than just returning means no half-finished streaks reappear when the
        // effect is enabled again.
        if (!quality.enabled() || !ClientVisualConfig.NIGHT_SKY_EFFECTS.get()) {
            ACTIVE_STREAKS.clear();
            return;
        }
        if (intensity <= 0.001F) {
            ACTIVE_STREAKS.clear();
            return;
        }

        // Keeps the first nightSkyLimit entries, which are the oldest. For example, with a limit
        // of 2 and five streaks, indices 2 to 4 are removed.
        if (ACTIVE_STREAKS.size() > quality.nightSkyLimit()) {
            ACTIVE_STREAKS.subList(quality.nightSkyLimit(), ACTIVE_STREAKS.size()).clear();
        }

        // Runs before spawning, so a streak added this tick starts at age 0 and first moves on the
        // next tick.
        tickStreaks(player);

        if (intensity >= 0.60F && ACTIVE_STREAKS.size() < quality.nightSkyLimit()) {
            // spawnStreak can still refuse, for example when the camera looks steeply down, so a
            // cue may produce nothing.
            if (cue == AmbientDirector.Cue.SHOOTING_STAR) {
                spawnStreak(minecraft, level, false);
            } else if (cue == AmbientDirector.Cue.METEOR && !hasActiveMeteor()) {
                spawnStreak(minecraft, level, true);
            }
        }
    }

    static void renderLevel(RenderLevelStageEvent event) {
        // The cheap checks come first so that nothing is set up when no streak exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || ACTIVE_STREAKS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Camera camera = event.getCamera();
        // Uses the adaptive effective quality here, not the quality that was passed to the
        // director tick.
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        float globalMultiplier = AmbientDirector.renderIntensity(
                AmbientDirector.Channel.NIGHT_SKY,
                event.getPartialTick());
        // Streaks keep ticking while any of these hold; they are simply not drawn under water,
        // under cover, outside the overworld or at near-zero intensity.
        if (level == null
                || !quality.enabled()
                || !ClientVisualConfig.NIGHT_SKY_EFFECTS.get()
                || globalMultiplier <= 0.01F
                || !camera.isInitialized()
                || camera.getFluidInCamera() != FogType.NONE
                || !ClientGlobalEffectBudget.canSeeSky(level, camera.getBlockPosition())
                || !level.dimension().equals(Level.OVERWORLD)) {
            return;
        }

        // The camera basis serves as the side fallback for ribbons and keeps the diamonds facing
        // the viewer.
        Vector3f worldLeft = camera.getLeftVector();
        Vector3f worldUp = camera.getUpVector();
        Vec3 camLeft = new Vec3(worldLeft.x(), worldLeft.y(), worldLeft.z());
        Vec3 camUp = new Vec3(worldUp.x(), worldUp.y(), worldUp.z());
        Vec3 cameraPos = camera.getPosition();

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Vertices are built in world coordinates, so this translation makes them camera-relative.
        // The matrix is read after it, and popPose at the end undoes it.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        Matrix4f matrix = poseStack.last().pose();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth testing stays on, so terrain hides streaks, but depth writes are off so that
        // overlapping translucent layers do not cut each other out.
        RenderSystem.depthMask(false);
        // Ribbon winding depends on the computed side vector, so both faces must be drawn.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // The shader colour alpha scales every vertex alpha by the director's night-sky intensity.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, globalMultiplier);

        BufferBuilder builder = Tesselator.getInstance().getBuilder();
        // Every streak goes into this one batch; quads are written as two triangles each.
        builder.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);

        float partialTick = event.getPartialTick();
        for (SkyStreak streak : ACTIVE_STREAKS) {
            Vec3 position = streak.interpolatedPosition(partialTick);
            // LOD is judged from the interpolated head. A hidden streak is only skipped and stays
            // in the list.
            DistanceLodPolicy.Decision lod = ClientVisualLod.evaluate(
                    ClientVisualLod.Profile.SKY_STREAK,
                    position.distanceTo(cameraPos));
            if (!lod.visible()) {
                continue;
            }
            renderStreak(
                    builder,
                    matrix,
                    streak,
                    position,
                    cameraPos,
                    camLeft,
                    camUp,
                    partialTick,
                    quality.skyTrailSegments(),
                    lod);
        }

        BufferBuilder.RenderedBuffer rendered = builder.end();
        if (rendered != null) {
            BufferUploader.drawWithShader(rendered);
        }

        // Restores the render state changed above.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.popPose();
    }

    private static void reset(ClientLevel level) {
        activeLevel = level;
        ACTIVE_STREAKS.clear();
    }

    /**
     * Lets the director clear all streaks and bind them to a level without a tick.
     */
    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Each streak advances one step. It is dropped once its lifetime ends or once it is more than
     * 180 blocks (32400 squared) from the player.
     */
    private static void tickStreaks(Player player) {
        Iterator<SkyStreak> iterator = ACTIVE_STREAKS.iterator();
        while (iterator.hasNext()) {
            SkyStreak streak = iterator.next();
            streak.tick();
            if (streak.expired() || streak.position.distanceToSqr(player.position()) > 32400.0D) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns false without spawning if the camera is not ready or looks down more steeply than
     * -0.42 in y.
     */
    private static boolean spawnStreak(Minecraft minecraft, ClientLevel level, boolean meteor) {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        if (!camera.isInitialized()) {
            return false;
        }

        Vector3f camForward = camera.getLookVector();
        if (camForward.y() < -0.42F) {
            return false;
        }

        Vector3f worldLeft = camera.getLeftVector();
        Vector3f worldUp = camera.getUpVector();
        Vec3 forward = new Vec3(camForward.x(), camForward.y(), camForward.z());
        Vec3 left = new Vec3(worldLeft.x(), worldLeft.y(), worldLeft.z());
        Vec3 up = new Vec3(worldUp.x(), worldUp.y(), worldUp.z());

        // Aims ahead of the view, with a random sideways skew of up to about ±0.525 and an upward
        // tilt between 0.22 and 0.70, then normalizes.
        Vec3 skyDirection = forward
                .add(left.scale((RANDOM.nextDouble() - 0.5D) * 1.05D))
                .add(up.scale(0.22D + RANDOM.nextDouble() * 0.48D))
                .normalize();
        // Raises low directions: a direction with y of 0.10 gains 0.22, giving y 0.32 before it is
        // normalized again.
        if (skyDirection.y < 0.18D) {
            skyDirection = skyDirection.add(0.0D, 0.32D - skyDirection.y, 0.0D).normalize();
        }

        // Meteors start 54 to 72 blocks out and shooting stars 48 to 66.
        double forwardDistance = meteor
                ? 54.0D + RANDOM.nextDouble() * 18.0D
                : 48.0D + RANDOM.nextDouble() * 18.0D;
        Vec3 position = camera.getPosition().add(skyDirection.scale(forwardDistance));
        // Keeps the start at least 10 blocks below the build limit.
        double maxY = level.getMaxBuildHeight() - 10.0D;
        if (position.y > maxY) {
            position = new Vec3(position.x, maxY, position.z);
        }

        double side = RANDOM.nextBoolean() ? 1.0D : -1.0D;
        // Travel runs across the view to a random side and tilts downward, more steeply for
        // meteors (0.28 to 0.48) than for stars (0.14 to 0.42) before normalizing.
        Vec3 travelDirection = left.scale(side)
                .add(up.scale(-(meteor ? 0.28D + RANDOM.nextDouble() * 0.20D : 0.14D + RANDOM.nextDouble() * 0.28D)))
                .normalize();
        // Speed is in blocks per tick, since tick adds the velocity once each tick.
        double speed = meteor
                ? 0.62D + RANDOM.nextDouble() * 0.25D
                : 0.96D + RANDOM.nextDouble() * 0.38D;
        Vec3 velocity = travelDirection.scale(speed);

        // Meteors get size 0.66 to 0.92, a tail of 18 to 28 and a life of 54 to 80 ticks. Stars
        // get size 0.34 to 0.50, a tail of 10 to 18 and a life of 34 to 52 ticks.
        ACTIVE_STREAKS.add(new SkyStreak(
                position,
                velocity,
                meteor,
                meteor ? 0.66F + RANDOM.nextFloat() * 0.26F : 0.34F + RANDOM.nextFloat() * 0.16F,
                meteor ? 18.0F + RANDOM.nextFloat() * 10.0F : 10.0F + RANDOM.nextFloat() * 8.0F,
                meteor ? 54 + RANDOM.nextInt(27) : 34 + RANDOM.nextInt(19)));
        return true;
    }

    private static boolean hasActiveMeteor() {
        for (SkyStreak streak : ACTIVE_STREAKS) {
            if (streak.meteor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one streak from two tapered ribbons, a halo and a core diamond, plus fragments for
     * close meteors. fade uses LOD visibility and fullDetailFade uses the full-detail weight, so
     * the soft glow parts fade out first with distance.
     */
    private static void renderStreak(
            BufferBuilder builder,
            Matrix4f matrix,
            SkyStreak streak,
            Vec3 head,
            Vec3 cameraPos,
            Vec3 cameraLeft,
            Vec3 cameraUp,
            float partialTick,
            int segments,
            DistanceLodPolicy.Decision lod) {
        float fade = streak.fade(partialTick) * lod.visibility();
        float fullDetailFade = streak.fade(partialTick) * lod.fullDetailWeight();
        float age = streak.age + partialTick;
        // The tail grows to full length over 11 ticks for meteors and 7 for stars. A star at age
        // 3.5 therefore shows half its tail.
        float growth = Mth.clamp(age / (streak.meteor ? 11.0F : 7.0F), 0.0F, 1.0F);
        // Brightness wobbles between 0.76 and 1.0, offset per streak by its phase.
        float pulse = 0.88F + 0.12F * (float) Math.sin(age * (streak.meteor ? 0.52D : 0.84D) + streak.phase);
        Vec3 direction = streak.velocity.normalize();
        Vec3 viewDirection = cameraPos.subtract(head).normalize();
        // Being perpendicular to both travel and line of sight makes the ribbon face the camera.
        // It becomes degenerate when the streak flies straight toward or away from the viewer,
        // hence the fallback.
        Vec3 side = direction.cross(viewDirection);
        if (side.lengthSqr() < 0.00001D) {
            side = cameraLeft;
        } else {
            side = side.normalize();
        }

        double tailLength = streak.tailLength * growth;
        int outer = streak.meteor ? 0xFF7138 : 0x62AFFF;
        int inner = streak.meteor ? 0xFFD27A : 0xD9F3FF;
        int core = streak.meteor ? 0xFFF1C2 : 0xFFFFFF;

        // At full fade and pulse, a star's outer glow gets alpha 78 and a meteor's 112. The cap of
        // 125 keeps it translucent.
        int outerAlpha = Mth.clamp(
                Math.round((streak.meteor ? 112.0F : 78.0F) * fullDetailFade * pulse),
                0, 125);
        int innerAlpha = Mth.clamp(
                Math.round((streak.meteor ? 238.0F : 222.0F) * fade * pulse),
                0, 245);
        // The wide outer ribbon goes under a narrower inner one that is 88% as long. At least 4
        // segments are used whatever the quality setting.
        drawRibbon(builder, matrix, head, direction, side, tailLength,
                streak.size * (streak.meteor ? 2.15D : 1.85D), Math.max(4, segments),
                outer, outerAlpha);
        drawRibbon(builder, matrix, head, direction, side, tailLength * 0.88D,
                streak.size * (streak.meteor ? 0.72D : 0.54D), Math.max(4, segments),
                inner, innerAlpha);

        int haloAlpha = Mth.clamp(Math.round(105.0F * fullDetailFade * pulse), 0, 115);
        drawDiamond(builder, matrix, head, cameraLeft, cameraUp,
                streak.size * (streak.meteor ? 1.72D : 1.35D), outer, haloAlpha);
        drawDiamond(builder, matrix, head, cameraLeft, cameraUp,
                streak.size * (streak.meteor ? 0.82D : 0.62D), core,
                Mth.clamp(Math.round(250.0F * fade * pulse), 0, 250));

        // Fragments need a meteor at full detail, at least 9 trail segments and an age past 9
        // ticks.
        if (streak.meteor && lod.hasFullDetail() && segments >= 9 && age > 9.0F) {
            renderMeteorFragments(builder, matrix, streak, head, direction, side,
                    cameraUp, fullDetailFade, segments);
        }
    }

    /**
     * Draws three short ribbons trailing the head, swayed sideways by the sine of the phase and up
     * by its cosine. Fragment 0 sits 3.8 behind with length 2.4 and alpha up to 145, and fragment
     * 2 sits 9.2 behind with length 4.1 and alpha up to 97.
     */
    private static void renderMeteorFragments(
            BufferBuilder builder,
            Matrix4f matrix,
            SkyStreak streak,
            Vec3 head,
            Vec3 direction,
            Vec3 side,
            Vec3 cameraUp,
            float fade,
            int segments) {
        for (int i = 0; i < 3; i++) {
            double phase = streak.phase + i * 2.1D;
            double behind = 3.8D + i * 2.7D;
            double sideOffset = Math.sin(phase) * (0.52D + i * 0.18D);
            double upOffset = Math.cos(phase * 0.73D) * 0.34D;
            Vec3 fragmentHead = head.add(direction.scale(-behind))
                    .add(side.scale(sideOffset))
                    .add(cameraUp.scale(upOffset));
            drawRibbon(builder, matrix, fragmentHead, direction, side,
                    2.4D + i * 0.85D, streak.size * 0.18D, Math.max(3, segments / 2),
                    i == 0 ? 0xFFF0B0 : 0xFF9A45,
                    Mth.clamp(Math.round((145.0F - i * 24.0F) * fade), 0, 150));
        }
    }

    /**
     * Splits the tail from the head backward into equal segments. Width shrinks linearly to 12% at
     * the tail and alpha falls as (1-p)^1.55 to zero. With 4 segments, the first spans p 0 to 0.25
     * and its width goes from 1.0 to 0.78 of full.
     */
    private static void drawRibbon(
            BufferBuilder builder,
            Matrix4f matrix,
            Vec3 head,
            Vec3 direction,
            Vec3 side,
            double length,
            double width,
            int segments,
            int rgb,
            int maxAlpha) {
        // Degenerate or invisible ribbons emit nothing and claim no budget.
        if (length <= 0.01D || width <= 0.001D || maxAlpha <= 0) {
            return;
        }

        for (int segment = 0; segment < segments; segment++) {
            double progressA = segment / (double) segments;
            double progressB = (segment + 1) / (double) segments;
            Vec3 backA = head.add(direction.scale(-length * progressA));
            Vec3 backB = head.add(direction.scale(-length * progressB));
            double widthA = width * (1.0D - progressA * 0.88D);
            double widthB = width * (1.0D - progressB * 0.88D);
            int alphaA = Mth.clamp((int) Math.round(maxAlpha * Math.pow(1.0D - progressA, 1.55D)), 0, maxAlpha);
            int alphaB = Mth.clamp((int) Math.round(maxAlpha * Math.pow(1.0D - progressB, 1.55D)), 0, maxAlpha);

            Vec3 aLeft = backA.add(side.scale(widthA));
            Vec3 aRight = backA.add(side.scale(-widthA));
            Vec3 bLeft = backB.add(side.scale(widthB));
            Vec3 bRight = backB.add(side.scale(-widthB));
            // The head-side edge (a) takes alphaA and the tail-side edge (b) takes alphaB, so each
            // segment's brightness is blended smoothly.
            gradientQuad(builder, matrix, aLeft, aRight, bRight, bLeft, rgb, alphaA, alphaB);
        }
    }

    /**
     * Places four points on the camera plane around the center and fills them with two triangles;
     * right is the negated left vector.
     */
    private static void drawDiamond(
            BufferBuilder builder,
            Matrix4f matrix,
            Vec3 center,
            Vec3 left,
            Vec3 up,
            double radius,
            int rgb,
            int alpha) {
        if (alpha <= 0) {
            return;
        }
        Vec3 top = center.add(up.scale(radius));
        Vec3 right = center.add(left.scale(-radius));
        Vec3 bottom = center.add(up.scale(-radius));
        Vec3 leftPoint = center.add(left.scale(radius));
        triangle(builder, matrix, top, right, bottom, rgb, alpha);
        triangle(builder, matrix, top, bottom, leftPoint, rgb, alpha);
    }

    /**
     * Claims all 6 vertices before writing any, so a refused budget drops the whole quad and never
     * leaves a partial triangle. The triangles are a-b-c and a-c-d.
     */
    private static void gradientQuad(
            BufferBuilder builder,
            Matrix4f matrix,
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            int rgb,
            int alphaA,
            int alphaCD) {
        if (!ClientGlobalEffectBudget.claimGeometry(6)) {
            return;
        }
        // Unpacks a 0xRRGGBB int into 0 to 255 channels.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        vertex(builder, matrix, a, r, g, blue, alphaA);
        vertex(builder, matrix, b, r, g, blue, alphaA);
        vertex(builder, matrix, c, r, g, blue, alphaCD);
        vertex(builder, matrix, a, r, g, blue, alphaA);
        vertex(builder, matrix, c, r, g, blue, alphaCD);
        vertex(builder, matrix, d, r, g, blue, alphaCD);
    }

    private static void triangle(BufferBuilder builder, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, int rgb, int alpha) {
        // Claims its 3 vertices up front, as gradientQuad does.
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        vertex(builder, matrix, a, r, g, blue, alpha);
        vertex(builder, matrix, b, r, g, blue, alpha);
        vertex(builder, matrix, c, r, g, blue, alpha);
    }

    private static void vertex(BufferBuilder builder, Matrix4f matrix, Vec3 pos, int r, int g, int b, int a) {
        // The matrix already holds the camera translation, so positions go in as world
        // coordinates.
        builder.vertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                .color(r, g, b, a)
                .endVertex();
    }

    /**
     * Moves in a straight line at constant velocity. The previous position is kept so rendering
     * can interpolate between ticks.
     */
    private static final class SkyStreak {
        private final Vec3 velocity;
        private final boolean meteor;
        private final float size;
        private final float tailLength;
        private final int lifetime;
        private final float phase;

        private Vec3 previousPosition;
        private Vec3 position;
        private int age;

        private SkyStreak(Vec3 position, Vec3 velocity, boolean meteor, float size, float tailLength, int lifetime) {
            this.position = position;
            // Setting both positions equal stops the first frame from interpolating from some
            // other point.
            this.previousPosition = position;
            this.velocity = velocity;
            this.meteor = meteor;
            this.size = size;
            this.tailLength = tailLength;
            this.lifetime = lifetime;
            // A random phase in [0, 2π) desynchronizes the pulse and the fragment sway.
            this.phase = RANDOM.nextFloat() * (float) (Math.PI * 2.0D);
        }

        private void tick() {
            this.age++;
            this.previousPosition = this.position;
            this.position = this.position.add(this.velocity);
        }

        private Vec3 interpolatedPosition(float partialTick) {
            return this.previousPosition.lerp(this.position, partialTick);
        }

        private boolean expired() {
            return this.age >= this.lifetime;
        }

        /**
         * Ramps in over 8 ticks for meteors or 4 for stars, and out over the last 14 or 8. A star
         * with lifetime 40 at age 36 gives a fadeOut of 0.5.
         */
        private float fade(float partialTick) {
            float age = this.age + partialTick;
            float fadeIn = age / (this.meteor ? 8.0F : 4.0F);
            float fadeOut = (this.lifetime - age) / (this.meteor ? 14.0F : 8.0F);
            return Mth.clamp(Math.min(fadeIn, fadeOut), 0.0F, 1.0F);
        }
    }
}
