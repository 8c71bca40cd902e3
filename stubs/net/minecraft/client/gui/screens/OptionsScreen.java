// Stand-in for net.minecraft.client.gui.screens.OptionsScreen (Minecraft 1.20.1): the options menu,
// without its own buttons; closing returns to the screen it came from.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen
{
    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen)
    {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_7379_()
    {
        f_96541_.m_91152_(lastScreen);
    }
}
