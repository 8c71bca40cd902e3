// Stand-in for net.minecraft.data.CachedOutput (Minecraft 1.20.1): where providers hand the files
// they make; the data generator writes them and counts them.
package net.minecraft.data;

import java.nio.file.Path;

public interface CachedOutput
{
    void writeIfNeeded(Path path, byte[] data);
}
