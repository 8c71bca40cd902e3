/*
 * Game tests for the "biome_decorations" namespace that check registered content, block tags, how
 * decorations survive on their supports, worldgen feature placement, composition placement,
 * per-biome selection and retrogen placement. register hands the class to the Forge event so the
 * annotated static methods are collected as tests. Each test builds its setup inside the empty
 * vanilla template, sends each condition with a failure message to the GameTestHelper, and ends
 * with one closing helper call. Positions are written relative to the test structure and passed
 * through the helper before they reach mod code that reads the level directly.
 */
package com.daltabex.biomedecorations.worldgen;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;
import com.daltabex.biomedecorations.registry.DecorationCatalog;
import com.daltabex.biomedecorations.registry.ModBlockTags;
import com.daltabex.biomedecorations.registry.ModBlocks;
import com.daltabex.biomedecorations.worldgen.retrogen.SafeRetrogenDecorator;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Template names are used without a class-name prefix, so every test can point at the shared
 * vanilla template path below.
 */
@GameTestHolder("biome_decorations")
@PrefixGameTestTemplate(false)
public final class BiomeDecorationsGameTests {
    /**
     * Paired with templateNamespace "minecraft" in every test, so each test starts from this
     * vanilla structure and needs no structure file from the mod.
     */
    private static final String EMPTY_TEMPLATE = "bastion/mobs/empty";

    /**
     * Never instantiated: every test and helper here is static.
     */
    private BiomeDecorationsGameTests() {
    }

    /**
     * Must be called from a listener for RegisterGameTestsEvent; if it is not, none of the
     * annotated methods below are registered as tests.
     */
    public static void register(RegisterGameTestsEvent event) {
        event.register(BiomeDecorationsGameTests.class);
    }

    /**
     * Counts registry keys whose namespace is the mod's. Blocks and items must each equal the
     * catalog size, so any definition that registers no block or item, or any extra registration,
     * fails the test. Features and particle types are checked against fixed counts of 5 and 8.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void registersAllContent(GameTestHelper helper) {
        // int catalog size, compared below with the long counts from countNamespace through
        // ordinary numeric widening.
        int decorationCount = DecorationCatalog.definitions().size();
        helper.m_246336_(countNamespace(ForgeRegistries.BLOCKS.getKeys()) == decorationCount,
                "Cada definición del catálogo debe registrar un bloque");
        helper.m_246336_(countNamespace(ForgeRegistries.ITEMS.getKeys()) == decorationCount,
                "Cada definición del catálogo debe registrar un item");
        helper.m_246336_(countNamespace(ForgeRegistries.FEATURES.getKeys()) == 5L,
                "El registro debe contener las cinco features de worldgen");
        helper.m_246336_(countNamespace(ForgeRegistries.PARTICLE_TYPES.getKeys()) == 8L,
                "El registro debe contener los ocho tipos de particula");
        // The creative tab is looked up by its key "decorations" in the built-in registry rather
        // than through a Forge registry.
        helper.m_246336_(BuiltInRegistries.f_279662_.m_7804_(id("decorations")),
                "No se registro la pestana creativa");
        // These two counts come from loaded data, so they are above zero only if profiles and
        // compositions were loaded before the test runs.
        helper.m_246336_(BiomeDecorationProfiles.loadedProfileCount() > 0,
                "No se cargó ningún perfil de bioma");
        helper.m_246336_(DecorationCompositions.loadedCompositionCount() > 0,
                "No se cargó ninguna composición natural");
        // Closing helper call, made after all checks above.
        helper.m_177412_();
    }

    /**
     * Each check reads a block's default state and tests it against a mod tag. Tag contents come
     * from data, so a tag file missing the block fails here even when the block itself is
     * registered.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void resolvesFaunaAttractorTags(GameTestHelper helper) {
        helper.m_246336_(ModBlocks.MEADOW_FLOWER_CLUSTER.get().m_49966_()
                        .m_204336_(ModBlockTags.BUTTERFLY_ATTRACTORS),
                "Las flores del mod no atraen mariposas");
        helper.m_246336_(ModBlocks.WATER_LILY_CLUSTER.get().m_49966_()
                        .m_204336_(ModBlockTags.DRAGONFLY_ATTRACTORS),
                "Los nenúfares del mod no atraen libélulas");
        helper.m_246336_(ModBlocks.BIRD_NEST.get().m_49966_()
                        .m_204336_(ModBlockTags.BIRD_ATTRACTORS),
                "Los nidos no atraen aves");
        helper.m_246336_(ModBlocks.GLOW_MUSHROOM_CLUSTER.get().m_49966_()
                        .m_204336_(ModBlockTags.FIREFLY_ATTRACTORS),
                "Los hongos luminosos no atraen luciérnagas");
        helper.m_246336_(ModBlocks.OCEAN_FLOOR_VENT.get().m_49966_()
                        .m_204336_(ModBlockTags.AQUATIC_ATTRACTORS),
                "Los respiraderos oceánicos no atraen bancos visuales");
        helper.m_177412_();
    }

    /**
     * Same default-state tag checks for the visual reaction tags. HOLLOW_OAK_LOG is checked
     * against two tags, the wet-log reaction tag and the firefly attractor tag, so both tags must
     * list it.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void resolvesDecorationReactionTags(GameTestHelper helper) {
        helper.m_246336_(ModBlocks.MUD_PUDDLE.get().m_49966_()
                        .m_204336_(ModBlockTags.RAIN_PUDDLE_REACTIONS),
                "Los charcos no conservan humedad visual");
        helper.m_246336_(ModBlocks.FALLEN_OAK_BRANCH.get().m_49966_()
                        .m_204336_(ModBlockTags.WIND_REACTIONS),
                "Las ramas no reaccionan al viento");
        helper.m_246336_(ModBlocks.GLOW_MUSHROOM_CLUSTER.get().m_49966_()
                        .m_204336_(ModBlockTags.SPORE_REACTIONS),
                "Los hongos no emiten esporas visuales");
        helper.m_246336_(ModBlocks.SCATTERED_BONES.get().m_49966_()
                        .m_204336_(ModBlockTags.ORGANIC_REACTIONS),
                "Los restos orgánicos no atraen moscas visuales");
        helper.m_246336_(ModBlocks.HOLLOW_OAK_LOG.get().m_49966_()
                        .m_204336_(ModBlockTags.WET_LOG_REACTIONS),
                "Los troncos húmedos no están clasificados");
        helper.m_246336_(ModBlocks.HOLLOW_OAK_LOG.get().m_49966_()
                        .m_204336_(ModBlockTags.FIREFLY_ATTRACTORS),
                "Los troncos húmedos no atraen luciérnagas");
        helper.m_246336_(ModBlocks.DRY_LEAF_LITTER.get().m_49966_()
                        .m_204336_(ModBlockTags.DRY_GROUND_REACTIONS),
                "El suelo seco no produce polvo visual");
        helper.m_246336_(ModBlocks.EXPOSED_ROOTS.get().m_49966_()
                        .m_204336_(ModBlockTags.CAVE_ROOT_REACTIONS),
                "Las raíces de cueva no producen gotas");
        helper.m_177412_();
    }

    /**
     * Places STONE_PILE on a support and checks it can survive there, then replaces the support
     * and checks the decoration position on a later tick. This shows the block rechecks its
     * support after a neighbour changes.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void groundDecorationRequiresSupport(GameTestHelper helper) {
        BlockPos support = new BlockPos(1, 1, 1);
        // Position derived from the support with m_7494_; the decoration is judged against that
        // support.
        BlockPos decoration = support.m_7494_();

        helper.m_177245_(support, Blocks.f_50069_);
        helper.m_177245_(decoration, ModBlocks.STONE_PILE.get());
        // The survival check reads the level directly, so it gets the level and the absolute
        // position from the helper, not the relative one.
        helper.m_246336_(helper.m_177232_(decoration).m_60710_(
                        helper.m_177100_(), helper.m_177449_(decoration)),
                "La decoracion no sobrevive sobre un bloque solido");

        // Removing the support should make the decoration drop on a later tick
        helper.m_177245_(support, Blocks.f_50016_);
        // The check runs inside a delayed callback (2L), after the support change has had time to
        // reach the decoration. It expects the same block that was used to replace the support.
        helper.m_177306_(2L, () -> {
            helper.m_177208_(Blocks.f_50016_, decoration);
            helper.m_177412_();
        });
    }

    /**
     * Sets WATERLOGGED to true on the state before placing it, then checks the property and the
     * fluid state. The fluid check passes only if the block derives its fluid from WATERLOGGED.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void waterloggedDecorationContainsWater(GameTestHelper helper) {
        BlockPos support = new BlockPos(1, 1, 1);
        BlockPos decoration = support.m_7494_();

        helper.m_177245_(support, Blocks.f_50069_);
        helper.m_177252_(decoration, ModBlocks.STONE_PILE.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.WATERLOGGED, true));
        helper.m_177255_(decoration, WaterloggedGroundDecorationBlock.WATERLOGGED, true);
        helper.m_246336_(helper.m_177232_(decoration).m_60819_().m_205070_(FluidTags.f_13131_),
                "El bloque waterlogged no contiene fluido de agua");
        helper.m_177412_();
    }


    /**
     * Sets up three mounts in separate columns (x = 1, 4 and 7) so no support affects another
     * mount, then checks all three survive on their own kind of support.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void attachedDecorationsUseTheirRealSupport(GameTestHelper helper) {
        BlockPos wallSupport = new BlockPos(1, 2, 1);
        BlockPos wallDecoration = wallSupport.m_122029_();
        // The decoration spot is filled with this block before the support is placed, so whatever
        // the template leaves there does not count.
        helper.m_177245_(wallDecoration, Blocks.f_50016_);
        helper.m_177245_(wallSupport, Blocks.f_50069_);
        // The facing is set to EAST to match the side of the support where the decoration sits, so
        // the survival check looks back at that support.
        helper.m_177252_(wallDecoration, ModBlocks.ROCK_LICHEN_PATCH.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT,
                        WaterloggedGroundDecorationBlock.Mount.WALL)
                .m_61124_(WaterloggedGroundDecorationBlock.f_54117_, Direction.EAST));

        BlockPos ceilingSupport = new BlockPos(4, 3, 1);
        // The ceiling decoration sits at the position m_7495_ derives from its support block, and
        // the CEILING mount makes it look there for support.
        BlockPos ceilingDecoration = ceilingSupport.m_7495_();
        helper.m_177245_(ceilingSupport, Blocks.f_152497_);
        helper.m_177252_(ceilingDecoration, ModBlocks.CALCITE_CRYSTAL_CLUSTER.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT,
                        WaterloggedGroundDecorationBlock.Mount.CEILING));

        BlockPos water = new BlockPos(7, 1, 1);
        BlockPos floatingDecoration = water.m_7494_();
        // The water block itself is the support for the WATER_SURFACE mount placed at the position
        // derived from it.
        helper.m_177245_(water, Blocks.f_49990_);
        helper.m_177252_(floatingDecoration, ModBlocks.WATER_LILY_CLUSTER.get().m_49966_()
                .m_61124_(WaterloggedGroundDecorationBlock.MOUNT,
                        WaterloggedGroundDecorationBlock.Mount.WATER_SURFACE));

        helper.m_246336_(helper.m_177232_(wallDecoration)
                        .m_60710_(helper.m_177100_(), helper.m_177449_(wallDecoration)),
                "La decoración de pared no reconoce su soporte lateral");
        helper.m_246336_(helper.m_177232_(ceilingDecoration)
                        .m_60710_(helper.m_177100_(), helper.m_177449_(ceilingDecoration)),
                "La decoración de techo no reconoce el bloque superior");
        helper.m_246336_(helper.m_177232_(floatingDecoration)
                        .m_60710_(helper.m_177100_(), helper.m_177449_(floatingDecoration)),
                "La decoración flotante no reconoce la superficie del agua");
        helper.m_177412_();
    }

    /**
     * Calls the feature's placement helper for a wall mount, a water-surface mount and a wall
     * mount with no support. All three results are kept and checked only after every placement, so
     * every placement runs before any check.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void featurePlacesWallAndWaterSurfaceMounts(GameTestHelper helper) {
        BlockPos wallSupport = new BlockPos(1, 2, 1);
        BlockPos wallDecoration = wallSupport.m_122029_();
        helper.m_177245_(wallDecoration, Blocks.f_50016_);
        helper.m_177245_(wallSupport, Blocks.f_50069_);
        // Absolute positions are needed twice: to work out the facing and to hand to the feature,
        // which writes into the level directly.
        BlockPos absoluteWallSupport = helper.m_177449_(wallSupport);
        BlockPos absoluteWallDecoration = helper.m_177449_(wallDecoration);
        // The test structure may be rotated, so the facing is derived from absolute positions
        Direction wallFacing = Direction.m_122372_(
                absoluteWallDecoration.m_123341_() - absoluteWallSupport.m_123341_(),
                0.0F,
                absoluteWallDecoration.m_123343_() - absoluteWallSupport.m_123343_());

        // Returns whether the block was placed. It is given the absolute decoration position, the
        // block, the mount and the facing.
        boolean wallPlaced = BiomeDecorationFeature.placeAttachedForGameTest(helper.m_177100_(),
                absoluteWallDecoration, ModBlocks.ROCK_LICHEN_PATCH.get(),
                WaterloggedGroundDecorationBlock.Mount.WALL, wallFacing);

        BlockPos water = new BlockPos(4, 1, 1);
        BlockPos floatingDecoration = water.m_7494_();
        helper.m_177245_(floatingDecoration, Blocks.f_50016_);
        helper.m_177245_(water, Blocks.f_49990_);
        // Direction.NORTH here is only an argument; the check below looks at the MOUNT property
        // and not at the facing.
        boolean waterPlaced = BiomeDecorationFeature.placeAttachedForGameTest(helper.m_177100_(),
                helper.m_177449_(floatingDecoration), ModBlocks.WATER_LILY_CLUSTER.get(),
                WaterloggedGroundDecorationBlock.Mount.WATER_SURFACE, Direction.NORTH);

        // Cleared with no neighbour put next to it, so a WALL mount here has nothing to attach to.
        BlockPos unsupported = new BlockPos(7, 2, 1);
        helper.m_177245_(unsupported, Blocks.f_50016_);
        boolean unsupportedPlaced = BiomeDecorationFeature.placeAttachedForGameTest(helper.m_177100_(),
                helper.m_177449_(unsupported), ModBlocks.ROCK_LICHEN_PATCH.get(),
                WaterloggedGroundDecorationBlock.Mount.WALL, Direction.EAST);

        helper.m_246336_(wallPlaced, "La feature no colocó el montaje de pared");
        helper.m_177255_(wallDecoration, WaterloggedGroundDecorationBlock.MOUNT,
                WaterloggedGroundDecorationBlock.Mount.WALL);
        // The facing written by the feature must equal the one worked out from absolute positions,
        // not the fixed EAST used in the other test.
        helper.m_177255_(wallDecoration, WaterloggedGroundDecorationBlock.f_54117_, wallFacing);
        helper.m_246336_(waterPlaced, "La feature no colocó el montaje sobre agua");
        helper.m_177255_(floatingDecoration, WaterloggedGroundDecorationBlock.MOUNT,
                WaterloggedGroundDecorationBlock.Mount.WATER_SURFACE);
        // A refused placement must also leave the position holding the block it was cleared with,
        // checked on the next line.
        helper.m_246336_(!unsupportedPlaced, "La feature aceptó una pared sin soporte");
        helper.m_177208_(Blocks.f_50016_, unsupported);
        helper.m_177412_();
    }

    /**
     * Reads the configured-feature and placed-feature registries from the level's registry access
     * and requires each of the five names in both. A name in one registry but not the other fails.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void loadsWorldgenFeatureGraph(GameTestHelper helper) {
        RegistryAccess registries = helper.m_177100_().m_9598_();
        Registry<ConfiguredFeature<?, ?>> configured = registries.m_175515_(Registries.f_256911_);
        Registry<PlacedFeature> placed = registries.m_175515_(Registries.f_256988_);
        for (String name : new String[] {
                "natural_decorations", "cave_decorations", "nether_decorations",
                "end_decorations", "tree_decorations"
        }) {
            ResourceLocation id = id(name);
            helper.m_246336_(configured.m_7804_(id), "No se cargo la configured feature " + id);
            helper.m_246336_(placed.m_7804_(id), "No se cargo la placed feature " + id);
        }
        helper.m_177412_();
    }

    /**
     * Builds an 11 by 11 floor (x and z from 0 to 10, 121 columns) with a support layer at y = 1
     * and a cleared layer at y = 2. It then places a rabbit burrow at the centre and asks the
     * composition code to add companions around it.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void placesTerrainAwareComposition(GameTestHelper helper) {
        // (5, 2, 5) is the middle of the 0..10 grid, leaving five columns of prepared floor on
        // every side.
        BlockPos center = new BlockPos(5, 2, 5);
        for (int x = 0; x <= 10; x++) {
            for (int z = 0; z <= 10; z++) {
                helper.m_177245_(new BlockPos(x, 1, z), Blocks.f_50069_);
                helper.m_177245_(new BlockPos(x, 2, z), Blocks.f_50016_);
            }
        }
        helper.m_177245_(center, ModBlocks.RABBIT_BURROW.get());
        // Returns how many companion blocks were placed. The fixed seed makes the random draws the
        // same on every run, so the result of at least 2 is repeatable.
        int companions = DecorationCompositions.placeForTests(
                helper.m_177100_(), helper.m_177449_(center), ModBlocks.RABBIT_BURROW.get(),
                DecorationComposition.Context.SURFACE, RandomSource.m_216335_(380542L));
        helper.m_246336_(companions >= 2, "La composición de madriguera no colocó su rastro");
        helper.m_177412_();
    }

    /**
     * Runs the five biome checks with one seeded random, for 5 × 64 = 320 draws in total. Because
     * the random is shared, reordering or adding a check changes the draws every later check sees.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void routesSelectionsByBiome(GameTestHelper helper) {
        // The biome registry comes from the level's registry access, so the holders carry whatever
        // biome data the test world loaded.
        Registry<Biome> biomes = helper.m_177100_().m_9598_().m_175515_(Registries.f_256952_);
        RandomSource random = RandomSource.m_216335_(185654976L);
        assertSelections(helper, biomes.m_246971_(Biomes.f_271432_), random,
                Set.of(ModBlocks.CHERRY_PETAL_DRIFT.get(), ModBlocks.MEADOW_FLOWER_CLUSTER.get(),
                        ModBlocks.PRAIRIE_GRASS_TUFT.get()),
                SelectionKind.SURFACE);
        assertSelections(helper, biomes.m_246971_(Biomes.f_48166_), random,
                Set.of(ModBlocks.STARFISH_CLUSTER.get(), ModBlocks.CORAL_RUBBLE.get(),
                        ModBlocks.KELP_SPROUT_CLUSTER.get(), ModBlocks.SEASHELL_CLUSTER.get(),
                        ModBlocks.OCEAN_FLOOR_VENT.get()), SelectionKind.WATER);
        assertSelections(helper, biomes.m_246971_(Biomes.f_220594_), random,
                Set.of(ModBlocks.DEEP_DARK_ECHO_SHARDS.get(), ModBlocks.SCULK_TENDRIL_CLUSTER.get(),
                        ModBlocks.DEEPSLATE_PILE.get(), ModBlocks.AMETHYST_SHARD_PILE.get(),
                        ModBlocks.SCATTERED_BONES.get()),
                SelectionKind.CAVE);
        assertSelections(helper, biomes.m_246971_(Biomes.f_48200_), random,
                Set.of(ModBlocks.NETHER_WART_SPROUTS.get(), ModBlocks.CRIMSON_SPORE_PODS.get(),
                        ModBlocks.NETHER_BONE_SPIKES.get(), ModBlocks.VOLCANIC_ROCK_CLUSTER.get()),
                SelectionKind.NETHER);
        assertSelections(helper, biomes.m_246971_(Biomes.f_48164_), random,
                Set.of(ModBlocks.END_DUST_DRIFT.get(), ModBlocks.CHORUS_SPROUT_CLUSTER.get(),
                        ModBlocks.END_OBSIDIAN_SHARDS.get(), ModBlocks.END_VOID_CRYSTAL_BLOOM.get()),
                SelectionKind.END);
        helper.m_177412_();
    }

    /**
     * Three steps reuse one target spot, so their order matters: an occupied target must be
     * refused and left unchanged. Next, a cleared target next to a protected block must be refused
     * and stay clear. Finally, the same spot with that neighbour removed must be accepted and hold
     * STONE_PILE.
     */
    @GameTest(templateNamespace = "minecraft", m_177046_ = EMPTY_TEMPLATE, m_177042_ = 100)
    public static void retrogenNeverOverwritesAndAvoidsBuilds(GameTestHelper helper) {
        BlockPos support = new BlockPos(4, 2, 4);
        BlockPos target = support.m_7494_();
        BlockPos protectedNeighbor = target.m_122029_();
        helper.m_177245_(support, Blocks.f_50069_);

        helper.m_177245_(target, Blocks.f_50090_);
        // Receives the absolute target and support positions separately, so the decorator is given
        // the support explicitly.
        boolean overwrote = SafeRetrogenDecorator.tryPlaceForGameTest(helper.m_177100_(),
                helper.m_177449_(target), helper.m_177449_(support),
                ModBlocks.STONE_PILE.get());
        helper.m_246336_(!overwrote, "El retrogen intentó reemplazar un bloque");
        helper.m_177208_(Blocks.f_50090_, target);

        helper.m_177245_(target, Blocks.f_50016_);
        // Placed next to the target, at the position m_122029_ derives from it; only this
        // neighbour differs between this refusal and the accepted placement below.
        helper.m_177245_(protectedNeighbor, Blocks.f_50091_);
        boolean placedByBuild = SafeRetrogenDecorator.tryPlaceForGameTest(helper.m_177100_(),
                helper.m_177449_(target), helper.m_177449_(support),
                ModBlocks.STONE_PILE.get());
        helper.m_246336_(!placedByBuild, "El retrogen no respetó un bloque de construcción cercano");
        helper.m_177208_(Blocks.f_50016_, target);

        helper.m_177245_(protectedNeighbor, Blocks.f_50016_);
        // The neighbour was cleared on the line above, so the support and the empty target are all
        // that is left around the spot.
        boolean placedNaturally = SafeRetrogenDecorator.tryPlaceForGameTest(helper.m_177100_(),
                helper.m_177449_(target), helper.m_177449_(support),
                ModBlocks.STONE_PILE.get());
        helper.m_246336_(placedNaturally, "El retrogen rechazó una superficie natural despejada");
        helper.m_177208_(ModBlocks.STONE_PILE.get(), target);
        helper.m_177412_();
    }

    /**
     * Draws 64 selections for one biome and requires each to be in the expected set. It does not
     * require every expected block to show up, so a biome that returns one allowed block every
     * time still passes.
     */
    private static void assertSelections(
            GameTestHelper helper,
            Holder<Biome> biome,
            RandomSource random,
            Set<Block> expected,
            SelectionKind kind) {
        for (int sample = 0; sample < 64; sample++) {
            // The switch expression must cover every SelectionKind, so adding a constant to the
            // enum needs a new case here before the class compiles.
            Block selected = switch (kind) {
                case SURFACE -> BiomeDecorationFeature.chooseSurfaceDecoration(biome, random);
                case WATER -> BiomeDecorationFeature.chooseWaterDecoration(biome, random);
                // The cave chooser alone takes an extra argument, fixed at -32 for every cave
                // sample.
                case CAVE -> BiomeDecorationFeature.chooseCaveDecoration(biome, -32, random);
                case NETHER -> BiomeDecorationFeature.chooseNetherDecoration(biome, random);
                case END -> BiomeDecorationFeature.chooseEndDecoration(biome, random);
            };
            // The message carries the kind and the selected block, so a failure shows which
            // chooser returned which block.
            helper.m_246336_(expected.contains(selected),
                    kind + " devolvio una decoracion ajena al bioma: " + selected);
        }
    }

    /**
     * Counts the keys whose namespace equals "biome_decorations"; an empty set or a set with no
     * matching keys gives 0.
     */
    private static long countNamespace(Set<ResourceLocation> keys) {
        return keys.stream().filter(key -> key.m_135827_().equals("biome_decorations")).count();
    }

    /**
     * Builds locations in the mod namespace, for the creative tab key and the worldgen feature
     * names.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("biome_decorations", path);
    }

    /**
     * Picks which chooser assertSelections calls; each constant maps to one case in its switch.
     */
    private enum SelectionKind { SURFACE, WATER, CAVE, NETHER, END }
}
