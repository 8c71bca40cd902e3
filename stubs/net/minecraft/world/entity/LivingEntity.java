// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity
{
    private MobType mobType = MobType.f_21640_;
    private boolean fallFlying;

    protected LivingEntity(Level level, float width, float height, float eyeHeight)
    {
        super(level, width, height, eyeHeight);
    }

    public MobType m_6336_()
    {
        return mobType;
    }

    public void setMobType(MobType mobType)
    {
        this.mobType = mobType;
    }

    public boolean m_21255_()
    {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying)
    {
        this.fallFlying = fallFlying;
    }
}
