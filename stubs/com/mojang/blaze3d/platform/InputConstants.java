// Stand-in for com.mojang.blaze3d.platform.InputConstants (Minecraft 1.20.1).
package com.mojang.blaze3d.platform;

/**
 * Holds no keys or key lookups, unlike the real class.
 */
public final class InputConstants
{
    private InputConstants()
    {
    }

    public enum Type
    {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
