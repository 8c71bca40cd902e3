// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.20.1).
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class MutableComponent implements Component
{
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args)
    {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public String key()
    {
        return key;
    }

    public Object[] args()
    {
        return args;
    }

    /** Literal text as is; a key's translation with %s and %n$s filled, or the key itself. */
    @Override
    public String getString()
    {
        if (key == null)
        {
            return text;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++)
        {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        String pattern = Language.getInstance().getOrDefault(key);
        try
        {
            // String.format also fills %d and other conversions; the game takes only %s, %n$s and
            // %%, and shows the raw pattern for any other.
            return String.format(pattern, resolved);
        }
        catch (IllegalFormatException e)
        {
            return pattern;
        }
    }

    @Override
    public String toString()
    {
        return getString();
    }
}
