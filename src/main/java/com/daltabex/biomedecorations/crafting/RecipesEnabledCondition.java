package com.daltabex.biomedecorations.crafting;

import com.daltabex.biomedecorations.BiomeDecorations;
import com.daltabex.biomedecorations.config.CommonConfig;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Recipe condition behind CommonConfig.ENABLE_CRAFTING_RECIPES. Every generated recipe and its
 * advancement carry it, so turning the option off removes them on the next data load.
 */
public final class RecipesEnabledCondition implements ICondition {
    public static final RecipesEnabledCondition INSTANCE = new RecipesEnabledCondition();

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath(BiomeDecorations.MOD_ID, "recipes_enabled");

    /**
     * The condition has no fields, so it is written as its type alone and read back as INSTANCE.
     */
    private static final IConditionSerializer<RecipesEnabledCondition> SERIALIZER =
            new IConditionSerializer<>() {
                @Override
                public void write(JsonObject json, RecipesEnabledCondition value) {
                }

                @Override
                public RecipesEnabledCondition read(JsonObject json) {
                    return INSTANCE;
                }

                @Override
                public ResourceLocation getID() {
                    return ID;
                }
            };

    private RecipesEnabledCondition() {
    }

    /**
     * Called once while the mod is constructed; a second registration of the same id throws.
     */
    public static void register() {
        CraftingHelper.register(SERIALIZER);
    }

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        return CommonConfig.ENABLE_CRAFTING_RECIPES.get();
    }
}
