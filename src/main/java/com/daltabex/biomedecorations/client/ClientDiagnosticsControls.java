/*
 * Opens the diagnostics screen when the registered key was pressed during a tick and a level is
 * loaded; the screen receives whatever screen was open as its parent.
 */
package com.daltabex.biomedecorations.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.daltabex.biomedecorations.client.screen.VisualDiagnosticsScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Opens the visual diagnostics screen through a rebindable key while a world is loaded. */
@Mod.EventBusSubscriber(modid = "biome_decorations", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ClientDiagnosticsControls {
    /**
     * Default binding as a raw KEYSYM code; players can rebind it.
     */
    private static final KeyMapping OPEN_DIAGNOSTICS = new KeyMapping(
            "key.biome_decorations.open_diagnostics",
            InputConstants.Type.KEYSYM,
            297,
            "key.categories.biome_decorations"
    );

    private ClientDiagnosticsControls() {
    }

    /**
     * Must be called with the key-mapping registration event for the mapping to take effect.
     */
    static void registerKeyMapping(RegisterKeyMappingsEvent event) {
        event.register(OPEN_DIAGNOSTICS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Looping until m_90859_ returns false drains every press queued this tick. The instanceof
        // check stops repeated presses from stacking screens or reopening one that is already
        // shown.
        while (OPEN_DIAGNOSTICS.m_90859_()) {
            if (minecraft.f_91073_ != null && !(minecraft.f_91080_ instanceof VisualDiagnosticsScreen)) {
                minecraft.m_91152_(new VisualDiagnosticsScreen(minecraft.f_91080_));
            }
        }
    }
}
