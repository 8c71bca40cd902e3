// Stand-in for net.minecraft.client.gui.screens.PauseScreen (Minecraft 1.20.1): the game menu,
// without its own buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen
{
    public PauseScreen(boolean showPauseMenu)
    {
        super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused"));
    }
}
