// Stand-in for net.minecraftforge.client.event.RenderGuiEvent (Forge 47): posted around the HUD.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event
{
    private final GuiGraphics guiGraphics;
    private final float partialTick;

    protected RenderGuiEvent(GuiGraphics guiGraphics, float partialTick)
    {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics()
    {
        return guiGraphics;
    }

    public float getPartialTick()
    {
        return partialTick;
    }

    /**
     * Forge marks Pre as cancelable; this stub carries no such annotation.
     */
    public static class Pre extends RenderGuiEvent
    {
        public Pre(GuiGraphics guiGraphics, float partialTick)
        {
            super(guiGraphics, partialTick);
        }
    }
}
