/*
 * Registers one creative tab that lists every catalog item. The tab exists only once register has
 * attached the deferred register to the mod bus.
 */
package com.daltabex.biomedecorations.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(
            Registries.f_279569_,
            "biome_decorations"
    );

    /**
     * The icon and contents are suppliers, so the catalog is read only when the game asks for
     * them, not at class load. The icon needs a catalog entry with id mossy_stone_pile, and items
     * appear in catalog order.
     */
    public static final RegistryObject<CreativeModeTab> DECORATIONS = CREATIVE_TABS.register(
            "decorations",
            () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .m_257941_(Component.m_237115_("itemGroup.biome_decorations.decorations"))
                    .m_257737_(() -> DecorationCatalog.entry("mossy_stone_pile").item().get().m_7968_())
                    .m_257501_((parameters, output) -> DecorationCatalog.entries()
                            .forEach(entry -> output.m_246326_(entry.item().get())))
                    .m_257652_()
    );

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modBus) {
        CREATIVE_TABS.register(modBus);
    }
}
