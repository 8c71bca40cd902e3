// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.20.1): the
// saved data of one dimension, read from <folder>/<name>.dat when first asked for and written back
// when dirty, as gzipped NBT {data: ..., DataVersion: 3465}.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage
{
    private static final int DATA_VERSION = 3465;

    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder)
    {
        this.folder = folder;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name)
    {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null)
        {
            Path file = folder.resolve(name + ".dat");
            if (Files.exists(file))
            {
                try
                {
                    // Reads the tag as stored; Minecraft first upgrades it from its DataVersion.
                    data = loader.apply(NbtIo.readCompressed(file).m_128469_("data"));
                }
                catch (IOException e)
                {
                    // Throws on a read failure; Minecraft logs the error and falls back to the
                    // factory's fresh data.
                    throw new UncheckedIOException("Could not read saved data " + file, e);
                }
            }
            else
            {
                data = factory.get();
            }
            cache.put(name, data);
        }
        return data;
    }

    /** Writes every dirty entry and marks it clean. */
    public void save()
    {
        cache.forEach((name, data) -> {
            if (data.isDirty())
            {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                root.m_128405_("DataVersion", DATA_VERSION);
                try
                {
                    Files.createDirectories(folder);
                    NbtIo.writeCompressed(root, folder.resolve(name + ".dat"));
                }
                catch (IOException e)
                {
                    // Throws on a failed write; Minecraft logs the error and goes on.
                    throw new UncheckedIOException("Could not save saved data " + name, e);
                }
                data.setDirty(false);
            }
        });
    }
}
