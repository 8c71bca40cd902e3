// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.20.1): a stack of an item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack
{
    private final Item item;

    public ItemStack(ItemLike item)
    {
        this.item = item.m_5456_();
    }

    public Item m_41720_()
    {
        return item;
    }

    @Override
    public String toString()
    {
        return String.valueOf(item);
    }
}
