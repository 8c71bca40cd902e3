/*
 * Keeps the set of chunk positions that retrogen has already handled in one level, stored as the
 * longs from m_45588_. get fetches the instance through the level's storage under DATA_NAME,
 * passing load to rebuild it from a tag and the constructor for a fresh empty set. m_7176_ writes
 * the set back into the tag as a long array under CHUNKS_KEY, which load reads back.
 */
package com.daltabex.biomedecorations.worldgen.retrogen;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class DecorationRetrogenData extends SavedData {
    private static final String DATA_NAME = "biome_decorations_retrogen_v1";
    private static final String CHUNKS_KEY = "DecoratedChunks";

    private final Set<Long> decoratedChunks = new HashSet<>();

    public static DecorationRetrogenData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DecorationRetrogenData::load,
                DecorationRetrogenData::new,
                DATA_NAME);
    }

    public static DecorationRetrogenData load(CompoundTag tag) {
        DecorationRetrogenData data = new DecorationRetrogenData();
        for (long chunk : tag.m_128467_(CHUNKS_KEY)) {
            data.decoratedChunks.add(chunk);
        }
        return data;
    }

    public boolean isDecorated(ChunkPos pos) {
        return decoratedChunks.contains(pos.m_45588_());
    }

    public void markDecorated(ChunkPos pos) {
        // A duplicate add returns false, so marking an already-marked chunk again skips the
        // m_77762_ call.
        if (decoratedChunks.add(pos.m_45588_())) {
            m_77762_();
        }
    }

    public int decoratedCount() {
        return decoratedChunks.size();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_(CHUNKS_KEY, decoratedChunks.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
