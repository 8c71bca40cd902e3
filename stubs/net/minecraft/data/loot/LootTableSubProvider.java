// Stand-in for net.minecraft.data.loot.LootTableSubProvider (Minecraft 1.20.1): makes loot tables.
// The stand-in has no LootTable classes, so a table is handed on as its JSON ("pools"); the
// LootTableProvider adds "type" and "random_sequence".
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface LootTableSubProvider
{
    void generate(BiConsumer<ResourceLocation, JsonObject> output);
}
