// Stand-in for net.minecraftforge.data.event.GatherDataEvent (Forge 47): posted on the mod bus in a
// data run so the mod adds its providers to the generator.
package net.minecraftforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.eventbus.api.Event;

public class GatherDataEvent extends Event
{
    private final DataGenerator generator;
    private final ExistingFileHelper existingFileHelper;
    private final boolean includeClient;
    private final boolean includeServer;

    public GatherDataEvent(DataGenerator generator, ExistingFileHelper existingFileHelper, boolean includeClient,
            boolean includeServer)
    {
        this.generator = generator;
        this.existingFileHelper = existingFileHelper;
        this.includeClient = includeClient;
        this.includeServer = includeServer;
    }

    public DataGenerator getGenerator()
    {
        return generator;
    }

    public ExistingFileHelper getExistingFileHelper()
    {
        return existingFileHelper;
    }

    /** Whether assets (block states, models, lang) are generated. */
    public boolean includeClient()
    {
        return includeClient;
    }

    /** Whether data (recipes, loot tables) are generated. */
    public boolean includeServer()
    {
        return includeServer;
    }
}
