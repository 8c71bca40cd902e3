// Stand-in for net.minecraftforge.client.event.RegisterClientReloadListenersEvent (Forge 47).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event
{
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Forge's event has no such getter; it registers each listener on the resource manager at
     * once.
     */
    public List<PreparableReloadListener> getListeners()
    {
        return listeners;
    }
}
