// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.20.1): the vanilla blocks the
// mod names (by SRG field) and the ones the stand-in's terrain, items and tags use (readable
// fields). Each is a plain full block, a plant, leaves, a liquid or a snow layer with the host's
// collision and support behaviour; none of their own game logic is rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers each block in the built-in block registry as its field initialises, in field order,
 * and keeps that same instance in the field; most are plain Block objects with no state
 * properties, where the game builds many of them from their own block classes with their own
 * properties and behaviour.
 */
public final class Blocks
{
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().air().replaceable()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block f_50062_ = register("sandstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56742_)));
    public static final Block f_152497_ = register("calcite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_154660_)));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_().replaceable()));
    /**
     * Sand, red sand and gravel are plain Block objects here, so nothing makes them fall as the
     * game's sand and gravel blocks do.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56746_)));
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60918_(SoundType.f_56746_)));
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56739_)));
    public static final Block f_271439_ = register("suspicious_sand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56746_).blockEntity()));
    /**
     * Logs here are plain Block objects without the axis property the game's logs carry, so they
     * take no orientation when placed; the same holds for the stripped log, basalt, stems, bone
     * block and hay bale below.
     */
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50000_ = register("spruce_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283819_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50001_ = register("birch_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50002_ = register("jungle_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50003_ = register("acacia_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50004_ = register("dark_oak_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60918_(SoundType.f_56736_)));
    public static final Block f_220832_ = register("mangrove_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56736_)));
    public static final Block f_271170_ = register("cherry_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50090_ = register("diamond_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283828_).m_60918_(SoundType.f_56742_)));
    public static final Block f_50091_ = register("crafting_table", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block f_50125_ = register("snow", new SnowLayerBlock(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60918_(SoundType.f_56747_).replaceable()));
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_284180_(MapColor.f_283828_).m_60918_(SoundType.f_56744_)));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60918_(SoundType.f_56747_)));
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_284180_(MapColor.f_283828_).m_60918_(SoundType.f_56744_)));
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_284180_(MapColor.f_283828_).m_60918_(SoundType.f_56744_)));
    /**
     * Powder snow has no collision at all here, while the game's powder snow works out collision
     * for each entity, holding up some, such as those in leather boots, and letting others sink.
     */
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60918_(SoundType.f_56747_).m_60910_()));
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    /**
     * Grass blocks, podzol and mycelium lack the game's snowy property, which the game sets when
     * snow lies on top of them.
     */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283784_).m_60918_(SoundType.f_56740_)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56739_)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56739_)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_154672_)));
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283784_).m_60918_(SoundType.f_154669_)));
    public static final Block f_220864_ = register("mud", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_222469_)));
    public static final Block f_220834_ = register("muddy_mangrove_roots", new Block(Properties.m_284310_().m_284180_(MapColor.f_283819_).m_60918_(SoundType.f_222467_)));

    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60910_().replaceable().m_60953_(state -> 15)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block TUFF = register("tuff", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block GRANITE = register("granite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56742_)));
    public static final Block ANDESITE = register("andesite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block DIORITE = register("diorite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56742_)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block PODZOL = register("podzol", new Block(Properties.m_284310_().m_284180_(MapColor.f_283819_).m_60918_(SoundType.f_56739_)));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60918_(SoundType.f_56740_)));
    public static final Block CLAY = register("clay", new Block(Properties.m_284310_().m_284180_(MapColor.f_283744_).m_60918_(SoundType.f_56739_)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_222469_)));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60918_(SoundType.f_56742_)));
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60918_(SoundType.f_56742_)));
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60918_(SoundType.f_56742_)));
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56742_)));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283774_).m_60918_(SoundType.f_154661_)));
    public static final Block SCULK = register("sculk", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60918_(SoundType.f_222473_)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60918_(SoundType.f_154654_)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60918_(SoundType.f_56742_)));
    /**
     * No light level is set for crying obsidian or magma blocks, while the game gives crying
     * obsidian 10 and magma 3; the game's magma block also hurts entities standing on it.
     */
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60918_(SoundType.f_56742_)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56742_)));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56742_)));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(Properties.m_284310_().m_284180_(MapColor.f_283909_).m_60918_(SoundType.f_56711_)));
    public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56711_)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60918_(SoundType.f_56716_)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60918_(SoundType.f_56716_)));
    public static final Block BASALT = register("basalt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60918_(SoundType.f_56718_)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60918_(SoundType.f_56742_)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56744_).m_60953_(state -> 15)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56736_).m_60953_(state -> 15)));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56736_)));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56736_)));
    public static final Block CRIMSON_STEM = register("crimson_stem", new Block(Properties.m_284310_().m_284180_(MapColor.f_283909_).m_60918_(SoundType.f_56711_)));
    public static final Block WARPED_STEM = register("warped_stem", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56711_)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56742_)));
    public static final Block PURPUR_BLOCK = register("purpur_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283931_).m_60918_(SoundType.f_56742_)));
    public static final Block PRISMARINE = register("prismarine", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56742_)));
    public static final Block DARK_PRISMARINE = register("dark_prismarine", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56742_)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56744_).m_60953_(state -> 15)));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56742_)));
    public static final Block BONE_BLOCK = register("bone_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56724_)));
    public static final Block HAY_BLOCK = register("hay_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283832_).m_60918_(SoundType.f_56740_)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60918_(SoundType.f_56745_)));
    public static final Block WET_SPONGE = register("wet_sponge", new Block(Properties.m_284310_().m_284180_(MapColor.f_283832_).m_60918_(SoundType.f_56740_)));
    public static final Block OXIDIZED_COPPER = register("oxidized_copper", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56742_)));
    public static final Block BRAIN_CORAL_BLOCK = register("brain_coral_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60918_(SoundType.f_56753_)));
    public static final Block FIRE_CORAL_BLOCK = register("fire_coral_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56753_)));
    public static final Block TUBE_CORAL_BLOCK = register("tube_coral_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56753_)));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56736_)));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56736_)));
    /**
     * Mangrove roots are a LeavesBlock here; the game gives them their own roots block class.
     */
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283819_).m_60918_(SoundType.f_222467_).m_60955_()));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56736_)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283819_).m_60918_(SoundType.f_56736_)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56736_)));
    public static final Block BRICKS = register("bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56742_)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block GLASS = register("glass", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56744_)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block FURNACE = register("furnace", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_).blockEntity()));
    public static final Block CHEST = register("chest", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_).blockEntity()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60918_(SoundType.f_271239_).m_60955_()));
    public static final Block GRASS = register("grass", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_().replaceable()));
    public static final Block TALL_GRASS = register("tall_grass", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_().replaceable()));
    public static final Block FERN = register("fern", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_().replaceable()));
    public static final Block DEAD_BUSH = register("dead_bush", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56740_).m_60910_().replaceable()));
    public static final Block SEAGRASS = register("seagrass", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56740_).m_60910_().replaceable()));
    public static final Block VINE = register("vine", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56760_).m_60910_().replaceable()));
    public static final Block DANDELION = register("dandelion", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block POPPY = register("poppy", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block ALLIUM = register("allium", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block AZURE_BLUET = register("azure_bluet", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block PINK_TULIP = register("pink_tulip", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block PINK_PETALS = register("pink_petals", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_271239_).m_60910_()));
    public static final Block OAK_SAPLING = register("oak_sapling", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    /**
     * The game's brown mushroom gives light level 1; here none is set.
     */
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block RED_MUSHROOM = register("red_mushroom", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56711_).m_60910_()));
    public static final Block WARPED_ROOTS = register("warped_roots", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283772_).m_60918_(SoundType.f_56711_).m_60910_()));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block SUGAR_CANE = register("sugar_cane", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    /**
     * Cactus, bamboo, lily pads and moss carpet get no collision here, whereas in the game each
     * has a collision shape: cactus a slightly inset box that also hurts entities, bamboo a thin
     * stalk, and lily pads and carpets a thin layer that can be stood on.
     */
    public static final Block CACTUS = register("cactus", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56745_).m_60910_()));
    public static final Block BAMBOO = register("bamboo", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56754_).m_60910_()));
    public static final Block KELP = register("kelp", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block LILY_PAD = register("lily_pad", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56740_).m_60910_()));
    public static final Block MOSS_CARPET = register("moss_carpet", new BushBlock(Properties.m_284310_().m_284180_(MapColor.f_283784_).m_60918_(SoundType.f_154669_).m_60910_()));
    // Player-made blocks that the mod's retrogen_protected tag names, directly or through a vanilla tag.
    public static final Block GLASS_PANE = register("glass_pane", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56744_).m_60955_()));
    /**
     * Torches, lanterns, ladders, scaffolding, farmland, stairs, slabs, walls, fences, gates,
     * doors, trapdoors, rails and beds, like glass_pane above, are plain Block objects with no
     * state properties, whereas the game gives each its own class, most with states such as
     * facing, half, shape, connections, moisture or bed part.
     */
    public static final Block TORCH = register("torch", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56736_).m_60910_().m_60953_(state -> 14)));
    public static final Block WALL_TORCH = register("wall_torch", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56736_).m_60910_().m_60953_(state -> 14)));
    public static final Block LANTERN = register("lantern", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_).m_60955_().m_60953_(state -> 15)));
    public static final Block LADDER = register("ladder", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block SCAFFOLDING = register("scaffolding", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60918_(SoundType.f_56754_).m_60955_()));
    public static final Block FARMLAND = register("farmland", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56739_)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60918_(SoundType.f_56740_)));
    /**
     * White carpet has no collision here either, unlike the game's carpet, which can be walked on.
     */
    public static final Block WHITE_CARPET = register("white_carpet", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60918_(SoundType.f_56745_).m_60910_()));
    public static final Block OAK_STAIRS = register("oak_stairs", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block OAK_SLAB = register("oak_slab", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_)));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)));
    public static final Block OAK_DOOR = register("oak_door", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block RAIL = register("rail", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60918_(SoundType.f_56742_).m_60910_()));
    public static final Block RED_BED = register("red_bed", new Block(Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60918_(SoundType.f_56736_).m_60955_().blockEntity()));

    private Blocks()
    {
    }

    private static Block register(String id, Block block)
    {
        BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
        return block;
    }
}
