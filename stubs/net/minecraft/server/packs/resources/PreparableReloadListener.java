// Stand-in for net.minecraft.server.packs.resources.PreparableReloadListener (Minecraft 1.20.1):
// something that rebuilds its state from the packs on each reload. The stand-in reloads on one
// thread, preparing and applying in turn.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener
{
    void reload(ResourceManager resourceManager);
}
