// Stand-in launcher part (Forge's runData): posts GatherDataEvent with client and server output
// and a file helper over the mod's own resources, runs every provider the mod added and writes
// into run/generated/ (or the folder given), which later runs read as generated resources.
package net.minecraftforge.launcher;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;

final class DataMode
{
    private DataMode()
    {
    }

    static int run(Boot boot, String[] args, PrintStream out)
    {
        Path output = args.length > 0 ? Path.of(args[0]).toAbsolutePath() : boot.runFolder().resolve("generated");
        // The host drops files a run no longer makes; emptying the folder first does the same.
        deleteContents(output);
        DataGenerator generator = new DataGenerator(output);
        ExistingFileHelper existing = new ExistingFileHelper(List.of(boot.modRoot()));
        boot.modEventBus().post(new GatherDataEvent(generator, existing, true, true));
        try
        {
            int written = generator.run();
            out.println("Data generation wrote " + written + " files to " + output);
            return 0;
        }
        catch (RuntimeException e)
        {
            out.println("Data generation failed: " + e.getMessage());
            return 1;
        }
    }

    private static void deleteContents(Path folder)
    {
        if (!Files.isDirectory(folder))
        {
            return;
        }
        try (Stream<Path> files = Files.walk(folder))
        {
            for (Path file : files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(folder)).toList())
            {
                Files.delete(file);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
