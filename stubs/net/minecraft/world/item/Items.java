// Stand-in for net.minecraft.world.item.Items (Minecraft 1.20.1): AIR, a block item for every
// vanilla block of the stand-in, and the plain vanilla items the mod's recipes name.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items
{
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    private static final List<String> PLAIN_ITEMS = List.of("amethyst_shard", "apple", "beetroot", "bone",
            "bone_meal", "brown_dye", "chorus_fruit", "clay_ball", "coal", "cocoa_beans", "dried_kelp", "echo_shard",
            "egg", "feather", "glow_berries", "glow_ink_sac", "glowstone_dust", "honey_bottle", "honeycomb", "leather",
            "nautilus_shell", "nether_wart", "orange_dye", "pink_dye", "rabbit_hide", "scute", "shears", "snowball",
            "stick", "string", "sweet_berries", "water_bucket", "wheat_seeds");

    static
    {
        // Every block except air, water and lava gets an item here, named as the block and with
        // default properties; Minecraft leaves some blocks, such as wall torches, with no item.
        BuiltInRegistries.BLOCK.holders().forEach(holder -> {
            ResourceLocation id = holder.key().m_135782_();
            if (holder.m_203334_() != Blocks.f_50016_ && !id.m_135815_().equals("water")
                    && !id.m_135815_().equals("lava"))
            {
                register(id.m_135815_(), new BlockItem(holder.m_203334_(), new Item.Properties()));
            }
        });
        PLAIN_ITEMS.forEach(id -> register(id, new Item(new Item.Properties())));
    }

    private Items()
    {
    }

    private static Item register(String id, Item item)
    {
        BuiltInRegistries.ITEM.register(new ResourceLocation(id), item);
        return item;
    }
}
