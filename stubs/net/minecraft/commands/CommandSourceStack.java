// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft 1.20.1): who runs a command,
// where, with which permission level, and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack
{
    private final Consumer<Component> output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel,
            MinecraftServer server)
    {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public boolean m_6761_(int level)
    {
        return permissionLevel >= level;
    }

    public ServerLevel m_81372_()
    {
        return level;
    }

    public MinecraftServer m_81377_()
    {
        return server;
    }

    public Vec3 m_81371_()
    {
        return position;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins)
    {
        // The broadcast flag is ignored; Minecraft also checks whether the source accepts success
        // output and, when the flag is set, sends the message to operators.
        output.accept(message.get());
    }
}
