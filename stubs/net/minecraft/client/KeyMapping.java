// Stand-in for net.minecraft.client.KeyMapping (Minecraft 1.20.1): a named key binding that counts
// presses until they are consumed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping
{
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category)
    {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
        this.category = category;
        ALL.add(this);
    }

    /** click: every mapping bound to the key gets one pending press. */
    public static void click(InputConstants.Type type, int key)
    {
        // Matches on each mapping's default key, unlike the game, which matches the key each
        // mapping is currently bound to.
        ALL.stream().filter(mapping -> mapping.type == type && mapping.defaultKey == key)
                .forEach(mapping -> mapping.clickCount++);
    }

    public boolean m_90859_()
    {
        if (clickCount == 0)
        {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName()
    {
        return name;
    }

    public int getDefaultKey()
    {
        return defaultKey;
    }

    public String getCategory()
    {
        return category;
    }
}
