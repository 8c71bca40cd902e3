// Stand-in for net.minecraft.world.level.block.SoundType (Minecraft 1.20.1): distinct sound sets,
// compared by identity as the host's constants are.
package net.minecraft.world.level.block;

public final class SoundType
{
    public static final SoundType f_154654_ = new SoundType("amethyst");
    public static final SoundType f_154660_ = new SoundType("calcite");
    public static final SoundType f_154661_ = new SoundType("dripstone_block");
    public static final SoundType f_154669_ = new SoundType("moss");
    public static final SoundType f_154672_ = new SoundType("rooted_dirt");
    public static final SoundType f_222467_ = new SoundType("mangrove_roots");
    public static final SoundType f_222469_ = new SoundType("mud");
    public static final SoundType f_222473_ = new SoundType("sculk");
    public static final SoundType f_271239_ = new SoundType("cherry_leaves");
    public static final SoundType f_56711_ = new SoundType("fungus");
    public static final SoundType f_56716_ = new SoundType("soul_sand");
    public static final SoundType f_56718_ = new SoundType("basalt");
    public static final SoundType f_56724_ = new SoundType("bone_block");
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56739_ = new SoundType("gravel");
    public static final SoundType f_56740_ = new SoundType("grass");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56746_ = new SoundType("sand");
    public static final SoundType f_56747_ = new SoundType("snow");
    public static final SoundType f_56753_ = new SoundType("coral_block");
    public static final SoundType f_56754_ = new SoundType("bamboo");
    public static final SoundType f_56760_ = new SoundType("vine");
    public static final SoundType f_56761_ = new SoundType("nether_wart");

    private final String name;

    /**
     * Holds only a name here; the real sound types carry volume, pitch and the break, step, place,
     * hit and fall sounds.
     */
    private SoundType(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
