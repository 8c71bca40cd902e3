/*
 * Runs the launcher in a child process, feeds it console lines, and checks fragments of its output
 * for the retrogen commands, the marks they save and the config reload. console builds each line
 * list, server runs it and demands exit code 0, and assertHas reports a missing fragment along
 * with the full output. Each test gets its own temp directory and reuses it across its launches.
 */
package com.daltabex.biomedecorations.worldgen.retrogen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import com.daltabex.biomedecorations.LauncherProcess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The retrogen commands and the host's reload and stop, typed on the server mode's console. The
 * console runs one line a tick, so n status lines after a command let n ticks pass. Replies are
 * Spanish; the checks avoid accented letters, which a child JVM may print in another charset.
 */
class RetrogenConsoleTest
{
    private static final String STATUS = "biomedecorations status";

    /**
     * Gives first, then statusLines copies of STATUS, then the rest: console("a", 2, "b") is a,
     * status, status, b.
     */
    private static String[] console(String first, int statusLines, String... then)
    {
        List<String> lines = new ArrayList<>(List.of(first));
        lines.addAll(Collections.nCopies(statusLines, STATUS));
        lines.addAll(List.of(then));
        return lines.toArray(String[]::new);
    }

    private static String server(Path run, String... lines) throws Exception
    {
        LauncherProcess.Result result = LauncherProcess.run("server", run, lines);
        assertEquals(0, result.exitCode(), result.output());
        return result.output();
    }

    private static void assertHas(String output, String... fragments)
    {
        for (String fragment : fragments)
        {
            assertTrue(output.contains(fragment), fragment + " missing in:\n" + output);
        }
    }

    @Test
    void decorateQueuesTheLoadedChunksAroundSpawnWithinItsRange(@TempDir Path run) throws Exception
    {
        // Range 1 queues 3 x 3 = 9 chunks and 17 is over the limit of 16. A second range 1 queues
        // 0. decorar fails at 17, the index just past biomedecorations and its space.
        String output = server(run, "/biomedecorations decorate 1", "biomedecorations decorate 17",
                "biomedecorations decorate 1", "biomedecorations decorar");
        assertHas(output, "] 9 chunks a", "; 0 ya tratados y 0 no cargados.", "Ritmo: 1 chunk cada 10 ticks.",
                "Integer must not be more than 16, found 17",
                // Chunks still pending are in none of the counts.
                "] 0 chunks a", "Incorrect argument for command at position 17: decorar<--[HERE]");
    }

    @Test
    void statusReportsTheQueueAsChunksAreTreatedEveryTenTicks(@TempDir Path run) throws Exception
    {
        // The lines run as status, then decorate 1, then ten status lines: the queue starts empty,
        // and by the tenth tick one of the 9 chunks is treated.
        String output = server(run, console(STATUS, 0, console("biomedecorations decorate 1", 10)));
        assertHas(output, "No hay trabajo en cola. 0 chunks marcados",
                "En cola: 9; procesados: 0; decoraciones a", "En cola: 8; procesados: 1; decoraciones a");
    }

    @Test
    void cancelDropsThePendingChunksAndKeepsTheTreatedOnes(@TempDir Path run) throws Exception
    {
        // Range 2 queues 5 x 5 = 25. Within 15 ticks one chunk is treated, cancel drops the other
        // 24, and the second cancel meets an empty queue.
        String output = server(run, console("biomedecorations decorate 2", 15, "biomedecorations cancel", STATUS,
                "biomedecorations cancel"));
        assertHas(output, "] 25 chunks a", "Cola cancelada: 24 chunks pendientes descartados.",
                "En cola: 0; procesados: 1;", "retrogen pendiente.");
        assertFalse(output.contains("Retrogen completado"), output);
    }

    @Test
    void marksOfTreatedChunksSurviveStopAndANewStart(@TempDir Path run) throws Exception
    {
        // The 91 status lines give the 9 chunks their 90 ticks at one per 10 ticks, plus one tick
        // for the final status, before stop.
        String first = server(run, console("biomedecorations decorate 1", 91, "stop", "biomedecorations cancel"));
        assertHas(first, "Retrogen completado: 9 chunks", "Stopping the server");
        // \S+ stands in for the accented words; at least one decoration, no errors and 9 marks are
        // required.
        assertTrue(Pattern.compile("En cola: 0; procesados: 9; decoraciones a\\S+ [1-9]\\d*;.*errores: 0\\. "
                + "Marcados en esta \\S+ 9\\.").matcher(first).find(), first);
        // Lines after stop are not run.
        assertFalse(first.contains("retrogen pendiente."), first);
        assertTrue(Files.exists(run.resolve("world/overworld/data/biome_decorations_retrogen_v1.dat")));

        // A new launch in the same directory reads the 9 marks back, so decorate 1 finds every
        // chunk already treated.
        String second = server(run, STATUS, "biomedecorations decorate 1");
        assertHas(second, "No hay trabajo en cola. 9 chunks marcados", "] 0 chunks a", "; 9 ya tratados y 0 no cargados.");
    }

    @Test
    void reloadReadsTheRecipeOptionAgain(@TempDir Path run) throws Exception
    {
        // Data mode runs first in the same directory and must exit with 0.
        assertEquals(0, LauncherProcess.run("data", run).exitCode());
        assertRecipesAcrossReload(run, true, false);
        assertRecipesAcrossReload(run, false, true);
    }

    /** Starts with the option at `from`, sets it to `to` in the file once the boot has read it, then reloads. */
    private static void assertRecipesAcrossReload(Path run, boolean from, boolean to) throws Exception
    {
        Path file = run.resolve("config/biome_decorations-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[gameplay]\nenable_crafting_recipes = " + from + "\n");
        // Polls every 10 ms until the file holds a # sign, waits 100 ms more, then writes the
        // value to.
        Thread editor = new Thread(() -> {
            try
            {
                // The boot writes the file back with its comments after reading it.
                while (!Files.readString(file).contains("#"))
                {
                    Thread.sleep(10);
                }
                Thread.sleep(100);
                Files.writeString(file, "[gameplay]\nenable_crafting_recipes = " + to + "\n");
            }
            catch (IOException | InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        });
        editor.start();
        // Ten status lines put ten ticks between start and reload while the editor works.
        String output = server(run, console(STATUS, 10, "reload"));
        editor.join();
        String enabled = "Loaded 118 recipes (biome_decorations: 118)";
        String disabled = "Loaded 0 recipes ()";
        int reload = output.indexOf("Reloading!");
        assertTrue(reload > 0, output);
        // The from line must come before Reloading! and the to line after it: with from true, 118
        // recipes load first and 0 after the reload.
        assertTrue(output.lastIndexOf(from ? enabled : disabled, reload) > 0, output);
        assertTrue(output.indexOf(to ? enabled : disabled, reload) > 0, output);
    }
}
