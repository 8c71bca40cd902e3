// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSet (Minecraft
// 1.20.1): the kind of a loot table; the stand-in keeps only its registered name.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet
{
    LootContextParamSet()
    {
    }
}
