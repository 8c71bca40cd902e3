/*
 * Drives lightweight client visual effects. In world space it draws cloud shadows, lava and
 * crystal glows and water glints after particles. Before the GUI it draws screen tints and
 * reduced-resolution overlays, and it also spawns ambient particles. A per-tick director samples
 * the surroundings at throttled intervals and spreads a probe scan for glow sources across ticks.
 * It eases ShaderLitePolicy and AmbientLightingPolicy decisions toward their targets and keeps
 * them in static state, which the render hooks only read, so directorTick must run for anything to
 * appear. Two off-screen targets are allocated lazily against a signature of window size, divisor
 * and revision counters, and are destroyed when the lifecycle policy no longer keeps them.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.daltabex.biomedecorations.common.performance.VisualPerformanceBudget;
import com.daltabex.biomedecorations.common.render.RenderResourceLifecyclePolicy;
import com.daltabex.biomedecorations.common.render.ResizableResourceCache;
import com.daltabex.biomedecorations.common.visual.AmbientLightingPolicy;
import com.daltabex.biomedecorations.common.visual.EndAtmospherePolicy;
import com.daltabex.biomedecorations.common.visual.LocalLightProbePattern;
import com.daltabex.biomedecorations.common.visual.ShaderLitePolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModBlockTags;
import com.daltabex.biomedecorations.registry.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientShaderLiteEffects {
    /**
     * Filter mode applied to both reduced targets each time ensureTargets runs.
     */
    private static final int LINEAR_FILTER = 9729;
    /**
     * Probe patterns per quality tier, built once; localLightProbes returns these same instances,
     * so advanceLocalGlowScan can spot a quality change by reference comparison.
     */
    private static final List<LocalLightProbePattern.Offset> LOW_LOCAL_LIGHT_PROBES =
        LocalLightProbePattern.ellipsoid(4, 2);
    private static final List<LocalLightProbePattern.Offset> MEDIUM_LOCAL_LIGHT_PROBES =
        LocalLightProbePattern.ellipsoid(5, 3);
    private static final List<LocalLightProbePattern.Offset> HIGH_LOCAL_LIGHT_PROBES =
        LocalLightProbePattern.ellipsoid(6, 4);
    /**
     * One random source shared by every spawner and by the cloud-shadow interval jitter.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Live glint and shadow instances; the tick methods add, age and remove them, and renderLevel
     * only reads them.
     */
    private static final List<WaterGlint> WATER_GLINTS = new ArrayList<>();
    private static final List<CloudShadow> CLOUD_SHADOWS = new ArrayList<>();
    /**
     * Chunk-loaded answers keyed by packed chunk coordinates. Cleared at the start of every
     * advanceLocalGlowScan call and in resetLocalLightScanner, so no answer carries over between
     * ticks.
     */
    private static final Map<Long, Boolean> LOCAL_LIGHT_CHUNK_CACHE = new HashMap<>();
    /**
     * Level the cached state belongs to; a different level passed to directorTick triggers reset.
     * Render methods also read its time for pulses, using zero when it is null.
     */
    private static ClientLevel activeLevel;
    /**
     * Last sampled environments, refreshed only when nextEnvironmentSample is reached; between
     * samples the decisions keep easing toward targets computed from these.
     */
    private static ShaderLitePolicy.Environment cachedEnvironment = emptyEnvironment();
    /**
     * Current eased effect strengths, moved a bounded step toward the policy target each tick by
     * approach, so effects fade rather than switch.
     */
    private static ShaderLitePolicy.Decision decision = ShaderLitePolicy.Decision.NONE;
    private static AmbientLightingPolicy.Environment cachedLightingEnvironment = emptyLightingEnvironment();
    private static AmbientLightingPolicy.Decision lightingDecision = AmbientLightingPolicy.Decision.NONE;
    /**
     * Glow sources handed to rendering and sampling; while a scan runs it merges fresh finds with
     * the previous result.
     */
    private static LocalGlowScan localGlowScan = LocalGlowScan.NONE;
    /**
     * In-progress scan state: probe-pattern origin (null when idle), the probe list, the next
     * probe index and the first lava and crystal anchors found so far.
     */
    private static BlockPos localLightScanOrigin;
    private static List<LocalLightProbePattern.Offset> activeLocalLightProbes = List.of();
    private static int localLightProbeCursor;
    private static LocalGlowAnchor scanningLava;
    private static LocalGlowAnchor scanningCrystal;
    /**
     * Game-time deadlines for the next environment sample, next scan start and next cloud-shadow
     * spawn; reset sets all three to zero so none holds back the next tick.
     */
    private static long nextEnvironmentSample;
    private static long nextLocalLightSample;
    private static long nextCloudShadowTick;
    /**
     * Reduced-resolution targets: the scene target is sampled by the heat-haze slices, the overlay
     * target collects caustic, mist and aurora fills before being drawn over the screen.
     */
    private static final ResizableResourceCache<TextureTarget> REDUCED_SCENE = textureTargetCache();
    private static final ResizableResourceCache<TextureTarget> REDUCED_OVERLAY = textureTargetCache();
    /**
     * Size of the current reduced targets, zero when none are allocated; used for the off-screen
     * viewport and the scene copy.
     */
    private static int targetWidth;
    private static int targetHeight;
    /**
     * Counters folded into the target signature; onResourceReload bumps the first and reset bumps
     * the second when the level changes.
     */
    private static long resourceRevision;
    private static long worldRevision;
    /**
     * Signature the targets were last built for, null after destroyTargets.
     */
    private static RenderResourceLifecyclePolicy.Signature targetSignature;

    private ClientShaderLiteEffects() {
    }

    /**
     * Per-tick update that owns all mutable state here. Order matters: the level check comes first
     * so a new level never sees old data, the glow scan runs before sampling because the sample
     * reads localGlowScan, and decisions are eased before ticking and spawning, which read them.
     */
    static void directorTick(Minecraft minecraft, ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }
        // Targets are dropped as soon as compatibility forbids reduced passes, even while quality
        // stays enabled.
        ClientRenderCompatibility.refresh();
        if (!ClientRenderCompatibility.reducedFramebufferPassesAllowed()) {
            destroyTargets();
        }
        // Disabled quality clears every effect and decision at once instead of fading, and skips
        // all further work.
        if (!quality.enabled()) {
            destroyTargets();
            decision = ShaderLitePolicy.Decision.NONE;
            lightingDecision = AmbientLightingPolicy.Decision.NONE;
            WATER_GLINTS.clear();
            CLOUD_SHADOWS.clear();
            localGlowScan = LocalGlowScan.NONE;
            return;
        }
        // Only destroys targets whose signature is stale; reallocation is left to renderGui.
        validateAllocatedTargets(minecraft, quality.shaderLiteResolutionDivisor());

        long gameTime = level.m_46467_();
        // The scan feeds both the ambient glows and the lava flag of the shader-lite environment.
        // When neither option needs it, the scanner is reset and the rest deadline set to now, so
        // a scan can start as soon as one is re-enabled.
        boolean needsLocalLightScan = ClientVisualConfig.AMBIENT_LIGHTING.get() || ClientVisualConfig.HEAT_HAZE.get();
        if (!needsLocalLightScan) {
            localGlowScan = LocalGlowScan.NONE;
            resetLocalLightScanner();
            nextLocalLightSample = gameTime;
        } else {
            localGlowScan = advanceLocalGlowScan(level, player.m_20183_(), quality, gameTime);
        }
        // Sampling is throttled: with an interval of 10, a sample taken at tick 100 holds until
        // tick 110.
        if (gameTime >= nextEnvironmentSample) {
            EnvironmentSample sample = sampleEnvironment(minecraft, level, player, localGlowScan);
            cachedEnvironment = sample.shaderLite();
            cachedLightingEnvironment = sample.ambientLighting();
            nextEnvironmentSample = gameTime + quality.shaderLiteSampleInterval();
        }

        // Targets are recomputed every tick from the cached environment and current config, then
        // approached gradually.
        ShaderLitePolicy.Decision target = ShaderLitePolicy.decide(cachedEnvironment, capabilities());
        decision = approach(decision, target);
        AmbientLightingPolicy.Decision lightingTarget = AmbientLightingPolicy.decide(
            cachedLightingEnvironment, ClientVisualConfig.AMBIENT_LIGHTING.get());
        lightingDecision = approach(lightingDecision, lightingTarget);
        // Turning an option off empties its instances immediately instead of letting them expire.
        if (!ClientVisualConfig.WATER_GLINTS.get()) {
            WATER_GLINTS.clear();
        }
        if (!ClientVisualConfig.AMBIENT_LIGHTING.get()) {
            CLOUD_SHADOWS.clear();
            nextCloudShadowTick = gameTime;
        }
        tickWaterGlints(player, quality);
        tickCloudShadows(level, player, quality, gameTime);
        spawnTransientEffects(level, player, quality, gameTime);
    }

    /**
     * Draws cloud shadows, glows and glints in one batched triangle buffer at the AFTER_PARTICLES
     * stage. It returns early when there is nothing to draw, when the camera check fails, or when
     * the camera fog type is anything but NONE.
     */
    static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        Camera camera = event.getCamera();
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();

        // The 0.01 threshold skips glints whose eased strength has nearly faded out.
        boolean renderWaterGlints = ClientVisualConfig.WATER_GLINTS.get()
            && decision.waterGlints() > 0.01F
            && !WATER_GLINTS.isEmpty();
        boolean renderAmbientLighting = ClientVisualConfig.AMBIENT_LIGHTING.get()
            && lightingDecision.needsWorldGeometry()
            && (!CLOUD_SHADOWS.isEmpty()
            || localGlowScan.lava() != null
            || localGlowScan.crystal() != null);
        if (level == null || !quality.enabled() || (!renderWaterGlints && !renderAmbientLighting) || !camera.m_90593_()
            || camera.m_167685_() != FogType.NONE) {
            return;
        }

        // Camera left and up vectors let glows and glints be built as camera-facing shapes.
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 cameraLeft = new Vec3(left.x(), left.y(), left.z());
        Vec3 cameraUp = new Vec3(up.x(), up.y(), up.z());
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Translating by the negative camera position lets vertices be given in world coordinates;
        // the pop at the end restores the stack for later stages.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Blended and depth-tested without depth writes or culling, so the shapes are hidden
        // behind terrain but do not hide each other and show from both sides.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Every effect appends to this single buffer; each renderer claims its vertex count from
        // ClientGlobalEffectBudget first, so a denied claim just omits that shape.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        float partialTick = event.getPartialTick();
        // Append order sets layering: shadows first, then glows, then glints.
        if (renderAmbientLighting) {
            for (CloudShadow shadow : CLOUD_SHADOWS) {
                renderCloudShadow(buffer, matrix, shadow, partialTick);
            }
            renderLocalGlow(buffer, matrix, localGlowScan.lava(), cameraLeft, cameraUp,
                lightingDecision.lavaGlow(), partialTick);
            renderLocalGlow(buffer, matrix, localGlowScan.crystal(), cameraLeft, cameraUp,
                lightingDecision.crystalGlow(), partialTick);
        }
        if (renderWaterGlints) {
            for (WaterGlint glint : WATER_GLINTS) {
                renderWaterGlint(buffer, matrix, glint, cameraLeft, cameraUp, partialTick);
            }
        }
        // Upload happens only when the builder returns a buffer.
        BufferBuilder.RenderedBuffer rendered = buffer.m_231168_();
        if (rendered != null) {
            BufferUploader.m_231202_(rendered);
        }
        // Puts depth writes, culling and blending back for the rest of the frame.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Screen-space pass before the GUI. The ambient tint needs no framebuffer and is drawn first;
     * heat haze and the reduced overlay need compatibility approval, an enabled option and
     * successfully ensured targets. Nothing is drawn while minecraft.f_91080_ is non-null.
     */
    static void renderGui(RenderGuiEvent.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        ClientVisualConfig.Quality quality = ClientAdaptiveQuality.effectiveQuality();
        if (level == null || minecraft.f_91080_ != null || !quality.enabled()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        if (ClientVisualConfig.AMBIENT_LIGHTING.get() && lightingDecision.needsScreenTint()) {
            renderAmbientLightingOverlay(graphics, minecraft.m_91268_().m_85445_(),
                minecraft.m_91268_().m_85446_(), event.getPartialTick());
        }

        // Checked again here because compatibility can change between ticks; targets are destroyed
        // on the spot.
        if (!ClientRenderCompatibility.reducedFramebufferPassesAllowed()) {
            destroyTargets();
            return;
        }

        boolean heat = ClientVisualConfig.HEAT_HAZE.get() && decision.needsSceneDistortion();
        // The overlay target is filled only when at least one of its three effects is enabled.
        boolean overlay = decision.needsReducedResolutionOverlay() && (
            ClientVisualConfig.UNDERWATER_CAUSTICS.get()
                || ClientVisualConfig.RAIN_MIST.get()
                || ClientVisualConfig.END_AURORA.get());
        if (!heat && !overlay) {
            return;
        }

        int divisor = quality.shaderLiteResolutionDivisor();
        // ensureTargets may destroy the targets and decline, in which case both passes are skipped
        // this frame.
        if (!ensureTargets(minecraft, divisor)) {
            return;
        }

        // Runs before the projection and vertex sorting are copied, so both passes can restore
        // exactly this GUI state after drawing off-screen.
        graphics.m_280262_();
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        if (heat) {
            renderHeatDistortion(minecraft, graphics, projection, sorting, quality, event.getPartialTick());
        }
        if (overlay) {
            renderReducedOverlay(minecraft, graphics, projection, sorting, event.getPartialTick());
        }
    }

    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /**
     * Bumps resourceRevision so the stored signature no longer matches, and destroys the targets.
     * The work runs on the render thread: from any other thread it is queued with
     * RenderSystem.recordRenderCall.
     */
    static void onResourceReload() {
        Runnable invalidate = () -> {
            resourceRevision++;
            destroyTargets();
        };
        if (RenderSystem.isOnRenderThread()) {
            invalidate.run();
        } else {
            RenderSystem.recordRenderCall(invalidate::run);
        }
    }

    /**
     * The first capability is fixed to true; the rest mirror the per-effect config toggles, read
     * fresh each tick.
     */
    private static ShaderLitePolicy.Capabilities capabilities() {
        return new ShaderLitePolicy.Capabilities(
            true,
            ClientVisualConfig.UNDERWATER_CAUSTICS.get(),
            ClientVisualConfig.HEAT_HAZE.get(),
            ClientVisualConfig.WATER_GLINTS.get(),
            ClientVisualConfig.SWAMP_FOG.get(),
            ClientVisualConfig.RAIN_MIST.get(),
            ClientVisualConfig.CAVE_DUST.get(),
            ClientVisualConfig.END_AURORA.get()
        );
    }

    /**
     * Builds both policy inputs from one set of reads around the player's block position and the
     * current glow scan, so both decisions see the same moment.
     */
    private static EnvironmentSample sampleEnvironment(Minecraft minecraft, ClientLevel level, Player player,
                                                       LocalGlowScan glowScan) {
        BlockPos pos = player.m_20183_();
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, pos);
        boolean overworld = level.m_46472_().equals(Level.f_46428_);
        boolean underwater = minecraft.f_91063_.m_109153_().m_167685_() == FogType.WATER;
        boolean hotBiome = biome.m_203565_(Biomes.f_48203_)
            || biome.m_203656_(BiomeTags.f_207607_)
            || biome.m_203656_(BiomeTags.f_215816_);
        boolean swamp = biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_);
        boolean openToSky = ClientGlobalEffectBudget.canSeeSky(level, pos.m_7494_());
        boolean raining = ClientGlobalEffectBudget.isRainingAt(level, pos.m_7494_());
        int skyBrightness = ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, pos.m_7494_());
        // daylight is sky brightness over 15 when level.m_46461_() holds, else 0. skyExposure is 1
        // under open sky and otherwise scaled by 0.68: sky brightness 10 gives 10/15 × 0.68 ≈
        // 0.453.
        float daylight = level.m_46461_()
            ? Mth.m_14036_(skyBrightness / 15.0F, 0.0F, 1.0F)
            : 0.0F;
        float skyExposure = openToSky
            ? 1.0F
            : Mth.m_14036_((skyBrightness / 15.0F) * 0.68F, 0.0F, 0.68F);
        // Rain strength is read only when it is raining at the position above the player;
        // otherwise 0.
        float rainStrength = raining
            ? Mth.m_14036_(level.m_46722_(1.0F), 0.0F, 1.0F)
            : 0.0F;
        // The End profile depends on the dimension, four biome keys and the player's horizontal
        // position; only its sky intensity is used here.
        EndAtmospherePolicy.Profile endProfile = EndAtmospherePolicy.decide(
            level.m_46472_().equals(Level.f_46430_),
            biome.m_203565_(Biomes.f_48164_),
            biome.m_203565_(Biomes.f_48163_),
            biome.m_203565_(Biomes.f_48165_),
            biome.m_203565_(Biomes.f_48162_),
            player.m_20185_(),
            player.m_20189_()
        );

        // Water-surface and cave-entrance checks run only in the overworld, sparing their block
        // queries elsewhere.
        ShaderLitePolicy.Environment shaderLite = new ShaderLitePolicy.Environment(
            dimension(level),
            underwater,
            hotBiome,
            glowScan.lava() != null,
            overworld && hasNearbyWaterSurface(level, player),
            swamp,
            raining,
            openToSky,
            overworld && isCaveEntrance(level, pos, openToSky),
            daylight,
            endProfile.skyIntensity()
        );
        // floorMod wraps the time into 0..23999 so negative values also land in range; sky
        // exposure and daylight are forced to 0 outside the overworld, and missing anchors give
        // infinite distances.
        AmbientLightingPolicy.Environment ambientLighting = new AmbientLightingPolicy.Environment(
            ambientDimension(level),
            Math.floorMod(level.m_46468_(), 24_000L),
            rainStrength,
            overworld ? skyExposure : 0.0F,
            overworld ? daylight : 0.0F,
            underwater,
            glowScan.lavaDistance(pos),
            glowScan.crystalDistance(pos)
        );
        return new EnvironmentSample(shaderLite, ambientLighting);
    }

    /**
     * Runs a budgeted slice of an incremental probe scan around the player for the first lava
     * block and the first crystal-tagged block. A scan starts when idle and the rest deadline has
     * passed, and restarts when the probe list changes or the player moves far enough from its
     * origin. Each call examines at most localLightProbesPerTick probes, stopping early once both
     * kinds are found or the budget denies a query.
     */
    private static LocalGlowScan advanceLocalGlowScan(ClientLevel level, BlockPos currentOrigin,
                                                      ClientVisualConfig.Quality quality, long gameTime) {
        List<LocalLightProbePattern.Offset> requestedProbes = localLightProbes(quality);
        if (requestedProbes.isEmpty()) {
            resetLocalLightScanner();
            return LocalGlowScan.NONE;
        }

        // The recenter threshold never drops below 2 blocks, so small radii do not restart the
        // scan on every step.
        int recenterDistance = Math.max(2, quality.localLightHorizontalRadius());
        boolean movedOutsideScan = localLightScanOrigin != null && LocalLightProbePattern.shouldRecenter(
            currentOrigin.m_123341_() - localLightScanOrigin.m_123341_(),
            currentOrigin.m_123342_() - localLightScanOrigin.m_123342_(),
            currentOrigin.m_123343_() - localLightScanOrigin.m_123343_(),
            recenterDistance
        );
        // An idle scanner waits for nextLocalLightSample and keeps returning the last result
        // meanwhile.
        if (localLightScanOrigin == null) {
            if (gameTime < nextLocalLightSample) {
                return localGlowScan;
            }
            startLocalLightScan(currentOrigin, requestedProbes);
        } else if (activeLocalLightProbes != requestedProbes || movedOutsideScan) {
            startLocalLightScan(currentOrigin, requestedProbes);
        }

        LOCAL_LIGHT_CHUNK_CACHE.clear();
        int remaining = quality.localLightProbesPerTick();
        while (remaining > 0 && localLightProbeCursor < activeLocalLightProbes.size()
            && (scanningLava == null || scanningCrystal == null)) {
            LocalLightProbePattern.Offset probe = activeLocalLightProbes.get(localLightProbeCursor);
            BlockPos sample = localLightScanOrigin.m_7918_(probe.x(), probe.y(), probe.z());
            int chunkX = sample.m_123341_() >> 4;
            int chunkZ = sample.m_123343_() >> 4;
            // Chunk x goes into the high 32 bits and chunk z into the low 32; masking stops a
            // negative z from sign-extending over x. Example: chunk (1, -1) packs to
            // 0x00000001FFFFFFFF.
            long chunkKey = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
            boolean loaded = LOCAL_LIGHT_CHUNK_CACHE.computeIfAbsent(
                chunkKey,
                ignored -> ClientGlobalEffectBudget.isChunkLoaded(level, chunkX, chunkZ)
            );
            // A denied chunk query stops before the cursor moves, so the same probe is retried
            // next tick.
            if (ClientGlobalEffectBudget.queryWasDenied()) {
                break;
            }
            // Probes in unloaded chunks are consumed without a block lookup.
            localLightProbeCursor++;
            remaining--;
            if (!loaded) {
                continue;
            }

            BlockState state = ClientGlobalEffectBudget.getBlockState(level, sample);
            // A denied block lookup steps the cursor back so that probe is retried next tick.
            if (ClientGlobalEffectBudget.queryWasDenied()) {
                localLightProbeCursor--;
                break;
            }
            // Only the first match of each kind is kept; later probes in the same scan cannot
            // replace it.
            if (scanningLava == null && state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                scanningLava = new LocalGlowAnchor(sample.m_7949_(), GlowKind.LAVA);
            }
            if (scanningCrystal == null && state.m_204336_(ModBlockTags.AMBIENT_LIGHT_CRYSTALS)) {
                scanningCrystal = new LocalGlowAnchor(sample.m_7949_(), GlowKind.CRYSTAL);
            }
        }

        // Each anchor not yet found in this scan falls back to the previous result, so a glow does
        // not vanish mid-scan, while a fresh find replaces it at once.
        LocalGlowScan partial = new LocalGlowScan(
            scanningLava != null ? scanningLava : localGlowScan.lava(),
            scanningCrystal != null ? scanningCrystal : localGlowScan.crystal()
        );
        // A scan completes when every probe is used or both kinds are found early.
        boolean complete = localLightProbeCursor >= activeLocalLightProbes.size()
            || (scanningLava != null && scanningCrystal != null);
        if (!complete) {
            return partial;
        }

        // The completed result holds only this scan's finds, so a source no longer present
        // disappears now. The scanner then rests at least 8 ticks: with an interval of 5, the next
        // scan waits 8 ticks.
        LocalGlowScan completed = new LocalGlowScan(scanningLava, scanningCrystal);
        resetLocalLightScanner();
        nextLocalLightSample = gameTime + Math.max(8L, quality.shaderLiteSampleInterval());
        return completed;
    }

    /**
     * Begins a fresh pass from probe zero, dropping any partial finds.
     */
    private static void startLocalLightScan(BlockPos origin, List<LocalLightProbePattern.Offset> probes) {
        localLightScanOrigin = origin.m_7949_();
        activeLocalLightProbes = probes;
        localLightProbeCursor = 0;
        scanningLava = null;
        scanningCrystal = null;
    }

    /**
     * Returns the scanner to idle with a null origin, which makes the next advance wait for
     * nextLocalLightSample.
     */
    private static void resetLocalLightScanner() {
        localLightScanOrigin = null;
        activeLocalLightProbes = List.of();
        localLightProbeCursor = 0;
        scanningLava = null;
        scanningCrystal = null;
        LOCAL_LIGHT_CHUNK_CACHE.clear();
    }

    /**
     * AUTO shares the medium pattern; OFF yields an empty list, which makes advanceLocalGlowScan
     * return NONE.
     */
    private static List<LocalLightProbePattern.Offset> localLightProbes(ClientVisualConfig.Quality quality) {
        return switch (quality) {
            case LOW -> LOW_LOCAL_LIGHT_PROBES;
            case AUTO, MEDIUM -> MEDIUM_LOCAL_LIGHT_PROBES;
            case HIGH -> HIGH_LOCAL_LIGHT_PROBES;
            case OFF -> List.of();
        };
    }

    /**
     * Checks nine fixed columns: the player's own, four at distance 4 on the axes and four at (±7,
     * ±4). True at the first loaded column whose top block carries the fluid tag, whose block
     * above passes the second fluid check, and that lies within 12 blocks of the player's height.
     */
    private static boolean hasNearbyWaterSurface(ClientLevel level, Player player) {
        int[][] offsets = {
            {0, 0}, {4, 0}, {-4, 0}, {0, 4}, {0, -4},
            {7, 4}, {-7, 4}, {7, -4}, {-7, -4}
        };
        for (int[] offset : offsets) {
            int x = Mth.m_14107_(player.m_20185_()) + offset[0];
            int z = Mth.m_14107_(player.m_20189_()) + offset[1];
            BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
            if (!isLoaded(level, column)) {
                continue;
            }
            // World-surface height minus one is taken as the top block of the column.
            int y = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            BlockPos surface = new BlockPos(x, y, z);
            if (Math.abs(y - player.m_20186_()) <= 12.0
                && ClientGlobalEffectBudget.getFluidState(level, surface).m_205070_(FluidTags.f_13131_)
                && ClientGlobalEffectBudget.getFluidState(level, surface.m_7494_()).m_76178_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * False straight away under open sky, when sky brightness above the player exceeds 8, or below
     * level.m_141937_() + 16. Otherwise nine probes are tried: four sides 5 blocks out and 1 up,
     * four diagonals 3 up, and one 6 straight up; any loaded probe that can see the sky makes it
     * true.
     */
    private static boolean isCaveEntrance(ClientLevel level, BlockPos pos, boolean openToSky) {
        if (openToSky || ClientGlobalEffectBudget.getBrightness(level, LightLayer.SKY, pos.m_7494_()) > 8
            || pos.m_123342_() < level.m_141937_() + 16) {
            return false;
        }
        int[][] probes = {
            {5, 1, 0}, {-5, 1, 0}, {0, 1, 5}, {0, 1, -5},
            {4, 3, 4}, {-4, 3, 4}, {4, 3, -4}, {-4, 3, -4},
            {0, 6, 0}
        };
        for (int[] probe : probes) {
            BlockPos sample = pos.m_7918_(probe[0], probe[1], probe[2]);
            if (isLoaded(level, sample) && ClientGlobalEffectBudget.canSeeSky(level, sample)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each effect spawns on ticks where gameTime is a multiple of its own period, derived from the
     * sample interval with a floor. With an interval of 10: glints and swamp fog every 10 ticks,
     * rain splashes every max(2, 3) = 3 ticks, cave dust every max(4, 5) = 5 ticks.
     */
    private static void spawnTransientEffects(ClientLevel level, Player player,
                                               ClientVisualConfig.Quality quality, long gameTime) {
        if (ClientVisualConfig.WATER_GLINTS.get() && decision.waterGlints() > 0.18F
            && gameTime % Math.max(4, quality.shaderLiteSampleInterval()) == 0L
            && WATER_GLINTS.size() < quality.waterGlintLimit()) {
            trySpawnWaterGlint(level, player);
        }
        if (ClientVisualConfig.SWAMP_FOG.get() && decision.swampFog() > 0.10F
            && gameTime % Math.max(5, quality.shaderLiteSampleInterval()) == 0L) {
            spawnSwampFog(level, player, quality);
        }
        if (ClientVisualConfig.RAIN_MIST.get() && decision.rainMist() > 0.10F
            && gameTime % Math.max(2, quality.shaderLiteSampleInterval() / 3) == 0L) {
            spawnRainSplashes(level, player, quality);
        }
        if (ClientVisualConfig.CAVE_DUST.get() && decision.caveDust() > 0.10F
            && gameTime % Math.max(4, quality.shaderLiteSampleInterval() / 2) == 0L) {
            spawnCaveDust(level, player, quality);
        }
    }

    /**
     * One attempt per call at a random point around the player, adding at most one glint. The
     * point is rejected if its chunk is unloaded, its top block is more than 12 blocks from the
     * player's height, either fluid check fails, or the block above cannot see the sky.
     */
    private static void trySpawnWaterGlint(ClientLevel level, Player player) {
        double angle = RANDOM.m_188500_() * Math.PI * 2.0;
        double distance = 3.0 + RANDOM.m_188500_() * 15.0;
        int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
        int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
        BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
        if (!isLoaded(level, column)) {
            return;
        }
        int y = ClientGlobalEffectBudget.getHeight(level, Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos surface = new BlockPos(x, y, z);
        if (Math.abs(y - player.m_20186_()) > 12.0
            || !ClientGlobalEffectBudget.getFluidState(level, surface).m_205070_(FluidTags.f_13131_)
            || !ClientGlobalEffectBudget.getFluidState(level, surface.m_7494_()).m_76178_()
            || !ClientGlobalEffectBudget.canSeeSky(level, surface.m_7494_())) {
            return;
        }
        // The glint is jittered inside the block by 0.18 plus a scaled random offset and placed at
        // y + 1.035, with random lifetime, size and shimmer phase.
        WATER_GLINTS.add(new WaterGlint(
            new Vec3(x + 0.18 + RANDOM.m_188500_() * 0.64, y + 1.035, z + 0.18 + RANDOM.m_188500_() * 0.64),
            24 + RANDOM.m_188503_(22),
            0.13F + RANDOM.m_188501_() * 0.14F,
            RANDOM.m_188501_() * 6.28318F
        ));
    }

    /**
     * Places fog particles at a negative offset along VisualWindController.direction() and spread
     * sideways, so the wind-driven drift carries them toward the player.
     */
    private static void spawnSwampFog(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        Vec3 front = VisualWindController.direction();
        // lateral is the wind direction turned a quarter turn in the horizontal plane: (x, z)
        // becomes (-z, x).
        Vec3 lateral = new Vec3(-front.f_82481_, 0.0, front.f_82479_);
        Vec3 drift = VisualWindController.velocity(0.12 + VisualWindController.fogCarrier() * 0.12);
        for (int attempt = 0; attempt < quality.shaderLiteParticleAttempts(); attempt++) {
            double along = -4.0 - RANDOM.m_188500_() * 10.0;
            double side = (RANDOM.m_188500_() - 0.5) * 20.0;
            int x = Mth.m_14107_(player.m_20185_() + front.f_82479_ * along + lateral.f_82479_ * side);
            int z = Mth.m_14107_(player.m_20189_() + front.f_82481_ * along + lateral.f_82481_ * side);
            BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
            // The local envelope acts as an acceptance chance: a column is kept only when a random
            // draw does not exceed it.
            if (!isLoaded(level, column) || RANDOM.m_188500_() > VisualWindController.localEnvelope(x, z)) {
                continue;
            }
            int y = ClientGlobalEffectBudget.getHeight(
                level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Ground more than 7 blocks above or below the player is skipped.
            if (Math.abs(y - player.m_20186_()) > 7.0) {
                continue;
            }
            ClientGlobalEffectBudget.addParticle(
                level,
                ParticleTypes.f_123796_,
                x + RANDOM.m_188500_(),
                y + 0.10 + RANDOM.m_188500_() * 0.55,
                z + RANDOM.m_188500_(),
                drift.f_82479_ + (RANDOM.m_188500_() - 0.5) * 0.002,
                0.0,
                drift.f_82481_ + (RANDOM.m_188500_() - 0.5) * 0.002
            );
        }
    }

    /**
     * Tries random integer column offsets around the player, keeping columns whose ground is
     * within 10 blocks of the player's height and where it rains.
     */
    private static void spawnRainSplashes(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        for (int attempt = 0; attempt < quality.shaderLiteParticleAttempts(); attempt++) {
            int x = Mth.m_14107_(player.m_20185_()) + RANDOM.m_188503_(17) - 8;
            int z = Mth.m_14107_(player.m_20189_()) + RANDOM.m_188503_(17) - 8;
            BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
            if (!isLoaded(level, column)) {
                continue;
            }
            int y = ClientGlobalEffectBudget.getHeight(
                level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos surface = new BlockPos(x, y, z);
            if (Math.abs(y - player.m_20186_()) > 10.0
                || !ClientGlobalEffectBudget.isRainingAt(level, surface)) {
                continue;
            }
            // Wind drift is read per particle, inside the loop.
            Vec3 rainDrift = VisualWindController.velocity(0.48);
            ClientGlobalEffectBudget.addParticle(
                level,
                ParticleTypes.f_123769_,
                x + RANDOM.m_188500_(),
                y + 0.04,
                z + RANDOM.m_188500_(),
                rainDrift.f_82479_,
                0.025 + RANDOM.m_188500_() * 0.025,
                rainDrift.f_82481_
            );
        }
    }

    /**
     * Picks random points in a box around and above the player, keeping only loaded positions that
     * pass both the block-state and fluid-state checks.
     */
    private static void spawnCaveDust(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        for (int attempt = 0; attempt < quality.shaderLiteParticleAttempts(); attempt++) {
            double x = player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 9.0;
            double y = player.m_20186_() + 0.3 + RANDOM.m_188500_() * 4.8;
            double z = player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 9.0;
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            if (!isLoaded(level, pos) || !ClientGlobalEffectBudget.getBlockState(level, pos).m_60795_()
                || !ClientGlobalEffectBudget.getFluidState(level, pos).m_76178_()) {
                continue;
            }
            ClientGlobalEffectBudget.addParticle(
                level,
                ModParticles.POLLEN_MOTE.get(),
                x,
                y,
                z,
                (RANDOM.m_188500_() - 0.5) * 0.003,
                0.001 + RANDOM.m_188500_() * 0.003,
                (RANDOM.m_188500_() - 0.5) * 0.003
            );
        }
    }

    /**
     * Ages each glint and drops it at end of life or once its distance measure from the player
     * exceeds 784, which is 28 squared. Anything over the quality limit, for example after quality
     * drops, is trimmed from the end of the list, so the newest glints go first.
     */
    private static void tickWaterGlints(Player player, ClientVisualConfig.Quality quality) {
        Iterator<WaterGlint> iterator = WATER_GLINTS.iterator();
        while (iterator.hasNext()) {
            WaterGlint glint = iterator.next();
            glint.age++;
            if (glint.age >= glint.lifetime || glint.position.m_82557_(player.m_20182_()) > 784.0) {
                iterator.remove();
            }
        }
        if (WATER_GLINTS.size() > quality.waterGlintLimit()) {
            WATER_GLINTS.subList(quality.waterGlintLimit(), WATER_GLINTS.size()).clear();
        }
    }

    private static void tickCloudShadows(ClientLevel level, Player player,
                                         ClientVisualConfig.Quality quality, long gameTime) {
        // When shadows are disabled or faded out, the list is cleared and spawning is held back 20
        // ticks.
        if (!ClientVisualConfig.AMBIENT_LIGHTING.get() || lightingDecision.cloudShadow() <= 0.01F) {
            CLOUD_SHADOWS.clear();
            nextCloudShadowTick = gameTime + 20L;
            return;
        }

        Vec3 drift = VisualWindController.velocity(0.72);
        Iterator<CloudShadow> iterator = CLOUD_SHADOWS.iterator();
        while (iterator.hasNext()) {
            CloudShadow shadow = iterator.next();
            // Previous coordinates are saved before moving so renderCloudShadow can interpolate
            // between ticks.
            shadow.xo = shadow.x;
            shadow.yo = shadow.y;
            shadow.zo = shadow.z;
            shadow.age++;
            shadow.x += drift.f_82479_;
            shadow.z += drift.f_82481_;
            // The distance test uses the player's own y, so only horizontal separation counts
            // against the 784 (28 squared) limit.
            if (shadow.age >= shadow.lifetime
                || player.m_20275_(shadow.x, player.m_20186_(), shadow.z) > 784.0) {
                iterator.remove();
                continue;
            }
            // Terrain checks run only on every eighth tick of age to limit world queries.
            if (shadow.age % 8 != 0) {
                continue;
            }
            BlockPos column = BlockPos.m_274561_(shadow.x, player.m_20186_(), shadow.z);
            if (!isLoaded(level, column)) {
                iterator.remove();
                continue;
            }
            int surfaceY = ClientGlobalEffectBudget.getHeight(
                level,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                column.m_123341_(),
                column.m_123343_()
            );
            BlockPos surface = new BlockPos(column.m_123341_(), surfaceY, column.m_123343_());
            if (Math.abs(surfaceY - player.m_20186_()) > 10.0
                || !ClientGlobalEffectBudget.canSeeSky(level, surface)) {
                iterator.remove();
            } else {
                // y eases 45% of the way to 0.035 above the surface per check: from 70.0 over a
                // surface at 64 it becomes 70 - 0.45 × 5.965 ≈ 67.316.
                shadow.y += ((surfaceY + 0.035) - shadow.y) * 0.45;
            }
        }

        // Trim keeps the oldest shadows when the limit shrinks.
        int limit = quality.ambientCloudShadowLimit();
        if (CLOUD_SHADOWS.size() > limit) {
            CLOUD_SHADOWS.subList(limit, CLOUD_SHADOWS.size()).clear();
        }
        // At most one new shadow per call; the next is scheduled the configured interval plus a
        // random jitter later.
        if (gameTime < nextCloudShadowTick || CLOUD_SHADOWS.size() >= limit) {
            return;
        }
        trySpawnCloudShadow(level, player);
        nextCloudShadowTick = gameTime + quality.ambientCloudShadowInterval()
            + RANDOM.m_188503_(13);
    }

    /**
     * Candidate point lies behind the player relative to the wind direction (along runs from -13
     * upward) with a sideways spread; it is rejected when unloaded, more than 10 blocks off the
     * player's height, or when the surface cannot see the sky.
     */
    private static void trySpawnCloudShadow(ClientLevel level, Player player) {
        Vec3 front = VisualWindController.direction();
        Vec3 lateral = new Vec3(-front.f_82481_, 0.0, front.f_82479_);
        double along = -13.0 + RANDOM.m_188500_() * 9.0;
        double side = (RANDOM.m_188500_() - 0.5) * 26.0;
        double x = player.m_20185_() + front.f_82479_ * along + lateral.f_82479_ * side;
        double z = player.m_20189_() + front.f_82481_ * along + lateral.f_82481_ * side;
        BlockPos column = BlockPos.m_274561_(x, player.m_20186_(), z);
        if (!isLoaded(level, column)) {
            return;
        }
        int surfaceY = ClientGlobalEffectBudget.getHeight(
            level,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            column.m_123341_(),
            column.m_123343_()
        );
        BlockPos surface = new BlockPos(column.m_123341_(), surfaceY, column.m_123343_());
        if (Math.abs(surfaceY - player.m_20186_()) > 10.0
            || !ClientGlobalEffectBudget.canSeeSky(level, surface)) {
            return;
        }
        // Stored y sits 0.035 above the surface so the disc stays just over the ground.
        CLOUD_SHADOWS.add(new CloudShadow(
            x,
            surfaceY + 0.035,
            z,
            210 + RANDOM.m_188503_(91),
            3.4F + RANDOM.m_188501_() * 2.8F,
            RANDOM.m_188501_() * 6.28318F
        ));
    }

    /**
     * Draws a horizontal disc as an 8-triangle fan squashed to 0.72 of its radius along z, with a
     * dark center fading to a transparent rim.
     */
    private static void renderCloudShadow(BufferBuilder buffer, Matrix4f matrix, CloudShadow shadow,
                                          float partialTick) {
        int segments = 8;
        // The fade follows progress × pi through Mth, and alpha is 48 × cloudShadow × fade × local
        // envelope, rounded and bounded to 0..28; with all factors at 1, 48 becomes 28.
        float progress = (shadow.age + partialTick) / shadow.lifetime;
        float lifetimeFade = Mth.m_14031_(progress * 3.1415927F);
        float frontEnvelope = (float) VisualWindController.localEnvelope(shadow.x, shadow.z);
        int alpha = Mth.m_14045_(Math.round(48.0F
            * lightingDecision.cloudShadow()
            * lifetimeFade
            * frontEnvelope), 0, 28);
        if (alpha <= 0) {
            return;
        }
        // Claims exactly the 24 vertices the loop emits before drawing anything.
        if (!ClientGlobalEffectBudget.claimGeometry(segments * 3)) {
            return;
        }
        // Position is blended between the previous and current tick with partialTick for smooth
        // motion between ticks.
        double centerX = Mth.m_14139_(partialTick, shadow.xo, shadow.x);
        double centerY = Mth.m_14139_(partialTick, shadow.yo, shadow.y);
        double centerZ = Mth.m_14139_(partialTick, shadow.zo, shadow.z);
        double pulse = 0.94 + Mth.m_14031_(shadow.phase + shadow.age * 0.018F) * 0.06;
        for (int segment = 0; segment < segments; segment++) {
            double angle0 = Math.PI * 2.0 * segment / segments;
            double angle1 = Math.PI * 2.0 * (segment + 1) / segments;
            double radius = shadow.size * pulse;
            vertex(buffer, matrix, new Vec3(centerX, centerY, centerZ), 26, 33, 43, alpha);
            vertex(buffer, matrix,
                new Vec3(
                    centerX + Math.cos(angle0) * radius,
                    centerY,
                    centerZ + Math.sin(angle0) * radius * 0.72
                ),
                26, 33, 43, 0);
            vertex(buffer, matrix,
                new Vec3(
                    centerX + Math.cos(angle1) * radius,
                    centerY,
                    centerZ + Math.sin(angle1) * radius * 0.72
                ),
                26, 33, 43, 0);
        }
    }

    /**
     * Camera-facing disc of 10 triangles above the anchor block, built from cameraLeft and
     * cameraUp so it always faces the viewer. Lava glows are larger, sit lower, are orange and
     * pulse faster than crystal glows.
     */
    private static void renderLocalGlow(BufferBuilder buffer, Matrix4f matrix, LocalGlowAnchor anchor,
                                        Vec3 cameraLeft, Vec3 cameraUp, float strength, float partialTick) {
        if (anchor == null || strength <= 0.01F) {
            return;
        }
        int segments = 10;
        float time = (activeLevel == null ? 0.0F : activeLevel.m_46467_()) + partialTick;
        float pulse = 0.92F + 0.08F * Mth.m_14031_(time * (anchor.kind == GlowKind.LAVA ? 0.09F : 0.055F)
            + anchor.position.m_121878_() * 0.00001F);
        // Radius example: lava at strength 1 gives 1.65 × 1.23 × pulse ≈ 2.03 × pulse blocks.
        double radius = (anchor.kind == GlowKind.LAVA ? 1.65 : 1.2)
            * (0.78 + strength * 0.45)
            * pulse;
        Vec3 center = Vec3.m_82512_(anchor.position).m_82520_(0.0,
            anchor.kind == GlowKind.LAVA ? 0.58 : 0.72, 0.0);
        int red = anchor.kind == GlowKind.LAVA ? 255 : 178;
        int green = anchor.kind == GlowKind.LAVA ? 126 : 148;
        int blue = anchor.kind == GlowKind.LAVA ? 48 : 255;
        // Strength 1 gives 39, bounded to 34; strength 0.5 gives round(19.5) = 20.
        int alpha = Mth.m_14045_(Math.round(39.0F * strength), 0, 34);
        // Claims the 30 vertices the loop emits.
        if (!ClientGlobalEffectBudget.claimGeometry(segments * 3)) {
            return;
        }
        for (int segment = 0; segment < segments; segment++) {
            double angle0 = Math.PI * 2.0 * segment / segments;
            double angle1 = Math.PI * 2.0 * (segment + 1) / segments;
            Vec3 edge0 = center.m_82549_(cameraLeft.m_82490_(Math.cos(angle0) * radius))
                .m_82549_(cameraUp.m_82490_(Math.sin(angle0) * radius));
            Vec3 edge1 = center.m_82549_(cameraLeft.m_82490_(Math.cos(angle1) * radius))
                .m_82549_(cameraUp.m_82490_(Math.sin(angle1) * radius));
            vertex(buffer, matrix, center, red, green, blue, alpha);
            vertex(buffer, matrix, edge0, red, green, blue, 0);
            vertex(buffer, matrix, edge1, red, green, blue, 0);
        }
    }

    /**
     * Two triangles forming a diamond: both share the vertical spine from top to bottom and reach
     * to opposite sides along the camera's left vector. Spine vertices carry the alpha and side
     * tips are transparent, giving a thin streak whose width grows with the envelope while height
     * stays at 0.34 × size.
     */
    private static void renderWaterGlint(BufferBuilder buffer, Matrix4f matrix, WaterGlint glint,
                                         Vec3 left, Vec3 up, float partialTick) {
        float progress = (glint.age + partialTick) / glint.lifetime;
        float envelope = Mth.m_14031_(progress * 3.1415927F);
        float shimmer = 0.65F + 0.35F * Mth.m_14031_(glint.phase
            + (glint.age + partialTick) * 0.42F);
        // Alpha combines the lifetime envelope, a shimmer term and the eased glint strength;
        // near-zero values are skipped before claiming geometry.
        float alpha = envelope * shimmer * decision.waterGlints();
        if (alpha <= 0.01F) {
            return;
        }
        if (!ClientGlobalEffectBudget.claimGeometry(6)) {
            return;
        }
        double halfWidth = glint.size * (0.75 + envelope * 0.60);
        double halfHeight = glint.size * 0.34;
        Vec3 center = glint.position;
        Vec3 sideOffset = left.m_82490_(halfWidth);
        Vec3 upOffset = up.m_82490_(halfHeight);
        // Scaled into 0..180 with truncation: alpha 0.5 gives 90.
        int spineAlpha = Mth.m_14045_((int) (alpha * 180.0F), 0, 180);
        vertex(buffer, matrix, center.m_82549_(upOffset), 228, 248, 255, spineAlpha);
        vertex(buffer, matrix, center.m_82549_(sideOffset), 196, 235, 255, 0);
        vertex(buffer, matrix, center.m_82546_(upOffset), 228, 248, 255, spineAlpha);
        vertex(buffer, matrix, center.m_82549_(upOffset), 228, 248, 255, spineAlpha);
        vertex(buffer, matrix, center.m_82546_(upOffset), 228, 248, 255, spineAlpha);
        vertex(buffer, matrix, center.m_82546_(sideOffset), 196, 235, 255, 0);
    }

    /**
     * Emits one position-then-color vertex, transforming the world position by matrix.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position,
                               int red, int green, int blue, int alpha) {
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_,
            (float) position.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Fills reducedScene from the main target, then draws it over the lower 72% of the screen as
     * horizontal slices, each shifted sideways by a wave over time. The bottom edge of a slice
     * moves one way and the top edge the other, shearing it.
     */
    private static void renderHeatDistortion(Minecraft minecraft, GuiGraphics graphics,
                                              Matrix4f projection, VertexSorting sorting,
                                              ClientVisualConfig.Quality quality, float partialTick) {
        int slices = quality.heatHazeSlices();
        // The claim covers four vertices per slice plus four more.
        if (!ClientGlobalEffectBudget.claimGeometry(slices * 4 + 4)) {
            return;
        }
        RenderTarget main = minecraft.m_91385_();
        TextureTarget reducedScene = REDUCED_SCENE.get();
        // reducedScene is cleared to opaque black and bound; with it bound, main's method receives
        // targetWidth and targetHeight, and main is bound again before the slices are drawn.
        reducedScene.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
        reducedScene.m_83954_(Minecraft.f_91002_);
        reducedScene.m_83947_(true);
        main.m_83957_(targetWidth, targetHeight, true);
        main.m_83947_(true);
        restoreGuiState(minecraft, projection, sorting);

        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Example: height 480 with 8 slices gives startY 134.4 and slices 43.2 pixels tall.
        float startY = screenHeight * 0.28F;
        float sliceHeight = (screenHeight - startY) / slices;
        float time = (minecraft.f_91073_ == null ? 0.0F : minecraft.f_91073_.m_46467_()) + partialTick;
        float intensity = decision.heatHaze();
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, reducedScene.m_83975_());
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (int slice = 0; slice < slices; slice++) {
            float y0 = startY + slice * sliceHeight;
            // One pixel of overlap hides seams between slices, capped at the screen bottom.
            float y1 = Math.min(screenHeight, y0 + sliceHeight + 1.0F);
            float phase = time * 0.055F + slice * 0.73F;
            float shift = Mth.m_14031_(phase) * (1.0F + intensity * 2.5F);
            // Intensity 1 gives 84, under the 96 cap.
            int alpha = Mth.m_14045_((int) (38.0F + intensity * 46.0F), 0, 96);
            // V is flipped (1 - y/height) because texture rows run upward while GUI y runs
            // downward.
            float vTop = 1.0F - y0 / screenHeight;
            float vBottom = 1.0F - y1 / screenHeight;
            // Quads start and end 3 pixels outside the screen so small shifts do not uncover the
            // edges.
            texturedVertex(buffer, matrix, -3.0F + shift, y1, 0.0F, vBottom, alpha);
            texturedVertex(buffer, matrix, screenWidth + 3.0F + shift, y1, 1.0F, vBottom, alpha);
            texturedVertex(buffer, matrix, screenWidth + 3.0F - shift, y0, 1.0F, vTop, alpha);
            texturedVertex(buffer, matrix, -3.0F - shift, y0, 0.0F, vTop, alpha);
        }
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Emits a textured vertex tinted warm with the given alpha.
     */
    private static void texturedVertex(BufferBuilder buffer, Matrix4f matrix, float x, float y,
                                       float u, float v, int alpha) {
        buffer.m_252986_(matrix, x, y, 0.0F).m_7421_(u, v).m_6122_(255, 246, 226, alpha).m_5752_();
    }

    /**
     * Clears reducedOverlay to fully transparent, draws the enabled overlays into it with the GUI
     * projection and a reduced viewport, then composites it over the main target with blending, so
     * only painted areas tint the scene.
     */
    private static void renderReducedOverlay(Minecraft minecraft, GuiGraphics graphics,
                                              Matrix4f projection, VertexSorting sorting,
                                              float partialTick) {
        if (!ClientGlobalEffectBudget.claimGeometry(4)) {
            return;
        }
        TextureTarget reducedOverlay = REDUCED_OVERLAY.get();
        reducedOverlay.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        reducedOverlay.m_83954_(Minecraft.f_91002_);
        reducedOverlay.m_83947_(true);
        RenderSystem.setProjectionMatrix(projection, sorting);
        // Fills use screen-sized GUI coordinates but are rasterised into the reduced viewport,
        // which scales them down.
        RenderSystem.viewport(0, 0, targetWidth, targetHeight);

        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        float time = (minecraft.f_91073_ == null ? 0.0F : minecraft.f_91073_.m_46467_()) + partialTick;
        if (ClientVisualConfig.UNDERWATER_CAUSTICS.get() && decision.caustics() > 0.01F) {
            drawCaustics(graphics, width, height, time, decision.caustics());
        }
        if (ClientVisualConfig.RAIN_MIST.get() && decision.rainMist() > 0.01F) {
            drawRainMist(graphics, width, height, time, decision.rainMist());
        }
        if (ClientVisualConfig.END_AURORA.get() && decision.endAurora() > 0.01F) {
            drawEndAurora(graphics, width, height, time, decision.endAurora());
        }
        // Runs while reducedOverlay is still bound, before main is rebound.
        graphics.m_280262_();

        RenderTarget main = minecraft.m_91385_();
        main.m_83947_(true);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        reducedOverlay.m_83957_(minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_(), false);
        main.m_83947_(true);
        restoreGuiState(minecraft, projection, sorting);
        RenderSystem.disableBlend();
    }

    /**
     * Full-screen tints from the eased lighting decision: a warm gradient, a flat cool rain tint,
     * and lava and crystal gradients in the lower third and lower half that grow toward the
     * bottom. Lava and crystal get a small slow pulse. Alphas stay low: warm 1 gives 13 at the top
     * and 18 at the bottom out of 255.
     */
    private static void renderAmbientLightingOverlay(GuiGraphics graphics, int width, int height,
                                                     float partialTick) {
        float time = (activeLevel == null ? 0.0F : activeLevel.m_46467_()) + partialTick;
        float warm = lightingDecision.warmGlow();
        float cool = lightingDecision.rainCoolness();
        float lava = lightingDecision.lavaGlow()
            * (0.94F + 0.06F * Mth.m_14031_(time * 0.08F));
        float crystal = lightingDecision.crystalGlow()
            * (0.95F + 0.05F * Mth.m_14031_(time * 0.052F + 1.4F));

        if (warm > 0.01F) {
            ClientGlobalEffectBudget.fillGradient(graphics, 0, 0, width, height,
                argb(13.0F * warm, 255, 184, 104), argb(18.0F * warm, 255, 139, 72));
        }
        if (cool > 0.01F) {
            ClientGlobalEffectBudget.fill(graphics, 0, 0, width, height,
                argb(18.0F * cool, 86, 124, 165));
        }
        if (lava > 0.01F) {
            ClientGlobalEffectBudget.fillGradient(graphics, 0, height / 3, width, height,
                argb(0.0F, 255, 108, 38), argb(11.0F * lava, 255, 108, 38));
        }
        if (crystal > 0.01F) {
            ClientGlobalEffectBudget.fillGradient(graphics, 0, height / 2, width, height,
                argb(0.0F, 151, 128, 255), argb(8.0F * crystal, 151, 128, 255));
        }
    }

    /**
     * Faint blue wash plus 11 rows of short gradient dashes that wobble in y and drift in x over
     * time.
     */
    private static void drawCaustics(GuiGraphics graphics, int width, int height, float time, float strength) {
        ClientGlobalEffectBudget.fill(graphics, 0, 0, width, height, argb(8.0F * strength, 70, 174, 205));
        int rows = 11;
        for (int row = 0; row < rows; row++) {
            // Adding height before the modulo keeps y non-negative when the wobble offset is
            // negative and smaller than height.
            int y = (row * height / rows + Mth.m_14143_(Mth.m_14031_(time * 0.038F + row) * 7.0F) + height) % height;
            // Cells are at least 18 pixels wide; width 900 gives 100-pixel cells with 50-pixel
            // dashes, running from one cell left of the screen to one past the right.
            int cellWidth = Math.max(18, width / 9);
            for (int x = -cellWidth; x < width + cellWidth; x += cellWidth) {
                int drift = Mth.m_14143_(Mth.m_14031_(time * 0.027F + row * 1.7F + x * 0.011F) * 9.0F);
                int segment = Math.max(8, cellWidth / 2);
                // Row alpha cycles through 10, 13 and 16 times strength.
                int alpha = Mth.m_14143_((10.0F + (row % 3) * 3.0F) * strength);
                ClientGlobalEffectBudget.fillGradient(graphics, x + drift, y, x + drift + segment, y + 2 + (row % 2),
                    argb(alpha, 185, 245, 255), argb(0.0F, 120, 210, 235));
            }
        }
    }

    /**
     * Misty gradients at the top and bottom plus ten falling streaks whose sideways motion follows
     * the wind as seen from the camera.
     */
    private static void drawRainMist(GuiGraphics graphics, int width, int height, float time, float strength) {
        float frontCarrier = (float) VisualWindController.precipitationCarrier();
        // With carrier 0 only 35% of the strength remains; carrier 1 keeps all of it.
        float directedStrength = strength * (0.35F + frontCarrier * 0.65F);
        int alpha = Mth.m_14143_(18.0F * directedStrength);
        ClientGlobalEffectBudget.fillGradient(graphics, 0, 0, width, Math.max(12, height / 4),
            argb(alpha, 146, 168, 183), argb(0.0F, 146, 168, 183));
        ClientGlobalEffectBudget.fillGradient(graphics, 0, height * 2 / 3, width, height,
            argb(0.0F, 132, 156, 173), argb(alpha + 5, 132, 156, 173));
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f cameraLeft = camera.m_252775_();
        Vec3 front = VisualWindController.direction();
        // screenDrift is the horizontal dot product of the wind direction with the camera's left
        // vector, bounded to -1..1, so wind along the view gives little sideways streak motion.
        float screenDrift = Mth.m_14036_(
            (float) (front.f_82479_ * cameraLeft.x() + front.f_82481_ * cameraLeft.z()),
            -1.0F,
            1.0F
        );
        int streaks = 10;
        for (int index = 0; index < streaks; index++) {
            // floorMod with Math.max(1, ...) keeps streaks on screen and avoids a zero divisor on
            // a zero-size window.
            int x = Math.floorMod(Mth.m_14143_(index * (float) width / streaks + time * 1.7F * screenDrift),
                Math.max(1, width));
            int y = Mth.m_14143_((index * 37.0F + time * 2.4F) % Math.max(1, height));
            // Each streak is three 1×4 pixel fills stepping 3 down and screenDrift × 2.5 sideways
            // per step.
            for (int segment = 0; segment < 3; segment++) {
                int segmentX = Math.floorMod(
                    x + Math.round(screenDrift * segment * 2.5F),
                    Math.max(1, width)
                );
                int segmentY = Math.floorMod(y + segment * 3, Math.max(1, height));
                ClientGlobalEffectBudget.fill(graphics, segmentX, segmentY,
                    Math.min(width, segmentX + 1), Math.min(height, segmentY + 4),
                    argb(13.0F * directedStrength, 205, 221, 231));
            }
        }
    }

    /**
     * Purple gradient wash plus five wavy horizontal bands; each band is two gradients meeting at
     * its center line, fading in above and out below, with colors cycling by band index modulo 3.
     */
    private static void drawEndAurora(GuiGraphics graphics, int width, int height, float time, float strength) {
        // Two slow waves of different periods modulate strength around 0.90.
        float pulse = 0.90F + 0.06F * Mth.m_14031_(time * 0.010F)
            + 0.04F * Mth.m_14031_(time * 0.0035F + 1.3F);
        float effectiveStrength = strength * pulse;
        ClientGlobalEffectBudget.fillGradient(graphics, 0, 0, width, height,
            argb(9.0F * effectiveStrength, 80, 28, 120), argb(4.0F * effectiveStrength, 35, 12, 66));
        int bands = 5;
        // Band half-height is height/11 with a floor of 10 pixels; bands start at height/9 and
        // step down by at least 5 pixels each.
        int spread = Math.max(10, height / 11);
        for (int band = 0; band < bands; band++) {
            float phase = time * 0.0065F + band * 1.11F;
            int center = height / 9 + band * Math.max(5, height / 22)
                + Mth.m_14143_(Mth.m_14031_(phase) * height * 0.035F);
            int xOffset = Mth.m_14143_(Mth.m_14031_(phase * 0.71F) * width * 0.09F);
            int alpha = Mth.m_14143_((6.0F + band * 1.25F) * effectiveStrength);
            int red = band % 3 == 0 ? 176 : (band % 3 == 1 ? 214 : 92);
            int green = band % 3 == 0 ? 74 : (band % 3 == 1 ? 82 : 188);
            int blue = band % 3 == 2 ? 220 : 224;
            // Bands reach a tenth of the width past each edge so the sideways sway keeps them
            // covering the screen.
            int left = -width / 10 + xOffset;
            int right = width + width / 10 + xOffset;
            ClientGlobalEffectBudget.fillGradient(graphics, left, center - spread, right, center,
                argb(0.0F, red, green, blue), argb(alpha, red, green, blue));
            ClientGlobalEffectBudget.fillGradient(graphics, left, center, right, center + spread,
                argb(alpha, red, green, blue), argb(0.0F, red, green, blue));
        }
    }

    /**
     * Alpha fills bits 24..31 and red, green and blue the bytes below. Only alpha is bounded to
     * 0..255; the color channels are not masked, so callers pass 0..255. Example: argb(13.0F, 255,
     * 184, 104) is 0x0DFFB868.
     */
    private static int argb(float alpha, int red, int green, int blue) {
        int a = Mth.m_14045_(Mth.m_14143_(alpha), 0, 255);
        return (a << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Compares the current signature with the stored one. SUSPEND destroys and returns false;
     * REBUILD destroys first so fresh targets are created; otherwise the caches are ensured at the
     * reduced size. On any failure the targets are destroyed before the error propagates, leaving
     * no half-built state.
     */
    private static boolean ensureTargets(Minecraft minecraft, int divisor) {
        RenderResourceLifecyclePolicy.Signature current = currentSignature(minecraft, divisor);
        RenderResourceLifecyclePolicy.Action action =
            RenderResourceLifecyclePolicy.decide(targetSignature, current);
        if (action == RenderResourceLifecyclePolicy.Action.SUSPEND) {
            destroyTargets();
            return false;
        }
        if (action == RenderResourceLifecyclePolicy.Action.REBUILD) {
            destroyTargets();
        }

        // Target size comes from framebuffer size and divisor through
        // VisualPerformanceBudget.reducedTarget.
        VisualPerformanceBudget.TargetSize size = VisualPerformanceBudget.reducedTarget(
            current.framebufferWidth(), current.framebufferHeight(), divisor);
        int width = size.width();
        int height = size.height();
        try {
            REDUCED_SCENE.ensure(width, height).m_83936_(LINEAR_FILTER);
            REDUCED_OVERLAY.ensure(width, height).m_83936_(LINEAR_FILTER);
            // Size and signature are recorded only after both targets succeed.
            targetWidth = width;
            targetHeight = height;
            targetSignature = current;
            return true;
        } catch (Throwable failure) {
            destroyTargets();
            throw failure;
        }
    }

    /**
     * Tick-time check that does nothing when neither target exists; otherwise any decision but
     * KEEP destroys them, and renderGui rebuilds on demand.
     */
    private static void validateAllocatedTargets(Minecraft minecraft, int divisor) {
        if (!REDUCED_SCENE.allocated() && !REDUCED_OVERLAY.allocated()) {
            return;
        }
        RenderResourceLifecyclePolicy.Action action = RenderResourceLifecyclePolicy.decide(
            targetSignature, currentSignature(minecraft, divisor));
        if (action != RenderResourceLifecyclePolicy.Action.KEEP) {
            destroyTargets();
        }
    }

    /**
     * Six window readings plus divisor and both revision counters; bumping either counter alone
     * gives a signature different from the stored one.
     */
    private static RenderResourceLifecyclePolicy.Signature currentSignature(
        Minecraft minecraft, int divisor
    ) {
        return new RenderResourceLifecyclePolicy.Signature(
            minecraft.m_91268_().m_85441_(),
            minecraft.m_91268_().m_85442_(),
            minecraft.m_91268_().m_85445_(),
            minecraft.m_91268_().m_85446_(),
            minecraft.m_91268_().m_85449_(),
            minecraft.m_91268_().m_85440_(),
            divisor,
            resourceRevision,
            worldRevision
        );
    }

    /**
     * Restores the saved projection, a full-framebuffer viewport and a white shader color after
     * off-screen drawing.
     */
    private static void restoreGuiState(Minecraft minecraft, Matrix4f projection, VertexSorting sorting) {
        RenderSystem.setProjectionMatrix(projection, sorting);
        RenderSystem.viewport(0, 0, minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Releases both cached targets and forgets their size and signature, so the next ensureTargets
     * starts from scratch.
     */
    private static void destroyTargets() {
        REDUCED_SCENE.clear();
        REDUCED_OVERLAY.clear();
        targetWidth = 0;
        targetHeight = 0;
        targetSignature = null;
    }

    /**
     * The cache gets three callbacks: one builds a target at a given size, one is applied to an
     * existing target with a new size, and one receives only the target.
     */
    private static ResizableResourceCache<TextureTarget> textureTargetCache() {
        return new ResizableResourceCache<>(
            (width, height) -> new TextureTarget(width, height, false, Minecraft.f_91002_),
            (target, width, height) -> target.m_83941_(width, height, Minecraft.f_91002_),
            RenderTarget::m_83930_
        );
    }

    /**
     * Eases every channel independently with the float approach.
     */
    private static ShaderLitePolicy.Decision approach(ShaderLitePolicy.Decision current,
                                                      ShaderLitePolicy.Decision target) {
        return new ShaderLitePolicy.Decision(
            approach(current.caustics(), target.caustics()),
            approach(current.heatHaze(), target.heatHaze()),
            approach(current.waterGlints(), target.waterGlints()),
            approach(current.swampFog(), target.swampFog()),
            approach(current.rainMist(), target.rainMist()),
            approach(current.caveDust(), target.caveDust()),
            approach(current.endAurora(), target.endAurora())
        );
    }

    private static AmbientLightingPolicy.Decision approach(AmbientLightingPolicy.Decision current,
                                                           AmbientLightingPolicy.Decision target) {
        return new AmbientLightingPolicy.Decision(
            approach(current.warmGlow(), target.warmGlow()),
            approach(current.rainCoolness(), target.rainCoolness()),
            approach(current.cloudShadow(), target.cloudShadow()),
            approach(current.lavaGlow(), target.lavaGlow()),
            approach(current.crystalGlow(), target.crystalGlow())
        );
    }

    /**
     * Moves at most 0.065 up or 0.045 down per call and bounds the result to 0..1, so fading out
     * is slower than fading in. Example: 0.20 toward 1 gives 0.265; 0.03 toward 0 gives 0. A full
     * fade-in takes 16 ticks, a full fade-out 23.
     */
    private static float approach(float current, float target) {
        float step = target > current ? 0.065F : 0.045F;
        return Mth.m_14036_(current + Mth.m_14036_(target - current, -step, step), 0.0F, 1.0F);
    }

    /**
     * Three dimension keys map to their enum value; every other level is OTHER.
     */
    private static ShaderLitePolicy.Dimension dimension(ClientLevel level) {
        if (level.m_46472_().equals(Level.f_46428_)) return ShaderLitePolicy.Dimension.OVERWORLD;
        if (level.m_46472_().equals(Level.f_46429_)) return ShaderLitePolicy.Dimension.NETHER;
        if (level.m_46472_().equals(Level.f_46430_)) return ShaderLitePolicy.Dimension.END;
        return ShaderLitePolicy.Dimension.OTHER;
    }

    /**
     * Same mapping for the lighting policy's enum.
     */
    private static AmbientLightingPolicy.Dimension ambientDimension(ClientLevel level) {
        if (level.m_46472_().equals(Level.f_46428_)) return AmbientLightingPolicy.Dimension.OVERWORLD;
        if (level.m_46472_().equals(Level.f_46429_)) return AmbientLightingPolicy.Dimension.NETHER;
        if (level.m_46472_().equals(Level.f_46430_)) return AmbientLightingPolicy.Dimension.END;
        return AmbientLightingPolicy.Dimension.OTHER;
    }

    /**
     * Shifting block x and z right by 4 gives chunk coordinates; the arithmetic shift floors
     * negatives, so block -1 lies in chunk -1.
     */
    private static boolean isLoaded(ClientLevel level, BlockPos pos) {
        return ClientGlobalEffectBudget.isChunkLoaded(
            level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Bumps worldRevision only when the level actually changes, then clears every piece of state,
     * including the targets, and zeroes all deadlines.
     */
    private static void reset(ClientLevel level) {
        if (activeLevel != level) {
            worldRevision++;
        }
        destroyTargets();
        activeLevel = level;
        cachedEnvironment = emptyEnvironment();
        cachedLightingEnvironment = emptyLightingEnvironment();
        decision = ShaderLitePolicy.Decision.NONE;
        lightingDecision = AmbientLightingPolicy.Decision.NONE;
        localGlowScan = LocalGlowScan.NONE;
        resetLocalLightScanner();
        nextEnvironmentSample = 0L;
        nextLocalLightSample = 0L;
        nextCloudShadowTick = 0L;
        WATER_GLINTS.clear();
        CLOUD_SHADOWS.clear();
    }

    /**
     * Neutral environment: OTHER dimension, every flag false and zero light values.
     */
    private static ShaderLitePolicy.Environment emptyEnvironment() {
        return new ShaderLitePolicy.Environment(
            ShaderLitePolicy.Dimension.OTHER, false, false, false, false, false,
            false, false, false, 0.0F, 0.0F
        );
    }

    /**
     * Infinite glow distances match what LocalGlowScan reports when there is no anchor.
     */
    private static AmbientLightingPolicy.Environment emptyLightingEnvironment() {
        return new AmbientLightingPolicy.Environment(
            AmbientLightingPolicy.Dimension.OTHER, 0L, 0.0F, 0.0F, 0.0F,
            false, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
        );
    }

    /**
     * Pairs the two environments built from one sampling pass.
     */
    private record EnvironmentSample(
        ShaderLitePolicy.Environment shaderLite, AmbientLightingPolicy.Environment ambientLighting
    ) {
    }

    private enum GlowKind {
        LAVA,
        CRYSTAL
    }

    /**
     * Block position of a found source and its kind, which selects size, height, color and pulse
     * speed in renderLocalGlow.
     */
    private record LocalGlowAnchor(BlockPos position, GlowKind kind) {
    }

    /**
     * Lava and crystal anchors, either of which may be null; NONE has both null.
     */
    private record LocalGlowScan(LocalGlowAnchor lava, LocalGlowAnchor crystal) {
        private static final LocalGlowScan NONE = new LocalGlowScan(null, null);

        private double lavaDistance(BlockPos origin) {
            return distance(origin, lava);
        }

        private double crystalDistance(BlockPos origin) {
            return distance(origin, crystal);
        }

        /**
         * A missing anchor gives positive infinity; otherwise the result is the square root of the
         * BlockPos measure between anchor and origin.
         */
        private static double distance(BlockPos origin, LocalGlowAnchor anchor) {
            return anchor == null
                ? Double.POSITIVE_INFINITY
                : Math.sqrt(anchor.position.m_123331_(origin));
        }
    }

    /**
     * Drifting shadow: x, y and z hold this tick's position, xo, yo and zo the previous tick's,
     * set equal at creation so the first frame does not interpolate from elsewhere.
     */
    private static final class CloudShadow {
        private double x;
        private double y;
        private double z;
        private double xo;
        private double yo;
        private double zo;
        private final int lifetime;
        private final float size;
        private final float phase;
        private int age;

        private CloudShadow(double x, double y, double z, int lifetime, float size, float phase) {
            this.x = x;
            this.y = y;
            this.z = z;
            xo = x;
            yo = y;
            zo = z;
            this.lifetime = lifetime;
            this.size = size;
            this.phase = phase;
        }
    }

    /**
     * Fixed-position glint that only ages; lifetime, size and phase are set once at spawn.
     */
    private static final class WaterGlint {
        private final Vec3 position;
        private final int lifetime;
        private final float size;
        private final float phase;
        private int age;

        private WaterGlint(Vec3 position, int lifetime, float size, float phase) {
            this.position = position;
            this.lifetime = lifetime;
            this.size = size;
            this.phase = phase;
        }
    }
}
