package com.daltabex.biomedecorations.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sky, storm and shader-lite modules, each in its scenario with the default config, seen
 * through the client console's report: what each module class drew (colours, fills, targets) and
 * the particles it added, and the diagnostics snapshot with no module disabled.
 */
class SkyStormShaderLiteTest
{
    /** Runs the client console (quit is added); quality null keeps the default config. */
    static String client(Path run, String quality, String... commands) throws Exception
    {
        return EffectRun.output(run, quality == null ? null : "[efectos_visuales]\ncalidad = \"" + quality + "\"\n",
                commands);
    }

    static List<String> reports(String output)
    {
        return EffectRun.reports(output);
    }

    /** The report's line for one class ("render ClientSunRays: ..."), or "" when it did nothing. */
    static String render(String report, String owner)
    {
        return report.lines().filter(line -> line.startsWith("render " + owner + ": ")).findFirst().orElse("");
    }

    static void assertHas(String text, String... parts)
    {
        for (String part : parts)
        {
            assertTrue(text.contains(part), "missing <" + part + "> in\n" + text);
        }
    }

    /** The owner's line of the report has every part. */
    static void assertDrew(String report, String owner, String... parts)
    {
        String line = render(report, owner);
        for (String part : parts)
        {
            assertTrue(line.contains(part), "missing <" + part + "> for " + owner + " in\n" + report);
        }
    }

    /** Every report of a run with all modules working. */
    private static List<String> working(String output, int count)
    {
        List<String> reports = reports(output);
        assertEquals(count, reports.size(), output);
        assertFalse(output.contains("Visual module"), output);
        reports.forEach(report -> assertHas(report, "disabledModules=0"));
        return reports;
    }

    @Test
    void overworldSkyDrawsHazeAndCirrusByDayTheNightVeilAtNightAndTheWarmRingAtDusk(@TempDir Path run)
            throws Exception
    {
        List<String> reports = working(client(run, null, "join overworld plains", "time 6000", "tick 20", "report",
                "time 18000", "tick 30", "report", "time 12000", "tick 30", "report"), 3);
        // Noon: haze 0x6597C8 (288 vertices) and two cirrus bands 0xEEF6FF (576) at MEDIUM; night adds
        // the veil 0x303D71 (288); dusk adds the warm ring 0xEC7588 (288).
        assertDrew(reports.get(0), "ClientOverworldSkyEffects", "TRIANGLES/POSITION_COLOR 864 vertices",
                "colours=[6597c8, eef6ff]");
        assertDrew(reports.get(1), "ClientOverworldSkyEffects", "TRIANGLES/POSITION_COLOR 1152 vertices",
                "colours=[303d71, 6597c8, eef6ff]");
        assertDrew(reports.get(2), "ClientOverworldSkyEffects", "TRIANGLES/POSITION_COLOR 1440 vertices",
                "colours=[303d71, 6597c8, ec7588, eef6ff]");
    }

    @Test
    void nightSkyStreaksOnTheDirectorsCueWithTheDefaultToggles(@TempDir Path run) throws Exception
    {
        String report = working(client(run, null, "join overworld plains", "time 18000", "look 0 -30", "tick 120",
                "report"), 1).get(0);
        assertTrue(report.matches("(?s).*lastCueId=(shooting_star|meteor),.*"), report);
        // A shooting star's ribbon 0x62AFFF or a meteor's 0xFF7138.
        String night = render(report, "ClientNightSkyEffects");
        assertTrue(night.contains("62afff") || night.contains("ff7138"), report);
    }

    @Test
    void sunRaysGlareWhenLookingAtTheVisibleSun(@TempDir Path run) throws Exception
    {
        // At dayTime 3000 the sun stands 55 degrees up in the east; then a block hides it.
        List<String> reports = working(client(run, null, "join overworld plains", "time 3000", "look 270 -55",
                "tick 30", "report", "block 2 72 0 minecraft:stone", "tick 40", "report", "tick 10", "report"), 3);
        // The wash 0xFFF0CE, the halo and a warm and a cool flare.
        assertDrew(reports.get(0), "ClientSunRays", "TRIANGLES/POSITION_COLOR", "fff0ce", "ffa85c", "a4d1ff");
        assertFalse(render(reports.get(0), "ClientSunRays").contains("fills=0 "), reports.get(0));
        assertEquals("", render(reports.get(2), "ClientSunRays"), reports.get(2));
    }

    @Test
    void netherFirestormBringsStreaksParticlesAndATint(@TempDir Path run) throws Exception
    {
        String report = working(client(run, null, "join the_nether basalt_deltas", "tick 260", "report"), 1).get(0);
        assertHas(report, "activeEventId=nether_firestorm", "lastCueId=nether_storm_started");
        // The tint 0xD64218 and a fire streak's core 0xFFF2A8.
        assertDrew(report, "ClientNetherFirestorm", "d64218", "fff2a8", "particles={minecraft:");
    }

    @Test
    void endVoidstormBringsAuroraWispsParticlesAndATint(@TempDir Path run) throws Exception
    {
        String report = working(client(run, null, "join the_end end_highlands", "tick 300", "report"), 1).get(0);
        assertHas(report, "activeEventId=end_voidstorm", "lastCueId=end_storm_started");
        // Aurora veil 0x762BA8, the storm's tint 0x4A2377, a wisp's core (violet or cyan).
        assertDrew(report, "ClientEndVoidstorm", "762ba8", "4a2377", "particles={minecraft:");
        String storm = render(report, "ClientEndVoidstorm");
        assertTrue(storm.contains("f5dcff") || storm.contains("d8ffff"), report);
    }

    @Test
    void shaderLiteActsInEachOfItsScenesAndItsTargetsFollowAResourceReload(@TempDir Path run) throws Exception
    {
        List<String> reports = working(client(run, null,
                "join overworld desert", "time 6000", "tick 20", "report", "tick 2", "report", "reload", "tick 1",
                "report",
                "join overworld plains", "time 23500", "block 3 67 0 minecraft:lava", "tick 40", "report",
                "time 6000", "block 3 67 0 minecraft:grass_block", "block 0 72 0 minecraft:stone", "tick 200",
                "report",
                "join overworld swamp", "weather rain", "tick 60", "report",
                "join overworld ocean", "time 6000", "tick 60", "report", "pos 0.5 52 0.5", "tick 20", "report",
                "join the_end end_highlands", "tick 20", "report"), 9);
        // Heat haze: the frame copied into a quarter-size target and drawn back as slices.
        assertDrew(reports.get(0), "ClientShaderLiteEffects", "QUADS/POSITION_TEX_COLOR 48 vertices",
                "targets=2 (last 213x120)", "blits=", "fff6e2");
        // The reload listener frees the targets; the next frame makes them again.
        assertDrew(reports.get(1), "ClientShaderLiteEffects", "targets=0 ");
        assertDrew(reports.get(2), "ClientShaderLiteEffects", "targets=2 (last 213x120)");
        // Ambient lighting at dawn: warm tint, cloud shadows, the lava's glow and tint.
        assertDrew(reports.get(3), "ClientShaderLiteEffects", "ff8b48", "1a212b", "ff7e30", "ff6c26");
        // Cave dust under a roof at a cave mouth.
        assertDrew(reports.get(4), "ClientShaderLiteEffects", "biome_decorations:pollen_mote=");
        // Swamp fog and, in the rain, splashes and the mist overlay blitted full size.
        assertDrew(reports.get(5), "ClientShaderLiteEffects", "minecraft:cloud=", "minecraft:splash=", "cddde7",
                "(last 854x480)");
        // Water glints on the open sea, then caustics under it.
        assertDrew(reports.get(6), "ClientShaderLiteEffects", "e4f8ff");
        assertDrew(reports.get(7), "ClientShaderLiteEffects", "78d2eb", "(last 854x480)");
        // End aurora overlay.
        assertDrew(reports.get(8), "ClientShaderLiteEffects", "d652e0", "(last 854x480)");
    }
}
