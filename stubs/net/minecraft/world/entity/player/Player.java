// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.20.1).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity
{
    private final Abilities abilities = new Abilities();

    protected Player(Level level)
    {
        super(level, 0.6F, 1.8F, 1.62F);
    }

    public Abilities m_150110_()
    {
        return abilities;
    }
}
