/*
 * Exposes the catalog's item register and registers it, first handing DecorationCatalog.bootstrap
 * the block register's entries.
 */
package com.daltabex.biomedecorations.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DecorationCatalog.ITEMS;

    private ModItems() {
    }

    public static void register(IEventBus modBus) {
        // Bootstrap runs before ITEMS, the same register object, is attached to the bus. Anything
        // it adds there is therefore included.
        DecorationCatalog.bootstrap(ModBlocks.BLOCKS.getEntries());
        ITEMS.register(modBus);
    }
}
