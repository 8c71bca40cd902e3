/*
 * Drives the client-side ambient effect modules on each client tick and during level and GUI
 * rendering. Every module call is wrapped so that a thrown failure disables that module, cleans
 * its state and restores render state, and the frame carries on. Each tick it samples the player's
 * surroundings into an AmbientPolicy.Environment and gets a decision from AmbientPolicy. It then
 * advances the storm and celestial-cue schedules and eases four channel intensities toward their
 * targets before handing them, and any cue, to the modules. All state is held in static fields
 * shared by the event handlers, and a change of client level, or leaving one, resets it along with
 * every enabled module.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.daltabex.biomedecorations.BiomeDecorations;
import com.daltabex.biomedecorations.common.visual.AmbientPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.EnumMap;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Subscribed on the Forge bus for the client only, so the three handlers below receive tick,
 * level-stage and GUI events; the private constructor leaves the class purely static.
 */
@Mod.EventBusSubscriber(modid = "biome_decorations", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AmbientDirector {
    /**
     * One random source shared by storm delays, durations and cooldowns and by celestial cue
     * timing and kind.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Channel values as they stood before the latest tick's transitions; renderIntensity pairs
     * them with INTENSITIES.
     */
    private static final EnumMap<Channel, Float> PREVIOUS_INTENSITIES = intensityMap();
    /**
     * Current eased value per channel, changed only by transition once per tick and zeroed by
     * reset.
     */
    private static final EnumMap<Channel, Float> INTENSITIES = intensityMap();
    /**
     * Level the static state belongs to; when the client's level differs, onClientTick resets
     * everything.
     */
    private static ClientLevel activeLevel;
    /**
     * Storm currently running, or NONE; updateSchedules is the only place it starts or ends
     * outside reset.
     */
    private static AmbientPolicy.MajorEvent activeMajorEvent = AmbientPolicy.MajorEvent.NONE;
    /**
     * Game time when the active storm began; only meaningful while activeMajorEvent is not NONE.
     */
    private static long majorEventStartTick;
    /**
     * Length in ticks of the active storm, set back to 0 whenever no storm runs so
     * majorEventEnvelope returns 0.
     */
    private static int majorEventDuration;
    /**
     * Long.MAX_VALUE means no storm is scheduled; updateSchedules fills it on the first tick a
     * storm becomes eligible.
     */
    private static long nextMajorEventTick = Long.MAX_VALUE;
    /**
     * Long.MAX_VALUE means no celestial cue is scheduled, which diagnostics reports as no
     * countdown.
     */
    private static long nextCelestialCueTick = Long.MAX_VALUE;
    /**
     * Most recent non-NONE cue, kept across quiet ticks until reset.
     */
    private static Cue lastCue = Cue.NONE;
    /**
     * Long.MIN_VALUE marks that no cue has fired since the last reset; diagnostics turns it into
     * an age of -1.
     */
    private static long lastCueTick = Long.MIN_VALUE;

    private AmbientDirector() {
    }

    /**
     * Per-tick pipeline: pick quality, open the tick budget, sample, run early modules, decide,
     * schedule, ease intensities, then run the modules that consume intensities and cues.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each client tick drives the modules once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        // With no level or player, state is reset on the first such tick only, because activeLevel
        // becomes null and later ticks skip the reset.
        if (level == null || player == null) {
            if (activeLevel != null) {
                reset(null);
            }
            return;
        }
        // A new level object, such as after a dimension change, wipes schedules, intensities and
        // every module's state before anything runs on it.
        if (activeLevel != level) {
            reset(level);
        }
        // The pause check comes after the level check, so a level change while paused still
        // resets, but nothing advances while paused.
        if (minecraft.m_91104_()) {
            return;
        }

        // Quality falls back to OFF when the adaptive-quality module is disabled or throws; every
        // module below receives this same value for the tick.
        ClientVisualConfig.Quality quality = callModule(ClientEffectFailSafe.Module.ADAPTIVE_QUALITY,
                ClientEffectFailSafe.Phase.TICK, level, ClientVisualConfig.Quality.OFF,
                ClientAdaptiveQuality::effectiveQuality);
        // The tick budget must be opened with this tick's quality before sample and the modules
        // draw from it.
        ClientGlobalEffectBudget.beginTick(quality);
        // The director's sample claims at BACKGROUND priority, outside any module, so it is taken
        // before the background modules (the decoration-anchor scan) can spend that share.
        AmbientPolicy.Environment environment = sample(level, player);
        // These four modules run before the policy decision, and nothing they return feeds into
        // it.
        runModule(ClientEffectFailSafe.Module.WIND_CONTROLLER, ClientEffectFailSafe.Phase.TICK, level,
                () -> VisualWindController.update(level));
        runModule(ClientEffectFailSafe.Module.OVERWORLD_SKY, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientOverworldSkyEffects.directorTick(level, player, quality));
        runModule(ClientEffectFailSafe.Module.DECORATION_ANCHORS, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientDecorationAnchors.tick(level, player, quality));
        runModule(ClientEffectFailSafe.Module.BIOME_PARTICLES, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientVisualEffects.directorTick(level, player, quality));
        // Quality and the config toggles limit what the policy may switch on; decide combines them
        // with the sampled environment.
        AmbientPolicy.Capabilities capabilities = new AmbientPolicy.Capabilities(quality.enabled(),
                ClientVisualConfig.AMBIENT_FAUNA.get(), ClientVisualConfig.NIGHT_SKY_EFFECTS.get(),
                ClientVisualConfig.NETHER_FIRESTORMS.get(), ClientVisualConfig.END_VOIDSTORMS.get());
        AmbientPolicy.Decision decision = AmbientPolicy.decide(environment, capabilities);
        long gameTime = level.m_46467_();
        // The cue is stored only when one fired, so lastCue and lastCueTick keep the most recent
        // cue across quiet ticks.
        Cue cue = updateSchedules(decision, quality, gameTime);
        if (cue != Cue.NONE) {
            lastCue = cue;
            lastCueTick = gameTime;
        }

        // The snapshot must come before any transition so the two maps differ by exactly one
        // tick's change.
        PREVIOUS_INTENSITIES.putAll(INTENSITIES);
        // Each channel has its own rise and fall rates; for fauna and the night sky the fall rate
        // is larger than the rise rate.
        transition(Channel.FAUNA, decision.faunaStrength(), 0.035F, 0.060F);
        transition(Channel.NIGHT_SKY, decision.nightSkyStrength(), 0.028F, 0.055F);
        float majorEnvelope = majorEventEnvelope(gameTime);
        // A storm channel aims above zero only while its own event is active, scaled by the fade
        // envelope and the policy's strength; otherwise it eases toward 0 at its fall rate.
        transition(Channel.NETHER_STORM,
                activeMajorEvent == AmbientPolicy.MajorEvent.NETHER_FIRESTORM
                        ? majorEnvelope * decision.majorEventStrength() : 0.0F,
                0.080F, 0.055F);
        transition(Channel.END_STORM,
                activeMajorEvent == AmbientPolicy.MajorEvent.END_VOIDSTORM
                        ? majorEnvelope * decision.majorEventStrength() : 0.0F,
                0.070F, 0.050F);
        // MOVEMENT runs first and returns a gust cue, NONE when it is disabled or throws, which
        // the fauna and gust modules consume later in this tick.
        ClientMovementEffects.GustCue gustCue = callModule(ClientEffectFailSafe.Module.MOVEMENT,
                ClientEffectFailSafe.Phase.TICK, level, ClientMovementEffects.GustCue.NONE,
                () -> ClientMovementEffects.directorTick(minecraft, level, player, quality));
        runModule(ClientEffectFailSafe.Module.AMBIENT_FAUNA, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientAmbientFauna.directorTick(level, player, quality, intensity(Channel.FAUNA)));
        runModule(ClientEffectFailSafe.Module.BIOME_GUSTS, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientBiomeGustEffects.directorTick(level, player, quality, gustCue));
        runModule(ClientEffectFailSafe.Module.LIVING_ENVIRONMENT, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientLivingEnvironmentEffects.directorTick(level, player, quality));
        runModule(ClientEffectFailSafe.Module.HYDROLOGY, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientHydrologyEffects.directorTick(level, player, quality));
        // AMBIENT_FAUNA is entered a second time for its wind-gust reaction after hydrology; a
        // failure in either call disables the same module.
        runModule(ClientEffectFailSafe.Module.AMBIENT_FAUNA, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientAmbientFauna.directorWindGust(level, player, quality, intensity(Channel.FAUNA),
                        gustCue));
        runModule(ClientEffectFailSafe.Module.AQUATIC_FAUNA, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientAquaticFauna.directorTick(level, player, quality));
        runModule(ClientEffectFailSafe.Module.SWIMMING, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientSwimmingEffects.directorTick(minecraft, level, player, quality));
        runModule(ClientEffectFailSafe.Module.REACTIVE_DECORATIONS, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientReactiveDecorations.directorTick(level, player, quality));
        // The night sky receives the raw cue, while each storm module only gets a flag that is
        // true on the tick its own storm started.
        runModule(ClientEffectFailSafe.Module.NIGHT_SKY, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientNightSkyEffects.directorTick(minecraft, level, player, quality,
                        intensity(Channel.NIGHT_SKY), cue));
        runModule(ClientEffectFailSafe.Module.NETHER_FIRESTORM, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientNetherFirestorm.directorTick(minecraft, level, player, quality,
                        intensity(Channel.NETHER_STORM), cue == Cue.NETHER_STORM_STARTED));
        runModule(ClientEffectFailSafe.Module.END_VOIDSTORM, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientEndVoidstorm.directorTick(minecraft, level, player, quality,
                        intensity(Channel.END_STORM), cue == Cue.END_STORM_STARTED));
        runModule(ClientEffectFailSafe.Module.SHADER_LITE, ClientEffectFailSafe.Phase.TICK, level,
                () -> ClientShaderLiteEffects.directorTick(minecraft, level, player, quality));
    }

    /**
     * Runs on every level render stage and passes the event to each module's renderLevel in a
     * fixed order.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // AFTER_SKY opens the per-frame budget and LOD state with a quality computed for this
        // frame, before any module renders at that stage.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            ClientVisualConfig.Quality quality = callModule(
                    ClientEffectFailSafe.Module.ADAPTIVE_QUALITY, ClientEffectFailSafe.Phase.LEVEL_RENDER,
                    Minecraft.m_91087_().f_91073_, ClientVisualConfig.Quality.OFF,
                    ClientAdaptiveQuality::effectiveQuality);
            ClientGlobalEffectBudget.beginFrame(quality);
            ClientVisualLod.beginFrame();
        }
        // The || chain stops at the first module that throws, so later modules skip this stage
        // event and the AFTER_LEVEL frame record below is skipped too; a disabled module counts as
        // success and does not stop it.
        if (!renderLevelModule(ClientEffectFailSafe.Module.OVERWORLD_SKY, event,
                () -> ClientOverworldSkyEffects.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.NIGHT_SKY, event,
                () -> ClientNightSkyEffects.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.AMBIENT_FAUNA, event,
                () -> ClientAmbientFauna.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.AQUATIC_FAUNA, event,
                () -> ClientAquaticFauna.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.MOVEMENT, event,
                () -> ClientMovementEffects.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.REACTIVE_DECORATIONS, event,
                () -> ClientReactiveDecorations.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.HYDROLOGY, event,
                () -> ClientHydrologyEffects.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.NETHER_FIRESTORM, event,
                () -> ClientNetherFirestorm.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.END_VOIDSTORM, event,
                () -> ClientEndVoidstorm.renderLevel(event))
                || !renderLevelModule(ClientEffectFailSafe.Module.SHADER_LITE, event,
                () -> ClientShaderLiteEffects.renderLevel(event))) {
            return;
        }
        // Finished frames are reported to adaptive quality at AFTER_LEVEL with the current
        // nanosecond clock.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            runModule(ClientEffectFailSafe.Module.ADAPTIVE_QUALITY, ClientEffectFailSafe.Phase.LEVEL_RENDER,
                    activeLevel, () -> ClientAdaptiveQuality.recordCompletedFrame(
                            Minecraft.m_91087_(), System.nanoTime()));
        }
    }

    /**
     * GUI overlays use the same stop-at-first-failure order; END_VOIDSTORM is last, so its result
     * needs no check.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        if (!renderGuiModule(ClientEffectFailSafe.Module.SHADER_LITE, event,
                () -> ClientShaderLiteEffects.renderGui(event))
                || !renderGuiModule(ClientEffectFailSafe.Module.SUN_RAYS, event,
                () -> ClientSunRays.renderGui(event))
                || !renderGuiModule(ClientEffectFailSafe.Module.SWIMMING, event,
                () -> ClientSwimmingEffects.renderGui(event))
                || !renderGuiModule(ClientEffectFailSafe.Module.MOVEMENT, event,
                () -> ClientMovementEffects.renderGui(event))
                || !renderGuiModule(ClientEffectFailSafe.Module.NETHER_FIRESTORM, event,
                () -> ClientNetherFirestorm.renderGui(event))) {
            return;
        }
        renderGuiModule(ClientEffectFailSafe.Module.END_VOIDSTORM, event,
                () -> ClientEndVoidstorm.renderGui(event));
    }

    /**
     * Times a module only on its measured stage, so each module gets one timing per frame rather
     * than one per stage event.
     */
    private static boolean renderLevelModule(ClientEffectFailSafe.Module module,
                                             RenderLevelStageEvent event,
                                             Runnable renderer) {
        return runModule(module, ClientEffectFailSafe.Phase.LEVEL_RENDER,
                Minecraft.m_91087_().f_91073_, renderer,
                isMeasuredRenderStage(module, event.getStage()));
    }

    /**
     * OVERWORLD_SKY is measured at AFTER_SKY, NIGHT_SKY at AFTER_WEATHER, and every other module
     * at AFTER_PARTICLES.
     */
    private static boolean isMeasuredRenderStage(ClientEffectFailSafe.Module module,
                                                 RenderLevelStageEvent.Stage stage) {
        return module == ClientEffectFailSafe.Module.OVERWORLD_SKY
                ? stage == RenderLevelStageEvent.Stage.AFTER_SKY
                : module == ClientEffectFailSafe.Module.NIGHT_SKY
                ? stage == RenderLevelStageEvent.Stage.AFTER_WEATHER
                : stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES;
    }

    /**
     * Copies the projection matrix and vertex sorting before the call, because a renderer that
     * throws part-way may leave them changed; the copy is put back only on failure.
     */
    private static boolean renderGuiModule(ClientEffectFailSafe.Module module,
                                           RenderGuiEvent.Pre event,
                                           Runnable renderer) {
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        boolean completed = runModule(module, ClientEffectFailSafe.Phase.GUI_RENDER,
                Minecraft.m_91087_().f_91073_, renderer);
        if (!completed) {
            try {
                RenderSystem.setProjectionMatrix(projection, sorting);
            } catch (Throwable restoreFailure) {
                ClientEffectFailSafe.rethrowIfFatal(restoreFailure);
                BiomeDecorations.LOGGER.warn(
                        "Could not restore GUI projection after disabling '{}'",
                        module, restoreFailure);
            }
        }
        return completed;
    }

    /**
     * Timed by default; only the level-render wrapper asks for unmeasured calls.
     */
    private static boolean runModule(ClientEffectFailSafe.Module module,
                                     ClientEffectFailSafe.Phase phase,
                                     ClientLevel level,
                                     Runnable action) {
        return runModule(module, phase, level, action, true);
    }

    /**
     * Returns true when the module ran or is disabled, and false only when it threw; the render
     * chains rely on this to decide whether to continue.
     */
    private static boolean runModule(ClientEffectFailSafe.Module module,
                                     ClientEffectFailSafe.Phase phase,
                                     ClientLevel level,
                                     Runnable action,
                                     boolean measure) {
        if (!ClientEffectFailSafe.isEnabled(module)) {
            return true;
        }
        // enterModule returns the module previously current in the budget, restored in finally so
        // a nested or failing call leaves the budget as it found it.
        ClientEffectFailSafe.Module previous = ClientGlobalEffectBudget.enterModule(module);
        // Unmeasured calls skip the clock read and, in finally, the timing record.
        long startedNanos = measure ? System.nanoTime() : 0L;
        try {
            action.run();
            return true;
        } catch (Throwable failure) {
            handleFailure(module, phase, level, failure);
            return false;
        } finally {
            ClientGlobalEffectBudget.leaveModule(previous);
            if (measure) {
                ClientDiagnostics.recordModule(module, phase, System.nanoTime() - startedNanos);
            }
        }
    }

    /**
     * Value-returning form of runModule: a disabled or throwing module yields fallback, and the
     * call is always timed.
     */
    private static <T> T callModule(ClientEffectFailSafe.Module module,
                                    ClientEffectFailSafe.Phase phase,
                                    ClientLevel level,
                                    T fallback,
                                    Supplier<T> action) {
        if (!ClientEffectFailSafe.isEnabled(module)) {
            return fallback;
        }
        ClientEffectFailSafe.Module previous = ClientGlobalEffectBudget.enterModule(module);
        long startedNanos = System.nanoTime();
        try {
            return action.get();
        } catch (Throwable failure) {
            handleFailure(module, phase, level, failure);
            return fallback;
        } finally {
            ClientGlobalEffectBudget.leaveModule(previous);
            ClientDiagnostics.recordModule(module, phase, System.nanoTime() - startedNanos);
        }
    }

    /**
     * Disables the failing module, then cleans its state and, for render phases, resets GL state
     * so the remaining modules start from a known baseline.
     */
    private static void handleFailure(ClientEffectFailSafe.Module module,
                                      ClientEffectFailSafe.Phase phase,
                                      ClientLevel level,
                                      Throwable failure) {
        // Cleanup and render restoration happen only when disable returns true.
        if (!ClientEffectFailSafe.disable(module, phase, failure)) {
            return;
        }
        try {
            // SHADER_LITE is cleaned with a null level; every other module gets the level the
            // failure happened in.
            ClientLevel cleanupLevel = module == ClientEffectFailSafe.Module.SHADER_LITE
                    ? null
                    : level;
            cleanupModule(module, cleanupLevel);
        } catch (Throwable cleanupFailure) {
            // A fatal cleanup failure is rethrown through rethrowIfFatal; any other is logged, and
            // render restoration still follows.
            ClientEffectFailSafe.rethrowIfFatal(cleanupFailure);
            BiomeDecorations.LOGGER.warn(
                    "Visual module '{}' also failed while cleaning its state",
                    module, cleanupFailure);
        }
        // Tick-phase failures touch no GL state, so only render-phase failures restore it.
        if (phase != ClientEffectFailSafe.Phase.TICK) {
            restoreRenderBaseline(phase, module);
        }
    }

    /**
     * Failures can happen in the middle of a render feature's OpenGL state
     * transaction. Restore the invariants Minecraft expects before the next
     * feature runs.
     */
    private static void restoreRenderBaseline(ClientEffectFailSafe.Phase phase,
                                              ClientEffectFailSafe.Module module) {
        // All steps share one try, so a throw midway leaves the rest undone and is logged rather
        // than raised.
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.m_91385_().m_83947_(true);
            RenderSystem.viewport(0, 0, minecraft.m_91268_().m_85441_(),
                    minecraft.m_91268_().m_85442_());
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            // Level rendering expects depth testing on, while GUI rendering expects it off.
            if (phase == ClientEffectFailSafe.Phase.LEVEL_RENDER) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        } catch (Throwable restoreFailure) {
            ClientEffectFailSafe.rethrowIfFatal(restoreFailure);
            BiomeDecorations.LOGGER.warn(
                    "Could not fully restore render state after disabling '{}'",
                    module, restoreFailure);
        }
    }

    /**
     * Reads the previous-tick and current-tick values of the channel with partialTick; since
     * PREVIOUS_INTENSITIES is refreshed just before each transition, the pair always spans the
     * latest director tick.
     */
    public static float renderIntensity(Channel channel, float partialTick) {
        return Mth.m_14179_(partialTick, PREVIOUS_INTENSITIES.get(channel), INTENSITIES.get(channel));
    }

    /**
     * Snapshot for diagnostic display; with no active level, game time is taken as 0 and the cue
     * age reported as -1.
     */
    static DirectorDiagnostics diagnostics() {
        long gameTime = activeLevel == null ? 0L : activeLevel.m_46467_();
        float intensity = switch (activeMajorEvent) {
            case NETHER_FIRESTORM -> intensity(Channel.NETHER_STORM);
            case END_VOIDSTORM -> intensity(Channel.END_STORM);
            case NONE -> 0.0F;
        };
        // Remaining ticks are -1 with no storm; with a storm started at tick 1000 lasting 900 and
        // the time now 1300, it is 900 - 300 = 600, never below 0.
        long remaining = activeMajorEvent == AmbientPolicy.MajorEvent.NONE ? -1L
                : Math.max(0L, majorEventDuration - (gameTime - majorEventStartTick));
        long lastCueAge = lastCueTick == Long.MIN_VALUE || activeLevel == null
                ? -1L : Math.max(0L, gameTime - lastCueTick);
        long nextCue = minimumCountdown(gameTime, nextMajorEventTick, nextCelestialCueTick);
        return new DirectorDiagnostics(activeMajorEvent.name().toLowerCase(Locale.ROOT),
                intensity, remaining, lastCue.name().toLowerCase(Locale.ROOT), lastCueAge, nextCue);
    }

    /**
     * Countdown to the sooner of two scheduled ticks: both unscheduled (MAX_VALUE) gives -1, while
     * first = 1500, second = MAX_VALUE and now = 1300 give 200; an overdue tick gives 0.
     */
    private static long minimumCountdown(long now, long first, long second) {
        long next = Math.min(first, second);
        return next == Long.MAX_VALUE ? -1L : Math.max(0L, next - now);
    }

    /**
     * Moves current toward target by at most one step, using rise when target is above and fall
     * otherwise; for example, current 0.2, target 1.0 and rise 0.035 give a move of 0.8 limited by
     * Mth.m_14036_ to ±0.035, so 0.235, and the sum passes through Mth.m_14036_ again with bounds
     * 0 and 1.
     */
    static float approach(float current, float target, float rise, float fall) {
        float step = target > current ? rise : fall;
        return Mth.m_14036_(current + Mth.m_14036_(target - current, -step, step), 0.0F, 1.0F);
    }

    /**
     * Advances the storm state machine (scheduled, active, cooling down) and the celestial cue
     * timer, and returns at most one cue for this tick.
     */
    private static Cue updateSchedules(AmbientPolicy.Decision decision,
                                       ClientVisualConfig.Quality quality,
                                       long gameTime) {
        Cue cue = Cue.NONE;
        AmbientPolicy.MajorEvent eligible = decision.majorEvent();
        // A running storm that the policy no longer allows, such as after leaving the Nether, ends
        // at once with no cooldown scheduled.
        if (activeMajorEvent != AmbientPolicy.MajorEvent.NONE && activeMajorEvent != eligible) {
            activeMajorEvent = AmbientPolicy.MajorEvent.NONE;
            majorEventDuration = 0;
        }
        if (eligible == AmbientPolicy.MajorEvent.NONE) {
            nextMajorEventTick = Long.MAX_VALUE;
        } else if (activeMajorEvent == AmbientPolicy.MajorEvent.NONE) {
            // The first eligible tick schedules the storm after an initial delay, so it never
            // starts on the tick it becomes eligible.
            if (nextMajorEventTick == Long.MAX_VALUE) {
                nextMajorEventTick = gameTime + initialMajorDelay(eligible);
            }
            if (gameTime >= nextMajorEventTick) {
                activeMajorEvent = eligible;
                majorEventStartTick = gameTime;
                majorEventDuration = majorDuration(eligible);
                cue = eligible == AmbientPolicy.MajorEvent.NETHER_FIRESTORM
                        ? Cue.NETHER_STORM_STARTED : Cue.END_STORM_STARTED;
            }
        } else if (gameTime - majorEventStartTick >= majorEventDuration) {
            // A storm that has run its full duration ends, and the next one waits a cooldown
            // counted from now.
            AmbientPolicy.MajorEvent completed = activeMajorEvent;
            activeMajorEvent = AmbientPolicy.MajorEvent.NONE;
            majorEventDuration = 0;
            nextMajorEventTick = gameTime + majorCooldown(completed);
        }

        // Cues are scheduled only when the night sky is at least 0.75 strong and quality is on;
        // between 0.05 and 0.75 a pending schedule is kept but nothing fires, and at or below 0.05
        // it is cleared.
        if (decision.nightSkyStrength() >= 0.75F && quality.enabled()) {
            if (nextCelestialCueTick == Long.MAX_VALUE) {
                // The first cue comes at least 50 ticks after cues become possible, plus a random
                // extra.
                nextCelestialCueTick = gameTime + 50L + RANDOM.m_188503_(61);
            }
            if (gameTime >= nextCelestialCueTick) {
                // A random draw below 0.18 picks a meteor and otherwise a shooting star; a cue
                // fired here replaces a storm-start cue set earlier in the same tick.
                boolean meteor = RANDOM.m_188501_() < 0.18F;
                cue = meteor ? Cue.METEOR : Cue.SHOOTING_STAR;
                int interval = meteor ? quality.meteorInterval() : quality.shootingStarInterval();
                // The next cue waits the chosen interval plus a random extra scaled by half of it;
                // Math.max keeps that argument at 2 or more, so an interval of 3 gives 3 / 2 = 1,
                // raised to 2.
                nextCelestialCueTick = gameTime + interval
                        + RANDOM.m_188503_(Math.max(2, interval / 2));
            }
        } else if (decision.nightSkyStrength() <= 0.05F) {
            nextCelestialCueTick = Long.MAX_VALUE;
        }
        return cue;
    }

    /**
     * Fade weight for the active storm: it rises over the first fadeInTicks of the storm and falls
     * over the last fadeOutTicks, with the Nether storm fading faster at both ends than the End
     * storm.
     */
    private static float majorEventEnvelope(long gameTime) {
        if (activeMajorEvent == AmbientPolicy.MajorEvent.NONE || majorEventDuration <= 0) {
            return 0.0F;
        }
        // Age is never negative, so a start tick ahead of gameTime gives an age of 0 and a fade-in
        // of 0.
        int age = (int) Math.max(0L, gameTime - majorEventStartTick);
        float fadeInTicks = activeMajorEvent == AmbientPolicy.MajorEvent.NETHER_FIRESTORM
                ? 105.0F : 120.0F;
        float fadeOutTicks = activeMajorEvent == AmbientPolicy.MajorEvent.NETHER_FIRESTORM
                ? 135.0F : 150.0F;
        float fadeIn = Mth.m_14036_(age / fadeInTicks, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((majorEventDuration - age) / fadeOutTicks, 0.0F, 1.0F);
        // Whichever of the two ratios is smaller wins; the smoothstep below maps 0.5 to 0.5 and
        // 0.25 to 0.15625, which flattens both ends of the fade.
        float value = Math.min(fadeIn, fadeOut);
        // Smoothstep of the fade envelope.
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * The default case does not arise from updateSchedules, which calls this only for a storm the
     * policy made eligible.
     */
    private static int initialMajorDelay(AmbientPolicy.MajorEvent event) {
        return switch (event) {
            case NETHER_FIRESTORM -> 120 + RANDOM.m_188503_(101);
            case END_VOIDSTORM -> 120 + RANDOM.m_188503_(121);
            default -> Integer.MAX_VALUE;
        };
    }

    /**
     * The default case gives 0, which majorEventEnvelope treats as no storm.
     */
    private static int majorDuration(AmbientPolicy.MajorEvent event) {
        return switch (event) {
            case NETHER_FIRESTORM -> 760 + RANDOM.m_188503_(441);
            case END_VOIDSTORM -> 720 + RANDOM.m_188503_(481);
            default -> 0;
        };
    }

    /**
     * Cooldown measured from the tick the storm ended; the End storm's base is 200 ticks longer
     * than the Nether's.
     */
    private static int majorCooldown(AmbientPolicy.MajorEvent event) {
        return switch (event) {
            case NETHER_FIRESTORM -> 1600 + RANDOM.m_188503_(1401);
            case END_VOIDSTORM -> 1800 + RANDOM.m_188503_(1401);
            default -> Integer.MAX_VALUE;
        };
    }

    /**
     * Reads the player's block position and the positions derived from it through
     * ClientGlobalEffectBudget, so the sample's queries are taken inside the tick budget opened
     * just before.
     */
    private static AmbientPolicy.Environment sample(ClientLevel level, Player player) {
        BlockPos pos = player.m_20183_();
        Holder<Biome> biome = ClientGlobalEffectBudget.getBiome(level, pos);
        return new AmbientPolicy.Environment(dimension(level), dayPhase(level.m_46468_()),
                weather(level), biomeMood(level, biome, pos),
                ClientGlobalEffectBudget.canSeeSky(level, pos.m_7494_()),
                ClientGlobalEffectBudget.getBrightness(
                        level, LightLayer.SKY, pos.m_7494_()));
    }

    /**
     * Only the three vanilla dimension keys are recognised; any other dimension maps to OTHER.
     */
    private static AmbientPolicy.DimensionKind dimension(ClientLevel level) {
        if (level.m_46472_().equals(Level.f_46428_)) return AmbientPolicy.DimensionKind.OVERWORLD;
        if (level.m_46472_().equals(Level.f_46429_)) return AmbientPolicy.DimensionKind.NETHER;
        if (level.m_46472_().equals(Level.f_46430_)) return AmbientPolicy.DimensionKind.END;
        return AmbientPolicy.DimensionKind.OTHER;
    }

    /**
     * Day time is folded into one 24000-tick day first, so negative or multi-day values still
     * work: -500 becomes 23500, which falls in DAWN along with values below 1000.
     */
    private static AmbientPolicy.DayPhase dayPhase(long rawDayTime) {
        long time = Math.floorMod(rawDayTime, 24000L);
        if (time < 1000L || time >= 23000L) return AmbientPolicy.DayPhase.DAWN;
        if (time < 12000L) return AmbientPolicy.DayPhase.DAY;
        if (time < 13000L) return AmbientPolicy.DayPhase.DUSK;
        return AmbientPolicy.DayPhase.NIGHT;
    }

    /**
     * Checks are ordered, so a thundering level reports THUNDER even if the rain check would also
     * pass.
     */
    private static AmbientPolicy.Weather weather(ClientLevel level) {
        if (level.m_46470_()) return AmbientPolicy.Weather.THUNDER;
        if (level.m_46471_()) return AmbientPolicy.Weather.RAIN;
        return AmbientPolicy.Weather.CLEAR;
    }

    /**
     * The first match wins, so order sets priority: Nether and End biomes are judged only against
     * their own keys, and elsewhere ocean beats wetland, lush, arid, cold and temperate in that
     * order.
     */
    private static AmbientPolicy.BiomeMood biomeMood(ClientLevel level,
                                                     Holder<Biome> biome,
                                                     BlockPos pos) {
        if (level.m_46472_().equals(Level.f_46429_)) {
            if (biome.m_203565_(Biomes.f_48199_)) return AmbientPolicy.BiomeMood.NETHER_SOUL;
            if (biome.m_203565_(Biomes.f_48201_)) return AmbientPolicy.BiomeMood.NETHER_WARPED;
            if (biome.m_203565_(Biomes.f_48175_)) return AmbientPolicy.BiomeMood.NETHER_BASALT;
            return AmbientPolicy.BiomeMood.OTHER;
        }
        if (level.m_46472_().equals(Level.f_46430_)) {
            if (biome.m_203565_(Biomes.f_48164_) || biome.m_203565_(Biomes.f_48163_)) {
                return AmbientPolicy.BiomeMood.END_HIGHLANDS;
            }
            if (biome.m_203565_(Biomes.f_48165_) || biome.m_203565_(Biomes.f_48162_)) {
                return AmbientPolicy.BiomeMood.END_BARRENS;
            }
            return AmbientPolicy.BiomeMood.OTHER;
        }
        if (biome.m_203656_(BiomeTags.f_207603_)) return AmbientPolicy.BiomeMood.OCEAN;
        if (biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_)
                || biome.m_203656_(BiomeTags.f_207605_)) {
            return AmbientPolicy.BiomeMood.WETLAND;
        }
        if (biome.m_203656_(BiomeTags.f_207610_) || biome.m_203565_(Biomes.f_48179_)
                || biome.m_203565_(Biomes.f_186754_) || biome.m_203565_(Biomes.f_271432_)) {
            return AmbientPolicy.BiomeMood.LUSH;
        }
        if (biome.m_203565_(Biomes.f_48203_) || biome.m_203656_(BiomeTags.f_207607_)
                || biome.m_203656_(BiomeTags.f_215816_)) {
            return AmbientPolicy.BiomeMood.ARID;
        }
        // The cold test is the only one that uses the position as well as the biome.
        if (biome.m_203334_().m_198904_(pos) || biome.m_203656_(BiomeTags.f_207609_)) {
            return AmbientPolicy.BiomeMood.COLD;
        }
        if (biome.m_203656_(BiomeTags.f_207611_) || biome.m_203565_(Biomes.f_48202_)
                || biome.m_203565_(Biomes.f_48176_)) {
            return AmbientPolicy.BiomeMood.TEMPERATE;
        }
        return AmbientPolicy.BiomeMood.OTHER;
    }

    /**
     * The value goes back into the map, so the next tick eases from where this one stopped.
     */
    private static void transition(Channel channel, float target, float rise, float fall) {
        INTENSITIES.put(channel, approach(INTENSITIES.get(channel), target, rise, fall));
    }

    private static float intensity(Channel channel) {
        return INTENSITIES.get(channel);
    }

    /**
     * Returns everything to the unscheduled, zero-intensity starting state for the given level (or
     * none), then resets every enabled module against it.
     */
    private static void reset(ClientLevel level) {
        ClientDiagnostics.resetTimings();
        ClientSpatialDensity.reset();
        activeLevel = level;
        activeMajorEvent = AmbientPolicy.MajorEvent.NONE;
        majorEventDuration = 0;
        nextMajorEventTick = Long.MAX_VALUE;
        nextCelestialCueTick = Long.MAX_VALUE;
        lastCue = Cue.NONE;
        lastCueTick = Long.MIN_VALUE;
        for (Channel channel : Channel.values()) {
            PREVIOUS_INTENSITIES.put(channel, 0.0F);
            INTENSITIES.put(channel, 0.0F);
        }
        // Leaving a level also sets both budgets to OFF, because onClientTick returns before
        // beginTick while no level exists.
        if (level == null) {
            ClientGlobalEffectBudget.beginTick(ClientVisualConfig.Quality.OFF);
            ClientGlobalEffectBudget.beginFrame(ClientVisualConfig.Quality.OFF);
        }
        // Every module value is visited, and disabled ones are skipped inside resetModule.
        for (ClientEffectFailSafe.Module module : ClientEffectFailSafe.Module.values()) {
            resetModule(module, level);
        }
    }

    /**
     * A failure here disables the module in the CLEANUP phase and is neither logged nor rethrown
     * from this method.
     */
    private static void resetModule(ClientEffectFailSafe.Module module, ClientLevel level) {
        if (!ClientEffectFailSafe.isEnabled(module)) {
            return;
        }
        try {
            cleanupModule(module, level);
        } catch (Throwable failure) {
            ClientEffectFailSafe.disable(module, ClientEffectFailSafe.Phase.CLEANUP, failure);
        }
    }

    /**
     * Maps each module to its reset hook; the level may be null when the client has left a level,
     * or when a SHADER_LITE failure is being handled.
     */
    private static void cleanupModule(ClientEffectFailSafe.Module module, ClientLevel level) {
        switch (module) {
            case ADAPTIVE_QUALITY -> ClientAdaptiveQuality.resetFrameClock();
            case WIND_CONTROLLER -> VisualWindController.reset();
            case DECORATION_ANCHORS -> ClientDecorationAnchors.directorReset(level);
            case BIOME_PARTICLES -> ClientVisualEffects.directorReset(level);
            case AMBIENT_FAUNA -> ClientAmbientFauna.directorReset(level);
            case AQUATIC_FAUNA -> ClientAquaticFauna.directorReset(level);
            case SWIMMING -> ClientSwimmingEffects.directorReset(level);
            case MOVEMENT -> ClientMovementEffects.directorReset(level);
            case BIOME_GUSTS -> ClientBiomeGustEffects.directorReset(level);
            case LIVING_ENVIRONMENT -> ClientLivingEnvironmentEffects.directorReset(level);
            case HYDROLOGY -> ClientHydrologyEffects.directorReset(level);
            case REACTIVE_DECORATIONS -> ClientReactiveDecorations.directorReset(level);
            case OVERWORLD_SKY -> ClientOverworldSkyEffects.directorReset(level);
            case NIGHT_SKY -> ClientNightSkyEffects.directorReset(level);
            case SUN_RAYS -> ClientSunRays.directorReset(level);
            case NETHER_FIRESTORM -> ClientNetherFirestorm.directorReset(level);
            case END_VOIDSTORM -> ClientEndVoidstorm.directorReset(level);
            case SHADER_LITE -> ClientShaderLiteEffects.directorReset(level);
            // Any module not listed above has no state for the director to clean.
            default -> {
            }
        }
    }

    /**
     * Starts each channel at 0 so get never returns null for a channel.
     */
    private static EnumMap<Channel, Float> intensityMap() {
        EnumMap<Channel, Float> values = new EnumMap<>(Channel.class);
        for (Channel channel : Channel.values()) values.put(channel, 0.0F);
        return values;
    }

    /**
     * Intensity channels the director eases and passes to modules; renderIntensity reads them
     * between ticks.
     */
    public enum Channel {
        FAUNA,
        NIGHT_SKY,
        NETHER_STORM,
        END_STORM
    }

    /**
     * One-tick signals from updateSchedules: NONE on quiet ticks, a celestial cue, or the start of
     * a storm.
     */
    public enum Cue {
        NONE,
        SHOOTING_STAR,
        METEOR,
        NETHER_STORM_STARTED,
        END_STORM_STARTED
    }

    /**
     * Diagnostic view in which -1 stands for none: no storm for remaining ticks, no cue yet for
     * its age, and nothing scheduled for the next cue.
     */
    record DirectorDiagnostics(String activeEventId,
                               float eventIntensity,
                               long eventRemainingTicks,
                               String lastCueId,
                               long lastCueAgeTicks,
                               long nextCueTicks) {}
}
