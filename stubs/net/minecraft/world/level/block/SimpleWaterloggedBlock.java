// Stand-in for net.minecraft.world.level.block.SimpleWaterloggedBlock (Minecraft 1.20.1): marks a
// block that can hold a water source in its WATERLOGGED property.
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock
{
}
