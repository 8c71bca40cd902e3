// Stand-in for net.minecraft.server.packs.resources.ResourceManagerReloadListener (Minecraft 1.20.1).
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener
{
    void m_6213_(ResourceManager resourceManager);

    @Override
    default void reload(ResourceManager resourceManager)
    {
        // Called directly, with no preparation stage or executor.
        m_6213_(resourceManager);
    }
}
