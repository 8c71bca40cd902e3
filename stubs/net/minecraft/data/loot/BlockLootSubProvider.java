// Stand-in for net.minecraft.data.loot.BlockLootSubProvider (Minecraft 1.20.1, with Forge's
// getKnownBlocks): the loot tables of blocks, data/<ns>/loot_tables/blocks/<id>.json.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class BlockLootSubProvider implements LootTableSubProvider
{
    private final Set<Item> explosionResistant;
    private final Map<ResourceLocation, JsonObject> map = new HashMap<>();

    /** The stand-in has no feature flags, so enabledFeatures filters nothing. */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures)
    {
        this.explosionResistant = explosionResistant;
    }

    /** generate: adds a table for each block. */
    protected abstract void m_245660_();

    /** Forge: the blocks that must each have a table; the host default is every registered block. */
    protected Iterable<Block> getKnownBlocks()
    {
        return BuiltInRegistries.BLOCK;
    }

    /** dropSelf: one roll of the block's item; it does not survive an explosion unless explosion resistant. */
    protected void m_245724_(Block block)
    {
        Item item = block.m_5456_();
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject pool = new JsonObject();
        pool.addProperty("rolls", 1.0F);
        pool.addProperty("bonus_rolls", 0.0F);
        pool.add("entries", entries);
        if (!explosionResistant.contains(item))
        {
            JsonObject condition = new JsonObject();
            condition.addProperty("condition", "minecraft:survives_explosion");
            JsonArray conditions = new JsonArray();
            conditions.add(condition);
            pool.add("conditions", conditions);
        }
        JsonArray pools = new JsonArray();
        pools.add(pool);
        JsonObject table = new JsonObject();
        table.add("pools", pools);
        map.put(lootTable(block), table);
    }

    /** Every known block must have been given a table, and no table may name another block. */
    @Override
    public void generate(BiConsumer<ResourceLocation, JsonObject> output)
    {
        m_245660_();
        Set<ResourceLocation> done = new HashSet<>();
        for (Block block : getKnownBlocks())
        {
            ResourceLocation id = lootTable(block);
            if (done.add(id))
            {
                JsonObject table = map.remove(id);
                if (table == null)
                {
                    throw new IllegalStateException(String.format("Missing loottable '%s' for '%s'", id,
                            BuiltInRegistries.BLOCK.getKey(block)));
                }
                output.accept(id, table);
            }
        }
        if (!map.isEmpty())
        {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
        }
    }

    /** getLootTable: <ns>:blocks/<path> of the block's id. */
    private static ResourceLocation lootTable(Block block)
    {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }
}
