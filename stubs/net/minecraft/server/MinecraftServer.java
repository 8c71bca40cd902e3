// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.20.1): the server's dimensions,
// its player list and its tick counter.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer
{
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;

    public MinecraftServer(PlayerList playerList)
    {
        this.playerList = playerList;
    }

    public void addLevel(ServerLevel level)
    {
        levels.put(level.m_46472_(), level);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension)
    {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> m_129785_()
    {
        return levels.values();
    }

    public PlayerList m_6846_()
    {
        return playerList;
    }

    /** Ticks every dimension once. */
    public void tickLevels()
    {
        // Calls only each level's tick, in the order the levels were added; the host's server tick
        // also runs networking, commands and player updates.
        levels.values().forEach(ServerLevel::tick);
    }
}
