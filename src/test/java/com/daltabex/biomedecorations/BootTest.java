/*
 * Boots a dedicated server in a temporary run directory, then checks that the mod's blocks, items,
 * creative tab contents, feature and particle counts, and the written common config match what the
 * decoration catalog and defaults require. The catalog's id list is the yardstick for every
 * ordered comparison.
 */
package com.daltabex.biomedecorations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.daltabex.biomedecorations.registry.DecorationCatalog;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.launcher.Boot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest
{
    @Test
    void bootRegistersTheModsContentAndWritesTheCommonConfig(@TempDir Path run) throws Exception
    {
        Boot.start(Dist.DEDICATED_SERVER, run);

        // The lists are compared with equals, so the registries and the tab must yield the catalog
        // ids in the same order, not just the same set.
        List<String> catalog = DecorationCatalog.entries().stream().map(DecorationCatalog.Entry::id).toList();
        assertEquals(118, catalog.size());
        assertEquals(catalog, modPaths(BuiltInRegistries.BLOCK));
        assertEquals(catalog, modPaths(BuiltInRegistries.ITEM));
        assertEquals(5, modPaths(BuiltInRegistries.FEATURE).size());
        assertEquals(8, modPaths(BuiltInRegistries.PARTICLE_TYPE).size());

        CreativeModeTab tab = BuiltInRegistries.f_279662_.get(new ResourceLocation("biome_decorations", "decorations"));
        // The tab's icon item must be the mossy stone pile.
        assertEquals("biome_decorations:mossy_stone_pile", String.valueOf(tab.m_40787_().m_41720_()));
        assertEquals(catalog, tab.displayItems().stream().map(ItemStack::m_41720_)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).m_135815_()).toList());

        // Booting alone writes the common config with its defaults, so the file already holds the
        // gameplay section, the recipe toggle set to true and its comment.
        String config = Files.readString(run.resolve("config/biome_decorations-common.toml"));
        assertTrue(config.contains("[gameplay]"), config);
        assertTrue(config.contains("enable_crafting_recipes = true"), config);
        assertTrue(config.contains("#Set to false to remove every Biome Decorations crafting recipe."), config);
    }

    /**
     * Collects the path of each key in the biome_decorations namespace, in the order the
     * registry's key set iterates.
     */
    private static List<String> modPaths(Registry<?> registry)
    {
        return registry.keySet().stream().filter(id -> id.m_135827_().equals("biome_decorations"))
                .map(ResourceLocation::m_135815_).toList();
    }
}
