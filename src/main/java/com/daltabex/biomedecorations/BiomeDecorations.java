/*
 * Mod entry point that Forge constructs with its loading context; the constructor does all setup
 * in one pass. It registers the common config, the recipe condition and the deferred registries on
 * the mod event bus. It then adds data-generation and game-test listeners on the mod bus, and
 * reload listeners on the global Forge bus, before hooking up retrogen. It ends with client-only
 * config screen registration and the client config file.
 */
package com.daltabex.biomedecorations;

import com.mojang.logging.LogUtils;
import com.daltabex.biomedecorations.client.ClientModEvents;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.config.CommonConfig;
import com.daltabex.biomedecorations.crafting.RecipesEnabledCondition;
import com.daltabex.biomedecorations.data.ModDataGenerators;
import com.daltabex.biomedecorations.registry.ModBlocks;
import com.daltabex.biomedecorations.registry.ModCreativeTabs;
import com.daltabex.biomedecorations.registry.ModFeatures;
import com.daltabex.biomedecorations.registry.ModItems;
import com.daltabex.biomedecorations.registry.ModParticles;
import com.daltabex.biomedecorations.worldgen.BiomeDecorationProfiles;
import com.daltabex.biomedecorations.worldgen.BiomeDecorationsGameTests;
import com.daltabex.biomedecorations.worldgen.DecorationCompositions;
import com.daltabex.biomedecorations.worldgen.retrogen.RetrogenManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * The annotation value must equal the mod id declared in the mod metadata so Forge finds and
 * constructs this class.
 */
@Mod(BiomeDecorations.MOD_ID)
public final class BiomeDecorations
{
    /**
     * Also prefixes both config file names, giving "biome_decorations-common.toml" and
     * "biome_decorations-client.toml".
     */
    public static final String MOD_ID = "biome_decorations";

    public static final Logger LOGGER = LogUtils.getLogger();

    public BiomeDecorations(FMLJavaModLoadingContext context)
    {
        IEventBus modEventBus = context.getModEventBus();

        context.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC, MOD_ID + "-common.toml");

        // Called directly rather than through the mod bus, since it takes no event bus argument.
        RecipesEnabledCondition.register();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModFeatures.register(modEventBus);
        ModParticles.register(modEventBus);

        // Data generation and game-test registration are mod-bus events, while the two reload
        // listeners below go on the global Forge bus where resource reload events fire.
        modEventBus.addListener(ModDataGenerators::gatherData);
        modEventBus.addListener(BiomeDecorationsGameTests::register);
        MinecraftForge.EVENT_BUS.addListener(BiomeDecorationProfiles::addReloadListener);
        MinecraftForge.EVENT_BUS.addListener(DecorationCompositions::addReloadListener);
        RetrogenManager.register();

        // The nested supplier keeps ClientModEvents from being loaded at all on a dedicated
        // server, where client classes do not exist.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientModEvents.registerConfigScreen(context));
        context.registerConfig(
                ModConfig.Type.CLIENT,
                ClientVisualConfig.SPEC,
                MOD_ID + "-client.toml");

        LOGGER.info("Loading {}", MOD_ID);
    }
}
