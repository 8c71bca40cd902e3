/*
 * Drives the water entry, exit and swimming visuals on the client. The per-tick directorTick step
 * decays two pulses, spawns splash and trail particles through ClientGlobalEffectBudget, and keeps
 * a capped list of screen droplets. renderGui reads those pulses and droplets during GUI drawing
 * and paints tinted gradient bands and droplet ellipses. All state is static and shared by both
 * paths, and reset wipes it whenever directorTick sees a different level object. The first tick
 * after a reset only records the water state, so no entry or exit is reported from that first
 * sample.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.SwimmingEffectPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class ClientSwimmingEffects {
    /**
     * One random source shared by the splash, trail and droplet code.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Live screen droplets. addScreenDroplets holds the list to at most 12 entries, tickDroplets
     * ages and removes them, and renderGui draws them.
     */
    private static final List<ScreenDroplet> SCREEN_DROPLETS = new ArrayList<>();

    /**
     * Compared by reference, so any new level instance triggers a full reset.
     */
    private static ClientLevel activeLevel;
    private static boolean initialized;
    private static boolean wasTouchingWater;
    private static boolean wasEyeUnderwater;
    /**
     * Each pulse is kept as a previous and current pair: every tick copies current into previous
     * before changing it, and renderGui combines the two with the partial tick.
     */
    private static float previousEntryPulse;
    private static float entryPulse;
    private static float previousSwimPulse;
    private static float swimPulse;

    private ClientSwimmingEffects() {}

    static void directorTick(
            Minecraft minecraft,
            ClientLevel level,
            Player player,
            ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }

        final boolean touchingWater = player.m_20069_();
        final boolean eyeUnderwater = minecraft.f_91063_.m_109153_().m_167685_() == FogType.WATER;

        // On the first sample, only the baseline is stored and the method returns, so the pulses,
        // droplets and particles are left alone for that tick.
        if (!initialized) {
            initialized = true;
            wasTouchingWater = touchingWater;
            wasEyeUnderwater = eyeUnderwater;
            return;
        }

        // The previous values must be captured before the decay. The entry pulse shrinks by 18%
        // per tick, so 1.0 falls below the 0.01 render threshold after about 24 ticks.
        previousEntryPulse = entryPulse;
        previousSwimPulse = swimPulse;
        entryPulse *= 0.82F;
        // Droplets age even when effects are disabled, so their lifetimes keep running.
        tickDroplets();

        // When effects are off, the swim pulse winds down in steps of 0.11 and the droplets are
        // dropped. The baseline is still updated, so turning effects back on does not report a
        // stale entry or exit.
        if (!quality.enabled() || !ClientVisualConfig.WATER_EFFECTS.get()) {
            swimPulse = approach(swimPulse, 0.0F, 0.11F);
            SCREEN_DROPLETS.clear();
            wasTouchingWater = touchingWater;
            wasEyeUnderwater = eyeUnderwater;
            return;
        }

        final Vec3 velocity = player.m_20184_();
        // Only the x and z components count toward horizontal speed. Vertical velocity is passed
        // to the policy separately.
        final double horizontalSpeed = Math.sqrt(
                velocity.f_82479_ * velocity.f_82479_
                        + velocity.f_82481_ * velocity.f_82481_);
        final SwimmingEffectPolicy.Decision decision = SwimmingEffectPolicy.decide(
                wasTouchingWater,
                touchingWater,
                player.m_6069_(),
                horizontalSpeed,
                velocity.f_82480_);

        if (decision.enteredWater()) {
            // max keeps a stronger pulse that is already decaying from being lowered by a weaker
            // entry.
            entryPulse = Math.max(entryPulse, decision.entryStrength());
            spawnEntrySplash(level, player, quality, decision.entryStrength());
            addScreenDroplets(quality.waterScreenDropletCount(), decision.entryStrength());
        }
        // Emerging means the camera fog was water last tick and is not now, even if the body still
        // touches water.
        final boolean emerged = wasEyeUnderwater && !eyeUnderwater;
        if (emerged || decision.leftWater()) {
            // Leaving the water takes precedence and uses 0.58; emerging alone uses 0.72. The
            // droplet count is half the quality count but at least 2, so 5 gives 2 and 8 gives 4.
            final float emergenceStrength = decision.leftWater() ? 0.58F : 0.72F;
            entryPulse = Math.max(entryPulse, emergenceStrength);
            addScreenDroplets(Math.max(2, quality.waterScreenDropletCount() / 2), emergenceStrength);
        }

        final float targetSwim = decision.swimStrength();
        // The swim pulse is allowed to rise by up to 0.14 per tick but fall by only up to 0.08, so
        // it builds faster than it fades.
        swimPulse = approach(swimPulse, targetSwim, targetSwim > swimPulse ? 0.14F : 0.08F);
        // Trails spawn only on ticks where the level.m_46467_() value is a multiple of
        // swimTrailInterval(). That interval must be nonzero, because a long modulo by zero throws
        // ArithmeticException.
        if (touchingWater
                && targetSwim > 0.08F
                && level.m_46467_() % quality.swimTrailInterval() == 0L) {
            spawnSwimmingTrail(level, player, quality, targetSwim, eyeUnderwater);
        }

        // These values become the baseline for the next tick's transition checks.
        wasTouchingWater = touchingWater;
        wasEyeUnderwater = eyeUnderwater;
    }

    /**
     * Draws the overlays during GUI rendering, using the pulses that directorTick last updated.
     */
    static void renderGui(final RenderGuiEvent.Pre event) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final ClientLevel level = minecraft.f_91073_;
        final ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        // Nothing is drawn without a level, while minecraft.f_91080_ is set, or when quality or
        // the water-effects option is off.
        if (level == null
                || minecraft.f_91080_ != null
                || !quality.enabled()
                || !ClientVisualConfig.WATER_EFFECTS.get()) {
            return;
        }

        final float partialTick = event.getPartialTick();
        final float entry = Mth.m_14179_(partialTick, previousEntryPulse, entryPulse);
        final float movement = Mth.m_14179_(partialTick, previousSwimPulse, swimPulse);
        final boolean underwater = minecraft.f_91063_.m_109153_().m_167685_() == FogType.WATER;
        // Early exit when the wash is faint, there is no visible underwater current, and no
        // droplets are live.
        if (entry <= 0.01F && (!underwater || movement <= 0.01F) && SCREEN_DROPLETS.isEmpty()) {
            return;
        }

        final GuiGraphics graphics = event.getGuiGraphics();
        final int width = minecraft.m_91268_().m_85445_();
        final int height = minecraft.m_91268_().m_85446_();

        if (entry > 0.01F) {
            drawWaterWash(graphics, width, height, entry);
        }
        // The underwater current and the droplets are mutually exclusive: droplets are drawn only
        // when the current is not, though they keep ageing either way.
        if (underwater && movement > 0.01F) {
            drawUnderwaterCurrent(graphics, width, height, movement);
        } else {
            for (final ScreenDroplet droplet : SCREEN_DROPLETS) {
                drawDroplet(graphics, width, height, droplet, partialTick);
            }
        }
    }

    /**
     * Entry point the director uses to clear all state for a level.
     */
    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Places particles evenly around a ring at a random starting angle, each jittered by up to
     * ±0.12 rad. They sit 0.30 to 0.88 blocks from the player and are pushed outward at 0.035 to
     * 0.11 per tick.
     */
    private static void spawnEntrySplash(
            ClientLevel level,
            Player player,
            ClientVisualConfig.Quality quality,
            float strength) {
        final double surfaceY = findWaterSurface(level, player);
        // At least 4 particles spawn however weak the entry is.
        final int count = Math.max(4, Mth.m_14167_(quality.waterEntrySplashCount() * strength));
        final double start = RANDOM.m_188500_() * Math.PI * 2.0;

        for (int index = 0; index < count; index++) {
            final double angle = start
                    + Math.PI * 2.0 * index / count
                    + (RANDOM.m_188500_() - 0.5) * 0.24;
            final double distance = 0.30 + RANDOM.m_188500_() * 0.58;
            final double speed = 0.035 + RANDOM.m_188500_() * 0.075;
            final double x = player.m_20185_() + Math.cos(angle) * distance;
            final double z = player.m_20189_() + Math.sin(angle) * distance;
            ClientGlobalEffectBudget.addParticle(
                    level,
                    ParticleTypes.f_123769_,
                    x,
                    surfaceY + RANDOM.m_188500_() * 0.08,
                    z,
                    Math.cos(angle) * speed,
                    0.07 + RANDOM.m_188500_() * 0.13 * strength,
                    Math.sin(angle) * speed);
            // Even indices add a second, slower particle just below the surface, so a count of 5
            // adds 3 extras (indices 0, 2 and 4).
            if ((index & 1) == 0) {
                ClientGlobalEffectBudget.addParticle(
                        level,
                        ParticleTypes.f_123772_,
                        x,
                        surfaceY - 0.05,
                        z,
                        Math.cos(angle) * speed * 0.35,
                        0.025,
                        Math.sin(angle) * speed * 0.35);
            }
        }
    }

    /**
     * Scatters particles behind the player's horizontal heading. With underwater set, they rise
     * through the water column; otherwise they are laid on the surface found by findWaterSurface.
     */
    private static void spawnSwimmingTrail(
            ClientLevel level,
            Player player,
            ClientVisualConfig.Quality quality,
            float strength,
            boolean underwater) {
        final Vec3 rawVelocity = player.m_20184_();
        Vec3 forward = new Vec3(rawVelocity.f_82479_, 0.0, rawVelocity.f_82481_);
        // When horizontal velocity is near zero (squared length under 0.001), the horizontal part
        // of the vector in look is used instead. If that is also near zero, nothing spawns.
        if (forward.m_82556_() < 0.001) {
            final Vec3 look = player.m_20154_();
            forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        }
        if (forward.m_82556_() < 0.001) {
            return;
        }

        forward = forward.m_82541_();
        // side is forward turned 90 degrees in the horizontal plane and is used for the sideways
        // scatter.
        final Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // The origin sits 0.46 blocks behind the player. Each attempt then moves a further 0.15 to
        // 0.73 back and up to 0.41 to either side.
        final Vec3 origin = player.m_20182_().m_82546_(forward.m_82490_(0.46));

        // swimTrailAttempts() bounds attempts rather than particles, because underwater attempts
        // that land outside water are skipped.
        for (int attempt = 0; attempt < quality.swimTrailAttempts(); attempt++) {
            final double lateral = (RANDOM.m_188500_() - 0.5) * 0.82;
            final double backward = 0.15 + RANDOM.m_188500_() * 0.58;
            final Vec3 particlePosition = origin
                    .m_82546_(forward.m_82490_(backward))
                    .m_82549_(side.m_82490_(lateral));

            if (underwater) {
                // Height is 0.28 above the player's y, plus a random part of up to max(0.35, 60%
                // of m_20206_()).
                final double y = player.m_20186_() + 0.28
                        + RANDOM.m_188500_() * Math.max(0.35, player.m_20206_() * 0.60);
                final BlockPos fluidPos = BlockPos.m_274561_(
                        particlePosition.f_82479_,
                        y,
                        particlePosition.f_82481_);
                if (!ClientGlobalEffectBudget.getFluidState(level, fluidPos).m_205070_(FluidTags.f_13131_)) {
                    continue;
                }
                // 30% of underwater attempts use the first particle type. All of them drift
                // against the player's velocity at 10% of its size, with small random jitter.
                final boolean bubble = RANDOM.m_188501_() < 0.30F;
                ClientGlobalEffectBudget.addParticle(
                        level,
                        bubble ? ParticleTypes.f_123772_ : ParticleTypes.f_123795_,
                        particlePosition.f_82479_,
                        y,
                        particlePosition.f_82481_,
                        -rawVelocity.f_82479_ * 0.10 + (RANDOM.m_188500_() - 0.5) * 0.014,
                        0.018 + RANDOM.m_188500_() * 0.032,
                        -rawVelocity.f_82481_ * 0.10 + (RANDOM.m_188500_() - 0.5) * 0.014);
            } else {
                final double surfaceY = findWaterSurface(level, player);
                ClientGlobalEffectBudget.addParticle(
                        level,
                        ModParticles.WATER_FOAM.get(),
                        particlePosition.f_82479_,
                        surfaceY + 0.018,
                        particlePosition.f_82481_,
                        -forward.f_82479_ * (0.010 + strength * 0.018),
                        0.0,
                        -forward.f_82481_ * (0.010 + strength * 0.018));
                // 48% of surface attempts also spawn a rising particle whose lift grows with
                // strength.
                if (RANDOM.m_188501_() < 0.48F) {
                    ClientGlobalEffectBudget.addParticle(
                            level,
                            ParticleTypes.f_123769_,
                            particlePosition.f_82479_,
                            surfaceY + 0.025,
                            particlePosition.f_82481_,
                            (RANDOM.m_188500_() - 0.5) * 0.025,
                            0.035 + strength * 0.035,
                            (RANDOM.m_188500_() - 0.5) * 0.025);
                }
            }
        }
    }

    /**
     * Scans the block column at the player's floored x and z, from three above the eye block down
     * to three below the feet block. It returns 1.015 above the first water block whose
     * pos.m_7494_() neighbour is not water. For example, with the eye at 64.6 and the feet at
     * 63.0, the scan runs from 67 down to 60.
     */
    private static double findWaterSurface(ClientLevel level, Player player) {
        final int x = Mth.m_14107_(player.m_20185_());
        final int z = Mth.m_14107_(player.m_20189_());
        final int eyeY = Mth.m_14107_(player.m_20188_());
        final int minimumY = Mth.m_14107_(player.m_20186_()) - 3;
        for (int y = eyeY + 3; y >= minimumY; y--) {
            final BlockPos pos = new BlockPos(x, y, z);
            if (ClientGlobalEffectBudget.getFluidState(level, pos).m_205070_(FluidTags.f_13131_)
                    && !ClientGlobalEffectBudget.getFluidState(level, pos.m_7494_())
                            .m_205070_(FluidTags.f_13131_)) {
                return y + 1.015;
            }
        }
        // When no such boundary is found in range, the result is 0.12 above the player's y.
        return player.m_20186_() + 0.12;
    }

    /**
     * Adds no more than the room left under the 12-droplet cap, so with 10 live droplets a request
     * for 6 adds 2.
     */
    private static void addScreenDroplets(int count, float strength) {
        final int available = Math.max(0, 12 - SCREEN_DROPLETS.size());
        final int additions = Math.min(count, available);
        for (int index = 0; index < additions; index++) {
            final float edge = RANDOM.m_188501_();
            // 52% of droplets are placed near the left or right edge (0.04–0.26 or 0.74–0.96 of
            // the width); the rest land between 0.18 and 0.82.
            final float x = edge < 0.52F
                    ? (RANDOM.m_188501_() < 0.5F
                            ? 0.04F + RANDOM.m_188501_() * 0.22F
                            : 0.74F + RANDOM.m_188501_() * 0.22F)
                    : 0.18F + RANDOM.m_188501_() * 0.64F;
            final float y = 0.08F + RANDOM.m_188501_() * 0.72F;
            // The arguments are the position fraction, a radius of 0.010 to 0.026 of the width, an
            // aspect of 1.25 to 2.5, the lifetime, a brightness of 0.55 plus 45% of strength, and
            // a per-tick drift of up to ±0.0006 of the height.
            SCREEN_DROPLETS.add(new ScreenDroplet(
                    x,
                    y,
                    0.010F + RANDOM.m_188501_() * 0.016F,
                    1.25F + RANDOM.m_188501_() * 1.25F,
                    24 + RANDOM.m_188503_(25),
                    0.55F + strength * 0.45F,
                    (RANDOM.m_188501_() - 0.5F) * 0.0012F));
        }
    }

    /**
     * Removing through the iterator avoids concurrent-modification errors while walking the list.
     * A droplet is dropped on the tick its age reaches its lifetime.
     */
    private static void tickDroplets() {
        final Iterator<ScreenDroplet> iterator = SCREEN_DROPLETS.iterator();
        while (iterator.hasNext()) {
            final ScreenDroplet droplet = iterator.next();
            droplet.age++;
            if (droplet.age >= droplet.lifetime) {
                iterator.remove();
            }
        }
    }

    private static void drawWaterWash(
            GuiGraphics graphics,
            int width,
            int height,
            float strength) {
        // Bands are a fifth of the screen height but at least 18 px. Alpha scales with strength up
        // to 31, so strength 0.58 gives about 18.
        final int bandHeight = Math.max(18, height / 5);
        final int alpha = Mth.m_14045_(Mth.m_14143_(31.0F * strength), 0, 31);
        // The top band is strongest at the screen edge and fades toward the centre; the bottom
        // band below mirrors this with a bluer tint.
        ClientGlobalEffectBudget.fillGradient(
                graphics,
                0,
                0,
                width,
                bandHeight,
                argb(alpha, 88, 178, 218),
                argb(0, 88, 178, 218));
        ClientGlobalEffectBudget.fillGradient(
                graphics,
                0,
                height - bandHeight,
                width,
                height,
                argb(0, 65, 146, 194),
                argb(alpha, 65, 146, 194));
    }

    private static void drawUnderwaterCurrent(
            GuiGraphics graphics,
            int width,
            int height,
            float strength) {
        // Thinner and fainter than the entry wash: an eighth of the height (at least 12 px) and
        // alpha up to 15. The bottom band gets 3 more alpha.
        final int bandHeight = Math.max(12, height / 8);
        final int alpha = Mth.m_14045_(Mth.m_14143_(15.0F * strength), 0, 15);
        ClientGlobalEffectBudget.fillGradient(
                graphics,
                0,
                0,
                width,
                bandHeight,
                argb(alpha, 104, 205, 224),
                argb(0, 104, 205, 224));
        ClientGlobalEffectBudget.fillGradient(
                graphics,
                0,
                height - bandHeight,
                width,
                height,
                argb(0, 64, 132, 184),
                argb(alpha + 3, 64, 132, 184));
    }

    private static void drawDroplet(
            GuiGraphics graphics,
            int width,
            int height,
            ScreenDroplet droplet,
            float partialTick) {
        // life runs from 0 toward 1 over the droplet's lifetime, and fade is derived from it via
        // Mth.m_14031_.
        final float life = (droplet.age + partialTick) / droplet.lifetime;
        final float fade = Mth.m_14031_(life * 3.1415927F);
        final int centerX = Mth.m_14143_(droplet.x * width);
        // The vertical position moves by drift for each tick of age, as a fraction of the screen
        // height.
        final int centerY = Mth.m_14143_((droplet.y + droplet.drift * (droplet.age + partialTick)) * height);
        // The radius is at least 2 px across and 3 px tall, with the height stretched by aspect.
        final int radiusX = Math.max(2, Mth.m_14143_(droplet.radius * width));
        final int radiusY = Math.max(3, Mth.m_14143_(radiusX * droplet.aspect));

        // An outer halo 2 px larger than the droplet, followed by a smaller, brighter highlight
        // offset up and left by a quarter of the radius.
        drawSoftEllipse(
                graphics,
                centerX,
                centerY,
                radiusX + 2,
                radiusY + 2,
                Mth.m_14143_(18.0F * fade * droplet.strength),
                172,
                224,
                241);
        drawSoftEllipse(
                graphics,
                centerX - Math.max(1, radiusX / 4),
                centerY - Math.max(1, radiusY / 4),
                Math.max(1, radiusX / 3),
                Math.max(2, radiusY / 3),
                Mth.m_14143_(28.0F * fade * droplet.strength),
                224,
                249,
                255);
    }

    private static void drawSoftEllipse(
            GuiGraphics graphics,
            int centerX,
            int centerY,
            int radiusX,
            int radiusY,
            int alpha,
            int red,
            int green,
            int blue) {
        // Draws the ellipse as 5 to 11 horizontal strips (twice radiusY, bounded to that range),
        // so a radiusY of 3 gives 6 strips.
        final int segments = Math.min(11, Math.max(5, radiusY * 2));
        for (int segment = 0; segment < segments; segment++) {
            // normalized maps each strip centre onto -1..1, and inner shrinks the strip's
            // half-width toward the top and bottom rows.
            final float normalized = ((segment + 0.5F) / segments) * 2.0F - 1.0F;
            final float inner = Mth.m_14116_(Math.max(0.0F, 1.0F - normalized * normalized));
            final int width = Math.max(1, Mth.m_14143_(radiusX * inner));
            // Integer division splits the 2*radiusY span between strips. The max on bottom keeps
            // each strip at least one pixel tall.
            final int top = centerY - radiusY + segment * radiusY * 2 / segments;
            final int bottom = centerY - radiusY + (segment + 1) * radiusY * 2 / segments;
            // Edge strips get 38% of alpha, rising to the full alpha near the middle row.
            final int segmentAlpha = Mth.m_14045_(
                    Mth.m_14143_(alpha * (0.38F + inner * 0.62F)),
                    0,
                    255);
            ClientGlobalEffectBudget.fill(
                    graphics,
                    centerX - width,
                    top,
                    centerX + width + 1,
                    Math.max(top + 1, bottom),
                    argb(segmentAlpha, red, green, blue));
        }
    }

    /**
     * Only alpha goes through a 0–255 bound; red, green and blue are OR-ed in unmasked, so callers
     * must pass values already in 0–255.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return Mth.m_14045_(alpha, 0, 255) << 24
                | red << 16
                | green << 8
                | blue;
    }

    /**
     * Moves current toward target by a step given the bounds ±maximumDelta, with the result given
     * the bounds 0 and 1.
     */
    private static float approach(float current, float target, float maximumDelta) {
        return Mth.m_14036_(
                current + Mth.m_14036_(target - current, -maximumDelta, maximumDelta),
                0.0F,
                1.0F);
    }

    private static void reset(ClientLevel level) {
        activeLevel = level;
        // Clearing initialized makes the next directorTick re-record the baseline instead of
        // comparing against these false values.
        initialized = false;
        wasTouchingWater = false;
        wasEyeUnderwater = false;
        previousEntryPulse = 0.0F;
        entryPulse = 0.0F;
        previousSwimPulse = 0.0F;
        swimPulse = 0.0F;
        SCREEN_DROPLETS.clear();
    }

    /**
     * The position and radius are fractions of the screen size, not pixels. Only age changes after
     * construction.
     */
    private static final class ScreenDroplet {
        private final float x;
        private final float y;
        private final float radius;
        private final float aspect;
        private final int lifetime;
        private final float strength;
        private final float drift;
        private int age;

        private ScreenDroplet(
                float x,
                float y,
                float radius,
                float aspect,
                int lifetime,
                float strength,
                float drift) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.aspect = aspect;
            this.lifetime = lifetime;
            this.strength = strength;
            this.drift = drift;
        }
    }
}
