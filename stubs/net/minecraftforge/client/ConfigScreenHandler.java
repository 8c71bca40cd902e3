// Stand-in for net.minecraftforge.client.ConfigScreenHandler (Forge 47): the config-screen factory a
// mod registers for the mod list's Config button.
package net.minecraftforge.client;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler
{
    private ConfigScreenHandler()
    {
    }

    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
    {
        public ConfigScreenFactory(Function<Screen, Screen> screenFunction)
        {
            this((minecraft, modListScreen) -> screenFunction.apply(modListScreen));
        }
    }
}
