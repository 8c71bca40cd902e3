// Stand-in for net.minecraft.data.DataGenerator (Minecraft 1.20.1, with Forge's addProvider): the
// providers of a data run, run in the order they were added.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

public class DataGenerator
{
    private static final Logger LOGGER = LogUtils.getLogger();

    private final PackOutput packOutput;
    private final Set<String> allProviderIds = new HashSet<>();
    private final Map<String, DataProvider> providersToRun = new LinkedHashMap<>();
    private int written;

    public DataGenerator(Path outputFolder)
    {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput()
    {
        return packOutput;
    }

    /** A provider that is not run still takes its name, so names clash whether or not run is true. */
    public <T extends DataProvider> T addProvider(boolean run, T provider)
    {
        String id = provider.getName();
        if (!allProviderIds.add(id))
        {
            throw new IllegalStateException("Duplicate provider: " + id);
        }
        if (run)
        {
            providersToRun.put(id, provider);
        }
        return provider;
    }

    /** Runs every provider added with run = true; a provider's exception ends the run. Returns the files written. */
    public int run()
    {
        int before = written;
        for (DataProvider provider : providersToRun.values())
        {
            int start = written;
            provider.run(this::write);
            LOGGER.info("{} wrote {} files", provider.getName(), written - start);
        }
        return written - before;
    }

    private void write(Path path, byte[] data)
    {
        try
        {
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        written++;
    }
}
