package com.daltabex.biomedecorations.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daltabex.biomedecorations.LauncherProcess;

/**
 * One client run for the effect tests: the client config (a quality and the effect toggles that
 * are on, every other toggle off), console commands, and the reports they printed.
 */
final class EffectRun
{
    static final String BIOME = "particulas_de_bioma";
    static final String WATER = "efectos_de_agua";
    static final String ATMOSPHERE = "efectos_atmosfericos";
    static final String FAUNA = "fauna_visual";
    static final String RAIN_MIST = "niebla_y_salpicaduras_de_lluvia";

    private static final List<String> MAIN_TOGGLES = List.of(BIOME, WATER, ATMOSPHERE, FAUNA, "cielo_nocturno",
            "cielo_del_overworld", "tormentas_de_fuego_nether", "tormentas_del_vacio_end", "rayos_solares");
    private static final List<String> SHADER_LITE_TOGGLES = List.of("causticas_submarinas", "distorsion_de_calor",
            "destellos_sobre_agua", "niebla_de_pantano", RAIN_MIST, "polvo_en_entradas_de_cuevas", "aurora_del_end",
            "iluminacion_ambiental_falsa");

    private EffectRun()
    {
    }

    /** Runs the commands (quit is added) and returns each report; the run must end cleanly with no module disabled. */
    static List<Report> run(Path runDir, String quality, Set<String> toggles, String... commands) throws Exception
    {
        StringBuilder config = new StringBuilder("[efectos_visuales]\ncalidad = \"" + quality + "\"\n");
        MAIN_TOGGLES.forEach(key -> config.append(key).append(" = ").append(toggles.contains(key)).append('\n'));
        config.append("[efectos_visuales.shader_lite]\n");
        SHADER_LITE_TOGGLES.forEach(key -> config.append(key).append(" = ").append(toggles.contains(key)).append('\n'));
        String output = output(runDir, config.toString(), commands);
        assertFalse(output.contains("Visual module"), output);
        List<Report> reports = reports(output).stream().map(Report::new).toList();
        reports.forEach(report -> assertTrue(report.text().contains("disabledModules=0"), report.text()));
        return reports;
    }

    /** Runs the client console (quit is added) with the given client config, or the default one when null. */
    static String output(Path runDir, String config, String... commands) throws Exception
    {
        if (config != null)
        {
            Files.createDirectories(runDir.resolve("config"));
            Files.writeString(runDir.resolve("config/biome_decorations-client.toml"), config);
        }
        String[] lines = Arrays.copyOf(commands, commands.length + 1);
        lines[commands.length] = "quit";
        LauncherProcess.Result result = LauncherProcess.run("client", runDir, lines);
        assertEquals(0, result.exitCode(), result.output());
        assertFalse(result.output().contains("error:"), result.output());
        return result.output();
    }

    /** Each report, from its "particles added" line to its "diagnostics" line. */
    static List<String> reports(String output)
    {
        List<String> reports = new ArrayList<>();
        StringBuilder current = null;
        for (String line : output.split("\n"))
        {
            if (line.startsWith("particles added "))
            {
                current = new StringBuilder();
            }
            if (current != null)
            {
                current.append(line).append('\n');
                if (line.startsWith("diagnostics "))
                {
                    reports.add(current.toString());
                    current = null;
                }
            }
        }
        return reports;
    }

    /** One report: particles added by type, what each class drew, and the diagnostics snapshot. */
    record Report(String text)
    {
        int particles(String type)
        {
            return number("particles added \\{(?:[^}]*, )?" + Pattern.quote(type) + "=(\\d+)");
        }

        /** Particles of the type that the named class added. */
        int particles(String owner, String type)
        {
            return number("render " + owner + ": .* particles=\\{(?:[^}]*, )?" + Pattern.quote(type) + "=(\\d+)");
        }

        int live()
        {
            return number("; live (\\d+)");
        }

        int vertices(String owner)
        {
            return number("render " + owner + ": batches=\\d+ vertices=(\\d+)");
        }

        /** Rectangles and gradients filled on the HUD. */
        int fills(String owner)
        {
            return number("render " + owner + ": .* fills=(\\d+)") + number("render " + owner + ": .* gradients=(\\d+)");
        }

        /** A field of the diagnostics snapshot, e.g. "decorations" or "weatherId". */
        String diagnostic(String field)
        {
            Matcher matcher = Pattern.compile("[\\[ ]" + field + "=([^,\\]]*)").matcher(text);
            assertTrue(matcher.find(), "no " + field + " in\n" + text);
            return matcher.group(1);
        }

        private int number(String regex)
        {
            Matcher matcher = Pattern.compile(regex).matcher(text);
            return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        }
    }
}
