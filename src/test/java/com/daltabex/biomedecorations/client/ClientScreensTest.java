/*
 * Drives the mod's visual effects, shader-lite and diagnostics screens through the launcher's
 * client mode in a child JVM, checking the console lines it prints and the client config file it
 * writes. The client helper runs one session and insists on a zero exit code and no "error:" in
 * the output; assertHas then looks for each expected fragment. Within one test the sessions share
 * a run directory, so settings saved by the first are read back by the second.
 */
package com.daltabex.biomedecorations.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.daltabex.biomedecorations.LauncherProcess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's screens driven through the launcher's client mode (no generated lang: keys read as themselves). */
class ClientScreensTest
{
    /**
     * Prefix of the screen keys, which show untranslated in widget labels and drawn text.
     */
    private static final String KEY = "screen.biome_decorations.";

    /**
     * Each call starts a fresh child JVM, feeds the commands in order and returns the whole output
     * for substring checks.
     */
    private static String client(Path run, String... commands) throws Exception
    {
        LauncherProcess.Result result = LauncherProcess.run("client", run, commands);
        assertEquals(0, result.exitCode(), result.output());
        assertFalse(result.output().contains("error:"), result.output());
        return result.output();
    }

    private static void assertHas(String output, String... parts)
    {
        for (String part : parts)
        {
            assertTrue(output.contains(part), "missing <" + part + "> in\n" + output);
        }
    }

    /**
     * The toggles clicked in the first session must already be in the config file when it ends,
     * and the second session, reading the same run directory, must show biome particles still off.
     */
    @Test
    void titleButtonOpensTheConfigScreenWhoseTogglesSaveAtOnceAndSurviveARestart(@TempDir Path run) throws Exception
    {
        // Key 256 leaves the config screen for the title screen, as the last asserted line shows.
        String out = client(run, "screen", "click " + KEY + "visual_effects.open", "click 1", "click 0", "click 0",
                "click 0", "screen", "key 256", "quit");
        assertHas(out, "widget 0 \"" + KEY + "visual_effects.open\" at 287,8 size 132x20",
                "clicked \"" + KEY + "visual_effects.open\"; screen VisualEffectsConfigScreen",
                "quality.auto\" at 20,42 size 189x18 value AUTO",
                "widget 12 \"Done\" at 93,164 size 240x18",
                "drew " + KEY + "visual_effects.quality.auto.analyzing @",
                "key 256 taken by VisualEffectsConfigScreen; screen TitleScreen");
        String config = Files.readString(run.resolve("config/biome_decorations-client.toml"));
        assertHas(config, "calidad = \"AUTO\"", "particulas_de_bioma = false", "efectos_de_agua = true");

        // The config command reaches the screen from the mod list, so Done lands there; options
        // reaches it from the options screen, so key 256 returns there.
        out = client(run, "config", "screen", "click Done", "options", "click 0", "key 256", "quit");
        assertHas(out, "biome_particles: OFF\" at 20,61 size 189x18 value false",
                "clicked \"Done\"; screen ModListScreen",
                "clicked \"" + KEY + "visual_effects.open\"; screen VisualEffectsConfigScreen",
                "key 256 taken by VisualEffectsConfigScreen; screen OptionsScreen");
    }

    @Test
    void shaderLiteScreenSavesItsTogglesAndShowsTheRendererStatus(@TempDir Path run) throws Exception
    {
        // Widget 0 turns caustics from ON to OFF, as asserted; the file must then show both
        // clicked toggles off and the end aurora still on.
        String out = client(run, "config", "click " + KEY + "shader_lite.open", "screen", "click 0", "click 7",
                "click Done", "quit");
        assertHas(out, "widget 8 \"Done\" at 83,216 size 260x20",
                "drew " + KEY + "shader_lite.subtitle @",
                "clicked \"" + KEY + "shader_lite.caustics: ON\" now \"" + KEY + "shader_lite.caustics: OFF\"",
                "clicked \"Done\"; screen VisualEffectsConfigScreen");
        String config = Files.readString(run.resolve("config/biome_decorations-client.toml"));
        assertHas(config, "causticas_submarinas = false", "iluminacion_ambiental_falsa = false",
                "aurora_del_end = true");
    }

    /**
     * Key 297 at the title screen is reported as clicked, yet the next tick leaves the title
     * screen open with no world loaded; on the diagnostics screen one scroll of -1 shows rows 2-5
     * of 18, and reset keeps the screen open.
     */
    @Test
    void diagnosticsKeyNeedsAWorldAndTheScreenScrollsResetsAndReturns(@TempDir Path run) throws Exception
    {
        String out = client(run, "key 297", "tick", "config", "click " + KEY + "diagnostics.open", "scroll -1",
                "screen", "click " + KEY + "diagnostics.reset", "click Done", "quit");
        assertHas(out, "key 297 clicked [key.biome_decorations.open_diagnostics]; screen TitleScreen",
                "ticked 1; screen TitleScreen",
                "drew " + KEY + "diagnostics.modules_header @12,149",
                "drew " + KEY + "diagnostics.module.wind_controller [",
                "drew 2-5/18 @373,149",
                "clicked \"" + KEY + "diagnostics.reset\"; screen VisualDiagnosticsScreen",
                "clicked \"Done\"; screen VisualEffectsConfigScreen");
    }
}
