// Stand-in for net.minecraft.world.item.Item (Minecraft 1.20.1).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike
{
    /** The item of each block, filled as block items are made (the host's Item.BY_BLOCK). */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public Item(Properties properties)
    {
    }

    /** byBlock: the item that places the block, or AIR. */
    public static Item m_41439_(Block block)
    {
        return BY_BLOCK.getOrDefault(block, Items.f_41852_);
    }

    public ItemStack m_7968_()
    {
        return new ItemStack(this);
    }

    @Override
    public Item m_5456_()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties
    {
    }
}
