// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (Minecraft
// 1.20.1): the named loot-table kinds, written as a table's "type".
package net.minecraft.world.level.storage.loot.parameters;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets
{
    private static final Map<LootContextParamSet, ResourceLocation> REGISTRY = new IdentityHashMap<>();

    /** BLOCK */
    public static final LootContextParamSet f_81421_ = register("block");

    /**
     * Records only the name; Minecraft's sets also list required and optional loot parameters.
     */
    private static LootContextParamSet register(String name)
    {
        LootContextParamSet set = new LootContextParamSet();
        REGISTRY.put(set, new ResourceLocation(name));
        return set;
    }

    public static ResourceLocation getKey(LootContextParamSet set)
    {
        return REGISTRY.get(set);
    }
}
