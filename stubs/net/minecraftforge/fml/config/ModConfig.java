// Stand-in for net.minecraftforge.fml.config.ModConfig (Forge 47): a registered config file.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String fileName)
{
    public enum Type
    {
        COMMON,
        CLIENT,
        SERVER
    }
}
