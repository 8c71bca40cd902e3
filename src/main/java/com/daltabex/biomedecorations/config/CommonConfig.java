/*
 * Builds a Forge common config spec with a single boolean option, enable_crafting_recipes, under
 * the gameplay section, defaulting to true. The static initializer assigns both SPEC and the value
 * handle, and the option has to be defined before build is called.
 */
package com.daltabex.biomedecorations.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CommonConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CRAFTING_RECIPES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment(
                        "Opciones compartidas para servidores, mundos locales y modpacks.",
                        "Shared options for servers, local worlds and modpacks."
                )
                .push("gameplay");

        // The option's full path is gameplay.enable_crafting_recipes, because it is defined
        // between push and pop.
        ENABLE_CRAFTING_RECIPES = builder
                .comment(
                        "Permite todas las recetas de crafteo de Biome Decorations.",
                        "Set to false to remove every Biome Decorations crafting recipe.",
                        "World generation, creative-tab items and visual effects are unaffected.",
                        "Restart the world/server or run /reload after changing this value."
                )
                .define("enable_crafting_recipes", true);

        // The pop closes the section opened by push, and it must come before build.
        builder.pop();
        SPEC = builder.build();
    }

    private CommonConfig() {
    }
}
