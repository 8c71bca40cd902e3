/*
 * Wires the mod's client-only hooks into Forge. These are a config screen factory, a reload
 * listener that refreshes ClientShaderLiteEffects, the diagnostics key mapping, and particle
 * providers for every custom particle type. The three @SubscribeEvent methods run automatically on
 * the mod bus. registerConfigScreen has no annotation, so setup code must call it with the mod's
 * loading context.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.client.particle.BreathWispParticle;
import com.daltabex.biomedecorations.client.particle.DriftingParticle;
import com.daltabex.biomedecorations.client.particle.FireflyParticle;
import com.daltabex.biomedecorations.client.particle.MistWispParticle;
import com.daltabex.biomedecorations.client.particle.ShoreWaveParticle;
import com.daltabex.biomedecorations.client.particle.WaterFoamParticle;
import com.daltabex.biomedecorations.client.screen.VisualEffectsConfigScreen;
import com.daltabex.biomedecorations.registry.ModParticles;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * value = Dist.CLIENT keeps this subscriber from being registered on a dedicated server. Bus.MOD
 * is where the registration events handled below are posted.
 */
@Mod.EventBusSubscriber(modid = "biome_decorations", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    /**
     * Registers a supplier, so a VisualEffectsConfigScreen is built only when the config screen is
     * opened. Nothing here is called on its own; the caller must pass the loading context.
     */
    public static void registerConfigScreen(FMLJavaModLoadingContext context) {
        context.registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory(VisualEffectsConfigScreen::new)
        );
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Runs on every client resource reload, so ClientShaderLiteEffects can rebuild state that
        // depends on resources.
        event.registerReloadListener(new ResourceManagerReloadListener() {
            @Override
            public void m_6213_(ResourceManager resourceManager) {
                ClientShaderLiteEffects.onResourceReload();
            }
        });
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Key handling itself lives in ClientDiagnosticsControls; this method only forwards the
        // event so the binding is known before the game reads key bindings.
        ClientDiagnosticsControls.registerKeyMapping(event);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.WIND_LEAF.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                DriftingParticle.leaf(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.POLLEN_MOTE.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                DriftingParticle.pollen(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.SAND_MOTE.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                DriftingParticle.sand(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.WATER_FOAM.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                new WaterFoamParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.SHORE_WAVE.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                new ShoreWaveParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.FIREFLY.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                new FireflyParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.MIST_WISP.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                new MistWispParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
        event.registerSpriteSet(ModParticles.BREATH_WISP.get(),
            sprites -> (type, level, x, y, z, velocityX, velocityY, velocityZ) ->
                new BreathWispParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites));
    }
}
