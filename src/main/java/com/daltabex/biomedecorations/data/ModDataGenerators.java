/*
 * Registers the mod's data providers on the gather-data event and defines them: block states with
 * item models, translations in three locales, recipes and block loot tables. Every provider walks
 * DecorationCatalog.entries(), so the catalog is the one list behind all generated block files,
 * and an empty catalog yields no block output. Models and lang files are produced only when the
 * event includes the client, and recipes and loot only when it includes the server. Recipes pass
 * through a wrapper that stamps RecipesEnabledCondition onto each recipe and its advancement
 * before they are written.
 */
package com.daltabex.biomedecorations.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;
import com.daltabex.biomedecorations.crafting.RecipesEnabledCondition;
import com.daltabex.biomedecorations.registry.DecorationCatalog;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.LanguageProvider;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModDataGenerators {
    private ModDataGenerators() {
    }

    /**
     * Each addProvider flag decides whether that provider runs in this pass. A client-only run
     * therefore writes models and lang files but no recipes or loot tables.
     */
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        generator.addProvider(event.includeClient(), new DecorationBlockStates(output, event.getExistingFileHelper()));
        // es_es and es_mx both pass true, so they write identical Spanish text, while en_us writes
        // the English names.
        generator.addProvider(event.includeClient(), new DecorationLanguage(output, "en_us", false));
        generator.addProvider(event.includeClient(), new DecorationLanguage(output, "es_es", true));
        generator.addProvider(event.includeClient(), new DecorationLanguage(output, "es_mx", true));
        generator.addProvider(event.includeServer(), new DecorationRecipes(output));
        // The loot provider gets an empty set of required tables and one sub-provider,
        // DecorationBlockLoot. That sub-provider is built through its constructor reference and
        // run under LootContextParamSets.f_81421_.
        generator.addProvider(event.includeServer(), new LootTableProvider(
                output,
                Set.of(),
                List.of(new LootTableProvider.SubProviderEntry(DecorationBlockLoot::new, LootContextParamSets.f_81421_))
        ));
    }

    /**
     * Writes one blockstate per catalog block that chooses among three hand-made models, rotated
     * for the block's mount and facing. It also writes an item model that points at the base
     * model.
     */
    private static final class DecorationBlockStates extends BlockStateProvider {
        private DecorationBlockStates(PackOutput output, ExistingFileHelper existingFileHelper) {
            super(output, "biome_decorations", existingFileHelper);
        }

        @Override
        protected void registerStatesAndModels() {
            for (DecorationCatalog.Entry entry : DecorationCatalog.entries()) {
                // All three models are fetched as existing files, not generated. So block/<id>,
                // block/variants/<id>_2 and block/variants/<id>_3 must already exist as resources
                // for the existing-file helper to accept them.
                ModelFile model = models().getExistingFile(modLoc("block/" + entry.id()));
                ModelFile variantTwo = models().getExistingFile(modLoc("block/variants/" + entry.id() + "_2"));
                ModelFile variantThree = models().getExistingFile(modLoc("block/variants/" + entry.id() + "_3"));
                getVariantBuilder(entry.block().get()).forAllStates(state -> {
                    // X rotation tips the model to its mount: a wall mount turns 90 degrees and a
                    // ceiling mount 180, while ground and water-surface placements stay at 0.
                    int rotationX = switch (state.m_61143_(WaterloggedGroundDecorationBlock.MOUNT)) {
                        case WALL -> 90;
                        case CEILING -> 180;
                        case GROUND, WATER_SURFACE -> 0;
                    };
                    // Y rotation follows the facing in clockwise quarter turns from north, and any
                    // other direction falls to the default of 0. Example: a WALL state facing EAST
                    // gets rotationX 90 and rotationY 90 on all three models.
                    int rotationY = switch (state.m_61143_(WaterloggedGroundDecorationBlock.f_54117_)) {
                        case NORTH -> 0;
                        case EAST -> 90;
                        case SOUTH -> 180;
                        case WEST -> 270;
                        default -> 0;
                    };
                    // The three models form one weighted random set with weights 4, 3 and 3 out of
                    // 10. The base model shows about 40% of the time and each variant about 30%,
                    // and uvLock keeps textures aligned to the world grid after rotating.
                    return ConfiguredModel.builder()
                            .modelFile(model)
                            .rotationX(rotationX)
                            .rotationY(rotationY)
                            .uvLock(true)
                            .weight(4)
                            .nextModel()
                            .modelFile(variantTwo)
                            .rotationX(rotationX)
                            .rotationY(rotationY)
                            .uvLock(true)
                            .weight(3)
                            .nextModel()
                            .modelFile(variantThree)
                            .rotationX(rotationX)
                            .rotationY(rotationY)
                            .uvLock(true)
                            .weight(3)
                            .build();
                });
                // The item uses only the base model, not the weighted variants.
                simpleBlockItem(entry.block().get(), model);
            }
        }
    }

    /**
     * Fills one locale's lang file. The spanish flag picks which name is written from each catalog
     * definition and each UI translation.
     */
    private static final class DecorationLanguage extends LanguageProvider {
        private final boolean spanish;

        private DecorationLanguage(PackOutput output, String locale, boolean spanish) {
            super(output, "biome_decorations", locale);
            this.spanish = spanish;
        }

        @Override
        protected void addTranslations() {
            for (DecorationCatalog.Entry entry : DecorationCatalog.entries()) {
                String name = spanish ? entry.definition().spanishName() : entry.definition().englishName();
                addBlock(entry.block(), name);
            }
            // Non-block keys come from a separate list but follow the same language choice as the
            // block names.
            for (DecorationCatalog.UiTranslation translation : DecorationCatalog.uiTranslations()) {
                add(translation.key(), spanish ? translation.spanish() : translation.english());
            }
        }
    }

    /**
     * Produces a loot table for each catalog block.
     */
    private static final class DecorationBlockLoot extends BlockLootSubProvider {
        private DecorationBlockLoot() {
            super(Set.of(), FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        protected void m_245660_() {
            // Each catalog block gets its table from m_245724_. getKnownBlocks is built from the
            // same catalog list, so every known block has a table.
            DecorationCatalog.entries().forEach(entry -> m_245724_(entry.block().get()));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            return DecorationCatalog.entries().stream().map(entry -> entry.block().get()).toList();
        }
    }

    /**
     * Generates one recipe per catalog entry, shaped or shapeless as its RecipeSpec says, and
     * saves each as biome_decorations:<entry id>.
     */
    private static final class DecorationRecipes extends RecipeProvider {
        private DecorationRecipes(PackOutput output) {
            super(output);
        }

        @Override
        protected void m_245200_(Consumer<FinishedRecipe> output) {
            // Builders write through this consumer rather than output, so each recipe reaches the
            // generator already wrapped in ConfiguredRecipe.
            Consumer<FinishedRecipe> conditionedOutput = finishedRecipe -> output.accept(new ConfiguredRecipe(finishedRecipe));
            for (DecorationCatalog.Entry entry : DecorationCatalog.entries()) {
                DecorationCatalog.RecipeSpec recipe = entry.definition().recipe();
                if (recipe.shaped()) {
                    buildShaped(conditionedOutput, entry, recipe);
                } else {
                    buildShapeless(conditionedOutput, entry, recipe);
                }
            }
        }

        // Adds the recipes-enabled condition to both the recipe and its advancement JSON.
        private record ConfiguredRecipe(FinishedRecipe delegate) implements FinishedRecipe {
            /**
             * The wrapped recipe serializes first. The conditions array is then added and replaces
             * any conditions key the delegate wrote.
             */
            @Override
            public void m_7917_(JsonObject json) {
                delegate.m_7917_(json);
                addCondition(json);
            }

            @Override
            public ResourceLocation m_6445_() {
                return delegate.m_6445_();
            }

            @Override
            public RecipeSerializer<?> m_6637_() {
                return delegate.m_6637_();
            }

            @Override
            public JsonObject m_5860_() {
                // A recipe with no advancement returns null and is passed through unchanged.
                JsonObject advancement = delegate.m_5860_();
                if (advancement != null) {
                    addCondition(advancement);
                }
                return advancement;
            }

            @Override
            public ResourceLocation m_6448_() {
                return delegate.m_6448_();
            }

            /**
             * Builds a one-element array holding the serialized RecipesEnabledCondition and stores
             * it under conditions.
             */
            private static void addCondition(JsonObject json) {
                JsonArray conditions = new JsonArray();
                conditions.add(CraftingHelper.serialize(RecipesEnabledCondition.INSTANCE));
                json.add("conditions", conditions);
            }
        }

        /**
         * Adds the ingredients in list order and unlocks the recipe on the first one. An empty
         * ingredient list makes get(0) throw, which aborts generation.
         */
        private static void buildShapeless(Consumer<FinishedRecipe> output, DecorationCatalog.Entry entry, DecorationCatalog.RecipeSpec recipe) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_246517_(RecipeCategory.BUILDING_BLOCKS, entry.item().get(), recipe.resultCount());
            recipe.ingredients().forEach(ingredient -> addIngredient(builder, ingredient));
            addUnlock(builder, recipe.ingredients().get(0));
            builder.m_126140_(output, modId(entry.id()));
        }

        /**
         * Pattern rows are added in order, then each key symbol is bound. The unlock uses
         * whichever key ingredient the map's iterator yields first, and an empty key makes next()
         * throw.
         */
        private static void buildShaped(Consumer<FinishedRecipe> output, DecorationCatalog.Entry entry, DecorationCatalog.RecipeSpec recipe) {
            ShapedRecipeBuilder builder = ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, entry.item().get(), recipe.resultCount());
            recipe.pattern().forEach(builder::m_126130_);
            recipe.key().forEach((symbol, ingredient) -> defineIngredient(builder, symbol, ingredient));
            addUnlock(builder, recipe.key().values().iterator().next());
            builder.m_126140_(output, modId(entry.id()));
        }

        /**
         * A tag reference accepts any item in that tag; any other id must name a registered item.
         */
        private static void addIngredient(ShapelessRecipeBuilder builder, DecorationCatalog.IngredientRef ingredient) {
            if (ingredient.tag()) {
                builder.m_206419_(itemTag(ingredient.id()));
            } else {
                builder.m_126209_(item(ingredient.id()));
            }
        }

        private static void defineIngredient(ShapedRecipeBuilder builder, Character symbol, DecorationCatalog.IngredientRef ingredient) {
            if (ingredient.tag()) {
                builder.m_206416_(symbol, itemTag(ingredient.id()));
            } else {
                builder.m_126127_(symbol, item(ingredient.id()));
            }
        }

        /**
         * Both overloads name the criterion has_material and differ only in builder type. It is
         * tested against the tag for a tag ingredient and against the single item otherwise.
         */
        private static void addUnlock(ShapelessRecipeBuilder builder, DecorationCatalog.IngredientRef ingredient) {
            if (ingredient.tag()) {
                builder.m_126132_("has_material", m_206406_(itemTag(ingredient.id())));
            } else {
                builder.m_126132_("has_material", m_125977_(item(ingredient.id())));
            }
        }

        private static void addUnlock(ShapedRecipeBuilder builder, DecorationCatalog.IngredientRef ingredient) {
            if (ingredient.tag()) {
                builder.m_126132_("has_material", m_206406_(itemTag(ingredient.id())));
            } else {
                builder.m_126132_("has_material", m_125977_(item(ingredient.id())));
            }
        }

        /**
         * Resolves an id such as minecraft:stick against the item registry. An unknown id, or one
         * resolving to Items.f_41852_, stops generation with IllegalStateException instead of
         * writing the recipe.
         */
        private static ItemLike item(String id) {
            Item item = ForgeRegistries.ITEMS.getValue(resource(id));
            if (item == null || item == Items.f_41852_) {
                throw new IllegalStateException("Unknown recipe ingredient: " + id);
            }
            return item;
        }

        /**
         * Tag ids are not checked, so a key is made whether or not the tag exists.
         */
        private static TagKey<Item> itemTag(String id) {
            return TagKey.m_203882_(Registries.f_256913_, resource(id));
        }

        private static ResourceLocation resource(String id) {
            // An id without a colon falls under the minecraft namespace, so mod ingredients must
            // spell out their namespace.
            return ResourceLocation.parse(id);
        }

        /**
         * Example: entry id x is saved as biome_decorations:x.
         */
        private static ResourceLocation modId(String path) {
            return ResourceLocation.fromNamespaceAndPath("biome_decorations", path);
        }
    }
}
