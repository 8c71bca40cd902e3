// Stand-in for net.minecraft.network.chat.Component (Minecraft 1.20.1): literal and translatable
// text; getString resolves the key through the loaded language and fills its arguments.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message
{
    static MutableComponent m_237113_(String text)
    {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key)
    {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args)
    {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_()
    {
        return m_237113_("");
    }

    /** The translation key, or null for literal text. */
    String key();

    @Override
    String getString();
}
