// Stand-in for net.minecraft.world.entity.MobType (Minecraft 1.20.1): the kind of a living entity.
package net.minecraft.world.entity;

public final class MobType
{
    public static final MobType f_21640_ = new MobType("undefined");
    public static final MobType f_21641_ = new MobType("undead");
    public static final MobType f_21644_ = new MobType("water");

    private final String name;

    private MobType(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
