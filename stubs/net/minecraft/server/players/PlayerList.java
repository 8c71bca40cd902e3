// Stand-in for net.minecraft.server.players.PlayerList (Minecraft 1.20.1): with no players online,
// a system broadcast reaches the server console only, as in the host.
package net.minecraft.server.players;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class PlayerList
{
    private final Consumer<Component> console;

    public PlayerList(Consumer<Component> console)
    {
        this.console = console;
    }

    public void m_240416_(Component message, boolean overlay)
    {
        console.accept(message);
    }
}
