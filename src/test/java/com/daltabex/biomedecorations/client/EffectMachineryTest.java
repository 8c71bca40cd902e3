package com.daltabex.biomedecorations.client;

import static com.daltabex.biomedecorations.client.SkyStormShaderLiteTest.assertDrew;
import static com.daltabex.biomedecorations.client.SkyStormShaderLiteTest.assertHas;
import static com.daltabex.biomedecorations.client.SkyStormShaderLiteTest.client;
import static com.daltabex.biomedecorations.client.SkyStormShaderLiteTest.reports;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The machinery under the visual modules, one rule per test, through the client console:
 * AmbientDirector's schedules, adaptive quality, the global budget, distance LOD, the fail-safe,
 * renderer compatibility, and the diagnostics key in a world.
 */
class EffectMachineryTest
{
    private static long number(String report, String field)
    {
        Matcher matcher = Pattern.compile("[\\[ ]" + field + "=(-?\\d+)").matcher(report);
        assertTrue(matcher.find(), "no " + field + " in\n" + report);
        return Long.parseLong(matcher.group(1));
    }

    @Test
    void directorSchedulesAStormWithItsCueAndANightSkyCueAndALevelChangeEndsTheStorm(@TempDir Path run)
            throws Exception
    {
        List<String> reports = reports(client(run, null, "join the_nether basalt_deltas", "tick 100", "report",
                "tick 10", "report", "tick 120", "report", "join overworld plains", "time 18000", "tick 120",
                "report"));
        assertEquals(4, reports.size());
        // The first storm comes 120 to 220 ticks after the first tick (game time 1); its countdown runs with the clock.
        long countdown = number(reports.get(0), "nextCueTicks");
        assertTrue(countdown >= 21 && countdown <= 121, reports.get(0));
        assertHas(reports.get(0), "activeEventId=none");
        assertEquals(countdown - 10, number(reports.get(1), "nextCueTicks"), reports.get(1));
        assertHas(reports.get(2), "activeEventId=nether_firestorm", "lastCueId=nether_storm_started");
        long age = number(reports.get(2), "lastCueAgeTicks");
        long remaining = number(reports.get(2), "remainingTicks");
        assertTrue(age + remaining >= 760 && age + remaining <= 1200, reports.get(2));
        // A new level ends the storm; a clear night brings a celestial cue 50 to 110 ticks later.
        assertHas(reports.get(3), "activeEventId=none");
        assertTrue(reports.get(3).matches("(?s).*lastCueId=(shooting_star|meteor),.*"), reports.get(3));
    }

    @Test
    void autoQualityFollowsTheFrameTimesUpToHighAndDownToMediumAndLow(@TempDir Path run) throws Exception
    {
        // The frame rate limit is 120, so the target is 60 fps: 10 ms frames are calm, 100 ms frames overload.
        // HIGH needs 2 s to settle and 12 s of calm frames; each step down needs 2 s to settle and a few slow frames.
        List<String> reports = reports(client(run, "AUTO", "join overworld plains", "tick 1600 10", "report",
                "tick 15 100", "report", "tick 30 100", "report"));
        assertEquals(3, reports.size());
        assertHas(reports.get(0), "requestedQuality=AUTO, effectiveQuality=HIGH, adaptiveHasSamples=true",
                "particleLimit=160");
        assertTrue(number(reports.get(0), "adaptiveEstimatedFps") >= 60, reports.get(0));
        assertHas(reports.get(1), "effectiveQuality=MEDIUM");
        assertHas(reports.get(2), "effectiveQuality=LOW", "particleLimit=48");
        assertTrue(number(reports.get(2), "adaptiveEstimatedFps") <= 12, reports.get(2));
    }

    @Test
    void budgetLimitsFollowTheQualityAndDeniedClaimsAreCounted(@TempDir Path run) throws Exception
    {
        // Quality is changed on the config screen: MEDIUM, then HIGH, then through OFF and AUTO to LOW.
        List<String> reports = reports(client(run, null, "join overworld plains", "tick 24", "report", "config",
                "click 0", "click Done", "key 256", "tick 2", "report", "config", "click 0", "click 0", "click 0",
                "click Done", "key 256", "tick 2", "report"));
        assertEquals(3, reports.size());
        assertHas(reports.get(0), "particleLimit=90,", "queryLimit=128,", "vertexLimit=4096,", "(limit 90)",
                "(limit 128)");
        assertHas(reports.get(1), "particleLimit=160,", "queryLimit=240,", "vertexLimit=8192,");
        assertHas(reports.get(2), "particleLimit=48,", "queryLimit=72,", "vertexLimit=2048,");
        // The decoration-anchor scan outruns the background share at MEDIUM: its refused queries are counted.
        Matcher denied = Pattern.compile("queries used \\d+ denied (\\d+) \\(limit 128\\)").matcher(reports.get(0));
        assertTrue(denied.find() && Integer.parseInt(denied.group(1)) > 0, reports.get(0));
    }

    @Test
    void visualLodSimplifiesFadesAndCullsFireStreaksByDistance(@TempDir Path run) throws Exception
    {
        List<String> reports = reports(client(run, null, "join the_nether basalt_deltas", "tick 250", "report",
                "pos 50.5 128 0.5", "tick 1", "report"));
        assertEquals(2, reports.size());
        // Streaks near the player are drawn in full; 50 blocks away they fade (46-58) or are culled.
        assertTrue(number(reports.get(0), "fullDetail") > 0, reports.get(0));
        assertTrue(number(reports.get(0), "evaluated") > 0, reports.get(0));
        assertTrue(number(reports.get(1), "fading") + number(reports.get(1), "culled") > 0, reports.get(1));
    }

    @Test
    void aFailingModuleIsLoggedOnceAndShownFailedWhileTheOthersGoOn(@TempDir Path run) throws Exception
    {
        List<String> commands = new ArrayList<>(List.of("join overworld plains", "time 18000", "tick 3", "failgui",
                "failgui", "tick 10", "report", "key 297", "tick"));
        for (int i = 0; i < 14; i++)
        {
            commands.add("scroll -1");
        }
        commands.add("screen");
        String out = client(run, null, commands.toArray(String[]::new));
        String failure = "Visual module 'shader-lite effects' failed during GUI render and will stay disabled";
        assertEquals(out.indexOf(failure), out.lastIndexOf(failure), out);
        assertHas(out, failure, "java.lang.IllegalStateException: GUI render target lost");
        String report = reports(out).get(0);
        assertHas(report, "ModuleSnapshot[id=shader_lite, enabled=false", "disabledModules=1,");
        // The rest keep running: the sky is drawn after the failure, and the diagnostics list the failed row.
        assertDrew(report, "ClientOverworldSkyEffects", "303d71");
        assertHas(out, "drew screen.biome_decorations.diagnostics.module.shader_lite [", "drew 15-18/18");
    }

    @Test
    void aVanillaRendererAllowsTheReducedPassesAndShowsItsStatus(@TempDir Path run) throws Exception
    {
        String out = client(run, null, "join overworld desert", "time 6000", "tick 20", "report", "key 297", "tick",
                "screen");
        assertHas(out, "Render compatibility: detected [vanilla], mode=VANILLA, reduced framebuffers=true",
                "rendererStatusTranslationKey=screen.biome_decorations.shader_lite.subtitle",
                "drew screen.biome_decorations.shader_lite.subtitle @12,133");
        // Reduced-resolution targets are allowed: the heat haze makes them.
        assertDrew(reports(out).get(0), "ClientShaderLiteEffects", "targets=2 (last 213x120)");
    }

    @Test
    void diagnosticsKeyOpensAndClosesTheScreenInAWorld(@TempDir Path run) throws Exception
    {
        String out = client(run, null, "join overworld plains", "tick", "key 297", "tick", "key 297", "tick");
        assertHas(out, "key 297 clicked [key.biome_decorations.open_diagnostics]; screen none",
                "ticked 1; screen VisualDiagnosticsScreen",
                "key 297 taken by VisualDiagnosticsScreen; screen none");
        // Closing takes the key, so the next tick does not open the screen again.
        assertTrue(out.endsWith("key 297 taken by VisualDiagnosticsScreen; screen none\nticked 1; screen none\nquit\n"),
                out);
    }
}
