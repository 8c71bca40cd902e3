// Stand-in for net.minecraftforge.client.gui.ModListScreen (Forge 47): the mod list, without its
// list; it is the parent a mod's config screen gets, and closing it returns to its own parent.
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModListScreen extends Screen
{
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen)
    {
        super(Component.m_237115_("fml.menu.mods.title"));
        this.parentScreen = parentScreen;
    }

    @Override
    public void m_7379_()
    {
        f_96541_.m_91152_(parentScreen);
    }
}
