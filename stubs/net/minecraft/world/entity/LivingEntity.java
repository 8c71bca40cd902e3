// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity
{

    protected LivingEntity(Level level, float width, float height, float eyeHeight)
    {
        super(level, width, height, eyeHeight);
    }

    public MobType m_6336_()
    {
        return MobType.f_21640_;
    }

    public boolean m_21255_()
    {
        // Always false; the host tracks elytra gliding.
        return false;
    }
}
