// Stand-in for net.minecraftforge.fml.ModList (Forge 47): the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList
{
    private static ModList instance = new ModList(Set.of("minecraft", "forge"));

    private final Set<String> modIds;

    private ModList(Set<String> modIds)
    {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get()
    {
        return instance;
    }

    /** Set by the launcher once it knows which mods it loaded. */
    public static void setLoaded(Set<String> modIds)
    {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(String modId)
    {
        return modIds.contains(modId);
    }
}
