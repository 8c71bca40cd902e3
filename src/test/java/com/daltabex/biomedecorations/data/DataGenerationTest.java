/*
 * Exercises data generation two ways. One test runs the launcher's data mode as a separate process
 * and counts the files it writes under generated/. The other boots the runtime in-process and
 * posts GatherDataEvent against a copy of the mod's assets with one model deleted. It then expects
 * the generator run to fail.
 */
package com.daltabex.biomedecorations.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.daltabex.biomedecorations.LauncherProcess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.launcher.Boot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataGenerationTest
{
    /**
     * Compared with Gson's compact toString of the conditions array, so the keys and entries must
     * match in text and order.
     */
    private static final String CONDITION = "[{\"type\":\"biome_decorations:recipes_enabled\"}]";

    @Test
    void dataModeWritesEveryFileWithTheRecipeCondition(@TempDir Path run) throws Exception
    {
        LauncherProcess.Result result = LauncherProcess.run("data", run);
        assertEquals(0, result.exitCode(), result.output());
        Path data = run.resolve("generated/data/biome_decorations");
        Path assets = run.resolve("generated/assets/biome_decorations");
        // count sees only direct entries of each folder, so these checks hold only while each
        // folder stays flat.
        assertEquals(118, count(assets.resolve("blockstates")));
        assertEquals(118, count(assets.resolve("models/item")));
        assertEquals(3, count(assets.resolve("lang")));
        assertEquals(118, count(data.resolve("loot_tables/blocks")));
        assertEquals(118, count(data.resolve("recipes")));
        assertEquals(118, count(data.resolve("advancements/recipes/building_blocks")));
        // Only stone_pile's recipe and advancement are parsed; the others are checked by count
        // alone.
        for (Path file : List.of(data.resolve("recipes/stone_pile.json"),
                data.resolve("advancements/recipes/building_blocks/stone_pile.json")))
        {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals(CONDITION, json.get("conditions").toString(), file.toString());
        }
        // 593 is 5 × 118 + 3, the sum of the six folder counts above, so this total confirms
        // nothing was written outside those folders.
        assertTrue(result.output().contains("Data generation wrote 593 files"), result.output());
    }

    @Test
    void aMissingModelFailsTheRunAndNamesTheFile(@TempDir Path run) throws Exception
    {
        Boot boot = Boot.start(Dist.DEDICATED_SERVER, run);
        Path pack = run.resolve("pack");
        copy(boot.modRoot().resolve("assets"), pack.resolve("assets"));
        Files.delete(pack.resolve("assets/biome_decorations/models/block/variants/anthill_2.json"));
        DataGenerator generator = new DataGenerator(run.resolve("out"));
        // The pack copy is the only existing-file root given to the helper, so the deleted model
        // cannot be found there.
        boot.modEventBus().post(new GatherDataEvent(generator, new ExistingFileHelper(List.of(pack)), true, false));
        IllegalStateException failure = assertThrows(IllegalStateException.class, generator::run);
        assertTrue(failure.getMessage().contains("biome_decorations:block/variants/anthill_2"), failure.getMessage());
    }

    /**
     * Counts files and subfolders alike, one level deep; a missing folder throws and fails the
     * test.
     */
    private static long count(Path folder) throws IOException
    {
        try (Stream<Path> files = Files.list(folder))
        {
            return files.count();
        }
    }

    /**
     * Files.walk yields the root first, which resolves to the target itself, so each directory is
     * created before its contents; Files.copy throws if a target already exists.
     */
    private static void copy(Path from, Path to) throws IOException
    {
        Files.createDirectories(to.getParent());
        try (Stream<Path> files = Files.walk(from))
        {
            for (Path file : files.toList())
            {
                Files.copy(file, to.resolve(from.relativize(file).toString()));
            }
        }
    }
}
