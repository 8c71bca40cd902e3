// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1): the client's player.
// Whether it is in water follows the world unless the launcher sets it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player
{
    private Boolean inWater;

    public LocalPlayer(ClientLevel level)
    {
        super(level);
    }

    public void setInWater(boolean inWater)
    {
        this.inWater = inWater;
    }

    @Override
    public boolean m_20069_()
    {
        return inWater != null ? inWater : super.m_20069_();
    }
}
