/*
 * Queues loaded, unmarked chunks in a square around the command caller and drains that queue on
 * server ticks, one chunk every TICKS_PER_CHUNK ticks. One Job per server holds a FIFO queue, a
 * known set of dimension-qualified keys that prevents double queueing across commands, and
 * counters read by status and by the completion broadcast. Each processed chunk goes through
 * SafeRetrogenDecorator and is marked in DecorationRetrogenData only if that call returns
 * normally. Unavailable chunks return to the tail of the queue up to MAX_UNLOADED_RETRIES times.
 * register must run so the command, tick and stop listeners exist.
 */
package com.daltabex.biomedecorations.worldgen.retrogen;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.daltabex.biomedecorations.BiomeDecorations;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class RetrogenManager {
    private static final int DEFAULT_RADIUS = 8;
    private static final int MAX_RADIUS = 16;
    private static final int TICKS_PER_CHUNK = 10;
    private static final int MAX_UNLOADED_RETRIES = 3;
    /**
     * One job per running server; an entry stays after its queue drains, so status can still
     * report the last run's counters.
     */
    private static final Map<MinecraftServer, Job> JOBS = new HashMap<>();

    private RetrogenManager() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(RetrogenManager::registerCommands);
        MinecraftForge.EVENT_BUS.addListener(RetrogenManager::serverTick);
        MinecraftForge.EVENT_BUS.addListener(RetrogenManager::serverStopped);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        // The decorate subcommand without an argument uses DEFAULT_RADIUS; the radio argument is
        // bounded to 1..MAX_RADIUS by the parser, and every subcommand sits behind the requires
        // predicate.
        event.getDispatcher().register(Commands.m_82127_("biomedecorations")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("decorate")
                        .executes(context -> queue(context.getSource(), DEFAULT_RADIUS))
                        .then(Commands.m_82129_("radio", IntegerArgumentType.integer(1, MAX_RADIUS))
                                .executes(context -> queue(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "radio")))))
                .then(Commands.m_82127_("status").executes(context -> status(context.getSource())))
                .then(Commands.m_82127_("cancel").executes(context -> cancel(context.getSource()))));
    }

    private static int queue(CommandSourceStack source, int radius) {
        ServerLevel level = source.m_81372_();
        MinecraftServer server = source.m_81377_();
        Job job = JOBS.computeIfAbsent(server, ignored -> new Job());
        // Counters reset only when nothing is pending, so a second decorate issued during a run
        // adds to the same totals.
        if (job.queue.isEmpty()) {
            job.resetMetrics();
        }
        DecorationRetrogenData data = DecorationRetrogenData.get(level);
        // Block coordinates are floored before the shift, so x = -0.5 gives floor -1 and -1 >> 4 =
        // -1, the chunk west of the origin, rather than chunk 0.
        ChunkPos center = new ChunkPos((int) Math.floor(source.m_81371_().f_82479_) >> 4,
                (int) Math.floor(source.m_81371_().f_82481_) >> 4);
        int queued = 0;
        int alreadyDecorated = 0;
        int unloaded = 0;

        List<RetrogenQueuePolicy.ChunkCoordinate> candidates = new ArrayList<>();
        // Scans a (2r+1) by (2r+1) square, for example 17 by 17 = 289 positions at the default
        // radius of 8.
        for (int chunkX = center.f_45578_ - radius; chunkX <= center.f_45578_ + radius; chunkX++) {
            for (int chunkZ = center.f_45579_ - radius; chunkZ <= center.f_45579_ + radius; chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                // A null chunk is only counted and skipped; it is not queued, so it is never
                // retried.
                if (chunk == null) {
                    unloaded++;
                    continue;
                }
                QueuedChunkKey key = new QueuedChunkKey(level.m_46472_(), ChunkPos.m_45589_(chunkX, chunkZ));
                // The mark check comes before known.add, so marked chunks never enter the known
                // set.
                if (data.isDecorated(chunk.m_7697_())) {
                    alreadyDecorated++;
                    continue;
                }
                // add returns false for a key queued by an earlier command and still pending, so
                // that chunk is neither counted nor queued twice.
                if (job.known.add(key)) {
                    candidates.add(new RetrogenQueuePolicy.ChunkCoordinate(chunkX, chunkZ));
                    queued++;
                }
            }
        }
        // Only this batch is sorted, nearest first with ties broken by lower x then z; it is
        // appended after any entries already queued, each with zero retries.
        RetrogenQueuePolicy.nearestFirst(candidates, center.f_45578_, center.f_45579_)
                .forEach(candidate -> job.queue.add(new QueuedChunk(new QueuedChunkKey(level.m_46472_(),
                        ChunkPos.m_45589_(candidate.x(), candidate.z())), 0)));

        // Accumulates across commands until the next reset, unlike the per-command count in the
        // message.
        job.initiallyUnloaded += unloaded;
        // Effectively final copies for the message lambda.
        int added = queued;
        int skippedDone = alreadyDecorated;
        int skippedUnloaded = unloaded;
        source.m_288197_(() -> Component.m_237113_("[Biome Decorations] " + added + " chunks añadidos; "
                + skippedDone + " ya tratados y " + skippedUnloaded
                + " no cargados. Los chunks añadidos se ordenaron por cercanía y se reintentarán hasta "
                + MAX_UNLOADED_RETRIES + " veces si se descargan. Ritmo: 1 chunk cada "
                + TICKS_PER_CHUNK + " ticks."), false);
        return queued;
    }

    private static int status(CommandSourceStack source) {
        Job job = JOBS.get(source.m_81377_());
        // The marked count is for the caller's own dimension only, even when the job spans
        // several.
        int marked = DecorationRetrogenData.get(source.m_81372_()).decoratedCount();
        if (job == null) {
            source.m_288197_(() -> Component.m_237113_("[Biome Decorations] No hay trabajo en cola. "
                    + marked + " chunks marcados en esta dimensión."), false);
            return marked;
        }
        source.m_288197_(() -> Component.m_237113_("[Biome Decorations] En cola: " + job.queue.size()
                + "; procesados: " + job.processed + "; decoraciones añadidas: " + job.placed
                + "; pendientes en reintento: " + job.pendingRetries()
                + "; reintentos realizados: " + job.retryAttempts
                + "; descargados omitidos tras agotar reintentos: "
                + job.skippedAfterRetries + "; no cargados al iniciar: " + job.initiallyUnloaded
                + "; errores: " + job.failed + ". Marcados en esta dimensión: " + marked + "."), false);
        return job.queue.size();
    }

    private static int cancel(CommandSourceStack source) {
        Job job = JOBS.get(source.m_81377_());
        if (job == null || job.queue.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("[Biome Decorations] No había retrogen pendiente."), false);
            return 0;
        }
        int removed = job.queue.size();
        // Clearing known as well lets a later decorate re-queue the discarded chunks; the counters
        // survive until that next decorate resets them.
        job.queue.clear();
        job.known.clear();
        source.m_288197_(() -> Component.m_237113_("[Biome Decorations] Cola cancelada: " + removed
                + " chunks pendientes descartados. Los ya procesados conservan su marca."), false);
        return removed;
    }

    private static void serverTick(TickEvent.ServerTickEvent event) {
        // Acting only on the END phase makes each server tick count once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Job job = JOBS.get(event.getServer());
        if (job == null || job.queue.isEmpty()) {
            return;
        }

        // The counter advances only while work is queued, so with TICKS_PER_CHUNK = 10 the first
        // chunk is handled on the tenth tick after queueing.
        job.ticks++;
        if (job.ticks < TICKS_PER_CHUNK) {
            return;
        }
        job.ticks = 0;

        QueuedChunk entry = job.queue.remove();
        ServerLevel level = event.getServer().m_129880_(entry.key().dimension());
        ChunkPos chunkPos = new ChunkPos(entry.key().chunk());
        // A missing dimension is treated like an unloaded chunk and goes through the same retry
        // policy.
        if (level == null) {
            deferOrSkip(job, entry);
            notifyIfFinished(event.getServer(), job);
            return;
        }
        LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
        if (chunk == null) {
            deferOrSkip(job, entry);
            notifyIfFinished(event.getServer(), job);
            return;
        }

        // The key leaves known once the chunk is found loaded, before the mark check, so both an
        // already-marked chunk and a failed one can be queued again by a later command.
        job.known.remove(entry.key());
        DecorationRetrogenData data = DecorationRetrogenData.get(level);
        // The mark is checked again at processing time; a chunk marked since queueing is dropped
        // without counting as processed.
        if (data.isDecorated(chunkPos)) {
            notifyIfFinished(event.getServer(), job);
            return;
        }

        try {
            job.placed += SafeRetrogenDecorator.decorateChunk(level, chunk);
            // Marking follows decoration, so an exception from decorateChunk leaves the chunk
            // unmarked and counted only in failed.
            data.markDecorated(chunkPos);
            job.processed++;
        } catch (RuntimeException exception) {
            job.failed++;
            BiomeDecorations.LOGGER.error(
                    "Fallo de retrogen en {} chunk {},{}; no se marcó como tratado",
                    entry.key().dimension().m_135782_(), chunkPos.f_45578_, chunkPos.f_45579_, exception);
        }
        // Called on every exit path so the completion message is sent on the tick the queue
        // empties.
        notifyIfFinished(event.getServer(), job);
    }

    private static void deferOrSkip(Job job, QueuedChunk entry) {
        RetrogenQueuePolicy.UnavailableAction action =
                RetrogenQueuePolicy.whenUnavailable(entry.unloadedRetries(), MAX_UNLOADED_RETRIES);
        // With MAX_UNLOADED_RETRIES = 3, entries with 0, 1 or 2 retries are re-queued and the one
        // carrying 3 is dropped, so a chunk is seen unavailable at most four times.
        if (action == RetrogenQueuePolicy.UnavailableAction.RETRY) {
            // Re-queued at the tail, so every other pending chunk gets its turn before the retry.
            job.queue.add(entry.retry());
            job.retryAttempts++;
            return;
        }

        // Exhausted chunks stay unmarked, so a later command may enqueue them again.
        job.known.remove(entry.key());
        job.skippedAfterRetries++;
    }

    private static void notifyIfFinished(MinecraftServer server, Job job) {
        if (!job.queue.isEmpty()) {
            return;
        }
        // Sent through the server's m_6846_ object rather than to the command source, since no
        // source is at hand during a tick.
        server.m_6846_().m_240416_(Component.m_237113_(
                        "[Biome Decorations] Retrogen completado: "
                                + job.processed + " chunks, " + job.placed + " decoraciones, "
                                + job.retryAttempts + " reintentos, "
                                + job.skippedAfterRetries + " descargados omitidos tras agotar reintentos, "
                                + job.initiallyUnloaded + " no cargados al iniciar y "
                                + job.failed + " errores."),
                false);
    }

    private static void serverStopped(ServerStoppedEvent event) {
        // Pending entries are not saved anywhere; their chunks stay unmarked and must be queued
        // again after a restart.
        JOBS.remove(event.getServer());
    }

    /**
     * Per-server queue state plus counters; queue and known change together, except that known
     * keeps each key until its chunk is found loaded or its retries run out.
     */
    private static final class Job {
        private final ArrayDeque<QueuedChunk> queue = new ArrayDeque<>();
        private final Set<QueuedChunkKey> known = new HashSet<>();
        /**
         * Ticks since the last processed chunk, compared against TICKS_PER_CHUNK.
         */
        private int ticks;
        private int processed;
        private int placed;
        private int retryAttempts;
        private int skippedAfterRetries;
        private int initiallyUnloaded;
        private int failed;

        private void resetMetrics() {
            this.ticks = 0;
            this.processed = 0;
            this.placed = 0;
            this.retryAttempts = 0;
            this.skippedAfterRetries = 0;
            this.initiallyUnloaded = 0;
            this.failed = 0;
        }

        private long pendingRetries() {
            // A linear scan of the queue, counting entries that have already been deferred at
            // least once.
            return queue.stream().filter(entry -> entry.unloadedRetries() > 0).count();
        }
    }

    /** Dimension-qualified identity: equal chunk coordinates in two dimensions stay distinct. */
    private record QueuedChunkKey(ResourceKey<Level> dimension, long chunk) {}

    /** Pairs the dedupe key with its retry count, which stays outside the key's identity. */
    private record QueuedChunk(QueuedChunkKey key, int unloadedRetries) {
        /**
         * Returns a new record with the same key, so the retry count never affects deduplication
         * in known.
         */
        private QueuedChunk retry() {
            return new QueuedChunk(key, unloadedRetries + 1);
        }
    }
}
