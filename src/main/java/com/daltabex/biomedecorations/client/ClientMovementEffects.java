/*
 * Drives client-side movement atmosphere from a per-tick director and two render hooks. Each tick,
 * directorTick tracks how the player has moved while airborne and asks MovementEffectPolicy and
 * AmbientGustPolicy what should happen. It then spawns landing particles and appends AirTrail
 * entries to one shared static list. renderLevel draws those trails as camera-facing diamonds
 * after particles, and renderGui paints screen-edge gradients from the impact and flight pulses.
 * All state is static and bound to one level: a level change resets it, and the first tick after a
 * reset only records ground state. Each pulse keeps a previous and a current value so both
 * renderers can interpolate by partial tick.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.daltabex.biomedecorations.common.visual.AmbientGustPolicy;
import com.daltabex.biomedecorations.common.visual.MovementEffectPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Condition-gated movement atmosphere: ambient gusts, landing impacts, and flight trails. */
public final class ClientMovementEffects {

    /**
     * One random source shared by every jitter, angle and lifetime roll in this class.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Holds both flight trails and ambient gust trails in insertion order. tickTrails trims from
     * the front, so the oldest trails drop first, and renderLevel draws every entry.
     */
    private static final List<AirTrail> AIR_TRAILS = new ArrayList<>();

    /**
     * Compared by reference each tick; any different level object triggers a full reset.
     */
    private static ClientLevel activeLevel;
    /**
     * False right after reset, so the first tick only seeds wasOnGround and cannot report a
     * landing from stale ground state.
     */
    private static boolean initialized;
    private static boolean wasOnGround;
    /**
     * Airborne accumulators. They grow only while the player is off the ground, not submerged and
     * m_20159_ is false, and resetAirborneState clears them once any of those stops holding.
     */
    private static int airborneTicks;
    private static double maximumDownwardSpeed;
    private static double maximumHorizontalSpeed;
    private static boolean elytraUsedWhileAirborne;
    /**
     * Pulses stay within 0..1. The previous values are copied at the start of each director tick
     * so the GUI can lerp between them.
     */
    private static float previousFlightPulse;
    private static float flightPulse;
    private static float previousImpactPulse;
    private static float impactPulse;
    /**
     * Impact tint used by the HUD band; a successful landing overwrites it with its palette's
     * colour.
     */
    private static int impactRed = 176;
    private static int impactGreen = 163;
    private static int impactBlue = 137;
    /**
     * Latched mode: it keeps the last non-NONE mode until flightPulse fades to 0.01, so the wash
     * and trails keep their style while fading out.
     */
    private static MovementEffectPolicy.FlightMode flightMode = MovementEffectPolicy.FlightMode.NONE;
    /**
     * Long.MAX_VALUE is the sentinel for "no gust scheduled"; updateAmbientGust replaces it with a
     * real tick.
     */
    private static long nextAmbientGustTick = Long.MAX_VALUE;
    private static long ambientGustStartTick;
    /**
     * A positive duration means a gust is running; ambientGustActive and updateAmbientGust both
     * test this.
     */
    private static int ambientGustDuration;
    private static Vec3 ambientGustDirection = new Vec3(1.0D, 0.0D, 0.0D);
    private static float ambientGustStrength;
    private static AmbientGustPolicy.Palette ambientGustPalette = AmbientGustPolicy.Palette.CLEAR_AIR;

    private ClientMovementEffects() {
    }

    /**
     * Returns the cue from updateAmbientGust, which carries started=true only on the tick a gust
     * begins and NONE otherwise.
     */
    static GustCue directorTick(Minecraft client, ClientLevel level, Player player,
            ClientVisualConfig.Quality quality) {
        // A reset also clears trails and reschedules gusts, so nothing drawn in the old level
        // carries over.
        if (activeLevel != level) {
            reset(level);
        }

        boolean onGround = player.m_20096_();
        if (!initialized) {
            initialized = true;
            wasOnGround = onGround;
            return GustCue.NONE;
        }

        // Copied before any mutation so renderGui can interpolate between last tick and this one.
        previousFlightPulse = flightPulse;
        previousImpactPulse = impactPulse;
        // Exponential decay: a pulse of 1.0 becomes 0.74, then 0.548, and falls under renderGui's
        // 0.01 cutoff after 16 ticks.
        impactPulse *= 0.74F;
        // Existing trails advance before new ones are added, so trails spawned this tick start
        // unmoved at age 0.
        tickTrails(player, quality);

        Vec3 velocity = player.m_20184_();
        // Uses only the x and z components; for example, velocity (0.3, -0.5, 0.4) gives 0.5.
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_
                + velocity.f_82481_ * velocity.f_82481_);
        double speed = velocity.m_82553_();
        boolean usingElytra = player.m_21255_();
        // Counts as creative flight only when both ability flags hold, m_5833_ is false and the
        // player is not gliding, so gliding always takes the elytra path.
        boolean creativeFlight = player.m_150110_().f_35936_ && player.m_150110_().f_35935_
                && !player.m_5833_() && !usingElytra;
        // Being in the tagged fluid at the player's block counts as submerged too. Submersion
        // suppresses landings, flight effects and gusts, and it ends the airborne span.
        boolean submerged = player.m_20069_()
                || ClientGlobalEffectBudget.getFluidState(level, player.m_20183_())
                        .m_205070_(FluidTags.f_13131_);
        // The maxima cover the whole airborne span, so on the landing tick decide sees the peak
        // fall speed even though current velocity may already be near zero.
        if (!onGround && !submerged && !player.m_20159_()) {
            ++airborneTicks;
            maximumDownwardSpeed = Math.max(maximumDownwardSpeed, Math.max(0.0D, -velocity.f_82480_));
            maximumHorizontalSpeed = Math.max(maximumHorizontalSpeed, horizontalSpeed);
            elytraUsedWhileAirborne |= usingElytra;
        }

        // Passing both wasOnGround and onGround lets the policy detect the ground transition that
        // marks a landing.
        MovementEffectPolicy.Decision decision = MovementEffectPolicy.decide(
                wasOnGround, onGround, airborneTicks, maximumDownwardSpeed, maximumHorizontalSpeed,
                elytraUsedWhileAirborne, creativeFlight, usingElytra, speed);
        // Effects require an enabled quality level and the atmospheric-effects config flag.
        boolean enabled = quality.enabled()
                && ClientVisualConfig.ATMOSPHERIC_EFFECTS.get().booleanValue();
        // Called even when disabled, so a running gust is stopped and its trails are cleared.
        GustCue gustCue = updateAmbientGust(level, player, quality, enabled, submerged);
        // A null palette means no visible block was found underfoot, so neither the pulse nor the
        // tint changes.
        if (enabled && decision.landed() && !submerged) {
            LandingPalette palette = spawnLandingImpact(level, player, quality, decision.impactStrength());
            if (palette != null) {
                // Uses max so a new, weaker landing never cuts short a stronger pulse that is
                // still decaying.
                impactPulse = Math.max(impactPulse, decision.impactStrength());
                impactRed = palette.red;
                impactGreen = palette.green;
                impactBlue = palette.blue;
            }
        }

        // When disabled or submerged the target is NONE, but the latched flightMode is kept until
        // the pulse fades.
        MovementEffectPolicy.FlightMode targetMode = enabled && !submerged
                ? decision.flightMode()
                : MovementEffectPolicy.FlightMode.NONE;
        if (targetMode != MovementEffectPolicy.FlightMode.NONE) {
            flightMode = targetMode;
        }

        float targetFlightPulse = enabled && !submerged ? decision.flightStrength() : 0.0F;
        // Rises at most 0.16 per tick and falls at most 0.10. Reaching 0.5 from 0 takes 4 ticks
        // (0.16, 0.32, 0.48, 0.5), and falling back to 0 takes 5.
        flightPulse = approach(flightPulse, targetFlightPulse,
                targetFlightPulse > flightPulse ? 0.16F : 0.10F);
        // Releases the latch only once no flight is wanted and the pulse has all but faded.
        if (targetMode == MovementEffectPolicy.FlightMode.NONE && flightPulse <= 0.01F) {
            flightMode = MovementEffectPolicy.FlightMode.NONE;
        }

        // Spawns trails using the latched mode but the current strength, and only on ticks
        // divisible by the interval, which must be positive. With an interval of 3, trails appear
        // every third tick.
        if (enabled && flightMode != MovementEffectPolicy.FlightMode.NONE
                && decision.flightStrength() > 0.035F
                && level.m_46467_() % quality.flightTrailInterval() == 0L) {
            spawnFlightTrails(level, player, quality, flightMode, decision.flightStrength(), velocity);
        }
        // Disabling drops all trails and impact pulses at once, while flightPulse fades out
        // through approach toward 0.
        if (!enabled) {
            AIR_TRAILS.clear();
            impactPulse = previousImpactPulse = 0.0F;
        }

        // Runs after decide, so the landing tick still sees the accumulated airborne maxima before
        // they are cleared.
        if (onGround || submerged || player.m_20159_()) {
            resetAirborneState();
        }
        wasOnGround = onGround;
        return gustCue;
    }

    /**
     * Draws only at the AFTER_PARTICLES stage, batching every trail into one TRIANGLES buffer.
     */
    static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || AIR_TRAILS.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        ClientLevel level = client.f_91073_;
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        Camera camera = event.getCamera();
        // Skips drawing when the camera's m_90593_ is false or any fog type other than NONE
        // applies.
        if (level == null || !quality.enabled()
                || !ClientVisualConfig.ATMOSPHERIC_EFFECTS.get().booleanValue()
                || !camera.m_90593_() || camera.m_167685_() != FogType.NONE) {
            return;
        }
        // Converted to Vec3 for the cross product and fallback axis that renderTrail needs.
        Vector3f lookVector = camera.m_253058_();
        Vector3f upVector = camera.m_253028_();
        Vec3 look = new Vec3(lookVector.x(), lookVector.y(), lookVector.z());
        Vec3 up = new Vec3(upVector.x(), upVector.y(), upVector.z());
        Vec3 cameraPosition = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Pushes and then translates by the negative camera position, so trail world coordinates
        // become camera-relative; the matching pop comes at the end.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Blending stays on with the depth test but depth writes off, so translucent trails don't
        // hide each other. Culling is off because the diamonds have no fixed facing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // Position-colour format matches exactly what vertex() writes for each point.
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        float partialTicks = event.getPartialTick();
        for (AirTrail trail : AIR_TRAILS) {
            renderTrail(builder, pose, trail, look, up, partialTicks);
        }
        // The built buffer may be null, and it is uploaded only when it is not.
        BufferBuilder.RenderedBuffer rendered = builder.m_231168_();
        if (rendered != null) {
            BufferUploader.m_231202_(rendered);
        }
        // Restores depth writes, culling and blending so later rendering is unaffected.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Skips drawing when f_91073_ or f_91074_ is null, when f_91080_ is set, or when effects are
     * disabled.
     */
    static void renderGui(RenderGuiEvent.Pre event) {
        Minecraft client = Minecraft.m_91087_();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        if (client.f_91073_ == null || client.f_91074_ == null || client.f_91080_ != null
                || !quality.enabled()
                || !ClientVisualConfig.ATMOSPHERIC_EFFECTS.get().booleanValue()) {
            return;
        }
        float partialTicks = event.getPartialTick();
        // Lerps between last tick's and this tick's pulses so the overlays change smoothly between
        // ticks.
        float impact = Mth.m_14179_(partialTicks, previousImpactPulse, impactPulse);
        float flight = Mth.m_14179_(partialTicks, previousFlightPulse, flightPulse);
        if (impact <= 0.01F && flight <= 0.02F) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        if (impact > 0.01F) {
            // The band covers the bottom third of the screen but is at least 20 px tall. With
            // height 240 and impact 0.6, the band is 80 px and its bottom alpha is 21, clamped to
            // 40.
            int band = Math.max(20, height / 3);
            int topAlpha = 0;
            int bottomAlpha = Mth.m_14143_(35.0F * impact);
            ClientGlobalEffectBudget.fillGradient(graphics, 0, height - band, width, height,
                    argb(topAlpha, impactRed, impactGreen, impactBlue),
                    argb(Mth.m_14045_(bottomAlpha, 0, 40), impactRed, impactGreen, impactBlue));
        }
        // The wash is drawn only when the m_92176_().m_90612_() option check passes.
        if (flight > 0.02F && client.f_91066_.m_92176_().m_90612_()) {
            drawFlightWash(graphics, width, height, flight, flightMode);
        }
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    static boolean ambientGustActive() {
        return ambientGustDuration > 0;
    }

    /**
     * Samples the block 0.16 below the feet and falls back one block lower if that is air or
     * invisible. If both fail, it returns null and spawns nothing.
     */
    private static LandingPalette spawnLandingImpact(ClientLevel level, Player player,
            ClientVisualConfig.Quality quality, float strength) {
        BlockPos blockPos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.16D,
                player.m_20189_());
        BlockState state = ClientGlobalEffectBudget.getBlockState(level, blockPos);
        if (state.m_60795_() || state.m_60799_() == RenderShape.INVISIBLE) {
            blockPos = blockPos.m_7495_();
            state = ClientGlobalEffectBudget.getBlockState(level, blockPos);
        }
        if (state.m_60795_() || state.m_60799_() == RenderShape.INVISIBLE) {
            return null;
        }
        LandingPalette palette = palette(state);
        // At least 4 fragments are spawned; for example, a landing count of 24 at strength 0.5
        // gives 12.
        int fragmentCount = Math.max(4, Mth.m_14167_(quality.landingParticleCount() * strength));
        double startAngle = RANDOM.m_188500_() * 6.2831855F;
        double surfaceY = player.m_20186_() + 0.035D;
        BlockParticleOption fragment = new BlockParticleOption(ParticleTypes.f_123794_, state);
        for (int i = 0; i < fragmentCount; ++i) {
            // Fragments are spaced evenly around a circle from a random start angle, each jittered
            // by up to ±0.125 rad. Their radius runs from 0.18 to 0.70, and their speed points
            // outward along the same angle.
            double angle = startAngle + 6.2831855F * i / fragmentCount
                    + (RANDOM.m_188500_() - 0.5D) * 0.25D;
            double radius = 0.18D + RANDOM.m_188500_() * 0.52D;
            double horizontalSpeed = 0.035D + strength * 0.105D + RANDOM.m_188500_() * 0.035D;
            double upwardSpeed = 0.035D + RANDOM.m_188500_() * (0.07D + strength * 0.09D);
            // When the palette has a special particle, even-indexed fragments use it, so about
            // half become that particle and the rest are block fragments.
            ClientGlobalEffectBudget.addParticle(level,
                    palette.specialParticle != null && (i & 1) == 0
                            ? palette.specialParticle
                            : fragment,
                    player.m_20185_() + Math.cos(angle) * radius,
                    surfaceY + RANDOM.m_188500_() * 0.055D,
                    player.m_20189_() + Math.sin(angle) * radius,
                    Math.cos(angle) * horizontalSpeed,
                    upwardSpeed,
                    Math.sin(angle) * horizontalSpeed);
        }
        // The plume count is ceil(3 × strength), so strength 0.5 gives 2 plumes and strength 0
        // gives none.
        int plumeCount = Mth.m_14167_(3.0F * strength);
        for (int i = 0; i < plumeCount; ++i) {
            double angle = startAngle + 6.2831855F * i / Math.max(1, plumeCount);
            ClientGlobalEffectBudget.addParticle(level, ParticleTypes.f_123759_,
                    player.m_20185_() + Math.cos(angle) * 0.28D, surfaceY + 0.06D,
                    player.m_20189_() + Math.sin(angle) * 0.28D,
                    Math.cos(angle) * (0.025D + strength * 0.035D), 0.018D,
                    Math.sin(angle) * (0.025D + strength * 0.035D));
        }
        return palette;
    }

    /**
     * The first matching check wins, so block tag f_13035_ takes priority over the block lists.
     * The last two cases carry no special particle, so only block fragments are used for them.
     */
    private static LandingPalette palette(BlockState state) {
        if (state.m_204336_(BlockTags.f_13035_)) {
            return new LandingPalette(102, 143, 74, ModParticles.WIND_LEAF.get());
        }
        if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_271439_) || state.m_60713_(Blocks.f_49994_)) {
            return new LandingPalette(194, 164, 107, ModParticles.SAND_MOTE.get());
        }
        if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_152499_) || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)) {
            return new LandingPalette(214, 237, 247, ParticleTypes.f_175821_);
        }
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_220834_)) {
            return new LandingPalette(134, 112, 76, null);
        }
        return new LandingPalette(174, 174, 174, null);
    }

    /**
     * Returns early when the velocity measure falls below 0.0005, since normalising it would give
     * no usable direction.
     */
    private static void spawnFlightTrails(ClientLevel level, Player player,
            ClientVisualConfig.Quality quality, MovementEffectPolicy.FlightMode mode,
            float strength, Vec3 velocity) {
        if (velocity.m_82556_() < 0.0005D) {
            return;
        }
        Vec3 direction = velocity.m_82541_();
        // Takes a horizontal perpendicular (-z, 0, x). For purely vertical motion this is near
        // zero, so it falls back to the look vector and then to the +X axis.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        if (side.m_82556_() < 0.001D) {
            Vec3 look = player.m_20154_();
            side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        }
        side = side.m_82556_() < 0.001D ? new Vec3(1.0D, 0.0D, 0.0D) : side.m_82541_();
        int beaconCount = quality.flightTrailAttempts();
        // The base point sits behind m_146892_ along the motion direction and below it: 0.52 back
        // and 0.56 down for elytra, 0.30 back and 0.82 down otherwise.
        Vec3 beaconBase = player.m_146892_().m_82546_(direction.m_82490_(
                mode == MovementEffectPolicy.FlightMode.ELYTRA ? 0.52D : 0.30D))
                .m_82520_(0.0D, mode == MovementEffectPolicy.FlightMode.ELYTRA ? -0.56D : -0.82D, 0.0D);
        for (int i = 0; i < beaconCount; ++i) {
            double offset;
            // With a single elytra trail, the side alternates with tick parity. With two or more,
            // the first two take fixed ±0.62 wingtip slots and any extras scatter within ±0.17 of
            // centre. Other modes scatter within ±0.36.
            if (mode == MovementEffectPolicy.FlightMode.ELYTRA) {
                if (beaconCount == 1) {
                    offset = (level.m_46467_() & 1L) == 0L ? -0.58D : 0.58D;
                } else if (i == 0) {
                    offset = -0.62D;
                } else if (i == 1) {
                    offset = 0.62D;
                } else {
                    offset = (RANDOM.m_188500_() - 0.5D) * 0.34D;
                }
            } else {
                offset = (RANDOM.m_188500_() - 0.5D) * 0.72D;
            }
            Vec3 position = beaconBase.m_82549_(side.m_82490_(offset))
                    .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.08D,
                            (RANDOM.m_188500_() - 0.5D) * 0.09D,
                            (RANDOM.m_188500_() - 0.5D) * 0.08D);
            Vec3 drift = velocity.m_82490_(0.07D).m_82520_(
                    (RANDOM.m_188500_() - 0.5D) * 0.004D,
                    0.001D + RANDOM.m_188500_() * 0.002D,
                    (RANDOM.m_188500_() - 0.5D) * 0.004D);
            boolean elytra = mode == MovementEffectPolicy.FlightMode.ELYTRA;
            // Elytra trails live 12–19 ticks and others 15–24. Length grows with strength, so at
            // 0.5 it is 1.65 for elytra and 0.94 otherwise. ambient=false keeps them out of
            // stopAmbientGust's removal.
            AIR_TRAILS.add(new AirTrail(position, drift, direction,
                    elytra ? 12 + RANDOM.m_188503_(8) : 15 + RANDOM.m_188503_(10),
                    elytra ? 1.05F + strength * 1.2F : 0.58F + strength * 0.72F,
                    elytra ? 0.075F + strength * 0.07F : 0.065F + strength * 0.05F,
                    elytra ? 178 : 218, elytra ? 224 : 238, elytra ? 255 : 248,
                    elytra ? 122 : 76, false,
                    0.93D, 0.0006D));
        }
    }

    /**
     * A small state machine. When disabled, it stops the gust and clears the schedule. While a
     * gust runs, it ends the gust on timeout, rechecks eligibility every 10 ticks and spawns
     * trails. When idle, it schedules a check and starts a gust once the check passes.
     */
    private static GustCue updateAmbientGust(ClientLevel level, Player player,
            ClientVisualConfig.Quality quality, boolean enabled, boolean submerged) {
        long tick = level.m_46467_();
        if (!enabled) {
            stopAmbientGust(true);
            nextAmbientGustTick = Long.MAX_VALUE;
            return GustCue.NONE;
        }
        if (ambientGustDuration > 0) {
            // Clamped at zero in case the tick reads behind the start tick.
            int elapsed = (int) Math.max(0L, tick - ambientGustStartTick);
            if (elapsed >= ambientGustDuration) {
                // A natural end keeps existing gust trails so they fade out on their own lifetime;
                // the next start was already scheduled when this gust began.
                stopAmbientGust(false);
                return GustCue.NONE;
            }
            if (elapsed % 10 == 0) {
                AmbientGustPolicy.Decision current = AmbientGustPolicy.decide(
                        sampleAmbientEnvironment(level, player, submerged), true);
                if (!current.eligible()) {
                    stopAmbientGust(true);
                    // Losing eligibility mid-gust removes its trails at once and retries after a
                    // fixed 100 ticks.
                    nextAmbientGustTick = tick + 100L;
                    return GustCue.NONE;
                }
            }
            if (tick % quality.ambientGustSpawnInterval() == 0L) {
                float envelope = gustEnvelope(elapsed, ambientGustDuration);
                spawnAmbientGustTrails(level, player, quality, elapsed, envelope);
            }
            return GustCue.NONE;
        }
        if (nextAmbientGustTick == Long.MAX_VALUE) {
            // The first check for an unscheduled gust lands 80–160 ticks ahead.
            nextAmbientGustTick = tick + 80L + RANDOM.m_188503_(81);
        }
        if (tick < nextAmbientGustTick) {
            return GustCue.NONE;
        }
        AmbientGustPolicy.Decision decision = AmbientGustPolicy.decide(
                sampleAmbientEnvironment(level, player, submerged), true);
        if (!decision.eligible()) {
            // An ineligible check retries 100–180 ticks later.
            nextAmbientGustTick = tick + 100L + RANDOM.m_188503_(81);
            return GustCue.NONE;
        }
        ambientGustDirection = VisualWindController.direction();
        // Scales by a random 0.82–1.06 and clamps to 0.46–1.0. For example, 0.4 × 0.9 = 0.36,
        // which is raised to 0.46.
        ambientGustStrength = Mth.m_14036_(decision.strength()
                * (0.82F + RANDOM.m_188501_() * 0.24F), 0.46F, 1.0F);
        ambientGustPalette = decision.palette();
        ambientGustStartTick = tick;
        ambientGustDuration = quality.ambientGustMinimumDuration()
                + RANDOM.m_188503_(quality.ambientGustDurationRange() + 1);
        int cooldown = quality.ambientGustInterval();
        // Schedules the next gust after this one ends, plus the cooldown and a random extra of up
        // to max(2, cooldown/2) − 1. With duration 120 and cooldown 400, the next gust falls
        // between start+520 and start+719.
        nextAmbientGustTick = tick + ambientGustDuration + cooldown
                + RANDOM.m_188503_(Math.max(2, cooldown / 2));
        // Seeds the first trails immediately with a low 0.18 envelope, because the recurring spawn
        // only runs on later ticks.
        spawnAmbientGustTrails(level, player, quality, 0, 0.18F);
        return new GustCue(true, ambientGustDirection, ambientGustStrength, decision.birdChance(),
                decision.reaction(), ambientGustDuration);
    }

    /**
     * Thunder takes priority over rain. floorMod keeps the time inside 0..23999 even for negative
     * values, so 500 or 23500 map to DAWN, 6000 to DAY, 12500 to DUSK and 18000 to NIGHT.
     */
    private static AmbientGustPolicy.Environment sampleAmbientEnvironment(ClientLevel level,
            Player player, boolean submerged) {
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, player.m_20183_());
        AmbientGustPolicy.Weather weather = level.m_46470_()
                ? AmbientGustPolicy.Weather.THUNDER
                : level.m_46471_() ? AmbientGustPolicy.Weather.RAIN
                        : AmbientGustPolicy.Weather.CLEAR;
        long day = Math.floorMod(level.m_46468_(), 24000L);
        AmbientGustPolicy.DayPhase phase;
        if (day < 1000L || day >= 23000L) {
            phase = AmbientGustPolicy.DayPhase.DAWN;
        } else if (day < 12000L) {
            phase = AmbientGustPolicy.DayPhase.DAY;
        } else if (day < 13000L) {
            phase = AmbientGustPolicy.DayPhase.DUSK;
        } else {
            phase = AmbientGustPolicy.DayPhase.NIGHT;
        }
        return new AmbientGustPolicy.Environment(
                level.m_46472_().equals(Level.f_46428_),
                hasNearbyOpenSky(level, player.m_20183_()), submerged,
                gustHabitat(level, biome, player.m_20183_()), weather, phase);
    }

    /**
     * Checks run in order and the first match wins, so a biome with one of the coast tags is COAST
     * even if it would also qualify as COLD.
     */
    private static AmbientGustPolicy.Habitat gustHabitat(ClientLevel level,
            Holder<Biome> biome, BlockPos playerPosition) {
        if (biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207604_)
                || biome.m_203656_(BiomeTags.f_207605_)) {
            return AmbientGustPolicy.Habitat.COAST;
        }
        if (biome.m_203565_(Biomes.f_48203_) || biome.m_203656_(BiomeTags.f_207607_)
                || biome.m_203656_(BiomeTags.f_215816_)) {
            return AmbientGustPolicy.Habitat.ARID;
        }
        if (biome.m_203334_().m_198904_(playerPosition) || biome.m_203656_(BiomeTags.f_207609_)) {
            return AmbientGustPolicy.Habitat.COLD;
        }
        if (biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_)) {
            return AmbientGustPolicy.Habitat.WETLAND;
        }
        if (biome.m_203656_(BiomeTags.f_207610_) || biome.m_203565_(Biomes.f_48179_)
                || biome.m_203565_(Biomes.f_186754_) || biome.m_203565_(Biomes.f_271432_)) {
            return AmbientGustPolicy.Habitat.LUSH;
        }
        if (biome.m_203656_(BiomeTags.f_207611_)) {
            return AmbientGustPolicy.Habitat.FOREST;
        }
        if (biome.m_203565_(Biomes.f_48202_) || biome.m_203565_(Biomes.f_48176_)) {
            return AmbientGustPolicy.Habitat.OPEN;
        }
        return AmbientGustPolicy.Habitat.OTHER;
    }

    /**
     * Checks the block above the player first. Otherwise it probes four columns 6 blocks away on
     * the axes, skipping unloaded chunks. A column counts if its heightmap top is at most 6 above
     * the player and the block above that top can see the sky.
     */
    private static boolean hasNearbyOpenSky(ClientLevel level, BlockPos position) {
        if (ClientGlobalEffectBudget.canSeeSky(level, position.m_7494_())) {
            return true;
        }
        int[][] offsets = {{6, 0}, {-6, 0}, {0, 6}, {0, -6}};
        for (int[] offset : offsets) {
            int x = position.m_123341_() + offset[0];
            int z = position.m_123343_() + offset[1];
            BlockPos column = new BlockPos(x, position.m_123342_(), z);
            // Shifting by 4 turns block coordinates into chunk coordinates.
            if (!ClientGlobalEffectBudget.isChunkLoaded(level, x >> 4, z >> 4)) {
                continue;
            }
            int topY = ClientGlobalEffectBudget.getHeight(level,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (topY <= position.m_123342_() + 6
                    && ClientGlobalEffectBudget.canSeeSky(level, new BlockPos(x, topY + 1, z))) {
                return true;
            }
        }
        return false;
    }

    private static void spawnAmbientGustTrails(ClientLevel level, Player player,
            ClientVisualConfig.Quality quality, int elapsed, float envelope) {
        Vec3 side = new Vec3(-ambientGustDirection.f_82481_, 0.0D, ambientGustDirection.f_82479_);
        // Trail count is max(1, ceil(attempts × (0.62 + 0.38 × envelope))); for example, 8
        // attempts at envelope 0.18 give ceil(5.51) = 6.
        int trailCount = Math.max(1, Mth.m_14167_(quality.ambientGustAttempts()
                * (0.62F + envelope * 0.38F)));
        // The gust front sweeps from −14 to +14 blocks along the gust direction over a 42-tick
        // cycle. Elapsed 41 puts it at +14, and elapsed 42 wraps it back to −14.
        double progress = (elapsed % 42) / 41.0D;
        double front = Mth.m_14139_(progress, -14.0D, 14.0D);
        GustColor color = gustColor(ambientGustPalette);
        for (int i = 0; i < trailCount; ++i) {
            double forward = front + (RANDOM.m_188500_() - 0.5D) * 3.6D;
            // Lateral spread is ±12.5 blocks across the gust path.
            double lateral = (RANDOM.m_188500_() - 0.5D) * 25.0D;
            double x = player.m_20185_() + ambientGustDirection.f_82479_ * forward
                    + side.f_82479_ * lateral;
            double z = player.m_20189_() + ambientGustDirection.f_82481_ * forward
                    + side.f_82481_ * lateral;
            int sampleX = Mth.m_14107_(x);
            int sampleZ = Mth.m_14107_(z);
            if (!ClientGlobalEffectBudget.isChunkLoaded(level, sampleX >> 4, sampleZ >> 4)) {
                continue;
            }
            int groundY = ClientGlobalEffectBudget.getHeight(level,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sampleX, sampleZ);
            // When the player is airborne and more than 8 blocks from the sampled ground, trails
            // are placed around the player's height (−1.5 to +4.5). Otherwise they sit 1.1–5.5
            // above the ground.
            boolean highAltitude = !player.m_20096_()
                    && Math.abs(player.m_20186_() - groundY) > 8.0D;
            double y = highAltitude
                    ? player.m_20186_() - 1.5D + RANDOM.m_188500_() * 6.0D
                    : groundY + 1.1D + RANDOM.m_188500_() * 4.4D;
            BlockPos airPosition = BlockPos.m_274561_(x, y, z);
            // A sample is rejected if its block holds any fluid, or if either that block or the
            // one above has a non-empty collision shape.
            if (!ClientGlobalEffectBudget.getFluidState(level, airPosition).m_76178_()
                    || !ClientGlobalEffectBudget.getBlockState(level, airPosition)
                            .m_60812_(level, airPosition).m_83281_()
                    || !ClientGlobalEffectBudget.getBlockState(level, airPosition.m_7494_())
                            .m_60812_(level, airPosition.m_7494_()).m_83281_()) {
                continue;
            }

            float local = ambientGustStrength * (0.82F + RANDOM.m_188501_() * 0.24F);
            Vec3 motion = ambientGustDirection.m_82490_(0.13D + local * 0.095D
                    + RANDOM.m_188500_() * 0.025D)
                    .m_82520_((RANDOM.m_188500_() - 0.5D) * 0.008D,
                            0.001D + RANDOM.m_188500_() * 0.003D,
                            (RANDOM.m_188500_() - 0.5D) * 0.008D);
            AIR_TRAILS.add(new AirTrail(new Vec3(x, y, z), motion, ambientGustDirection,
                    22 + RANDOM.m_188503_(15),
                    1.85F + local * 1.95F + RANDOM.m_188501_() * 0.80F,
                    0.065F + local * 0.055F,
                    color.red, color.green, color.blue,
                    Mth.m_14143_((46.0F + local * 30.0F) * (0.72F + envelope * 0.28F)),
                    true, 0.982D, 0.0004D));
        }
    }

    /**
     * Fades in over the first 18 ticks and out over the last 24, takes the smaller factor and
     * applies smoothstep. At elapsed 9 of 100, phase is 0.5 and the result is 0.5.
     */
    private static float gustEnvelope(int elapsed, int duration) {
        float fadeIn = Mth.m_14036_(elapsed / 18.0F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((duration - elapsed) / 24.0F, 0.0F, 1.0F);
        float phase = Math.min(fadeIn, fadeOut);
        return phase * phase * (3.0F - 2.0F * phase);
    }

    private static GustColor gustColor(AmbientGustPolicy.Palette palette) {
        return switch (palette) {
            case CLEAR_AIR -> new GustColor(222, 239, 247);
            case LUSH_AIR -> new GustColor(204, 234, 220);
            case WARM_DUST -> new GustColor(232, 211, 168);
            case COLD_AIR -> new GustColor(205, 232, 250);
            case SEA_BREEZE -> new GustColor(194, 231, 244);
        };
    }

    /**
     * Leaves nextAmbientGustTick untouched, so each caller sets the next schedule itself.
     */
    private static void stopAmbientGust(boolean clearTrails) {
        ambientGustDuration = 0;
        ambientGustStrength = 0.0F;
        if (clearTrails) {
            AIR_TRAILS.removeIf(trail -> trail.ambient);
        }
    }

    /**
     * Each trail moves by its pre-drag motion, then the motion is scaled by drag and lifted. A
     * trail is removed when its age reaches its lifetime or its distance measure from the player
     * exceeds 1156.
     */
    private static void tickTrails(Player player, ClientVisualConfig.Quality quality) {
        Iterator<AirTrail> iterator = AIR_TRAILS.iterator();
        while (iterator.hasNext()) {
            AirTrail trail = iterator.next();
            ++trail.age;
            trail.position = trail.position.m_82549_(trail.motion);
            trail.motion = trail.motion.m_82490_(trail.drag).m_82520_(0.0D, trail.lift, 0.0D);
            if (trail.age >= trail.lifetime
                    || trail.position.m_82557_(player.m_20182_()) > 1156.0D) {
                iterator.remove();
            }
        }
        // The cap is the sum of the flight and gust limits. Any excess is removed from the front,
        // so the oldest trails go first, and a disabled quality clears every trail.
        int effectiveLimit = quality.enabled()
                ? quality.flightTrailLimit() + quality.ambientGustTrailLimit()
                : 0;
        if (AIR_TRAILS.size() > effectiveLimit) {
            AIR_TRAILS.subList(0, AIR_TRAILS.size() - effectiveLimit).clear();
        }
    }

    private static void renderTrail(BufferBuilder builder, Matrix4f pose, AirTrail trail,
            Vec3 look, Vec3 up, float partialTicks) {
        // Opacity follows sin(π × progress), so it is 0 at birth and death and peaks at mid-life.
        // Age 5 of 20 with partial tick 0 gives about 0.707.
        float lifeProgress = (trail.age + partialTicks) / trail.lifetime;
        float opacity = Mth.m_14031_(lifeProgress * (float) Math.PI);
        if (opacity <= 0.01F) {
            return;
        }
        // Extrapolates by motion × partialTicks, matching how tickTrails advances position by
        // motion each tick.
        Vec3 center = trail.position.m_82549_(trail.motion.m_82490_(partialTicks));
        // Crossing the trail direction with the look vector keeps the diamond's width facing the
        // camera. When the two are parallel, the camera up vector is used instead.
        Vec3 lateral = trail.direction.m_82537_(look);
        if (lateral.m_82556_() < 0.001D) {
            lateral = up;
        } else {
            lateral = lateral.m_82541_();
        }
        // Front sits 0.14 lengths ahead of the centre. Back trails by 0.86 lengths, growing to
        // 1.08 with age, so trails stretch as they die. The widest point lies 0.38 of the way from
        // front to back.
        Vec3 front = center.m_82549_(trail.direction.m_82490_(trail.length * 0.14D));
        Vec3 back = center.m_82546_(trail.direction.m_82490_(
                trail.length * (0.86D + lifeProgress * 0.22D)));
        Vec3 widest = front.m_165921_(back, 0.38D);
        Vec3 leftOuter = widest.m_82549_(lateral.m_82490_(trail.width));
        Vec3 rightOuter = widest.m_82546_(lateral.m_82490_(trail.width));
        // The outer alpha is capped at 180. The inner core is a narrower diamond (0.36 of the
        // width) drawn in a fixed colour at 48% of that alpha.
        int outerAlpha = Mth.m_14045_(Mth.m_14143_(trail.alpha * opacity), 0, 180);
        diamond(builder, pose, widest, front, leftOuter, back, rightOuter,
                trail.red, trail.green, trail.blue, outerAlpha);

        Vec3 leftCore = widest.m_82549_(lateral.m_82490_(trail.width * 0.36D));
        Vec3 rightCore = widest.m_82546_(lateral.m_82490_(trail.width * 0.36D));
        diamond(builder, pose, widest, front.m_165921_(widest, 0.10D), leftCore,
                back.m_165921_(widest, 0.08D), rightCore, 242, 250, 255,
                Mth.m_14143_(outerAlpha * 0.48F));
    }

    /**
     * Four triangles fan around the centre point, one per quadrant between adjacent tips.
     */
    private static void diamond(BufferBuilder builder, Matrix4f pose, Vec3 center, Vec3 front,
            Vec3 left, Vec3 back, Vec3 right, int red, int green, int blue, int alpha) {
        triangle(builder, pose, center, front, left, red, green, blue, alpha);
        triangle(builder, pose, center, left, back, red, green, blue, alpha);
        triangle(builder, pose, center, back, right, red, green, blue, alpha);
        triangle(builder, pose, center, right, front, red, green, blue, alpha);
    }

    private static void triangle(BufferBuilder builder, Matrix4f pose, Vec3 center, Vec3 first,
            Vec3 second, int red, int green, int blue, int alpha) {
        // Geometry budget is claimed for all three vertices before any is written, so a denied
        // claim drops the whole triangle rather than leaving a partial one.
        if (!ClientGlobalEffectBudget.claimGeometry(3)) {
            return;
        }
        vertex(builder, pose, center, red, green, blue, alpha);
        // Outer vertices carry alpha 0, so each triangle fades from the opaque centre to
        // transparent tips.
        vertex(builder, pose, first, red, green, blue, 0);
        vertex(builder, pose, second, red, green, blue, 0);
    }

    private static void vertex(BufferBuilder builder, Matrix4f pose, Vec3 position, int red,
            int green, int blue, int alpha) {
        builder.m_252986_(pose, (float) position.f_82479_, (float) position.f_82480_,
                (float) position.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Paints matching bands at the top and bottom edges, each max(14, height/7) tall, fading from
     * the edge alpha to 0 toward the middle. Alpha is 19 × strength for elytra and 12 × strength
     * otherwise, clamped to 22; elytra at 0.8 gives 15.
     */
    private static void drawFlightWash(GuiGraphics graphics, int width, int height,
            float strength, MovementEffectPolicy.FlightMode mode) {
        boolean elytra = mode == MovementEffectPolicy.FlightMode.ELYTRA;
        int red = elytra ? 166 : 218;
        int green = elytra ? 218 : 238;
        int blue = elytra ? 250 : 248;
        int alpha = Mth.m_14143_((elytra ? 19.0F : 12.0F) * strength);
        int band = Math.max(14, height / 7);
        ClientGlobalEffectBudget.fillGradient(graphics, 0, 0, width, band,
                argb(Mth.m_14045_(alpha, 0, 22), red, green, blue),
                argb(0, red, green, blue));
        ClientGlobalEffectBudget.fillGradient(graphics, 0, height - band, width, height,
                argb(0, red, green, blue),
                argb(Mth.m_14045_(alpha, 0, 22), red, green, blue));
    }

    /**
     * Only alpha is clamped; colour channels must already lie within 0..255 or they spill into
     * neighbouring bytes.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Moves current toward target by at most maximumStep, then clamps the result to 0..1.
     */
    private static float approach(float current, float target, float maximumStep) {
        return Mth.m_14036_(current + Mth.m_14036_(target - current,
                -maximumStep, maximumStep), 0.0F, 1.0F);
    }

    private static void resetAirborneState() {
        airborneTicks = 0;
        maximumDownwardSpeed = 0.0D;
        maximumHorizontalSpeed = 0.0D;
        elytraUsedWhileAirborne = false;
    }

    private static void reset(ClientLevel level) {
        activeLevel = level;
        initialized = false;
        wasOnGround = false;
        resetAirborneState();
        previousFlightPulse = flightPulse = 0.0F;
        previousImpactPulse = impactPulse = 0.0F;
        flightMode = MovementEffectPolicy.FlightMode.NONE;
        // A null level leaves gusts unscheduled; otherwise the first check is 80–160 ticks away.
        nextAmbientGustTick = level == null
                ? Long.MAX_VALUE
                : level.m_46467_() + 80L + RANDOM.m_188503_(81);
        ambientGustStartTick = 0L;
        ambientGustDuration = 0;
        ambientGustStrength = 0.0F;
        ambientGustDirection = new Vec3(1.0D, 0.0D, 0.0D);
        ambientGustPalette = AmbientGustPolicy.Palette.CLEAR_AIR;
        AIR_TRAILS.clear();
    }

    /**
     * Pairs the HUD impact tint with an optional particle that replaces every other landing
     * fragment.
     */
    private static final class LandingPalette {

        private final int red;
        private final int green;
        private final int blue;
        private final ParticleOptions specialParticle;

        private LandingPalette(int red, int green, int blue, ParticleOptions specialParticle) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.specialParticle = specialParticle;
        }
    }

    /**
     * Position, motion and age change every tick in tickTrails; all other fields are fixed at
     * spawn.
     */
    private static final class AirTrail {

        private Vec3 position;
        private Vec3 motion;
        private final Vec3 direction;
        private final int lifetime;
        private final float length;
        private final float width;
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;
        private final boolean ambient;
        private final double drag;
        private final double lift;
        /**
         * Counts ticks since spawn. renderTrail divides it by lifetime to get fade progress, and
         * tickTrails removes the trail once it reaches lifetime.
         */
        private int age;

        private AirTrail(Vec3 position, Vec3 motion, Vec3 direction, int lifetime,
                float length, float width, int red, int green, int blue, int alpha,
                boolean ambient, double drag, double lift) {
            this.position = position;
            this.motion = motion;
            this.direction = direction;
            this.lifetime = lifetime;
            this.length = length;
            this.width = width;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.ambient = ambient;
            this.drag = drag;
            this.lift = lift;
        }
    }

    private record GustColor(int red, int green, int blue) {}

    /**
     * Tells the caller that a gust began, with its direction, strength, bird chance, reaction and
     * duration. NONE carries started=false and zero values.
     */
    record GustCue(boolean started, Vec3 direction, float strength, float birdChance,
            AmbientGustPolicy.Reaction reaction, int duration) {
        static final GustCue NONE = new GustCue(false, Vec3.f_82478_, 0.0F, 0.0F,
                AmbientGustPolicy.Reaction.AIR_ONLY, 0);
    }
}
