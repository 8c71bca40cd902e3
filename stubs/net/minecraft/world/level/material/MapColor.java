// Stand-in for net.minecraft.world.level.material.MapColor (Minecraft 1.20.1): the map colours the
// mod's block properties name.
package net.minecraft.world.level.material;

public final class MapColor
{
    public static final MapColor NONE = new MapColor(0, 0);
    /** CLAY */
    public static final MapColor f_283744_ = new MapColor(9, 0xA4A8B8);
    /** COLOR_BROWN */
    public static final MapColor f_283748_ = new MapColor(26, 0x664C33);
    /** COLOR_ORANGE */
    public static final MapColor f_283750_ = new MapColor(15, 0xD87F33);
    /** SAND */
    public static final MapColor f_283761_ = new MapColor(2, 0xF7E9A3);
    /** DIRT */
    public static final MapColor f_283762_ = new MapColor(10, 0x976D4D);
    /** COLOR_PINK */
    public static final MapColor f_283765_ = new MapColor(20, 0xF27FA5);
    /** COLOR_CYAN */
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99);
    /** TERRACOTTA_BROWN */
    public static final MapColor f_283774_ = new MapColor(48, 0x4C3223);
    /** COLOR_GREEN */
    public static final MapColor f_283784_ = new MapColor(27, 0x667F33);
    /** SNOW */
    public static final MapColor f_283811_ = new MapColor(8, 0xFFFFFF);
    /** PODZOL */
    public static final MapColor f_283819_ = new MapColor(34, 0x815631);
    /** WOOD */
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    /** ICE */
    public static final MapColor f_283828_ = new MapColor(5, 0xA0A0FF);
    /** COLOR_YELLOW */
    public static final MapColor f_283832_ = new MapColor(18, 0xE5E533);
    /** TERRACOTTA_PINK */
    public static final MapColor f_283870_ = new MapColor(42, 0xA04D4E);
    /** COLOR_PURPLE */
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2);
    /** CRIMSON_NYLIUM */
    public static final MapColor f_283909_ = new MapColor(52, 0xBD3031);
    /** COLOR_RED */
    public static final MapColor f_283913_ = new MapColor(28, 0x993333);
    /** PLANT */
    public static final MapColor f_283915_ = new MapColor(7, 0x007C00);
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    /** COLOR_MAGENTA */
    public static final MapColor f_283931_ = new MapColor(16, 0xB24CD8);
    /** STONE */
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);

    public final int id;
    public final int col;

    /**
     * Stores the pair without checks; Minecraft's constructor throws for an id outside 0 to 63 and
     * files each colour in a table by id.
     */
    private MapColor(int id, int col)
    {
        this.id = id;
        this.col = col;
    }
}
