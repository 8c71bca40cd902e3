// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.20.1): named values; the stand-in holds
// the kinds its saved data uses (int, long array, nested compound).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag
{
    final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value)
    {
        values.put(key, value);
    }

    public void m_128388_(String key, long[] value)
    {
        values.put(key, value.clone());
    }

    /** getLongArray: an empty array when missing or of another kind. */
    public long[] m_128467_(String key)
    {
        return values.get(key) instanceof long[] value ? value.clone() : new long[0];
    }

    public void m_128365_(String key, CompoundTag value)
    {
        values.put(key, value);
    }

    public CompoundTag m_128469_(String key)
    {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }
}
