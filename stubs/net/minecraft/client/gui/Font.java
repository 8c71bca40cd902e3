// Stand-in for net.minecraft.client.gui.Font (Minecraft 1.20.1): text widths from the default
// font's advances (6 pixels for most characters, less for the narrow ones).
package net.minecraft.client.gui;

public class Font
{
    public final int f_92710_ = 9;

    private static int advance(char c)
    {
        return switch (c)
        {
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case ' ', 't', 'I', '[', ']', '(', ')', '"', '*' -> 4;
            case 'f', 'k', '<', '>', '{', '}' -> 5;
            default -> 6;
        };
    }

    public int m_92895_(String text)
    {
        int width = 0;
        for (int i = 0; i < text.length(); i++)
        {
            width += advance(text.charAt(i));
        }
        return width;
    }

    /** plainSubstrByWidth: the longest prefix that fits. */
    public String m_92834_(String text, int maxWidth)
    {
        int width = 0;
        for (int i = 0; i < text.length(); i++)
        {
            width += advance(text.charAt(i));
            if (width > maxWidth)
            {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
