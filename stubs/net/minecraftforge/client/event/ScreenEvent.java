// Stand-in for net.minecraftforge.client.event.ScreenEvent (Forge 47): events of a screen.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event
{
    private final Screen screen;

    protected ScreenEvent(Screen screen)
    {
        this.screen = screen;
    }

    public Screen getScreen()
    {
        return screen;
    }

    /**
     * Forge's Init also has a cancelable Pre subclass, removeListener and getListenersList; this
     * stub keeps the listener list but offers none of these.
     */
    public abstract static class Init extends ScreenEvent
    {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add)
        {
            super(screen);
            this.listeners = listeners;
            this.add = add;
        }

        public void addListener(GuiEventListener listener)
        {
            add.accept(listener);
        }

        /** Posted after the screen has built its own widgets. */
        public static class Post extends Init
        {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add)
            {
                super(screen, listeners, add);
            }
        }
    }
}
