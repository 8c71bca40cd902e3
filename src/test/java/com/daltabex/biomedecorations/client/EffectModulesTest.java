package com.daltabex.biomedecorations.client;

import static com.daltabex.biomedecorations.client.EffectRun.ATMOSPHERE;
import static com.daltabex.biomedecorations.client.EffectRun.BIOME;
import static com.daltabex.biomedecorations.client.EffectRun.FAUNA;
import static com.daltabex.biomedecorations.client.EffectRun.RAIN_MIST;
import static com.daltabex.biomedecorations.client.EffectRun.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.daltabex.biomedecorations.client.EffectRun.Report;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each ground-level effect module in its scenario, seen through the client console's report. The
 * world is seed 1: plains at spawn (grass top at y 67), a sandy beach shore around -120, -11 (sand
 * at y 62, sea to the north-east).
 */
class EffectModulesTest
{
    private static final String BEACH = "pos -119.5 63 -10.5";

    @Test
    void windFrontFollowsTheWeather(@TempDir Path run) throws Exception
    {
        List<Report> reports = EffectRun.run(run, "MEDIUM", Set.of(), "join overworld plains", "tick 5", "report",
                "weather rain", "tick 40", "report");
        assertEquals("clear", reports.get(0).diagnostic("weatherId"));
        assertEquals(0.0, Double.parseDouble(reports.get(0).diagnostic("precipitationCarrier")));
        assertEquals("rain", reports.get(1).diagnostic("weatherId"));
        assertTrue(Double.parseDouble(reports.get(1).diagnostic("precipitationCarrier")) > 0.3, reports.get(1).text());
    }

    @Test
    void decorationAnchorsFindATaggedBlockAndDropItWhenRemoved(@TempDir Path run) throws Exception
    {
        // The first scan reads the column at 1, -1 first (2 blocks from the player at 0, 0).
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(FAUNA), "join overworld plains",
                "block 1 68 -1 biome_decorations:meadow_flower_cluster", "tick 1", "report",
                "block 1 68 -1 minecraft:air", "tick 16", "report");
        assertEquals("1", reports.get(0).diagnostic("decorations"));
        assertEquals("0", reports.get(1).diagnostic("decorations"));
    }

    @Test
    void visualEffectsMakeBiomeParticlesMistFoamAndShoreWaves(@TempDir Path run) throws Exception
    {
        // Mist hours and rain over the beach's open water. Foam is rare (a few per 80 ticks), and gusts
        // spray foam of their own, so only what ClientVisualEffects added counts.
        Report report = EffectRun.run(run, "HIGH", Set.of(BIOME, WATER, ATMOSPHERE), "join overworld", BEACH,
                "time 2000", "weather rain", "tick 400", "report").get(0);
        for (String type : new String[] {"pollen_mote", "mist_wisp", "water_foam", "shore_wave"})
        {
            assertTrue(report.particles("ClientVisualEffects", "biome_decorations:" + type) > 0, report.text());
        }
    }

    @Test
    void movementShowsALandingFlightTrailsAndAnAmbientGust(@TempDir Path run) throws Exception
    {
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(ATMOSPHERE), "join overworld plains", "tick 2",
                "ground false", "motion 0 -0.6 0", "tick 5", "ground true", "tick 1", "report",
                "flying true", "motion 0.3 0 0", "tick 4", "report",
                "flying false", "motion 0 0 0", "tick 30", "report", "tick 170", "report");
        Report landing = reports.get(0);
        assertTrue(landing.particles("minecraft:block") >= 4, landing.text());
        assertTrue(landing.particles("minecraft:poof") >= 1, landing.text());
        assertTrue(landing.fills("ClientMovementEffects") >= 1, landing.text());
        Report flight = reports.get(1);
        assertTrue(flight.vertices("ClientMovementEffects") > 0, flight.text());
        assertTrue(flight.fills("ClientMovementEffects") >= 2, flight.text());
        // Flight trails live under 25 ticks; the gust begins 80 to 160 ticks after joining.
        assertTrue(reports.get(3).vertices("ClientMovementEffects") > 0, reports.get(3).text());
    }

    @Test
    void ambientFaunaShowsButterfliesPollinationAndBirds(@TempDir Path run) throws Exception
    {
        // Flower forest at noon; the flower cluster stands in the first scanned column. Birds come
        // 60 ticks or more after joining (a try that finds the query budget spent is retried 120
        // to 220 ticks later); at dusk, 80 blocks up, only they are left to draw.
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(FAUNA), "join overworld flower_forest", "time 6000",
                "block 1 70 -1 biome_decorations:meadow_flower_cluster", "tick 50", "report", "tick 350", "report",
                "time 12700", "pos 0.5 150 0.5", "tick 1", "report");
        assertTrue(reports.get(0).vertices("ClientAmbientFauna") > 0, reports.get(0).text());
        assertTrue(reports.get(1).particles("biome_decorations:pollen_mote") > 0, reports.get(1).text());
        assertTrue(reports.get(2).vertices("ClientAmbientFauna") > 0, reports.get(2).text());
    }

    @Test
    void biomeGustSpraysFoamOnTheCoast(@TempDir Path run) throws Exception
    {
        // Water effects are off, so foam and splashes come from the gust's coast spray alone.
        Report report = EffectRun.run(run, "HIGH", Set.of(BIOME, ATMOSPHERE), "join overworld", BEACH, "time 6000",
                "tick 220", "report").get(0);
        assertTrue(report.particles("biome_decorations:water_foam") > 0, report.text());
        assertTrue(report.particles("minecraft:splash") > 0, report.text());
    }

    @Test
    void livingEnvironmentShowsBreathFootstepsAndDrips(@TempDir Path run) throws Exception
    {
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(ATMOSPHERE), "join overworld snowy_plains",
                "tick 2", "motion 0.1 0 0", "tick 60", "report",
                "motion 0 0 0", "inwater true", "tick 5", "inwater false", "tick 40", "report");
        assertTrue(reports.get(0).particles("biome_decorations:breath_wisp") > 0, reports.get(0).text());
        assertTrue(reports.get(0).particles("minecraft:snowflake") > 0, reports.get(0).text());
        assertTrue(reports.get(1).particles("minecraft:falling_water") > 0, reports.get(1).text());
    }

    @Test
    void hydrologyShowsRainRipplesCanopyDripsAndWaterfallSpray(@TempDir Path run) throws Exception
    {
        // A swamp pool (water top at y 62) beside an oak whose canopy spans 8..12, 13..17, and a
        // four-block fall at 12, 10.
        Report report = EffectRun.run(run, "HIGH", Set.of(WATER, RAIN_MIST), "join overworld swamp",
                "pos 9.5 63 11.5", "block 12 67 10 minecraft:water", "block 12 66 10 minecraft:water level=8",
                "block 12 65 10 minecraft:water level=8", "block 12 64 10 minecraft:water level=8",
                "block 12 63 10 minecraft:water level=8", "weather rain", "tick 120", "report").get(0);
        assertTrue(report.vertices("ClientHydrologyEffects") > 0, report.text());
        assertTrue(report.particles("minecraft:falling_water") > 0, report.text());
        assertTrue(report.particles("biome_decorations:mist_wisp") > 0, report.text());
    }

    @Test
    void aquaticFaunaSwimsAboveAnOceanFloorVent(@TempDir Path run) throws Exception
    {
        Report report = EffectRun.run(run, "HIGH", Set.of(FAUNA), "join overworld ocean",
                "block 1 44 -1 biome_decorations:ocean_floor_vent waterlogged=true", "tick 40", "report").get(0);
        int vertices = report.vertices("ClientAquaticFauna");
        assertTrue(vertices > 0 && vertices % 9 == 0, report.text());
    }

    @Test
    void swimmingSplashesOnEntryAndBubblesUnderwater(@TempDir Path run) throws Exception
    {
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(WATER), "join overworld ocean", "tick 3",
                "inwater true", "motion 0.2 -0.3 0", "tick 1", "report", "pos 0.5 55 0.5", "tick 12", "report");
        Report entry = reports.get(0);
        assertTrue(entry.particles("minecraft:splash") >= 4, entry.text());
        assertTrue(entry.fills("ClientSwimmingEffects") >= 2, entry.text());
        Report underwater = reports.get(1);
        assertTrue(underwater.particles("minecraft:bubble") + underwater.particles("minecraft:bubble_pop") > 0,
                underwater.text());
        assertTrue(underwater.fills("ClientSwimmingEffects") > 0, underwater.text());
    }

    @Test
    void reactiveDecorationsReleaseSporesLeavesAndDust(@TempDir Path run) throws Exception
    {
        // Spore source and wind debris in the first scanned columns; leaf litter underfoot.
        Report report = EffectRun.run(run, "HIGH", Set.of(ATMOSPHERE), "join overworld plains", "time 6000",
                "block 1 68 -1 biome_decorations:glow_mushroom_cluster",
                "block 1 68 0 biome_decorations:fallen_oak_branch", "block 0 68 0 biome_decorations:dry_leaf_litter",
                "motion 0.1 0 0", "tick 40", "report").get(0);
        assertTrue(report.particles("minecraft:spore_blossom_air") > 0, report.text());
        assertTrue(report.particles("biome_decorations:wind_leaf") > 0, report.text());
        assertTrue(report.particles("biome_decorations:sand_mote") > 0, report.text());
        assertTrue(report.vertices("ClientReactiveDecorations") > 0, report.text());
    }

    @Test
    void everyModParticleIsMadeByItsProviderDrawnAndExpires(@TempDir Path run) throws Exception
    {
        // Forest, swamp at night, desert, snowy plains, then the beach; a join clears the live particles.
        List<Report> reports = EffectRun.run(run, "HIGH", Set.of(BIOME, WATER, ATMOSPHERE),
                "join overworld forest", "tick 30", "join overworld swamp", "time 18000", "tick 40",
                "join overworld desert", "tick 20", "join overworld snowy_plains", "tick 60", "report",
                "join overworld", BEACH, "time 2000", "weather rain", "tick 150", "report");
        String both = reports.get(0).text() + reports.get(1).text();
        for (String type : List.of("wind_leaf", "sand_mote", "firefly", "breath_wisp"))
        {
            assertTrue(reports.get(0).particles("biome_decorations:" + type) > 0, type + " in\n" + both);
        }
        int beachAdded = 0;
        for (String type : List.of("pollen_mote", "water_foam", "shore_wave", "mist_wisp"))
        {
            int count = reports.get(1).particles("biome_decorations:" + type);
            assertTrue(count > 0, type + " in\n" + both);
            beachAdded += count;
        }
        for (String type : List.of("DriftingParticle", "FireflyParticle", "BreathWispParticle"))
        {
            assertTrue(reports.get(0).vertices(type) > 0, type + " in\n" + both);
        }
        for (String type : List.of("WaterFoamParticle", "ShoreWaveParticle", "MistWispParticle"))
        {
            assertTrue(reports.get(1).vertices(type) > 0, type + " in\n" + both);
        }
        // Particles tick to the end of their lives and leave the engine.
        assertTrue(reports.get(1).live() < beachAdded, reports.get(1).text());
    }
}
