// Stand-in for net.minecraft.nbt.NbtIo (Minecraft 1.20.1): gzipped binary NBT files with an
// unnamed root compound, for the tag kinds CompoundTag holds.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo
{
    private static final byte END = 0;
    private static final byte INT = 3;
    private static final byte COMPOUND = 10;
    private static final byte LONG_ARRAY = 12;

    private NbtIo()
    {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException
    {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))
        {
            out.writeByte(COMPOUND);
            out.writeUTF("");
            writeCompound(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException
    {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file))))
        {
            if (in.readByte() != COMPOUND)
            {
                throw new IOException("Root tag must be a named compound tag");
            }
            in.readUTF();
            return readCompound(in);
        }
    }

    private static void writeCompound(CompoundTag tag, DataOutputStream out) throws IOException
    {
        for (Map.Entry<String, Object> entry : tag.values.entrySet())
        {
            Object value = entry.getValue();
            if (value instanceof Integer number)
            {
                out.writeByte(INT);
                out.writeUTF(entry.getKey());
                out.writeInt(number);
            }
            else if (value instanceof long[] longs)
            {
                out.writeByte(LONG_ARRAY);
                out.writeUTF(entry.getKey());
                out.writeInt(longs.length);
                for (long element : longs)
                {
                    out.writeLong(element);
                }
            }
            else if (value instanceof CompoundTag compound)
            {
                out.writeByte(COMPOUND);
                out.writeUTF(entry.getKey());
                writeCompound(compound, out);
            }
        }
        out.writeByte(END);
    }

    private static CompoundTag readCompound(DataInputStream in) throws IOException
    {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != END; type = in.readByte())
        {
            String key = in.readUTF();
            switch (type)
            {
                case INT -> tag.m_128405_(key, in.readInt());
                case LONG_ARRAY -> {
                    long[] longs = new long[in.readInt()];
                    for (int i = 0; i < longs.length; i++)
                    {
                        longs[i] = in.readLong();
                    }
                    tag.m_128388_(key, longs);
                }
                case COMPOUND -> tag.m_128365_(key, readCompound(in));
                // Only int, long array and compound tags are read here, and any other type throws;
                // the game reads every NBT tag type.
                default -> throw new IOException("Unsupported tag type " + type + " for key " + key);
            }
        }
        return tag;
    }
}
