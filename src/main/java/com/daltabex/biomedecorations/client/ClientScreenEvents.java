/*
 * Adds one button that opens VisualEffectsConfigScreen to the title, pause and options screens
 * after they finish initialising, and passes in the screen it was opened from.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.client.screen.VisualEffectsConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "biome_decorations", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientScreenEvents {
    private static final Component OPEN_LABEL = Component.m_237115_("screen.biome_decorations.visual_effects.open");

    private static final Component OPEN_TOOLTIP = Component.m_237115_("screen.biome_decorations.visual_effects.open.tooltip");

    private ClientScreenEvents() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        final Screen screen = event.getScreen();
        // Every other screen type is left untouched.
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen) && !(screen instanceof OptionsScreen)) {
            return;
        }

        final int width = 132;
        // On the options screen the button sits at the left edge; elsewhere it is right-aligned 8
        // pixels in, e.g. with f_96543_ = 480 it starts at 480 - 132 - 8 = 340.
        final int x = screen instanceof OptionsScreen ? 8 : screen.f_96543_ - width - 8;
        final int y = 8;
        // The handler captures screen, so the config screen receives the exact screen instance it
        // was opened from.
        event.addListener(Button.m_253074_(OPEN_LABEL, button -> Minecraft.m_91087_().m_91152_(new VisualEffectsConfigScreen(screen))).m_252987_(x, y, width, 20).m_257505_(Tooltip.m_257550_(OPEN_TOOLTIP)).m_253136_());
    }
}
