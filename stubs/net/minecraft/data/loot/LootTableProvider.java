// Stand-in for net.minecraft.data.loot.LootTableProvider (Minecraft 1.20.1): runs its sub providers
// and writes data/<ns>/loot_tables/<path>.json.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTableProvider implements DataProvider
{
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders)
    {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_tables");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    @Override
    public void run(CachedOutput output)
    {
        Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders)
        {
            entry.provider().get().generate((id, table) ->
            {
                table.addProperty("type", LootContextParamSets.getKey(entry.paramSet()).toString());
                table.addProperty("random_sequence", id.toString());
                if (tables.put(id, table) != null)
                {
                    throw new IllegalStateException("Duplicate loot table " + id);
                }
            });
        }
        // The host collects every missing table with its other validation problems, logs them and
        // then throws; here the first missing id throws at once, and no other validation is done.
        for (ResourceLocation id : requiredTables)
        {
            if (!tables.containsKey(id))
            {
                throw new IllegalStateException("Missing built-in table: " + id);
            }
        }
        tables.forEach((id, table) -> DataProvider.saveStable(output, table, pathProvider.json(id)));
    }

    @Override
    public String getName()
    {
        return "Loot Tables";
    }

    public record SubProviderEntry(Supplier<LootTableSubProvider> provider, LootContextParamSet paramSet)
    {
    }
}
