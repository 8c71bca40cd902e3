package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.performance.AdaptiveQualityPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import net.minecraft.client.Minecraft;

/** Converts local frame timing and the configured FPS limit into the Auto rendering tier. */
public final class ClientAdaptiveQuality
{
    private static final AdaptiveQualityPolicy POLICY = new AdaptiveQualityPolicy();

    private static ClientVisualConfig.Quality lastRequestedQuality;
    private static long previousFrameNanos;

    private ClientAdaptiveQuality() {}

    /**
     * A fixed quality is returned as is; only AUTO is mapped from the policy's measured tier.
     */
    public static ClientVisualConfig.Quality effectiveQuality()
    {
        ClientVisualConfig.Quality requested = ClientVisualConfig.QUALITY.get();
        synchronizeMode(requested);

        if (requested != ClientVisualConfig.Quality.AUTO) return requested;

        return switch (POLICY.tier())
        {
            case LOW -> ClientVisualConfig.Quality.LOW;
            case MEDIUM -> ClientVisualConfig.Quality.MEDIUM;
            case HIGH -> ClientVisualConfig.Quality.HIGH;
        };
    }

    /**
     * Records the interval since the previous completed frame while Auto is active in an unpaused world.
     * The configured Minecraft FPS cap is used as the policy's target.
     */
    public static void recordCompletedFrame(Minecraft minecraft, long frameNanos)
    {
        ClientVisualConfig.Quality requested = ClientVisualConfig.QUALITY.get();
        synchronizeMode(requested);
        if (requested != ClientVisualConfig.Quality.AUTO
                || minecraft.level == null
                || minecraft.isPaused())
        {
            previousFrameNanos = 0L;
            return;
        }

        // A zero previous stamp means there is no baseline yet. A stamp that does not move forward
        // restarts the baseline instead of giving a zero or negative interval.
        if (previousFrameNanos == 0L || frameNanos <= previousFrameNanos)
        {
            previousFrameNanos = frameNanos;
            return;
        }

        long elapsed = frameNanos - previousFrameNanos;
        previousFrameNanos = frameNanos;
        // For example, 16_666_667 ns gives about 16.67 ms, or roughly 60 FPS.
        double frameMillis = elapsed / 1_000_000.0;

        // Intervals longer than 250 ms are treated as stalls and not sampled.
        if (frameMillis > 250.0) return;

        // The target is refreshed on every sample, so a change to the game's FPS limit applies
        // without a reset.
        int configuredLimit = minecraft.options.framerateLimit().get();
        POLICY.setTargetFps(configuredLimit);
        POLICY.recordFrameMillis(frameMillis);
    }

    public static int estimatedFps()
    {
        synchronizeMode(ClientVisualConfig.QUALITY.get());
        return POLICY.estimatedFps();
    }

    public static boolean hasSamples()
    {
        synchronizeMode(ClientVisualConfig.QUALITY.get());
        return POLICY.acceptedFrames() > 0L;
    }

    public static void requestedQualityChanged(ClientVisualConfig.Quality requested)
    {
        synchronizeMode(requested);
    }

    /**
     * Only the baseline stamp is cleared; the samples already taken stay.
     */
    static void resetFrameClock()
    {
        previousFrameNanos = 0L;
    }

    /**
     * The static starts as null, so the first call always resets. After that, only a real change
     * of mode clears the samples.
     */
    private static void synchronizeMode(ClientVisualConfig.Quality requested)
    {
        if (requested == lastRequestedQuality) return;

        // A new requested quality discards all samples gathered so far.
        POLICY.reset();
        previousFrameNanos = 0L;
        lastRequestedQuality = requested;
    }
}
