/*
 * Builds a fixed catalog of decorations and bilingual UI strings, then links each decoration to a
 * registered block and registers a matching item. A static initializer fills an ordered map of
 * decoration definitions and a list of translation entries when the class loads. Each definition
 * has an id, English and Spanish names, and a recipe spec. The bootstrap step takes the registered
 * decoration blocks, requires a one-to-one match with the definitions by id, and queues a block
 * item for each on the deferred item register. Definitions and translations can be read at any
 * time, but the resolved entries can only be read after bootstrap has succeeded.
 */
package com.daltabex.biomedecorations.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static members and a private constructor, so the catalog is one process-wide set of tables.
 * Static fields and the initializer run in textual order: the collections below exist before the
 * static block calls define and addUi.
 */
public final class DecorationCatalog {
    /**
     * Item register under the "biome_decorations" namespace. Nothing is added to it until
     * bootstrap runs, so bootstrap must run before Forge fires the item registration event, or the
     * items never reach the game registry.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "biome_decorations");

    /**
     * Definitions keyed by id. A LinkedHashMap keeps insertion order, so definitions() and the
     * resolved entries follow the order of the define calls below. addDefinition makes each key
     * unique.
     */
    private static final Map<String, Definition> DEFINITIONS = new LinkedHashMap<>();
    /**
     * Translation entries in the order addUi was called. Keys are not checked for duplicates here,
     * so two calls with the same key produce two entries.
     */
    private static final List<UiTranslation> UI_TRANSLATIONS = new ArrayList<>();
    /**
     * Starts as an empty immutable list. Bootstrap replaces it once with an immutable copy of the
     * resolved entries, which entries() then hands out directly.
     */
    private static List<Entry> entries = List.of();
    /**
     * Turns true only at the end of a bootstrap that completed without throwing. It makes later
     * bootstrap calls no-ops and gates entries() and entry().
     */
    private static boolean bootstrapped;

    static {
        // Each define call records a shapeless recipe: the int is how many items one craft yields,
        // and the trailing strings are the ingredient ids. Here one cobblestone gives 4 stone
        // piles. If any definition repeats an id, addDefinition throws inside this initializer,
        // the JVM reports ExceptionInInitializerError, and the class cannot be used at all.
        define("stone_pile", "Stone Pile", "Montón de piedras", 4,
                "minecraft:cobblestone");
        // The one shaped definition in the catalog. The pattern is a single column with the vine
        // symbol 'V' above the cobblestone symbol 'C', so one vine over one cobblestone yields 4.
        // Every symbol used in the pattern has a matching key entry.
        defineShaped("mossy_stone_pile", "Mossy Stone Pile", "Montón de piedras musgosas", 4,
                List.of("V", "C"),
                Map.of('C', "minecraft:cobblestone", 'V', "minecraft:vine"));
        define("deepslate_pile", "Deepslate Pile", "Montón de pizarra profunda", 4,
                "minecraft:cobbled_deepslate");
        define("sandstone_pile", "Sandstone Pile", "Montón de arenisca", 4,
                "minecraft:sandstone");
        define("fallen_oak_branch", "Fallen Oak Branch", "Rama caída de roble", 4,
                "minecraft:oak_log");
        define("fallen_birch_branch", "Fallen Birch Branch", "Rama caída de abedul", 4,
                "minecraft:birch_log");
        define("fallen_spruce_branch", "Fallen Spruce Branch", "Rama caída de abeto", 4,
                "minecraft:spruce_log");
        // Two different ingredients, one of each, give 3 clusters. A shapeless recipe ignores
        // where the ingredients are placed in the grid.
        define("brown_mushroom_cluster", "Brown Mushroom Cluster", "Grupo de hongos marrones", 3,
                "minecraft:brown_mushroom", "minecraft:bone_meal");
        define("red_mushroom_cluster", "Red Mushroom Cluster", "Grupo de hongos rojos", 3,
                "minecraft:red_mushroom", "minecraft:bone_meal");
        define("scattered_bones", "Scattered Bones", "Restos óseos dispersos", 4,
                "minecraft:bone_block");
        define("oak_stump", "Oak Stump", "Tocón de roble", 2,
                "minecraft:oak_log");
        define("fallen_pinecones", "Fallen Pinecones", "Piñas caídas", 3,
                "minecraft:spruce_leaves", "minecraft:stick");
        define("dry_leaf_litter", "Dry Leaf Litter", "Hojarasca seca", 3,
                "minecraft:oak_leaves", "minecraft:brown_dye");
        define("seashell_cluster", "Seashell Cluster", "Grupo de conchas", 2,
                "minecraft:calcite", "minecraft:sand");
        // Repeated ids are kept as separate list entries, so this recipe takes three sticks plus
        // one egg and yields a single nest.
        define("bird_nest", "Bird Nest", "Nido con huevos", 1,
                "minecraft:stick", "minecraft:stick", "minecraft:stick", "minecraft:egg");
        define("anthill", "Anthill", "Hormiguero", 2,
                "minecraft:dirt", "minecraft:sand");
        define("cattail_cluster", "Cattail Cluster", "Grupo de espadañas", 2,
                "minecraft:sugar_cane", "minecraft:brown_dye");
        // Four copies of the same id mean four shards are consumed for 2 piles.
        define("amethyst_shard_pile", "Amethyst Shard Pile", "Fragmentos de amatista", 2,
                "minecraft:amethyst_shard", "minecraft:amethyst_shard",
                "minecraft:amethyst_shard", "minecraft:amethyst_shard");
        define("snow_drift", "Snow Drift", "Ventisquero de nieve", 4,
                "minecraft:snow_block");
        define("desert_tumbleweed", "Desert Tumbleweed", "Planta rodadora", 2,
                "minecraft:dead_bush", "minecraft:stick");
        define("exposed_roots", "Exposed Roots", "Raíces expuestas", 2,
                "minecraft:mangrove_roots");
        define("volcanic_rock_cluster", "Volcanic Rock Cluster", "Rocas volcánicas", 3,
                "minecraft:basalt", "minecraft:magma_block");
        define("stalagmite_cluster", "Stalagmite Cluster", "Grupo de estalagmitas", 4,
                "minecraft:dripstone_block");
        // Three different coral blocks, one of each, yield 4 rubble.
        define("coral_rubble", "Coral Rubble", "Escombros de coral", 4,
                "minecraft:tube_coral_block", "minecraft:brain_coral_block",
                "minecraft:fire_coral_block");
        define("wild_berry_patch", "Wild Berry Patch", "Arbusto de bayas silvestres", 2,
                "minecraft:sweet_berries", "minecraft:oak_sapling");
        define("bleached_animal_skull", "Bleached Animal Skull", "Cráneo animal blanqueado", 1,
                "minecraft:bone_block", "minecraft:coal");
        define("mossy_boulder", "Mossy Boulder", "Peñasco musgoso", 2,
                "minecraft:cobblestone", "minecraft:moss_block");
        define("bamboo_shoot_cluster", "Bamboo Shoot Cluster", "Grupo de brotes de bambú", 2,
                "minecraft:bamboo", "minecraft:bamboo", "minecraft:bamboo");
        define("mud_puddle", "Mud Puddle", "Charco de barro", 4,
                "minecraft:mud", "minecraft:water_bucket");
        define("ice_shard_cluster", "Ice Shard Cluster", "Fragmentos de hielo", 3,
                "minecraft:packed_ice", "minecraft:blue_ice");
        define("fallen_coconuts", "Fallen Coconuts", "Cocos caídos", 2,
                "minecraft:cocoa_beans", "minecraft:cocoa_beans",
                "minecraft:cocoa_beans", "minecraft:jungle_log");
        define("savanna_termite_mound", "Savanna Termite Mound", "Termitero de sabana", 2,
                "minecraft:coarse_dirt", "minecraft:packed_mud");
        define("meadow_flower_cluster", "Meadow Flower Cluster", "Flores de pradera", 2,
                "minecraft:poppy", "minecraft:dandelion",
                "minecraft:allium", "minecraft:azure_bluet");
        define("kelp_sprout_cluster", "Kelp Sprout Cluster", "Grupo de brotes de algas", 2,
                "minecraft:kelp", "minecraft:dried_kelp");
        // Two oak logs for 2 hollow logs. Compare oak_stump above, where one oak log yields 2
        // stumps. Each definition carries its own count and ingredient list.
        define("hollow_oak_log", "Hollow Oak Log", "Tronco hueco de roble", 2,
                "minecraft:oak_log", "minecraft:oak_log");
        define("desert_succulent_cluster", "Desert Succulent Cluster", "Grupo de suculentas del desierto", 2,
                "minecraft:cactus", "minecraft:pink_dye");
        define("glow_mushroom_cluster", "Glow Mushroom Cluster", "Grupo de hongos luminosos", 2,
                "minecraft:brown_mushroom", "minecraft:glowstone_dust");
        define("chorus_sprout_cluster", "Chorus Sprout Cluster", "Grupo de brotes de chorus", 2,
                "minecraft:chorus_fruit", "minecraft:end_stone");
        define("forest_fern_cluster", "Forest Fern Cluster", "Grupo de helechos del bosque", 2,
                "minecraft:fern", "minecraft:fern", "minecraft:moss_block");
        define("mangrove_root_cluster", "Mangrove Root Cluster", "Grupo de raíces de manglar", 2,
                "minecraft:mangrove_roots", "minecraft:mud");
        define("badlands_rock_spires", "Badlands Rock Spires", "Agujas rocosas de badlands", 2,
                "minecraft:red_sandstone", "minecraft:red_sandstone", "minecraft:orange_terracotta");
        define("nether_bone_spikes", "Nether Bone Spikes", "Espinas óseas del Nether", 2,
                "minecraft:bone_block", "minecraft:soul_sand");
        define("cherry_petal_drift", "Cherry Petal Drift", "Manto de pétalos de cerezo", 2,
                "minecraft:pink_petals", "minecraft:pink_petals", "minecraft:pink_dye");
        define("sculk_tendril_cluster", "Sculk Tendril Cluster", "Grupo de zarcillos de sculk", 2,
                "minecraft:sculk", "minecraft:glow_ink_sac");
        define("jungle_vine_tangle", "Jungle Vine Tangle", "Enredo de lianas de jungla", 2,
                "minecraft:vine", "minecraft:vine", "minecraft:jungle_log");
        define("crimson_spore_pods", "Crimson Spore Pods", "Vainas de esporas carmesí", 2,
                "minecraft:crimson_roots", "minecraft:nether_wart_block", "minecraft:shroomlight");
        define("prairie_grass_tuft", "Prairie Grass Tuft", "Mata de hierba de pradera", 2,
                "minecraft:wheat_seeds", "minecraft:wheat_seeds", "minecraft:hay_block");
        define("mycelium_spore_cluster", "Mycelium Spore Cluster", "Grupo de esporas de micelio", 2,
                "minecraft:mycelium", "minecraft:brown_mushroom");
        define("ocean_floor_vent", "Ocean Floor Vent", "Respiradero del fondo oceánico", 2,
                "minecraft:dark_prismarine", "minecraft:oxidized_copper", "minecraft:sea_lantern");
        define("end_obsidian_shards", "End Obsidian Shards", "Fragmentos de obsidiana del End", 2,
                "minecraft:obsidian", "minecraft:crying_obsidian", "minecraft:purpur_block");
        define("water_lily_cluster", "Water Lily Cluster", "Grupo de nenúfares", 2,
                "minecraft:lily_pad", "minecraft:lily_pad", "minecraft:pink_petals");
        define("snowy_shrub", "Snowy Shrub", "Arbusto nevado", 2,
                "minecraft:spruce_sapling", "minecraft:stick", "minecraft:snowball");
        define("river_pebble_cluster", "River Pebble Cluster", "Grupo de guijarros de río", 2,
                "minecraft:gravel", "minecraft:clay_ball", "minecraft:smooth_stone");
        define("warped_spore_fans", "Warped Spore Fans", "Abanicos de esporas distorsionadas", 2,
                "minecraft:warped_roots", "minecraft:warped_wart_block", "minecraft:shroomlight");
        define("beach_driftwood", "Beach Driftwood", "Madera flotante de playa", 2,
                "minecraft:stripped_birch_log", "minecraft:sand");
        define("lush_cave_glow_buds", "Lush Cave Glow Buds", "Brotes luminosos de cueva frondosa", 2,
                "minecraft:moss_block", "minecraft:glow_berries", "minecraft:clay_ball");
        define("basalt_column_cluster", "Basalt Column Cluster", "Grupo de columnas de basalto", 2,
                "minecraft:basalt", "minecraft:basalt", "minecraft:blackstone");
        define("savanna_thorn_shrub", "Savanna Thorn Shrub", "Arbusto espinoso de sabana", 2,
                "minecraft:acacia_sapling", "minecraft:stick", "minecraft:stick");
        define("fallen_apple_cluster", "Fallen Apple Cluster", "Grupo de manzanas caídas", 2,
                "minecraft:apple", "minecraft:apple", "minecraft:apple", "minecraft:oak_leaves");
        define("jungle_cocoa_pods", "Jungle Cocoa Pods", "Vainas de cacao de jungla", 2,
                "minecraft:cocoa_beans", "minecraft:cocoa_beans", "minecraft:cocoa_beans",
                "minecraft:jungle_log");
        define("calcite_crystal_cluster", "Calcite Crystal Cluster", "Grupo de cristales de calcita", 2,
                "minecraft:calcite", "minecraft:calcite", "minecraft:quartz_block");
        // The id and the display names are independent. Only the id must match a registered block
        // at bootstrap, and the English and Spanish names can differ from it freely.
        define("wild_honeycomb_cluster", "Wild Honeycomb Remains", "Restos de panal silvestre", 2,
                "minecraft:honeycomb", "minecraft:honeycomb", "minecraft:honeycomb", "minecraft:honey_bottle");
        define("fallen_acorn_cluster", "Fallen Acorns", "Bellotas caídas", 3,
                "minecraft:oak_sapling", "minecraft:oak_leaves");
        define("birch_bark_curls", "Birch Bark Curls", "Tiras de corteza de abedul", 3,
                "minecraft:birch_log", "minecraft:shears");
        define("spruce_needle_litter", "Spruce Needle Litter", "Manto de agujas de abeto", 3,
                "minecraft:spruce_leaves", "minecraft:podzol");
        define("jungle_orchid_cluster", "Jungle Orchid Cluster", "Grupo de orquídeas de jungla", 2,
                "minecraft:pink_tulip", "minecraft:jungle_leaves");
        define("acacia_seed_pods", "Acacia Seed Pods", "Vainas de semillas de acacia", 3,
                "minecraft:acacia_sapling", "minecraft:acacia_leaves");
        define("mangrove_pneumatophores", "Mangrove Pneumatophores", "Raíces respiratorias de manglar", 2,
                "minecraft:mangrove_roots", "minecraft:mud");
        define("cherry_blossom_twig", "Cherry Blossom Twig", "Ramita florecida de cerezo", 2,
                "minecraft:stick", "minecraft:pink_petals");
        define("dark_oak_root_knot", "Dark Oak Root Knot", "Nudo de raíces de roble oscuro", 2,
                "minecraft:dark_oak_log", "minecraft:rooted_dirt");
        define("clover_patch", "Clover Patch", "Manto de tréboles", 3,
                "minecraft:grass", "minecraft:vine");
        define("buttercup_cluster", "Buttercup Cluster", "Grupo de ranúnculos", 2,
                "minecraft:dandelion", "minecraft:grass");
        define("desert_dry_grass", "Desert Dry Grass", "Mata de hierba seca", 2,
                "minecraft:dead_bush", "minecraft:sand");
        define("terracotta_chip_pile", "Terracotta Chip Pile", "Fragmentos de terracota", 3,
                "minecraft:red_terracotta", "minecraft:orange_terracotta");
        define("swamp_reed_stubble", "Swamp Reed Stubble", "Rastrojo de juncos", 3,
                "minecraft:sugar_cane", "minecraft:mud");
        define("starfish_cluster", "Starfish Cluster", "Grupo de estrellas de mar", 2,
                "minecraft:orange_dye", "minecraft:nautilus_shell");
        define("frost_crystal_patch", "Frost Crystal Patch", "Cristales de escarcha", 2,
                "minecraft:packed_ice", "minecraft:snowball");
        define("alpine_cairn", "Alpine Cairn", "Mojón de piedras alpino", 2,
                "minecraft:stone", "minecraft:cobblestone");
        define("cave_rubble_cluster", "Cave Rubble", "Escombros de cueva", 3,
                "minecraft:stone", "minecraft:cobblestone");
        define("lush_cave_spore_blooms", "Lush Spore Blooms", "Flores de esporas frondosas", 2,
                "minecraft:spore_blossom", "minecraft:moss_block");
        define("dripstone_pebble_bed", "Dripstone Pebble Bed", "Lecho de guijarros de espeleotema", 3,
                "minecraft:dripstone_block", "minecraft:calcite");
        define("deep_dark_echo_shards", "Deep Dark Echo Shards", "Fragmentos de eco del Deep Dark", 2,
                "minecraft:sculk", "minecraft:echo_shard");
        define("sunken_sponge_cluster", "Sunken Sponge Cluster", "Grupo de esponjas hundidas", 2,
                "minecraft:wet_sponge", "minecraft:sand");
        define("soul_ember_pile", "Soul Ember Pile", "Montón de brasas de almas", 3,
                "minecraft:soul_sand", "minecraft:magma_block");
        define("nether_wart_sprouts", "Nether Wart Sprouts", "Brotes de verruga del Nether", 2,
                "minecraft:nether_wart", "minecraft:crimson_nylium");
        define("end_dust_drift", "End Dust Drift", "Manto de polvo del End", 3,
                "minecraft:end_stone", "minecraft:chorus_fruit");
        define("rabbit_burrow", "Rabbit Burrow", "Madriguera de conejo", 2,
                "minecraft:coarse_dirt", "minecraft:rabbit_hide");
        define("fox_den_entrance", "Fox Den Entrance", "Entrada de guarida de zorro", 2,
                "minecraft:podzol", "minecraft:sweet_berries");
        define("hoofprint_trail", "Hoofprint Trail", "Rastro de pezuñas", 3,
                "minecraft:mud", "minecraft:leather");
        define("scattered_feathers", "Scattered Feathers", "Plumas dispersas", 3,
                "minecraft:feather", "minecraft:string");
        define("turtle_shell_fragments", "Turtle Shell Fragments", "Fragmentos de caparazón de tortuga", 2,
                "minecraft:scute", "minecraft:sand");
        define("crab_burrow", "Crab Burrow", "Madriguera de cangrejo", 2,
                "minecraft:sand", "minecraft:nautilus_shell");
        define("boar_rooting_patch", "Boar Rooting Patch", "Suelo removido por jabalí", 3,
                "minecraft:rooted_dirt", "minecraft:beetroot");
        define("wolf_track_trail", "Wolf Track Trail", "Rastro de lobo", 3,
                "minecraft:snowball", "minecraft:bone");
        // From here on most definitions yield a count of 1. The count is stored in
        // RecipeSpec.resultCount as given, and nothing here checks it against any range.
        define("freshwater_mussel_cluster", "Freshwater Mussel Cluster", "Grupo de mejillones de agua dulce", 1,
                "minecraft:blackstone", "minecraft:clay_ball");
        define("pond_snail_shells", "Pond Snail Shells", "Conchas de caracol de estanque", 1,
                "minecraft:nautilus_shell", "minecraft:clay_ball");
        define("river_silt_ripples", "River Silt Ripples", "Ondulaciones de limo de río", 1,
                "minecraft:mud", "minecraft:sand");
        define("submerged_branch_tangle", "Submerged Branch Tangle", "Enredo de ramas sumergidas", 1,
                "minecraft:stick", "minecraft:vine");
        define("waterlogged_leaf_mat", "Waterlogged Leaf Mat", "Manto de hojas anegadas", 1,
                "minecraft:oak_leaves", "minecraft:moss_carpet");
        define("river_clay_deposit", "River Clay Deposit", "Depósito de arcilla de río", 1,
                "minecraft:clay_ball", "minecraft:gravel");
        define("reed_seed_scatter", "Scattered Reed Seeds", "Semillas de junco dispersas", 1,
                "minecraft:wheat_seeds", "minecraft:sugar_cane");
        define("flood_debris_line", "Flood Debris Line", "Línea de restos de inundación", 1,
                "minecraft:stick", "minecraft:oak_leaves");
        define("mountain_scree_cluster", "Mountain Scree Cluster", "Talud de canchal", 1,
                "minecraft:cobblestone", "minecraft:gravel");
        define("rock_lichen_patch", "Rock Lichen Patch", "Manto de líquenes de roca", 1,
                "minecraft:moss_carpet", "minecraft:stone");
        define("alpine_grass_cushion", "Alpine Grass Cushion", "Cojín de hierba alpina", 1,
                "minecraft:moss_block", "minecraft:wheat_seeds");
        define("alpine_flower_cushion", "Alpine Flower Cushion", "Cojín de flores alpinas", 1,
                "minecraft:azure_bluet", "minecraft:allium");
        define("snowmelt_rivulet", "Snowmelt Rivulet", "Reguero de deshielo", 1,
                "minecraft:snowball", "minecraft:ice");
        define("wind_scoured_stones", "Wind-Scoured Stones", "Piedras erosionadas por el viento", 1,
                "minecraft:smooth_stone", "minecraft:gravel");
        define("goat_wool_tufts", "Goat Wool Tufts", "Mechones de lana de cabra", 1,
                "minecraft:white_wool", "minecraft:string");
        define("exposed_calcite_fragments", "Exposed Calcite Fragments", "Fragmentos de calcita expuesta", 1,
                "minecraft:calcite", "minecraft:stone");
        // Three distinct ingredients, one of each, produce one stump. Every ingredient string in
        // this initializer starts with "minecraft:" and none starts with "#", so each parses to an
        // IngredientRef with tag set to false.
        define("ancient_mossy_stump", "Ancient Mossy Stump", "Tocón musgoso ancestral", 1,
                "minecraft:oak_log", "minecraft:moss_block", "minecraft:red_mushroom");
        define("forest_root_arch", "Forest Root Arch", "Arco de raíces del bosque", 1,
                "minecraft:dark_oak_log", "minecraft:mangrove_roots", "minecraft:moss_block");
        define("tidal_rock_stack", "Tidal Rock Stack", "Peñasco de la marea", 1,
                "minecraft:stone", "minecraft:prismarine", "minecraft:nautilus_shell");
        define("alpine_stone_spire", "Alpine Stone Spire", "Aguja de piedra alpina", 1,
                "minecraft:stone", "minecraft:calcite", "minecraft:snow_block");
        define("giant_cave_mushrooms", "Giant Cave Mushrooms", "Hongos gigantes de cueva", 1,
                "minecraft:red_mushroom_block", "minecraft:brown_mushroom_block", "minecraft:glow_berries");
        define("crystal_geode_outcrop", "Crystal Geode Outcrop", "Afloramiento de geoda cristalina", 1,
                "minecraft:calcite", "minecraft:amethyst_block", "minecraft:amethyst_shard");
        define("nether_vent_spire", "Nether Vent Spire", "Respiradero elevado del Nether", 1,
                "minecraft:basalt", "minecraft:blackstone", "minecraft:magma_block");
        // Last definition, so it is also the last element of definitions() and of the resolved
        // entries list.
        define("end_void_crystal_bloom", "End Void Crystal Bloom", "Flor cristalina del vacío", 1,
                "minecraft:end_stone", "minecraft:obsidian", "minecraft:purpur_block");

        // UI translations follow. Each call stores a key, its English text and its Spanish text,
        // in call order, for readers of uiTranslations().
        addUi("itemGroup.biome_decorations.decorations", "Biome Decorations", "Decoraciones de biomas");
        addUi("screen.biome_decorations.visual_effects.ambient_fauna", "Visual Wildlife", "Fauna visual");
        addUi("screen.biome_decorations.visual_effects.ambient_fauna.tooltip",
                "Wildlife attracted by decorations, with pollination, water skims and moving shadows",
                "Fauna atraída por decoraciones, con polinización, roces de agua y sombras móviles");
        addUi("screen.biome_decorations.visual_effects.atmosphere", "Atmosphere and Movement",
                "Atmósfera y movimiento");
        addUi("screen.biome_decorations.visual_effects.atmosphere.tooltip",
                "Biome gusts, creature climate reactions, landings and flight trails",
                "Ráfagas, reacciones climáticas de criaturas y estelas de vuelo");
        addUi("screen.biome_decorations.visual_effects.biome_particles", "Biome Particles",
                "Partículas de bioma");
        addUi("screen.biome_decorations.visual_effects.biome_particles.tooltip",
                "Leaves, pollen, sand, snow, ash and spores",
                "Hojas, polen, arena, nieve, ceniza y esporas");
        addUi("screen.biome_decorations.visual_effects.end_voidstorms", "End Voidstorms",
                "Tormentas del End");
        addUi("screen.biome_decorations.visual_effects.end_voidstorms.tooltip",
                "Visual void currents, glints and pulses in the End",
                "Corrientes, destellos y pulsos visuales del vacío");
        addUi("screen.biome_decorations.visual_effects.nether_firestorms", "Nether Firestorms",
                "Tormentas del Nether");
        addUi("screen.biome_decorations.visual_effects.nether_firestorms.tooltip",
                "Visual fire, ember and ash events in the Nether",
                "Eventos visuales de fuego, brasas y ceniza en el Nether");
        addUi("screen.biome_decorations.visual_effects.night_sky", "Night Sky", "Cielo nocturno");
        addUi("screen.biome_decorations.visual_effects.night_sky.tooltip",
                "Shooting stars and meteors during clear nights",
                "Estrellas fugaces y meteoros durante noches despejadas");
        addUi("screen.biome_decorations.visual_effects.overworld_sky", "Living Overworld Sky",
                "Cielo vivo del Overworld");
        addUi("screen.biome_decorations.visual_effects.overworld_sky.tooltip",
                "Horizon haze, dawn and dusk glow, wind-driven cirrus and a subtle night veil",
                "Bruma del horizonte, resplandor al amanecer y atardecer, cirros con viento y velo nocturno");
        addUi("screen.biome_decorations.visual_effects.open", "Biome Effects...", "Efectos de biomas...");
        addUi("screen.biome_decorations.visual_effects.open.tooltip",
                "Configure particles, shore waves, wildlife and sky effects",
                "Configura partículas, oleaje, fauna y efectos del cielo");
        addUi("screen.biome_decorations.visual_effects.quality", "Visual Quality", "Calidad visual");
        addUi("screen.biome_decorations.visual_effects.quality.auto", "Automatic", "Automática");
        addUi("screen.biome_decorations.visual_effects.quality.auto.analyzing",
                "Auto: analyzing performance...", "Auto: analizando el rendimiento...");
        // Both languages use the same text. Each %s is a positional format argument, filled left
        // to right when the string is formatted with values.
        addUi("screen.biome_decorations.visual_effects.quality.auto.status",
                "Auto: %s · ~%s FPS", "Auto: %s · ~%s FPS");
        addUi("screen.biome_decorations.visual_effects.quality.auto.tooltip",
                "Adjusts particles, wildlife and geometry from measured frame time",
                "Ajusta partículas, fauna y geometría según el tiempo de frame");
        addUi("screen.biome_decorations.visual_effects.quality.high", "High", "Alta");
        addUi("screen.biome_decorations.visual_effects.quality.low", "Low", "Baja");
        addUi("screen.biome_decorations.visual_effects.quality.medium", "Medium", "Media");
        addUi("screen.biome_decorations.visual_effects.quality.off", "Off", "Desactivada");
        addUi("screen.biome_decorations.visual_effects.quality.tooltip",
                "Controls effect density, frequency and width",
                "Controla la densidad, frecuencia y anchura de los efectos");
        addUi("screen.biome_decorations.visual_effects.subtitle",
                "Changes are saved and applied immediately",
                "Los cambios se guardan y aplican al instante");
        addUi("screen.biome_decorations.visual_effects.sun_rays", "Sun Rays", "Rayos solares");
        addUi("screen.biome_decorations.visual_effects.sun_rays.tooltip",
                "Halo, soft beams and lens flares when looking toward the sun",
                "Halo, haces suaves y destellos al mirar hacia el sol");
        addUi("screen.biome_decorations.visual_effects.title", "Biome Visual Effects",
                "Efectos visuales de biomas");
        addUi("screen.biome_decorations.visual_effects.water_effects", "Waves and Foam",
                "Oleaje y espuma");
        addUi("screen.biome_decorations.visual_effects.water_effects.tooltip",
                "Shore waves, rain ripples, waterfall spray, swimming trails and bubbles",
                "Oleaje, ondas de lluvia, bruma de cascada, estelas al nadar y burbujas");

        addUi("key.biome_decorations.open_diagnostics", "Open visual diagnostics", "Abrir diagnóstico visual");
        addUi("key.categories.biome_decorations", "Biome Decorations", "Decoraciones de biomas");
        addUi("screen.biome_decorations.diagnostics.title", "Visual Effects Diagnostics",
                "Diagnóstico de efectos visuales");
        addUi("screen.biome_decorations.diagnostics.open", "Diagnostics", "Diagnóstico");
        addUi("screen.biome_decorations.diagnostics.reset", "Reset timings", "Reiniciar tiempos");
        addUi("screen.biome_decorations.diagnostics.none", "none", "ninguno");
        // Three %s placeholders, so whoever formats this string has to supply three arguments in
        // this order: requested quality, effective quality, estimated FPS.
        addUi("screen.biome_decorations.diagnostics.quality",
                "Requested quality: %s · effective: %s · AUTO estimate: %s FPS",
                "Calidad solicitada: %s · efectiva: %s · estimación AUTO: %s FPS");
        addUi("screen.biome_decorations.diagnostics.fps",
                "FPS: %s · frame: %s ms · fail-safe modules: %s",
                "FPS: %s · frame: %s ms · módulos en fallo seguro: %s");
        addUi("screen.biome_decorations.diagnostics.particles",
                "Mod particles: %s/%s · denied: %s",
                "Partículas del mod: %s/%s · rechazadas: %s");
        // Six placeholders in pairs of used/limit and a denied count, for queries first and then
        // vertices. The Spanish text keeps the same count and order so the same argument list fits
        // both languages.
        addUi("screen.biome_decorations.diagnostics.work",
                "Queries: %s/%s (%s denied) · vertices: %s/%s (%s denied)",
                "Consultas: %s/%s (%s rechazadas) · vértices: %s/%s (%s rechazados)");
        addUi("screen.biome_decorations.diagnostics.anchors",
                "Anchors: %s · decorations %s · shore %s · hydrology %s · reactive %s · cell points %s",
                "Anclas: %s · decoraciones %s · costa %s · hidrología %s · reactivas %s · puntos celulares %s");
        addUi("screen.biome_decorations.diagnostics.effects", "Enabled effects (%s): %s",
                "Efectos habilitados (%s): %s");
        addUi("screen.biome_decorations.diagnostics.event",
                "Major event: %s · intensity %s/100 · remaining %s",
                "Evento principal: %s · intensidad %s/100 · restante %s");
        addUi("screen.biome_decorations.diagnostics.cue",
                "Last cue: %s %s ago · next scheduled cue: %s",
                "Última señal: %s hace %s · próxima señal programada: %s");
        // Under format-string rules %% prints a literal percent sign and does not use up an
        // argument. This line therefore takes seven arguments: angle, weather word, wind, gust,
        // rain, fog and dust.
        addUi("screen.biome_decorations.diagnostics.front",
                "Front: %s° · %s · wind %s · gust %s%% · rain %s%% · fog %s%% · dust %s%%",
                "Frente: %s° · %s · viento %s · ráfaga %s%% · lluvia %s%% · niebla %s%% · polvo %s%%");
        // Six counts in a fixed order: evaluated, full, transitioning, simple, fading and culled.
        // Both languages keep that order.
        addUi("screen.biome_decorations.diagnostics.lod",
                "LOD: %s evaluated · full %s · transitioning %s · simple %s · fading %s · culled %s",
                "LOD: %s evaluados · completos %s · transición %s · simples %s · fundiendo %s · ocultos %s");
        addUi("screen.biome_decorations.diagnostics.modules_header",
                "Modules · T=tick · W=world · G=GUI · recent averages and peak",
                "Módulos · T=tick · W=mundo · G=GUI · medias y pico reciente");
        // Short status words, likely shown per row under the modules header. "OK" is the same in
        // both languages.
        addUi("screen.biome_decorations.diagnostics.status.active", "OK", "OK");
        addUi("screen.biome_decorations.diagnostics.status.failed", "failed", "fallo");
        addUi("screen.biome_decorations.diagnostics.status.idle", "idle", "inactivo");
        // The weather words can fill the weather slot of the front line above, and the event and
        // cue words below can fill the slots of the event and cue lines.
        addUi("screen.biome_decorations.diagnostics.front.weather.clear", "clear", "despejado");
        addUi("screen.biome_decorations.diagnostics.front.weather.rain", "rain", "lluvia");
        addUi("screen.biome_decorations.diagnostics.front.weather.thunder", "thunder", "tormenta");
        addUi("screen.biome_decorations.diagnostics.event.none", "none", "ninguno");
        addUi("screen.biome_decorations.diagnostics.event.nether_firestorm",
                "Nether firestorm", "tormenta de fuego del Nether");
        addUi("screen.biome_decorations.diagnostics.event.end_voidstorm",
                "End voidstorm", "tormenta del vacío del End");
        addUi("screen.biome_decorations.diagnostics.cue.none", "none", "ninguna");
        addUi("screen.biome_decorations.diagnostics.cue.shooting_star", "shooting star", "estrella fugaz");
        addUi("screen.biome_decorations.diagnostics.cue.meteor", "meteor", "meteoro");
        addUi("screen.biome_decorations.diagnostics.cue.nether_storm_started",
                "Nether storm start", "inicio de tormenta del Nether");
        addUi("screen.biome_decorations.diagnostics.cue.end_storm_started",
                "End storm start", "inicio de tormenta del End");
        // Module display names, one per key under diagnostics.module.
        addUi("screen.biome_decorations.diagnostics.module.adaptive_quality", "Adaptive quality", "Calidad adaptativa");
        addUi("screen.biome_decorations.diagnostics.module.wind_controller", "Wind controller", "Control de viento");
        addUi("screen.biome_decorations.diagnostics.module.decoration_anchors", "Decoration anchors", "Anclas de decoraciones");
        addUi("screen.biome_decorations.diagnostics.module.biome_particles", "Particles and shore", "Partículas y costa");
        addUi("screen.biome_decorations.diagnostics.module.ambient_fauna", "Ambient fauna", "Fauna ambiental");
        addUi("screen.biome_decorations.diagnostics.module.aquatic_fauna", "Aquatic fauna", "Fauna acuática");
        addUi("screen.biome_decorations.diagnostics.module.swimming", "Swimming", "Natación");
        addUi("screen.biome_decorations.diagnostics.module.movement", "Movement and flight", "Movimiento y vuelo");
        addUi("screen.biome_decorations.diagnostics.module.biome_gusts", "Biome gusts", "Ráfagas por bioma");
        addUi("screen.biome_decorations.diagnostics.module.living_environment", "Living environment", "Entorno vivo");
        addUi("screen.biome_decorations.diagnostics.module.hydrology", "Hydrology", "Hidrología");
        addUi("screen.biome_decorations.diagnostics.module.reactive_decorations", "Reactive decorations", "Decoraciones reactivas");
        addUi("screen.biome_decorations.diagnostics.module.overworld_sky", "Overworld sky", "Cielo del Overworld");
        addUi("screen.biome_decorations.diagnostics.module.night_sky", "Night sky", "Cielo nocturno");
        addUi("screen.biome_decorations.diagnostics.module.sun_rays", "Sun rays", "Rayos solares");
        addUi("screen.biome_decorations.diagnostics.module.nether_firestorm", "Nether firestorm", "Tormenta del Nether");
        addUi("screen.biome_decorations.diagnostics.module.end_voidstorm", "End voidstorm", "Tormenta del End");
        addUi("screen.biome_decorations.diagnostics.module.shader_lite", "Shader-lite", "Shader-lite");
        // Effect names in lower case, apart from proper nouns such as Overworld, Nether and End,
        // so they can be joined into the enabled-effects list.
        addUi("screen.biome_decorations.diagnostics.effect.biome_particles", "biome particles", "partículas de bioma");
        addUi("screen.biome_decorations.diagnostics.effect.water", "water", "agua");
        addUi("screen.biome_decorations.diagnostics.effect.atmosphere", "atmosphere", "atmósfera");
        addUi("screen.biome_decorations.diagnostics.effect.fauna", "fauna", "fauna");
        addUi("screen.biome_decorations.diagnostics.effect.overworld_sky", "Overworld sky", "cielo del Overworld");
        addUi("screen.biome_decorations.diagnostics.effect.night_sky", "night sky", "cielo nocturno");
        addUi("screen.biome_decorations.diagnostics.effect.sun_rays", "sun rays", "rayos solares");
        addUi("screen.biome_decorations.diagnostics.effect.nether_storm", "Nether storm", "tormenta del Nether");
        addUi("screen.biome_decorations.diagnostics.effect.end_storm", "End storm", "tormenta del End");
        addUi("screen.biome_decorations.diagnostics.effect.caustics", "caustics", "cáusticas");
        addUi("screen.biome_decorations.diagnostics.effect.heat_haze", "heat haze", "calor");
        addUi("screen.biome_decorations.diagnostics.effect.water_glints", "water glints", "destellos de agua");
        addUi("screen.biome_decorations.diagnostics.effect.swamp_fog", "swamp fog", "niebla de pantano");
        addUi("screen.biome_decorations.diagnostics.effect.rain_mist", "rain mist", "lluvia");
        addUi("screen.biome_decorations.diagnostics.effect.cave_dust", "cave dust", "polvo de cueva");
        addUi("screen.biome_decorations.diagnostics.effect.end_aurora", "End aurora", "aurora del End");
        addUi("screen.biome_decorations.diagnostics.effect.ambient_lighting", "ambient lighting", "iluminación ambiental");

        // Shader-lite settings screen entries follow, each name paired with a ".tooltip" key.
        addUi("screen.biome_decorations.shader_lite.ambient_lighting", "Ambient Lighting", "Iluminación ambiental");
        addUi("screen.biome_decorations.shader_lite.ambient_lighting.tooltip",
                "Time and weather tints, cloud shadows and local halos; world light is unchanged",
                "Tonos de hora y clima, sombras de nubes y halos locales; la luz del mundo no cambia");
        addUi("screen.biome_decorations.shader_lite.caustics", "Underwater Caustics", "Cáusticas submarinas");
        addUi("screen.biome_decorations.shader_lite.caustics.tooltip",
                "Animated light patterns visible while submerged",
                "Patrones de luz animados visibles al sumergirse");
        addUi("screen.biome_decorations.shader_lite.cave_dust", "Illuminated Cave Dust",
                "Polvo iluminado de cuevas");
        addUi("screen.biome_decorations.shader_lite.cave_dust.tooltip",
                "Soft floating dust near cave entrances",
                "Polvo flotante suave cerca de entradas de cuevas");
        // The four compat keys describe different shader-loader states. Only the text lives here;
        // which one is shown is decided elsewhere.
        addUi("screen.biome_decorations.shader_lite.compat.loader_idle",
                "Shader loader detected · shaders inactive · all passes available",
                "Cargador de shaders detectado · shaders inactivos · todos los pases disponibles");
        addUi("screen.biome_decorations.shader_lite.compat.optimized",
                "Embeddium detected · compatible effects remain active",
                "Embeddium detectado · los efectos compatibles siguen activos");
        addUi("screen.biome_decorations.shader_lite.compat.shader_active",
                "Shaders active · reduced framebuffer passes paused",
                "Shaders activos · framebuffers reducidos en pausa");
        addUi("screen.biome_decorations.shader_lite.compat.unknown",
                "Shader state unknown · reduced passes paused safely",
                "Estado del shader desconocido · pases reducidos en pausa segura");
        addUi("screen.biome_decorations.shader_lite.end_aurora", "End Aurora", "Aurora del End");
        addUi("screen.biome_decorations.shader_lite.end_aurora.tooltip",
                "Subtle animated aurora in the End sky",
                "Aurora animada y tenue en el cielo del End");
        addUi("screen.biome_decorations.shader_lite.heat_haze", "Heat Haze", "Distorsión de calor");
        addUi("screen.biome_decorations.shader_lite.heat_haze.tooltip",
                "Low-resolution visual refraction in deserts and near lava",
                "Refracción visual a baja resolución en desiertos y cerca de lava");
        addUi("screen.biome_decorations.shader_lite.open", "Shader-lite Layer...", "Capa shader-lite...");
        addUi("screen.biome_decorations.shader_lite.open.tooltip",
                "Configure each lightweight screen and atmosphere effect",
                "Configura cada efecto ligero de pantalla y atmósfera");
        addUi("screen.biome_decorations.shader_lite.rain_mist", "Rain Mist and Splashes",
                "Niebla y salpicaduras de lluvia");
        addUi("screen.biome_decorations.shader_lite.rain_mist.tooltip",
                "Moisture veil, water ripples and post-rain overhang drips",
                "Velo de humedad, ondas en el agua y goteo de salientes tras la lluvia");
        addUi("screen.biome_decorations.shader_lite.subtitle",
                "Independent effects · reduced-resolution screen passes",
                "Efectos independientes · pases de pantalla a resolución reducida");
        addUi("screen.biome_decorations.shader_lite.swamp_fog", "Localized Swamp Fog",
                "Niebla localizada de pantano");
        addUi("screen.biome_decorations.shader_lite.swamp_fog.tooltip",
                "Low drifting fog banks in swamps and mangroves",
                "Bancos de niebla baja en pantanos y manglares");
        // Title for the shader-lite screen. The subtitle above describes its passes.
        addUi("screen.biome_decorations.shader_lite.title", "Shader-lite Effects",
                "Efectos shader-lite");
        addUi("screen.biome_decorations.shader_lite.water_glints", "Water Glints",
                "Destellos sobre el agua");
        // Last translation entry. The static initializer ends after this, so every definition and
        // translation is in place before any static method can run.
        addUi("screen.biome_decorations.shader_lite.water_glints.tooltip",
                "Soft sunlight glints over exposed water surfaces",
                "Destellos suaves de luz sobre superficies de agua expuestas");
    }

    /**
     * Private constructor with no body, so the class cannot be instantiated.
     */
    private DecorationCatalog() {
    }

    /**
     * Resolves each definition against the given blocks and queues a block item for it.
     * synchronized makes concurrent calls run one at a time, and the flag check makes every call
     * after a successful one return at once. Example: blocks for "stone_pile" and "anthill" only
     * would index both, then the first definition without a block, "mossy_stone_pile", throws.
     * With exactly one block per definition, the result is one Entry per definition, in definition
     * order. The flag is set only on the last line, so a throw leaves the catalog unbootstrapped.
     */
    public static synchronized void bootstrap(Collection<RegistryObject<Block>> blocks) {
        if (bootstrapped) {
            return;
        }
        // Index keyed by the string that m_135815_ returns for each block id. That string must
        // equal a definition id for the two to pair up. The LinkedHashMap keeps the blocks'
        // iteration order so the leftover message lists ids in a stable order.
        Map<String, RegistryObject<Block>> blocksById = new LinkedHashMap<>();
        for (RegistryObject<Block> block : blocks) {
            // put returns the value already stored under the key, so a non-null result means two
            // blocks map to the same id string. That is rejected, so each id is paired with at
            // most one block.
            RegistryObject<Block> previous = blocksById.put(block.getId().m_135815_(), block);
            if (previous != null) {
                throw new IllegalStateException("Duplicate decoration block: " + block.getId());
            }
        }
        // Sized to the definition count, since a successful run adds exactly one entry per
        // definition.
        List<Entry> resolved = new ArrayList<>(DEFINITIONS.size());
        for (Definition definition : DEFINITIONS.values()) {
            // remove instead of get, so when the loop ends the map holds only blocks that matched
            // no definition, which the check after the loop reports.
            RegistryObject<Block> block = blocksById.remove(definition.id());
            if (block == null) {
                throw new IllegalStateException("Catalog entry has no registered block: " + definition.id());
            }
            // The supplier is lazy: block.get() runs only when the deferred register builds the
            // item during registration, by which time the block itself must already be registered.
            // The item is registered under the same id string as its definition, with default item
            // properties.
            RegistryObject<Item> item = ITEMS.register(definition.id(),
                    () -> new BlockItem(block.get(), new Item.Properties()));
            resolved.add(new Entry(definition, block, item));
        }
        // Reverse check for a one-to-one match: any block still here has no definition. The error
        // message lists all such ids, joined with ", ".
        if (!blocksById.isEmpty()) {
            throw new IllegalStateException("Registered decoration blocks missing from the catalog: "
                    + String.join(", ", blocksById.keySet()));
        }
        // Immutable copy, so callers of entries() cannot change the shared list. The flag is set
        // after this assignment, so once entries() stops throwing, it returns the full list.
        entries = List.copyOf(resolved);
        bootstrapped = true;
    }

    /**
     * Returns the same immutable list on every call. It throws IllegalStateException before a
     * successful bootstrap instead of returning the empty initial list.
     */
    public static List<Entry> entries() {
        ensureBootstrapped();
        return entries;
    }

    /**
     * Works before bootstrap, because the static initializer has already filled the map. Each call
     * builds a new immutable list in define order.
     */
    public static List<Definition> definitions() {
        return List.copyOf(DEFINITIONS.values());
    }

    /**
     * Also usable before bootstrap. Returns a new immutable copy in addUi order, duplicates
     * included.
     */
    public static List<UiTranslation> uiTranslations() {
        return List.copyOf(UI_TRANSLATIONS);
    }

    /**
     * Linear scan of the resolved entries using an exact, case-sensitive match on the definition
     * id. For example, entry("anthill") returns that entry, while entry("Anthill") or an id that
     * was never defined throws IllegalArgumentException. Calling it before bootstrap throws
     * IllegalStateException first.
     */
    public static Entry entry(String id) {
        ensureBootstrapped();
        return entries.stream().filter(entry -> entry.id().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown decoration: " + id));
    }

    /**
     * Shared guard for the readers that need resolved blocks and items. It reads only the flag
     * that bootstrap sets last.
     */
    private static void ensureBootstrapped() {
        if (!bootstrapped) {
            throw new IllegalStateException("DecorationCatalog has not been bootstrapped");
        }
    }

    /**
     * Builds a shapeless definition. Each ingredient string is parsed in order and duplicates are
     * kept, so ("stick", "stick", "egg") stays a three-element list. With no ingredients the list
     * is empty, and the recipe still counts as shapeless because its pattern is empty. List.of
     * throws NullPointerException for a null element.
     */
    private static void define(String id, String englishName, String spanishName, int resultCount, String... ingredients) {
        List<IngredientRef> ingredientRefs = List.of(ingredients).stream().map(IngredientRef::parse).toList();
        addDefinition(new Definition(id, englishName, spanishName, RecipeSpec.shapeless(resultCount, ingredientRefs)));
    }

    /**
     * Builds a shaped definition. Every key string is parsed into an IngredientRef; the pattern
     * strings are passed through unparsed. Nothing here checks that the pattern's symbols and the
     * key's symbols match.
     */
    private static void defineShaped(String id, String englishName, String spanishName, int resultCount, List<String> pattern,
                                     Map<Character, String> key) {
        // Mutable holder used only while parsing. RecipeSpec.shaped makes its own immutable copy,
        // so nothing outside this method can change the map it stores.
        Map<Character, IngredientRef> ingredientKey = new LinkedHashMap<>();
        key.forEach((symbol, ingredient) -> ingredientKey.put(symbol, IngredientRef.parse(ingredient)));
        addDefinition(new Definition(id, englishName, spanishName,
                RecipeSpec.shaped(resultCount, pattern, ingredientKey)));
    }

    /**
     * Inserts first and checks second. On a duplicate id the new definition has already replaced
     * the old one when the exception is thrown. Because this runs inside the static initializer,
     * the throw makes the whole class fail to initialize.
     */
    private static void addDefinition(Definition definition) {
        Definition previous = DEFINITIONS.put(definition.id(), definition);
        if (previous != null) {
            throw new IllegalStateException("Duplicate catalog definition: " + definition.id());
        }
    }

    /**
     * Appends without any check, so order and duplicates are kept exactly as called.
     */
    private static void addUi(String key, String english, String spanish) {
        UI_TRANSLATIONS.add(new UiTranslation(key, english, spanish));
    }

    /**
     * An ingredient as an id plus a flag telling whether the id names a tag or a single item.
     */
    public record IngredientRef(String id, boolean tag) {
        /**
         * A leading "#" marks a tag and is stripped from the stored id. Example: "#minecraft:logs"
         * gives id "minecraft:logs" with tag true, and "minecraft:stick" is kept whole with tag
         * false. A null value throws NullPointerException when startsWith is called on it.
         */
        private static IngredientRef parse(String value) {
            return value.startsWith("#") ? new IngredientRef(value.substring(1), true)
                    : new IngredientRef(value, false);
        }
    }

    /**
     * One record covers both recipe kinds. The shapeless factory fills only ingredients; the
     * shaped factory fills only pattern and key. Fields the chosen kind does not use hold empty
     * immutable collections, never null.
     */
    public record RecipeSpec(int resultCount, List<IngredientRef> ingredients, List<String> pattern,
                             Map<Character, IngredientRef> key) {
        /**
         * Copies the ingredients into an immutable list. The pattern and key are left empty, so
         * shaped() returns false.
         */
        private static RecipeSpec shapeless(int resultCount, List<IngredientRef> ingredients) {
            return new RecipeSpec(resultCount, List.copyOf(ingredients), List.of(), Map.of());
        }

        /**
         * Copies the pattern and key into immutable collections and leaves the ingredient list
         * empty. For mossy_stone_pile the pattern is ["V", "C"] and the key has two entries.
         */
        private static RecipeSpec shaped(int resultCount, List<String> pattern, Map<Character, IngredientRef> key) {
            return new RecipeSpec(resultCount, List.of(), List.copyOf(pattern), Map.copyOf(key));
        }

        /**
         * The recipe kind is decided only by whether the pattern has any rows, so a shaped spec
         * with an empty pattern would read as shapeless.
         */
        public boolean shaped() {
            return !pattern.isEmpty();
        }
    }

    /**
     * One catalog row: the id used to match the block and register the item, display names in two
     * languages, and the recipe.
     */
    public record Definition(String id, String englishName, String spanishName, RecipeSpec recipe) {
    }

    /**
     * A definition paired with its block and item handles. Only bootstrap creates these, after
     * checking that each definition has a block.
     */
    public record Entry(Definition definition, RegistryObject<Block> block, RegistryObject<Item> item) {
        /**
         * Convenience accessor that returns the definition's id. entry() compares against this
         * value.
         */
        public String id() {
            return definition.id();
        }
    }

    /**
     * A translation key with its English and Spanish text, as stored by addUi.
     */
    public record UiTranslation(String key, String english, String spanish) {
    }
}
