/*
 * Gathers per-module timing samples and read-only state from other client systems into one tree of
 * immutable records for display. Effect code reports each measured phase through recordModule,
 * which feeds a fixed-size rolling window per module and phase and stamps the time of the last
 * invocation. snapshot pulls quality settings, the effect budget, LOD, wind front, ambient
 * director state and anchor counts, then adds one ModuleSnapshot per module in enum order.
 * resetTimings empties every window and counter.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.performance.RollingTimingWindow;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Client-local performance collector. Keeps rolling per-phase timings for each visual module and
 * assembles a snapshot of budgets, anchors, LOD, wind front and ambient events for display.
 */
public final class ClientDiagnostics {
    /**
     * Sample capacity of each rolling window, held separately per module and per phase.
     */
    private static final int TIMING_HISTORY = 180;
    /**
     * Filled for every Module value in the static block, so lookups in recordModule and snapshot
     * never return null.
     */
    private static final EnumMap<ClientEffectFailSafe.Module, ModuleHistory> MODULES =
            new EnumMap<>(ClientEffectFailSafe.Module.class);

    static {
        for (ClientEffectFailSafe.Module module : ClientEffectFailSafe.Module.values()) {
            MODULES.put(module, new ModuleHistory());
        }
    }

    private ClientDiagnostics() {
    }

    /**
     * The caller measures elapsedNanos; the timestamp taken here only feeds the recently-invoked
     * check.
     */
    static void recordModule(ClientEffectFailSafe.Module module, ClientEffectFailSafe.Phase phase, long elapsedNanos) {
        MODULES.get(module).record(phase, elapsedNanos, System.nanoTime());
    }

    public static void resetTimings() {
        for (ModuleHistory history : MODULES.values()) {
            history.clear();
        }
    }

    public static Snapshot snapshot(Minecraft minecraft) {
        ClientVisualConfig.Quality requested = ClientVisualConfig.QUALITY.get();
        ClientVisualConfig.Quality effective = ClientAdaptiveQuality.effectiveQuality();
        ClientGlobalEffectBudget.Snapshot budget = ClientGlobalEffectBudget.snapshot();
        ClientVisualLod.Snapshot lod = ClientVisualLod.snapshot();
        VisualWindController.Snapshot front = VisualWindController.snapshot();
        long now = System.nanoTime();
        // Module ids are enum names lower-cased with Locale.ROOT, so the output does not vary with
        // the system locale.
        List<ModuleSnapshot> modules = new ArrayList<>(MODULES.size());
        for (ClientEffectFailSafe.Module module : ClientEffectFailSafe.Module.values()) {
            modules.add(MODULES.get(module).snapshot(module.name().toLowerCase(Locale.ROOT),
                    ClientEffectFailSafe.isEnabled(module), now));
        }
        // When minecraft.f_91073_ is null the fps field is 0 and m_260875_ is not called. The
        // module list goes through List.copyOf, so the record holds an unmodifiable list.
        return new Snapshot(minecraft.f_91073_ == null ? 0 : minecraft.m_260875_(), requested, effective,
                ClientAdaptiveQuality.hasSamples(), ClientAdaptiveQuality.estimatedFps(),
                new BudgetSnapshot(budget.particleLimit(), budget.particlesUsed(),
                        budget.particlesDenied(), budget.queryLimit(), budget.queriesUsed(), budget.queriesDenied(),
                        budget.vertexLimit(), budget.verticesUsed(), budget.verticesDenied()),
                new AnchorSnapshot(ClientDecorationAnchors.diagnosticAnchorCount(),
                        ClientVisualEffects.diagnosticShoreAnchorCount(),
                        ClientHydrologyEffects.diagnosticAnchorCount(),
                        ClientReactiveDecorations.diagnosticAnchorCount(),
                        ClientSpatialDensity.diagnosticPointCount()),
                new LodSnapshot(lod.evaluated(), lod.fullDetail(), lod.transitioning(), lod.simplified(),
                        lod.fading(), lod.culled()),
                new FrontSnapshot(front.degrees(), front.strength(), front.gust(), front.precipitationCarrier(),
                        front.fogCarrier(), front.dustCarrier(), front.phase(), front.epoch(), front.weatherId()),
                eventSnapshot(), activeEffects(effective), List.copyOf(modules),
                ClientEffectFailSafe.disabledCount(), ClientRenderCompatibility.statusTranslationKey());
    }

    /**
     * Copies the director's diagnostics into a local record, so the snapshot exposes no director
     * types.
     */
    private static EventSnapshot eventSnapshot() {
        AmbientDirector.DirectorDiagnostics diagnostics = AmbientDirector.diagnostics();
        return new EventSnapshot(diagnostics.activeEventId(), diagnostics.eventIntensity(),
                diagnostics.eventRemainingTicks(), diagnostics.lastCueId(), diagnostics.lastCueAgeTicks(),
                diagnostics.nextCueTicks());
    }

    /**
     * Returns an empty list when the effective quality is not enabled, whatever the individual
     * toggles say. Otherwise it returns the ids of enabled toggles in this fixed order, as an
     * unmodifiable list.
     */
    private static List<String> activeEffects(ClientVisualConfig.Quality effective) {
        if (!effective.enabled()) {
            return List.of();
        }
        List<String> effects = new ArrayList<>();
        add(effects, "biome_particles", ClientVisualConfig.BIOME_PARTICLES.get());
        add(effects, "water", ClientVisualConfig.WATER_EFFECTS.get());
        add(effects, "atmosphere", ClientVisualConfig.ATMOSPHERIC_EFFECTS.get());
        add(effects, "fauna", ClientVisualConfig.AMBIENT_FAUNA.get());
        add(effects, "overworld_sky", ClientVisualConfig.OVERWORLD_SKY_EFFECTS.get());
        add(effects, "night_sky", ClientVisualConfig.NIGHT_SKY_EFFECTS.get());
        add(effects, "sun_rays", ClientVisualConfig.SUN_RAYS.get());
        add(effects, "nether_storm", ClientVisualConfig.NETHER_FIRESTORMS.get());
        add(effects, "end_storm", ClientVisualConfig.END_VOIDSTORMS.get());
        add(effects, "caustics", ClientVisualConfig.UNDERWATER_CAUSTICS.get());
        add(effects, "heat_haze", ClientVisualConfig.HEAT_HAZE.get());
        add(effects, "water_glints", ClientVisualConfig.WATER_GLINTS.get());
        add(effects, "swamp_fog", ClientVisualConfig.SWAMP_FOG.get());
        add(effects, "rain_mist", ClientVisualConfig.RAIN_MIST.get());
        add(effects, "cave_dust", ClientVisualConfig.CAVE_DUST.get());
        add(effects, "end_aurora", ClientVisualConfig.END_AURORA.get());
        add(effects, "ambient_lighting", ClientVisualConfig.AMBIENT_LIGHTING.get());
        return List.copyOf(effects);
    }

    private static void add(List<String> effects, String id, boolean enabled) {
        if (enabled) {
            effects.add(id);
        }
    }

    public record Snapshot(int fps, ClientVisualConfig.Quality requestedQuality, ClientVisualConfig.Quality effectiveQuality,
                           boolean adaptiveHasSamples, int adaptiveEstimatedFps, BudgetSnapshot budget,
                           AnchorSnapshot anchors, LodSnapshot lod, FrontSnapshot front,
                           EventSnapshot event,
                           List<String> activeEffects, List<ModuleSnapshot> modules, int disabledModules,
                           String rendererStatusTranslationKey) {
    }

    /**
     * Limit, used and denied counts copied from the global effect budget for particles, queries
     * and vertices.
     */
    public record BudgetSnapshot(int particleLimit, int particlesUsed, int particlesDenied,
                                 int queryLimit, int queriesUsed, int queriesDenied,
                                 int vertexLimit, int verticesUsed, int verticesDenied) {
    }

    /** Counts of cached anchors and spatial points held by the individual effect modules. */
    public record AnchorSnapshot(int decorations, int shore, int hydrology, int reactive,
                                 int spatialPoints) {
        /**
         * Sum of all five counts.
         */
        public int total() {
            return decorations + shore + hydrology + reactive + spatialPoints;
        }
    }

    public record LodSnapshot(int evaluated, int fullDetail, int transitioning, int simplified,
                              int fading, int culled) {
    }

    /**
     * Wind front values copied field for field from VisualWindController.Snapshot.
     */
    public record FrontSnapshot(
            int degrees,
            double strength,
            double gust,
            double precipitationCarrier,
            double fogCarrier,
            double dustCarrier,
            double phase,
            long epoch,
            String weatherId
    ) {
    }

    /**
     * Fields copied from AmbientDirector's diagnostics by eventSnapshot.
     */
    public record EventSnapshot(String activeEventId, float intensity, long remainingTicks,
                                String lastCueId, long lastCueAgeTicks, long nextCueTicks) {
    }

    /** {@code recentlyInvoked} is true when the module ran within the last two seconds. */
    public record ModuleSnapshot(String id, boolean enabled, boolean recentlyInvoked,
                                 double tickAverageMillis, double levelAverageMillis,
                                 double guiAverageMillis, double recentPeakMillis,
                                 long invocationCount) {
    }

    /**
     * Per-module timing store: one rolling window per Phase, the time of the last invocation and a
     * running invocation count.
     */
    private static final class ModuleHistory {
        private final EnumMap<ClientEffectFailSafe.Phase, RollingTimingWindow> phases =
                new EnumMap<>(ClientEffectFailSafe.Phase.class);
        /**
         * Zero means the module has not run since creation or the last clear.
         */
        private long lastInvocationNanos;
        private long invocationCount;

        private ModuleHistory() {
            for (ClientEffectFailSafe.Phase phase : ClientEffectFailSafe.Phase.values()) {
                phases.put(phase, new RollingTimingWindow(TIMING_HISTORY));
            }
        }

        /**
         * Every phase, CLEANUP included, updates the timestamp and the count. snapshot reports
         * averages only for the tick and the two render phases.
         */
        private void record(ClientEffectFailSafe.Phase phase, long elapsedNanos, long now) {
            phases.get(phase).record(elapsedNanos);
            lastInvocationNanos = now;
            invocationCount++;
        }

        private ModuleSnapshot snapshot(String id, boolean enabled, long now) {
            RollingTimingWindow.Snapshot tick = phases.get(ClientEffectFailSafe.Phase.TICK).snapshot();
            RollingTimingWindow.Snapshot level = phases.get(ClientEffectFailSafe.Phase.LEVEL_RENDER).snapshot();
            RollingTimingWindow.Snapshot gui = phases.get(ClientEffectFailSafe.Phase.GUI_RENDER).snapshot();
            // Peak is the largest recent peak across those three phases.
            double peak = Math.max(tick.peakMillis(), Math.max(level.peakMillis(), gui.peakMillis()));
            // The zero check keeps a module that never ran from counting as recent; 2_000_000_000
            // ns is two seconds.
            boolean recent = lastInvocationNanos > 0L && now - lastInvocationNanos <= 2_000_000_000L;
            return new ModuleSnapshot(id, enabled, recent, tick.averageMillis(), level.averageMillis(),
                    gui.averageMillis(), peak, invocationCount);
        }

        /**
         * Zeroing the timestamp as well as the windows makes the module read as not recently
         * invoked until it records again.
         */
        private void clear() {
            for (RollingTimingWindow window : phases.values()) {
                window.clear();
            }
            lastInvocationNanos = 0L;
            invocationCount = 0L;
        }
    }
}
