/*
 * Declares the mod's decoration blocks as static RegistryObject handles in one Forge
 * DeferredRegister. Each handle holds a supplier that builds the block only when the registry
 * event runs, not when the field is set. Fields are filled in declaration order during class
 * initialization. Families of similar blocks go through private helpers that fix a shared
 * Properties chain and vary only the id, a MapColor, a SoundType, a style enum, a light value or a
 * flag. The public register method must attach the register to the mod event bus before block
 * registration fires; until then the handles cannot resolve to blocks.
 */
package com.daltabex.biomedecorations.registry;

import com.daltabex.biomedecorations.content.block.AmethystShardPileBlock;
import com.daltabex.biomedecorations.content.block.AnimalSkullBlock;
import com.daltabex.biomedecorations.content.block.AnthillBlock;
import com.daltabex.biomedecorations.content.block.BadlandsRockSpiresBlock;
import com.daltabex.biomedecorations.content.block.BambooShootClusterBlock;
import com.daltabex.biomedecorations.content.block.BasaltColumnClusterBlock;
import com.daltabex.biomedecorations.content.block.BeachDriftwoodBlock;
import com.daltabex.biomedecorations.content.block.BiomeGroundDecorationBlock;
import com.daltabex.biomedecorations.content.block.BirdNestBlock;
import com.daltabex.biomedecorations.content.block.CalciteCrystalClusterBlock;
import com.daltabex.biomedecorations.content.block.CattailClusterBlock;
import com.daltabex.biomedecorations.content.block.CherryPetalDriftBlock;
import com.daltabex.biomedecorations.content.block.ChorusSproutClusterBlock;
import com.daltabex.biomedecorations.content.block.ContextualTreeDecorationBlock;
import com.daltabex.biomedecorations.content.block.CoralRubbleBlock;
import com.daltabex.biomedecorations.content.block.CrimsonSporePodsBlock;
import com.daltabex.biomedecorations.content.block.DesertSucculentClusterBlock;
import com.daltabex.biomedecorations.content.block.EndObsidianShardsBlock;
import com.daltabex.biomedecorations.content.block.ExposedRootsBlock;
import com.daltabex.biomedecorations.content.block.FallenAppleClusterBlock;
import com.daltabex.biomedecorations.content.block.FallenBranchBlock;
import com.daltabex.biomedecorations.content.block.FallenCoconutClusterBlock;
import com.daltabex.biomedecorations.content.block.ForestFernClusterBlock;
import com.daltabex.biomedecorations.content.block.GlowMushroomClusterBlock;
import com.daltabex.biomedecorations.content.block.HollowOakLogBlock;
import com.daltabex.biomedecorations.content.block.IceShardClusterBlock;
import com.daltabex.biomedecorations.content.block.JungleCocoaPodsBlock;
import com.daltabex.biomedecorations.content.block.JungleVineTangleBlock;
import com.daltabex.biomedecorations.content.block.KelpSproutClusterBlock;
import com.daltabex.biomedecorations.content.block.LargeDecorationBlock;
import com.daltabex.biomedecorations.content.block.LeafLitterBlock;
import com.daltabex.biomedecorations.content.block.LushCaveGlowBudsBlock;
import com.daltabex.biomedecorations.content.block.MangroveRootClusterBlock;
import com.daltabex.biomedecorations.content.block.MeadowFlowerClusterBlock;
import com.daltabex.biomedecorations.content.block.MossyBoulderBlock;
import com.daltabex.biomedecorations.content.block.MudPuddleBlock;
import com.daltabex.biomedecorations.content.block.MushroomClusterBlock;
import com.daltabex.biomedecorations.content.block.MyceliumSporeClusterBlock;
import com.daltabex.biomedecorations.content.block.NetherBoneSpikesBlock;
import com.daltabex.biomedecorations.content.block.OakStumpBlock;
import com.daltabex.biomedecorations.content.block.OceanFloorVentBlock;
import com.daltabex.biomedecorations.content.block.PineConePileBlock;
import com.daltabex.biomedecorations.content.block.PrairieGrassTuftBlock;
import com.daltabex.biomedecorations.content.block.RiverPebbleClusterBlock;
import com.daltabex.biomedecorations.content.block.SavannaThornShrubBlock;
import com.daltabex.biomedecorations.content.block.ScatteredBonesBlock;
import com.daltabex.biomedecorations.content.block.SculkTendrilClusterBlock;
import com.daltabex.biomedecorations.content.block.SeashellClusterBlock;
import com.daltabex.biomedecorations.content.block.SnowDriftBlock;
import com.daltabex.biomedecorations.content.block.SnowyShrubBlock;
import com.daltabex.biomedecorations.content.block.StalagmiteClusterBlock;
import com.daltabex.biomedecorations.content.block.StonePileBlock;
import com.daltabex.biomedecorations.content.block.TermiteMoundBlock;
import com.daltabex.biomedecorations.content.block.TumbleweedBlock;
import com.daltabex.biomedecorations.content.block.VolcanicRockClusterBlock;
import com.daltabex.biomedecorations.content.block.WarpedSporeFansBlock;
import com.daltabex.biomedecorations.content.block.WaterLilyClusterBlock;
import com.daltabex.biomedecorations.content.block.WildBerryPatchBlock;
import com.daltabex.biomedecorations.content.block.WildHoneycombClusterBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static-only holder. The private constructor and final modifier keep it from being instantiated
 * or subclassed, so the static fields and the attach call are the whole surface.
 */
public final class ModBlocks {
    /**
     * This must stay the first static field. Every later initializer calls BLOCKS.register during
     * the same class initialization, and Java runs static initializers top to bottom. If it moved
     * below them, those calls would see null and throw. The string becomes the namespace of every
     * id passed to it, so each id must be unique within this register.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "biome_decorations");

    /**
     * The stone piles differ only in the Block passed. That argument is read from Blocks right
     * away, while ModBlocks initializes. The StonePileBlock itself is built later, when the
     * supplier runs in the registry event.
     */
    public static final RegistryObject<Block> STONE_PILE = registerStonePile("stone_pile", Blocks.f_50652_);
    public static final RegistryObject<Block> MOSSY_STONE_PILE = registerStonePile("mossy_stone_pile", Blocks.f_50079_);
    public static final RegistryObject<Block> DEEPSLATE_PILE = registerStonePile("deepslate_pile", Blocks.f_152551_);
    public static final RegistryObject<Block> SANDSTONE_PILE = registerStonePile("sandstone_pile", Blocks.f_50062_);

    /**
     * The branches share the helper's float 0.5F, SoundType f_56736_ and m_278183_. Only the
     * MapColor differs. The oak branch reuses f_283825_, the same constant as OAK_STUMP and
     * HOLLOW_OAK_LOG.
     */
    public static final RegistryObject<Block> FALLEN_OAK_BRANCH = registerFallenBranch("fallen_oak_branch", MapColor.f_283825_);
    public static final RegistryObject<Block> FALLEN_BIRCH_BRANCH = registerFallenBranch("fallen_birch_branch", MapColor.f_283761_);
    public static final RegistryObject<Block> FALLEN_SPRUCE_BRANCH = registerFallenBranch("fallen_spruce_branch", MapColor.f_283819_);

    /**
     * Both clusters go through registerMushroomCluster, so they get m_60910_ and float 0.2F. Only
     * the MapColor sets the two apart.
     */
    public static final RegistryObject<Block> BROWN_MUSHROOM_CLUSTER = registerMushroomCluster("brown_mushroom_cluster", MapColor.f_283748_);
    public static final RegistryObject<Block> RED_MUSHROOM_CLUSTER = registerMushroomCluster("red_mushroom_cluster", MapColor.f_283913_);
    /**
     * From here, blocks are registered inline. Each lambda runs its own Properties chain and
     * constructor only when Forge invokes the supplier. Every chain starts at m_284310_ and ends
     * with m_60955_. Between those, entries differ in which optional steps they add. This one has
     * neither m_278183_ nor m_60910_, unlike FALLEN_PINECONES below.
     */
    public static final RegistryObject<Block> SCATTERED_BONES = BLOCKS.register("scattered_bones", () -> new ScatteredBonesBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56724_)
            .m_60955_()));
    /**
     * The float 1.2F ties for the highest among the plain inline entries, with
     * VOLCANIC_ROCK_CLUSTER, MOSSY_BOULDER, OCEAN_FLOOR_VENT and BASALT_COLUMN_CLUSTER. Only
     * END_OBSIDIAN_SHARDS goes higher, at 1.5F. The chain includes m_278183_ but omits m_60910_.
     */
    public static final RegistryObject<Block> OAK_STUMP = BLOCKS.register("oak_stump", () -> new OakStumpBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60978_(1.2F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    /**
     * This chain carries both m_278183_ and m_60910_. The same combination appears in the leaf
     * litter, cattail, berry, flower, fern, grass, shrub, fruit and pod entries. Keep that in mind
     * when comparing behaviour across entries.
     */
    public static final RegistryObject<Block> FALLEN_PINECONES = BLOCKS.register("fallen_pinecones", () -> new PineConePileBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283819_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * The float 0.1F is the lowest value used in the file. The same value appears on
     * MEADOW_FLOWER_CLUSTER, FOREST_FERN_CLUSTER, CHERRY_PETAL_DRIFT, PRAIRIE_GRASS_TUFT and
     * WATER_LILY_CLUSTER.
     */
    public static final RegistryObject<Block> DRY_LEAF_LITTER = BLOCKS.register("dry_leaf_litter", () -> new LeafLitterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283750_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * SoundType f_154660_ is shared with CALCITE_CRYSTAL_CLUSTER and two ground-decoration
     * entries. The chain has no m_278183_ and no m_60910_.
     */
    public static final RegistryObject<Block> SEASHELL_CLUSTER = BLOCKS.register("seashell_cluster", () -> new SeashellClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_154660_)
            .m_60955_()));
    public static final RegistryObject<Block> BIRD_NEST = BLOCKS.register("bird_nest", () -> new BirdNestBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    /**
     * ANTHILL and SAVANNA_TERMITE_MOUND share MapColor f_283762_ and SoundType f_56739_. They
     * differ only in their floats, 0.5F and 0.7F.
     */
    public static final RegistryObject<Block> ANTHILL = BLOCKS.register("anthill", () -> new AnthillBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283762_)
            .m_60978_(0.5F)
            .m_60918_(SoundType.f_56739_)
            .m_60955_()));
    public static final RegistryObject<Block> CATTAIL_CLUSTER = BLOCKS.register("cattail_cluster", () -> new CattailClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> AMETHYST_SHARD_PILE = BLOCKS.register("amethyst_shard_pile", () -> new AmethystShardPileBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283889_)
            .m_60978_(1.0F)
            .m_60918_(SoundType.f_154654_)
            .m_60955_()));
    /**
     * This chain adds m_60910_ but not m_278183_. The same holds for MUD_PUDDLE,
     * KELP_SPROUT_CLUSTER, CHORUS_SPROUT_CLUSTER and MYCELIUM_SPORE_CLUSTER.
     */
    public static final RegistryObject<Block> SNOW_DRIFT = BLOCKS.register("snow_drift", () -> new SnowDriftBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283811_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56747_)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> DESERT_TUMBLEWEED = BLOCKS.register("desert_tumbleweed", () -> new TumbleweedBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283748_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> EXPOSED_ROOTS = BLOCKS.register("exposed_roots", () -> new ExposedRootsBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283819_)
            .m_60978_(0.5F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    /**
     * The function given to m_60953_ ignores the state it receives and returns 3 for every state.
     * Per-state variation would need a different lambda here.
     */
    public static final RegistryObject<Block> VOLCANIC_ROCK_CLUSTER = BLOCKS.register("volcanic_rock_cluster", () -> new VolcanicRockClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283927_)
            .m_60978_(1.2F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_(state -> 3)
            .m_60955_()));
    /**
     * The float 1.0F matches AMETHYST_SHARD_PILE, BADLANDS_ROCK_SPIRES and
     * CALCITE_CRYSTAL_CLUSTER. None of these entries add m_60910_.
     */
    public static final RegistryObject<Block> STALAGMITE_CLUSTER = BLOCKS.register("stalagmite_cluster", () -> new StalagmiteClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283748_)
            .m_60978_(1.0F)
            .m_60918_(SoundType.f_154661_)
            .m_60955_()));
    public static final RegistryObject<Block> CORAL_RUBBLE = BLOCKS.register("coral_rubble", () -> new CoralRubbleBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283765_)
            .m_60978_(0.8F)
            .m_60918_(SoundType.f_56753_)
            .m_60955_()));
    public static final RegistryObject<Block> WILD_BERRY_PATCH = BLOCKS.register("wild_berry_patch", () -> new WildBerryPatchBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> BLEACHED_ANIMAL_SKULL = BLOCKS.register("bleached_animal_skull", () -> new AnimalSkullBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(0.5F)
            .m_60918_(SoundType.f_56724_)
            .m_60955_()));
    public static final RegistryObject<Block> MOSSY_BOULDER = BLOCKS.register("mossy_boulder", () -> new MossyBoulderBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(1.2F)
            .m_60918_(SoundType.f_56742_)
            .m_60955_()));
    public static final RegistryObject<Block> BAMBOO_SHOOT_CLUSTER = BLOCKS.register("bamboo_shoot_cluster", () -> new BambooShootClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283832_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56754_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * SoundType f_222469_ is also passed to the ground-decoration helper for HOOFPRINT_TRAIL and
     * RIVER_SILT_RIPPLES.
     */
    public static final RegistryObject<Block> MUD_PUDDLE = BLOCKS.register("mud_puddle", () -> new MudPuddleBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283748_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_222469_)
            .m_60910_()
            .m_60955_()));
    /**
     * This is the only registration in the file that calls m_60911_, here with 0.98F. Every other
     * chain leaves that setting at whatever m_284310_ starts with.
     */
    public static final RegistryObject<Block> ICE_SHARD_CLUSTER = BLOCKS.register("ice_shard_cluster", () -> new IceShardClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283828_)
            .m_60978_(0.7F)
            .m_60911_(0.98F)
            .m_60918_(SoundType.f_56744_)
            .m_60955_()));
    public static final RegistryObject<Block> FALLEN_COCONUTS = BLOCKS.register("fallen_coconuts", () -> new FallenCoconutClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283748_)
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * This entry reuses the ANTHILL MapColor and SoundType pair but uses a higher float, 0.7F
     * instead of 0.5F.
     */
    public static final RegistryObject<Block> SAVANNA_TERMITE_MOUND = BLOCKS.register("savanna_termite_mound", () -> new TermiteMoundBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283762_)
            .m_60978_(0.7F)
            .m_60918_(SoundType.f_56739_)
            .m_60955_()));
    public static final RegistryObject<Block> MEADOW_FLOWER_CLUSTER = BLOCKS.register("meadow_flower_cluster", () -> new MeadowFlowerClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * Unlike the other plant-like clusters around it, this chain omits m_278183_ while still
     * calling m_60910_.
     */
    public static final RegistryObject<Block> KELP_SPROUT_CLUSTER = BLOCKS.register("kelp_sprout_cluster", () -> new KelpSproutClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> HOLLOW_OAK_LOG = BLOCKS.register("hollow_oak_log", () -> new HollowOakLogBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60978_(0.8F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    public static final RegistryObject<Block> DESERT_SUCCULENT_CLUSTER = BLOCKS.register("desert_succulent_cluster", () -> new DesertSucculentClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * The constant 7 returned to m_60953_ is the largest light function value among the inline
     * entries. GIANT_CAVE_MUSHROOMS passes the same 7 through registerLargeDecoration.
     */
    public static final RegistryObject<Block> GLOW_MUSHROOM_CLUSTER = BLOCKS.register("glow_mushroom_cluster", () -> new GlowMushroomClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283832_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_60953_(state -> 7)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> CHORUS_SPROUT_CLUSTER = BLOCKS.register("chorus_sprout_cluster", () -> new ChorusSproutClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283889_)
            .m_60978_(0.5F)
            .m_60918_(SoundType.f_56736_)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> FOREST_FERN_CLUSTER = BLOCKS.register("forest_fern_cluster", () -> new ForestFernClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * MapColor f_283913_ is shared with RED_MUSHROOM_CLUSTER, FALLEN_APPLE_CLUSTER,
     * MANGROVE_PNEUMATOPHORES and NETHER_WART_SPROUTS.
     */
    public static final RegistryObject<Block> MANGROVE_ROOT_CLUSTER = BLOCKS.register("mangrove_root_cluster", () -> new MangroveRootClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283913_)
            .m_60978_(0.7F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    public static final RegistryObject<Block> BADLANDS_ROCK_SPIRES = BLOCKS.register("badlands_rock_spires", () -> new BadlandsRockSpiresBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283750_)
            .m_60978_(1.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60955_()));
    public static final RegistryObject<Block> NETHER_BONE_SPIKES = BLOCKS.register("nether_bone_spikes", () -> new NetherBoneSpikesBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(0.8F)
            .m_60918_(SoundType.f_56724_)
            .m_60955_()));
    public static final RegistryObject<Block> CHERRY_PETAL_DRIFT = BLOCKS.register("cherry_petal_drift", () -> new CherryPetalDriftBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283765_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_271239_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * The light function returns 2 regardless of state, the same constant as END_OBSIDIAN_SHARDS.
     * SoundType f_222473_ is reused for DEEP_DARK_ECHO_SHARDS.
     */
    public static final RegistryObject<Block> SCULK_TENDRIL_CLUSTER = BLOCKS.register("sculk_tendril_cluster", () -> new SculkTendrilClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60978_(0.5F)
            .m_60918_(SoundType.f_222473_)
            .m_60953_(state -> 2)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> JUNGLE_VINE_TANGLE = BLOCKS.register("jungle_vine_tangle", () -> new JungleVineTangleBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56760_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * CRIMSON_SPORE_PODS and WARPED_SPORE_FANS both return 4 from m_60953_ and both use SoundType
     * f_56711_. They differ in MapColor and float.
     */
    public static final RegistryObject<Block> CRIMSON_SPORE_PODS = BLOCKS.register("crimson_spore_pods", () -> new CrimsonSporePodsBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283909_)
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_56711_)
            .m_60953_(state -> 4)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> PRAIRIE_GRASS_TUFT = BLOCKS.register("prairie_grass_tuft", () -> new PrairieGrassTuftBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> MYCELIUM_SPORE_CLUSTER = BLOCKS.register("mycelium_spore_cluster", () -> new MyceliumSporeClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283889_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56711_)
            .m_60910_()
            .m_60955_()));
    /**
     * This entry returns 5 from m_60953_ but, unlike the other lit entries below 400 apart from
     * END_OBSIDIAN_SHARDS and VOLCANIC_ROCK_CLUSTER, has no m_60910_ in its chain.
     */
    public static final RegistryObject<Block> OCEAN_FLOOR_VENT = BLOCKS.register("ocean_floor_vent", () -> new OceanFloorVentBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60978_(1.2F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_(state -> 5)
            .m_60955_()));
    /**
     * At 1.5F this carries the highest float in the file, above the 1.4F that
     * registerLargeDecoration can assign.
     */
    public static final RegistryObject<Block> END_OBSIDIAN_SHARDS = BLOCKS.register("end_obsidian_shards", () -> new EndObsidianShardsBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283927_)
            .m_60978_(1.5F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_(state -> 2)
            .m_60955_()));
    public static final RegistryObject<Block> WATER_LILY_CLUSTER = BLOCKS.register("water_lily_cluster", () -> new WaterLilyClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> SNOWY_SHRUB = BLOCKS.register("snowy_shrub", () -> new SnowyShrubBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283811_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * MapColor f_283947_ appears here and in several ground and large stone decorations, such as
     * ALPINE_CAIRN and TIDAL_ROCK_STACK.
     */
    public static final RegistryObject<Block> RIVER_PEBBLE_CLUSTER = BLOCKS.register("river_pebble_cluster", () -> new RiverPebbleClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283947_)
            .m_60978_(0.6F)
            .m_60918_(SoundType.f_56742_)
            .m_60955_()));
    public static final RegistryObject<Block> WARPED_SPORE_FANS = BLOCKS.register("warped_spore_fans", () -> new WarpedSporeFansBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56711_)
            .m_60953_(state -> 4)
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> BEACH_DRIFTWOOD = BLOCKS.register("beach_driftwood", () -> new BeachDriftwoodBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(0.6F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60955_()));
    /**
     * The light function returns a fixed 6. SoundType f_154669_ is shared with ROCK_LICHEN_PATCH.
     */
    public static final RegistryObject<Block> LUSH_CAVE_GLOW_BUDS = BLOCKS.register("lush_cave_glow_buds", () -> new LushCaveGlowBudsBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283784_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_154669_)
            .m_60953_(state -> 6)
            .m_60910_()
            .m_60955_()));
    /**
     * SoundType f_56718_ is one of the two sounds that registerLargeDecoration treats as the
     * higher-float case. Here the float 1.2F is set directly, since this entry does not use that
     * helper.
     */
    public static final RegistryObject<Block> BASALT_COLUMN_CLUSTER = BLOCKS.register("basalt_column_cluster", () -> new BasaltColumnClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283927_)
            .m_60978_(1.2F)
            .m_60918_(SoundType.f_56718_)
            .m_60955_()));
    public static final RegistryObject<Block> SAVANNA_THORN_SHRUB = BLOCKS.register("savanna_thorn_shrub", () -> new SavannaThornShrubBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283750_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> FALLEN_APPLE_CLUSTER = BLOCKS.register("fallen_apple_cluster", () -> new FallenAppleClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283913_)
            .m_60978_(0.2F)
            .m_60918_(SoundType.f_56740_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    public static final RegistryObject<Block> JUNGLE_COCOA_PODS = BLOCKS.register("jungle_cocoa_pods", () -> new JungleCocoaPodsBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283750_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * Same MapColor and SoundType as SEASHELL_CLUSTER, but with a float of 1.0F instead of 0.4F.
     */
    public static final RegistryObject<Block> CALCITE_CRYSTAL_CLUSTER = BLOCKS.register("calcite_crystal_cluster", () -> new CalciteCrystalClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283761_)
            .m_60978_(1.0F)
            .m_60918_(SoundType.f_154660_)
            .m_60955_()));
    public static final RegistryObject<Block> WILD_HONEYCOMB_CLUSTER = BLOCKS.register("wild_honeycomb_cluster", () -> new WildHoneycombClusterBlock(BlockBehaviour.Properties
            .m_284310_()
            .m_284180_(MapColor.f_283832_)
            .m_60978_(0.3F)
            .m_60918_(SoundType.f_56736_)
            .m_278183_()
            .m_60910_()
            .m_60955_()));
    /**
     * Each tree decoration is one ContextualTreeDecorationBlock class told apart only by its Style
     * constant. Any change to the shared chain in registerContextualTreeDecoration affects all
     * eight at once.
     */
    public static final RegistryObject<Block> FALLEN_ACORN_CLUSTER = registerContextualTreeDecoration("fallen_acorn_cluster", ContextualTreeDecorationBlock.Style.ACORNS, MapColor.f_283825_);
    public static final RegistryObject<Block> BIRCH_BARK_CURLS = registerContextualTreeDecoration("birch_bark_curls", ContextualTreeDecorationBlock.Style.BARK_CURLS, MapColor.f_283761_);
    public static final RegistryObject<Block> SPRUCE_NEEDLE_LITTER = registerContextualTreeDecoration("spruce_needle_litter", ContextualTreeDecorationBlock.Style.NEEDLE_LITTER, MapColor.f_283819_);
    public static final RegistryObject<Block> JUNGLE_ORCHID_CLUSTER = registerContextualTreeDecoration("jungle_orchid_cluster", ContextualTreeDecorationBlock.Style.ORCHIDS, MapColor.f_283931_);
    public static final RegistryObject<Block> ACACIA_SEED_PODS = registerContextualTreeDecoration("acacia_seed_pods", ContextualTreeDecorationBlock.Style.SEED_PODS, MapColor.f_283750_);
    public static final RegistryObject<Block> MANGROVE_PNEUMATOPHORES = registerContextualTreeDecoration("mangrove_pneumatophores", ContextualTreeDecorationBlock.Style.PNEUMATOPHORES, MapColor.f_283913_);
    public static final RegistryObject<Block> CHERRY_BLOSSOM_TWIG = registerContextualTreeDecoration("cherry_blossom_twig", ContextualTreeDecorationBlock.Style.BLOSSOM_TWIG, MapColor.f_283870_);
    public static final RegistryObject<Block> DARK_OAK_ROOT_KNOT = registerContextualTreeDecoration("dark_oak_root_knot", ContextualTreeDecorationBlock.Style.ROOT_KNOT, MapColor.f_283748_);

    /**
     * Every ground decoration shares one Properties chain, and its float follows from the
     * SoundType alone. For example, TERRACOTTA_CHIP_PILE passes f_56742_ and gets 0.7F, while
     * CLOVER_PATCH passes f_56740_ and gets 0.2F. DRIPSTONE_PEBBLE_BED passes f_154661_ and also
     * gets 0.2F, because the helper compares against exactly one constant.
     */
    public static final RegistryObject<Block> CLOVER_PATCH = registerBiomeGroundDecoration("clover_patch", BiomeGroundDecorationBlock.Style.CLOVER, MapColor.f_283784_, SoundType.f_56740_);
    public static final RegistryObject<Block> BUTTERCUP_CLUSTER = registerBiomeGroundDecoration("buttercup_cluster", BiomeGroundDecorationBlock.Style.FLOWERS, MapColor.f_283832_, SoundType.f_56740_);
    public static final RegistryObject<Block> DESERT_DRY_GRASS = registerBiomeGroundDecoration("desert_dry_grass", BiomeGroundDecorationBlock.Style.DRY_GRASS, MapColor.f_283761_, SoundType.f_56740_);
    public static final RegistryObject<Block> TERRACOTTA_CHIP_PILE = registerBiomeGroundDecoration("terracotta_chip_pile", BiomeGroundDecorationBlock.Style.CHIPS, MapColor.f_283750_, SoundType.f_56742_);
    public static final RegistryObject<Block> SWAMP_REED_STUBBLE = registerBiomeGroundDecoration("swamp_reed_stubble", BiomeGroundDecorationBlock.Style.REED_STUBBLE, MapColor.f_283784_, SoundType.f_56740_);
    public static final RegistryObject<Block> STARFISH_CLUSTER = registerBiomeGroundDecoration("starfish_cluster", BiomeGroundDecorationBlock.Style.STARFISH, MapColor.f_283750_, SoundType.f_154660_);
    public static final RegistryObject<Block> FROST_CRYSTAL_PATCH = registerBiomeGroundDecoration("frost_crystal_patch", BiomeGroundDecorationBlock.Style.FROST_CRYSTALS, MapColor.f_283828_, SoundType.f_56744_);
    public static final RegistryObject<Block> ALPINE_CAIRN = registerBiomeGroundDecoration("alpine_cairn", BiomeGroundDecorationBlock.Style.CAIRN, MapColor.f_283947_, SoundType.f_56742_);
    public static final RegistryObject<Block> CAVE_RUBBLE_CLUSTER = registerBiomeGroundDecoration("cave_rubble_cluster", BiomeGroundDecorationBlock.Style.CAVE_RUBBLE, MapColor.f_283947_, SoundType.f_56742_);
    public static final RegistryObject<Block> LUSH_CAVE_SPORE_BLOOMS = registerBiomeGroundDecoration("lush_cave_spore_blooms", BiomeGroundDecorationBlock.Style.SPORE_BLOOMS, MapColor.f_283784_, SoundType.f_56740_);
    public static final RegistryObject<Block> DRIPSTONE_PEBBLE_BED = registerBiomeGroundDecoration("dripstone_pebble_bed", BiomeGroundDecorationBlock.Style.DRIPSTONE_BED, MapColor.f_283774_, SoundType.f_154661_);
    public static final RegistryObject<Block> DEEP_DARK_ECHO_SHARDS = registerBiomeGroundDecoration("deep_dark_echo_shards", BiomeGroundDecorationBlock.Style.ECHO_SHARDS, MapColor.f_283772_, SoundType.f_222473_);
    public static final RegistryObject<Block> SUNKEN_SPONGE_CLUSTER = registerBiomeGroundDecoration("sunken_sponge_cluster", BiomeGroundDecorationBlock.Style.SPONGE, MapColor.f_283832_, SoundType.f_56740_);
    public static final RegistryObject<Block> SOUL_EMBER_PILE = registerBiomeGroundDecoration("soul_ember_pile", BiomeGroundDecorationBlock.Style.SOUL_EMBERS, MapColor.f_283748_, SoundType.f_56716_);
    public static final RegistryObject<Block> NETHER_WART_SPROUTS = registerBiomeGroundDecoration("nether_wart_sprouts", BiomeGroundDecorationBlock.Style.WART_SPROUTS, MapColor.f_283913_, SoundType.f_56761_);
    public static final RegistryObject<Block> END_DUST_DRIFT = registerBiomeGroundDecoration("end_dust_drift", BiomeGroundDecorationBlock.Style.END_DUST, MapColor.f_283761_, SoundType.f_56746_);
    public static final RegistryObject<Block> RABBIT_BURROW = registerBiomeGroundDecoration("rabbit_burrow", BiomeGroundDecorationBlock.Style.RABBIT_BURROW, MapColor.f_283762_, SoundType.f_56739_);
    public static final RegistryObject<Block> FOX_DEN_ENTRANCE = registerBiomeGroundDecoration("fox_den_entrance", BiomeGroundDecorationBlock.Style.FOX_DEN, MapColor.f_283819_, SoundType.f_56739_);
    public static final RegistryObject<Block> HOOFPRINT_TRAIL = registerBiomeGroundDecoration("hoofprint_trail", BiomeGroundDecorationBlock.Style.HOOFPRINTS, MapColor.f_283762_, SoundType.f_222469_);
    public static final RegistryObject<Block> SCATTERED_FEATHERS = registerBiomeGroundDecoration("scattered_feathers", BiomeGroundDecorationBlock.Style.FEATHERS, MapColor.f_283811_, SoundType.f_56745_);
    public static final RegistryObject<Block> TURTLE_SHELL_FRAGMENTS = registerBiomeGroundDecoration("turtle_shell_fragments", BiomeGroundDecorationBlock.Style.SHELL_FRAGMENTS, MapColor.f_283784_, SoundType.f_56724_);
    public static final RegistryObject<Block> CRAB_BURROW = registerBiomeGroundDecoration("crab_burrow", BiomeGroundDecorationBlock.Style.CRAB_BURROW, MapColor.f_283761_, SoundType.f_56746_);
    public static final RegistryObject<Block> BOAR_ROOTING_PATCH = registerBiomeGroundDecoration("boar_rooting_patch", BiomeGroundDecorationBlock.Style.ROOTING_PATCH, MapColor.f_283819_, SoundType.f_154672_);
    public static final RegistryObject<Block> WOLF_TRACK_TRAIL = registerBiomeGroundDecoration("wolf_track_trail", BiomeGroundDecorationBlock.Style.WOLF_TRACKS, MapColor.f_283811_, SoundType.f_56747_);
    public static final RegistryObject<Block> FRESHWATER_MUSSEL_CLUSTER = registerBiomeGroundDecoration("freshwater_mussel_cluster", BiomeGroundDecorationBlock.Style.FRESHWATER_MUSSELS, MapColor.f_283927_, SoundType.f_56742_);
    public static final RegistryObject<Block> POND_SNAIL_SHELLS = registerBiomeGroundDecoration("pond_snail_shells", BiomeGroundDecorationBlock.Style.POND_SNAIL_SHELLS, MapColor.f_283761_, SoundType.f_56724_);
    public static final RegistryObject<Block> RIVER_SILT_RIPPLES = registerBiomeGroundDecoration("river_silt_ripples", BiomeGroundDecorationBlock.Style.SILT_RIPPLES, MapColor.f_283774_, SoundType.f_222469_);
    public static final RegistryObject<Block> SUBMERGED_BRANCH_TANGLE = registerBiomeGroundDecoration("submerged_branch_tangle", BiomeGroundDecorationBlock.Style.SUBMERGED_BRANCHES, MapColor.f_283825_, SoundType.f_56736_);
    public static final RegistryObject<Block> WATERLOGGED_LEAF_MAT = registerBiomeGroundDecoration("waterlogged_leaf_mat", BiomeGroundDecorationBlock.Style.WATERLOGGED_LEAVES, MapColor.f_283748_, SoundType.f_56740_);
    public static final RegistryObject<Block> RIVER_CLAY_DEPOSIT = registerBiomeGroundDecoration("river_clay_deposit", BiomeGroundDecorationBlock.Style.RIVER_CLAY, MapColor.f_283744_, SoundType.f_56739_);
    public static final RegistryObject<Block> REED_SEED_SCATTER = registerBiomeGroundDecoration("reed_seed_scatter", BiomeGroundDecorationBlock.Style.REED_SEEDS, MapColor.f_283748_, SoundType.f_56740_);
    public static final RegistryObject<Block> FLOOD_DEBRIS_LINE = registerBiomeGroundDecoration("flood_debris_line", BiomeGroundDecorationBlock.Style.FLOOD_DEBRIS, MapColor.f_283825_, SoundType.f_56736_);
    public static final RegistryObject<Block> MOUNTAIN_SCREE_CLUSTER = registerBiomeGroundDecoration("mountain_scree_cluster", BiomeGroundDecorationBlock.Style.MOUNTAIN_SCREE, MapColor.f_283947_, SoundType.f_56742_);
    public static final RegistryObject<Block> ROCK_LICHEN_PATCH = registerBiomeGroundDecoration("rock_lichen_patch", BiomeGroundDecorationBlock.Style.ROCK_LICHEN, MapColor.f_283784_, SoundType.f_154669_);
    public static final RegistryObject<Block> ALPINE_GRASS_CUSHION = registerBiomeGroundDecoration("alpine_grass_cushion", BiomeGroundDecorationBlock.Style.ALPINE_GRASS, MapColor.f_283915_, SoundType.f_56740_);
    public static final RegistryObject<Block> ALPINE_FLOWER_CUSHION = registerBiomeGroundDecoration("alpine_flower_cushion", BiomeGroundDecorationBlock.Style.ALPINE_FLOWERS, MapColor.f_283889_, SoundType.f_56740_);
    public static final RegistryObject<Block> SNOWMELT_RIVULET = registerBiomeGroundDecoration("snowmelt_rivulet", BiomeGroundDecorationBlock.Style.SNOWMELT, MapColor.f_283828_, SoundType.f_56744_);
    public static final RegistryObject<Block> WIND_SCOURED_STONES = registerBiomeGroundDecoration("wind_scoured_stones", BiomeGroundDecorationBlock.Style.WIND_SCOURED_STONES, MapColor.f_283947_, SoundType.f_56742_);
    public static final RegistryObject<Block> GOAT_WOOL_TUFTS = registerBiomeGroundDecoration("goat_wool_tufts", BiomeGroundDecorationBlock.Style.GOAT_WOOL, MapColor.f_283811_, SoundType.f_56745_);
    public static final RegistryObject<Block> EXPOSED_CALCITE_FRAGMENTS = registerBiomeGroundDecoration("exposed_calcite_fragments", BiomeGroundDecorationBlock.Style.CALCITE_FRAGMENTS, MapColor.f_283761_, SoundType.f_154660_);

    /**
     * Large decorations take two extra arguments: the constant returned by the light function and
     * whether m_278183_ is added. Here the light function returns 0 and the flag is true, so the
     * stump gets m_278183_. With f_56736_ not among the helper's two sounds, it gets 0.7F.
     */
    public static final RegistryObject<Block> ANCIENT_MOSSY_STUMP = registerLargeDecoration("ancient_mossy_stump",
        LargeDecorationBlock.Style.ANCIENT_STUMP, MapColor.f_283825_, SoundType.f_56736_, 0, true);
    public static final RegistryObject<Block> FOREST_ROOT_ARCH = registerLargeDecoration("forest_root_arch",
        LargeDecorationBlock.Style.ROOT_ARCH, MapColor.f_283819_, SoundType.f_222467_, 0, true);
    /**
     * TIDAL_ROCK_STACK passes f_56742_, so registerLargeDecoration picks 1.4F. The false flag
     * leaves m_278183_ out of its chain.
     */
    public static final RegistryObject<Block> TIDAL_ROCK_STACK = registerLargeDecoration("tidal_rock_stack",
        LargeDecorationBlock.Style.TIDAL_ROCK_STACK, MapColor.f_283947_, SoundType.f_56742_, 0, false);
    public static final RegistryObject<Block> ALPINE_STONE_SPIRE = registerLargeDecoration("alpine_stone_spire",
        LargeDecorationBlock.Style.ALPINE_SPIRE, MapColor.f_283947_, SoundType.f_56742_, 0, false);
    /**
     * SoundType f_56711_ is not one of the two checked sounds, so this entry gets 0.7F. Its light
     * function returns 7 for every state.
     */
    public static final RegistryObject<Block> GIANT_CAVE_MUSHROOMS = registerLargeDecoration("giant_cave_mushrooms",
        LargeDecorationBlock.Style.GIANT_MUSHROOMS, MapColor.f_283889_, SoundType.f_56711_, 7, false);
    public static final RegistryObject<Block> CRYSTAL_GEODE_OUTCROP = registerLargeDecoration("crystal_geode_outcrop",
        LargeDecorationBlock.Style.GEODE_OUTCROP, MapColor.f_283889_, SoundType.f_154654_, 5, false);
    /**
     * f_56718_ is the second sound that selects 1.4F. Swapping it for another sound here would
     * drop the float to 0.7F.
     */
    public static final RegistryObject<Block> NETHER_VENT_SPIRE = registerLargeDecoration("nether_vent_spire",
        LargeDecorationBlock.Style.NETHER_VENT, MapColor.f_283927_, SoundType.f_56718_, 6, false);
    public static final RegistryObject<Block> END_VOID_CRYSTAL_BLOOM = registerLargeDecoration("end_void_crystal_bloom",
        LargeDecorationBlock.Style.END_CRYSTAL_BLOOM, MapColor.f_283889_, SoundType.f_154654_, 6, false);

    /**
     * Never called. It exists only to stop instances of this static holder from being created.
     */
    private ModBlocks() {
    }

    /**
     * Shared factory for the stone pile family. The chain starts from m_60926_(copiedBlock)
     * instead of m_284310_, so everything else comes from the passed block, followed by the 0.8F
     * override and m_60955_. The copiedBlock value is captured by the lambda and used when Forge
     * later runs the supplier.
     */
    private static RegistryObject<Block> registerStonePile(String id, Block copiedBlock) {
        return BLOCKS.register(id, () -> new StonePileBlock(BlockBehaviour.Properties
                .m_60926_(copiedBlock)
                .m_60978_(0.8F)
                .m_60955_()));
    }

    /**
     * Returns a handle for a FallenBranchBlock whose chain is fixed except for the captured
     * MapColor. Each call registers a new id, so calling it twice with the same id would clash
     * inside BLOCKS.
     */
    private static RegistryObject<Block> registerFallenBranch(String id, MapColor color) {
        return BLOCKS.register(id, () -> new FallenBranchBlock(BlockBehaviour.Properties
                .m_284310_()
                .m_284180_(color)
                .m_60978_(0.5F)
                .m_60918_(SoundType.f_56736_)
                .m_278183_()
                .m_60955_()));
    }

    /**
     * Fixed chain with m_60910_ and without m_278183_. Only the id and the captured color vary
     * between calls.
     */
    private static RegistryObject<Block> registerMushroomCluster(String id, MapColor color) {
        return BLOCKS.register(id, () -> new MushroomClusterBlock(BlockBehaviour.Properties
                .m_284310_()
                .m_284180_(color)
                .m_60978_(0.2F)
                .m_60918_(SoundType.f_56740_)
                .m_60910_()
                .m_60955_()));
    }

    /**
     * The style is handed to the ContextualTreeDecorationBlock constructor alongside the built
     * Properties. The block decides its own look from it; this helper only fixes float 0.2F,
     * SoundType f_56736_, m_278183_ and m_60910_.
     */
    private static RegistryObject<Block> registerContextualTreeDecoration(
            String id, ContextualTreeDecorationBlock.Style style, MapColor color) {
        return BLOCKS.register(id, () -> new ContextualTreeDecorationBlock(BlockBehaviour.Properties
                .m_284310_()
                .m_284180_(color)
                .m_60978_(0.2F)
                .m_60918_(SoundType.f_56736_)
                .m_278183_()
                .m_60910_()
                .m_60955_(), style));
    }

    /**
     * Unlike the tree helper, this one takes the SoundType as an argument and derives the float
     * from it. Callers only need to pick a sound to get the matching float.
     */
    private static RegistryObject<Block> registerBiomeGroundDecoration(
            String id, BiomeGroundDecorationBlock.Style style, MapColor color, SoundType sound) {
        // The ternary uses reference equality on SoundType constants. Only the exact f_56742_
        // instance yields 0.7F; any other instance, including a different stone-like one, yields
        // 0.2F.
        return BLOCKS.register(id, () -> new BiomeGroundDecorationBlock(BlockBehaviour.Properties
                .m_284310_()
                .m_284180_(color)
                .m_60978_(sound == SoundType.f_56742_ ? 0.7F : 0.2F)
                .m_60918_(sound)
                .m_60910_()
                .m_60955_(), style));
    }

    /**
     * The largest helper, since it varies light and m_278183_ as well as color, sound and style.
     * All six arguments are captured by the supplier and read only when the block is built.
     */
    private static RegistryObject<Block> registerLargeDecoration(
            String id, LargeDecorationBlock.Style style, MapColor color, SoundType sound, int lightLevel,
            boolean ignitedByLava) {
        // A block-bodied lambda is used because the m_278183_ step is conditional and needs the
        // Properties held in a local variable. The whole body, including the float choice, runs
        // once per id during registration.
        return BLOCKS.register(id, () -> {
            // Stone-like sounds get the tougher strength
            BlockBehaviour.Properties properties = BlockBehaviour.Properties
                    .m_284310_()
                    .m_284180_(color)
                    .m_60978_(sound != SoundType.f_56742_ && sound != SoundType.f_56718_ ? 0.7F : 1.4F)
                    .m_60918_(sound)
                    .m_60953_(state -> lightLevel)
                    .m_60910_()
                    .m_60955_();
            // The call's return value is not reassigned, so this relies on the builder changing
            // properties itself, as the chained calls above do. Only ANCIENT_MOSSY_STUMP and
            // FOREST_ROOT_ARCH pass true.
            if (ignitedByLava) {
                properties.m_278183_();
            }
            // The style goes to the constructor last, after the Properties have been fully
            // configured, so the block receives the finished settings.
            return new LargeDecorationBlock(properties, style);
        });
    }

    /**
     * Registers the block deferred register on the mod event bus.
     */
    public static void register(IEventBus modBus) {
        // This is a different overload from the per-id register calls: it takes the event bus.
        // Calling this static method triggers class initialization first, so every field above has
        // already queued its supplier before the register is attached to the bus.
        BLOCKS.register(modBus);
    }
}
