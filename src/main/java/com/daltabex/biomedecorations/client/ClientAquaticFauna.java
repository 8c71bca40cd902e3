/*
 * Simulates and draws client-local schools of fish that no server or other player sees.
 * directorTick runs once per client tick. It resets state when the level changes and clears
 * everything when the quality, the config or the scan budget disables fauna. Otherwise it trims
 * schools to the budget limit, advances and culls them, and at a scheduled tick tries to spawn one
 * near the closest aquatic habitat anchor. renderLevel, at the AFTER_PARTICLES stage, batches
 * every school within 42 blocks into one triangle draw built from the camera's left and up
 * vectors. The school list, active level and next spawn tick are static state shared by both
 * paths, and all world reads and vertex output go through ClientGlobalEffectBudget.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.DecorationAnchorPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Renderer-owned school simulation and rendering for purely local underwater fauna. */
public final class ClientAquaticFauna
{
    /**
     * Unseeded, so school timing, placement, colours and sizes differ per client and run.
     */
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Kept in spawn order; trimToLimit cuts from the tail, so the newest schools go first when the
     * limit drops.
     */
    private static final List<FishSchool> FISH_SCHOOLS = new ArrayList<>();

    /**
     * Each pair is {body colour, tail colour} as 0xRRGGBB, chosen for warm and lukewarm ocean
     * biomes.
     */
    private static final int[][] WARM_PALETTES = {
            {0xF2B84B, 0xCB5F3A},
            {0x65C7D0, 0x2C728D},
            {0xE68EAE, 0x8E4E78},
            {0xD9D16F, 0x708C58},
    };

    /**
     * Same {body, tail} layout, used for every biome not matched as warm or lukewarm ocean.
     */
    private static final int[][] COOL_PALETTES = {
            {0x91B9C6, 0x4F7184},
            {0x84A9D8, 0x3D5E88},
            {0xA7B79A, 0x5B7157},
    };

    /**
     * Compared by identity each tick, so switching level object drops all schools and restarts the
     * spawn timer.
     */
    private static ClientLevel activeLevel;
    /**
     * Long.MAX_VALUE keeps spawning off until reset assigns a real tick.
     */
    private static long nextSpawnTick = Long.MAX_VALUE;

    private ClientAquaticFauna() {}

    static void directorTick(ClientLevel level, Player player, ClientVisualConfig.Quality quality)
    {
        if (activeLevel != level) reset(level);

        DecorationAnchorPolicy.ScanBudget budget = ClientDecorationAnchors.budget(quality);
        // Clearing here also makes renderLevel return early, because it skips an empty list.
        if (!quality.enabled()
                || !ClientVisualConfig.AMBIENT_FAUNA.get()
                || !budget.enabled())
        {
            FISH_SCHOOLS.clear();
            return;
        }

        // Trimming before ticking avoids simulating schools that exceed a newly lowered limit.
        trimToLimit(budget.aquaticSchoolLimit());
        tickSchools(level, player);

        long tick = level.getGameTime();
        // When the list is full, nextSpawnTick is left unchanged, so an attempt follows on the
        // first tick after a school is removed.
        if (tick < nextSpawnTick || FISH_SCHOOLS.size() >= budget.aquaticSchoolLimit()) return;

        BlockPos attraction = ClientDecorationAnchors.nearest(
                DecorationAnchorPolicy.AnchorType.AQUATIC_HABITAT,
                player.position(),
                34.0);
        boolean spawned = attraction != null
                && trySpawnSchool(level, attraction, budget.aquaticMembersPerSchool());
        // Example: a successful spawn at MEDIUM on tick 1000 schedules the next attempt for tick
        // 1110 to 1179; a failed attempt retries 45 to 79 ticks later.
        nextSpawnTick = tick + (spawned ? spawnInterval(quality) : 45) + RANDOM.nextInt(spawned ? 70 : 35);
    }

    static void renderLevel(RenderLevelStageEvent event)
    {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || FISH_SCHOOLS.isEmpty()) return;

        Minecraft minecraft = Minecraft.getInstance();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        Camera camera = event.getCamera();
        FogType fog = camera.getFluidInCamera();
        // Any camera fog other than none or water, such as being inside lava, suppresses drawing.
        if (!quality.enabled()
                || !ClientVisualConfig.AMBIENT_FAUNA.get()
                || minecraft.level == null
                || !camera.isInitialized()
                || (fog != FogType.NONE && fog != FogType.WATER))
            return;

        // Building the fish from the camera's left and up axes makes each fish a flat shape lying
        // in the view plane.
        Vector3f cameraLeftVector = camera.getLeftVector();
        Vector3f cameraUpVector = camera.getUpVector();
        Vec3 left = new Vec3(cameraLeftVector.x(), cameraLeftVector.y(), cameraLeftVector.z());
        Vec3 up = new Vec3(cameraUpVector.x(), cameraUpVector.y(), cameraUpVector.z());
        Vec3 cameraPos = camera.getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // With the camera offset applied once, vertices can use absolute world coordinates.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        Matrix4f matrix = poseStack.last().pose();

        // Blending carries the fade alpha, depth testing lets terrain hide fish, a disabled depth
        // mask stops translucent fish from hiding each other, and disabled culling draws triangles
        // of either winding.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

        BufferBuilder buffer = Tesselator.getInstance().getBuilder();
        buffer.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        float partialTick = event.getPartialTick();
        double renderDistanceSqr = 42.0 * 42.0;
        for (FishSchool school : FISH_SCHOOLS)
        {
            Vec3 origin = school.interpolatedPosition(partialTick);
            if (origin.distanceToSqr(cameraPos) <= renderDistanceSqr)
            {
                renderSchool(buffer, matrix, school, origin, left, up, partialTick);
            }
        }

        BufferBuilder.RenderedBuffer renderedBuffer = buffer.end();
        if (renderedBuffer != null) BufferUploader.drawWithShader(renderedBuffer);

        // Restores depth writing, culling and blending to the defaults changed above.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        poseStack.popPose();
    }

    static void directorReset(ClientLevel level)
    {
        reset(level);
    }

    private static void reset(ClientLevel level)
    {
        activeLevel = level;
        FISH_SCHOOLS.clear();
        // The first spawn attempt comes 20 ticks after a reset; a null level disables spawning.
        nextSpawnTick = level == null ? Long.MAX_VALUE : level.getGameTime() + 20L;
    }

    private static void trimToLimit(int limit)
    {
        // Keeps the first limit entries; for example 5 schools with limit 3 drop indexes 3 and 4.
        if (FISH_SCHOOLS.size() > limit) FISH_SCHOOLS.subList(limit, FISH_SCHOOLS.size()).clear();
    }

    private static void tickSchools(ClientLevel level, Player player)
    {
        Iterator<FishSchool> iterator = FISH_SCHOOLS.iterator();
        while (iterator.hasNext())
        {
            FishSchool school = iterator.next();
            school.tick(level);
            // Schools leave when their lifetime ends or when they are more than 50 blocks from the
            // player.
            if (school.expired() || school.position.distanceToSqr(player.position()) > 50.0 * 50.0)
                iterator.remove();
        }
    }

    private static boolean trySpawnSchool(ClientLevel level, BlockPos attraction, int maximumFish)
    {
        BlockPos water = findWaterNear(level, attraction);
        if (water == null) return false;

        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, water);
        int[][] palettes = biome.is(Biomes.WARM_OCEAN) || biome.is(Biomes.DEEP_LUKEWARM_OCEAN)
                || biome.is(Biomes.LUKEWARM_OCEAN)
                ? WARM_PALETTES
                : COOL_PALETTES;
        // Example: maximumFish 6 gives bound 3 and a count of 4 to 6, while maximumFish 4 gives
        // bound 2 and 3 to 4. The bound stays positive only when maximumFish is at least 3.
        int count = Math.max(3, maximumFish - RANDOM.nextInt(Math.min(3, maximumFish - 2)));
        Vec3 anchor = Vec3.atCenterOf(water);
        // Lifetime is 480 to 799 ticks.
        FISH_SCHOOLS.add(new FishSchool(anchor, count, palettes, 480 + RANDOM.nextInt(320)));
        return true;
    }

    private static BlockPos findWaterNear(ClientLevel level, BlockPos attraction)
    {
        // Starting at a random cell and wrapping spreads spawn points instead of always choosing
        // the same corner of the 75-cell box.
        int start = RANDOM.nextInt(75);
        for (int index = 0; index < 75; ++index)
        {
            int wrapped = (start + index) % 75;
            // Index decoding: x offset is wrapped%5−2, z offset is (wrapped/5)%5−2, y offset is
            // wrapped/25 (0 to 2). For example 37 gives x+0, z+0, y+1.
            int x = attraction.getX() + wrapped % 5 - 2;
            int z = attraction.getZ() + (wrapped / 5) % 5 - 2;
            int y = attraction.getY() + wrapped / 25;
            BlockPos candidate = new BlockPos(x, y, z);
            // Requiring an empty collision shape rejects waterlogged solid blocks.
            if (ClientGlobalEffectBudget.getFluidState(level, candidate).is(FluidTags.WATER)
                    && ClientGlobalEffectBudget.getBlockState(level, candidate)
                    .getCollisionShape(level, candidate).isEmpty())
                return candidate;
        }
        // No usable water in the 5×5×3 box makes trySpawnSchool fail, which triggers the shorter
        // retry delay.
        return null;
    }

    private static int spawnInterval(ClientVisualConfig.Quality quality)
    {
        return switch (quality)
        {
            case LOW -> 180;
            case MEDIUM, AUTO -> 110;
            case HIGH -> 70;
            // Any other quality value pushes the next attempt about Integer.MAX_VALUE ticks away,
            // which in practice stops spawning.
            default -> Integer.MAX_VALUE;
        };
    }

    private static void renderSchool(
            BufferBuilder buffer,
            Matrix4f matrix,
            FishSchool school,
            Vec3 origin,
            Vec3 left,
            Vec3 up,
            float partialTick)
    {
        // Scales the alpha of every triangle in this school.
        float fade = school.fade(partialTick);
        for (int index = 0; index < school.members.size(); ++index)
        {
            FishMember fish = school.members.get(index);
            // One shared clock; each fish's phase desynchronises its bobbing and tail wag.
            double swimPhase = school.age + partialTick;
            // Bobbing reaches ±0.20 blocks horizontally and ±0.085 vertically at unrelated
            // frequencies.
            Vec3 center = origin.add(fish.offset)
                    .add(Math.sin(swimPhase * 0.055 + fish.phase) * 0.20,
                            Math.sin(swimPhase * 0.083 + fish.phase) * 0.085,
                            Math.cos(swimPhase * 0.047 + fish.phase) * 0.20);
            double halfLength = fish.size * 0.54;
            double halfHeight = fish.size * 0.24;
            double tailSpan = fish.size * 0.27;
            double tailMotion = Math.sin(swimPhase * 0.52 + fish.phase) * fish.size * 0.13;

            // The nose points along the camera's right axis, so every fish faces the same screen
            // direction whatever its velocity. Body length is 1.76 × halfLength, about 0.95 ×
            // size.
            Vec3 nose = center.add(left.scale(-halfLength));
            Vec3 back = center.add(left.scale(halfLength * 0.76));
            Vec3 top = center.add(up.scale(halfHeight));
            Vec3 bottom = center.add(up.scale(-halfHeight));
            // Alpha peaks at 225 when fully faded in.
            int bodyAlpha = Mth.clamp(Math.round(225F * fade), 0, 225);
            triangle(buffer, matrix, nose, top, back, fish.bodyColor, bodyAlpha);
            triangle(buffer, matrix, nose, back, bottom, fish.bodyColor, bodyAlpha);

            // The tail starts inside the body and spreads above and below its back point;
            // tailMotion shifts both fin tips together to wag.
            Vec3 tailRoot = center.add(left.scale(halfLength * 0.62));
            triangle(
                    buffer,
                    matrix,
                    tailRoot,
                    back.add(up.scale(tailSpan + tailMotion)),
                    back.add(up.scale(-tailSpan + tailMotion)),
                    fish.accentColor,
                    bodyAlpha);
        }
    }

    private static void triangle(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 first,
            Vec3 second,
            Vec3 third,
            int color,
            int alpha)
    {
        // Each triangle claims all three vertices or none, so the TRIANGLES batch never gets a
        // partial triangle once the shared budget runs out.
        if (!ClientGlobalEffectBudget.claimGeometry(3)) return;

        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;
        vertex(buffer, matrix, first, red, green, blue, alpha);
        vertex(buffer, matrix, second, red, green, blue, alpha);
        vertex(buffer, matrix, third, red, green, blue, alpha);
    }

    private static void vertex(
            BufferBuilder buffer,
            Matrix4f matrix,
            Vec3 position,
            int red,
            int green,
            int blue,
            int alpha)
    {
        buffer.vertex(matrix, (float) position.x, (float) position.y, (float) position.z)
                .color(red, green, blue, alpha)
                .endVertex();
    }

    /** Blends the velocity toward the target direction and caps it at the given speed. */
    private static Vec3 steer(Vec3 velocity, Vec3 from, Vec3 target, double speed, double response)
    {
        Vec3 delta = target.subtract(from);
        // Within about 0.003 blocks of the target there is no usable direction, so the velocity
        // just decays by 12%.
        if (delta.lengthSqr() < 1.0E-5) return velocity.scale(0.88);

        Vec3 desired = delta.normalize().scale(speed);
        // Example: speed 0.042, response 0.12, zero velocity and a target due east gives (0.00504,
        // 0, 0).
        Vec3 result = velocity.scale(1.0 - response).add(desired.scale(response));
        double length = result.length();
        return length > speed ? result.scale(speed / length) : result;
    }

    /**
     * One school: a moving origin that wanders around a fixed anchor, plus fixed member offsets
     * drawn relative to it.
     */
    private static final class FishSchool
    {
        private final Vec3 anchor;
        private final List<FishMember> members;
        private final int lifetime;
        private Vec3 previousPosition;
        private Vec3 position;
        private Vec3 velocity;
        private Vec3 target;
        /**
         * Age at which a new target is chosen; starting at 1 makes the first tick pick one.
         */
        private int nextTurn;
        private int age;

        private FishSchool(Vec3 anchor, int fishCount, int[][] palettes, int lifetime)
        {
            this.anchor = anchor;
            this.position = anchor;
            this.previousPosition = anchor;
            this.velocity = new Vec3(
                    (RANDOM.nextDouble() - 0.5) * 0.035,
                    (RANDOM.nextDouble() - 0.5) * 0.012,
                    (RANDOM.nextDouble() - 0.5) * 0.035);
            this.target = anchor;
            this.nextTurn = 1;
            this.lifetime = lifetime;
            this.members = new ArrayList<>(fishCount);

            for (int index = 0; index < fishCount; ++index)
            {
                int[] palette = palettes[RANDOM.nextInt(palettes.length)];
                members.add(new FishMember(
                        new Vec3(
                                (RANDOM.nextDouble() - 0.5) * 2.8,
                                (RANDOM.nextDouble() - 0.5) * 1.15,
                                (RANDOM.nextDouble() - 0.5) * 2.8),
                        palette[0],
                        palette[1],
                        0.42F + RANDOM.nextFloat() * 0.18F,
                        RANDOM.nextFloat() * Mth.TWO_PI));
            }
        }

        private void tick(ClientLevel level)
        {
            ++age;
            previousPosition = position;
            // A new target is picked when the timer expires or when the school is within about
            // 0.59 blocks of the current target.
            if (age >= nextTurn || position.distanceToSqr(target) < 0.35)
            {
                target = findTarget(level);
                // The next retarget comes 30 to 89 ticks later.
                nextTurn = age + 30 + RANDOM.nextInt(60);
            }

            velocity = ClientAquaticFauna.steer(velocity, position, target, 0.042, 0.12);
            Vec3 next = position.add(velocity);
            BlockPos nextPos = BlockPos.containing(next);
            // Moves only into water cells with no collision shape, so schools stay submerged.
            if (ClientGlobalEffectBudget.getFluidState(level, nextPos).is(FluidTags.WATER)
                    && ClientGlobalEffectBudget.getBlockState(level, nextPos)
                    .getCollisionShape(level, nextPos).isEmpty())
            {
                position = next;
            }
            else
            {
                // When blocked, the school stays in place, heads back to its anchor with velocity
                // reversed at 35%, and retargets after 8 ticks.
                target = anchor;
                velocity = velocity.scale(-0.35);
                nextTurn = age + 8;
            }
        }

        private Vec3 findTarget(ClientLevel level)
        {
            // Tries up to 8 random points in a 7×3×7 box around the anchor, falling back to the
            // anchor itself.
            for (int attempt = 0; attempt < 8; ++attempt)
            {
                Vec3 candidate = anchor.add(
                        (RANDOM.nextDouble() - 0.5) * 7.0,
                        (RANDOM.nextDouble() - 0.5) * 3.0,
                        (RANDOM.nextDouble() - 0.5) * 7.0);
                BlockPos candidatePos = BlockPos.containing(candidate);
                if (ClientGlobalEffectBudget.getFluidState(level, candidatePos).is(FluidTags.WATER)
                        && ClientGlobalEffectBudget.getBlockState(level, candidatePos)
                        .getCollisionShape(level, candidatePos).isEmpty())
                    return candidate;
            }
            return anchor;
        }

        private Vec3 interpolatedPosition(float partialTick)
        {
            // Smooths motion between the last two tick positions.
            return previousPosition.lerp(position, partialTick);
        }

        private boolean expired()
        {
            return age >= lifetime;
        }

        private float fade(float partialTick)
        {
            // Fades in over 24 ticks and out over the last 42. Example with lifetime 600: age 10
            // gives 0.42, and age 580 gives 20/42 ≈ 0.48.
            float preciseAge = age + partialTick;
            return Mth.clamp(
                    Math.min(preciseAge / 24F, (lifetime - preciseAge) / 42F),
                    0F,
                    1F);
        }
    }

    /**
     * Offset from the school origin, body and tail colours, a size of 0.42 to 0.60, and a phase in
     * radians.
     */
    private record FishMember(Vec3 offset, int bodyColor, int accentColor, float size, float phase) {}
}
