/*
 * Runs the launcher's gametest mode as a separate process and requires the summary 11 passed, 0
 * failed, and a zero exit code.
 */
package com.daltabex.biomedecorations.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.daltabex.biomedecorations.LauncherProcess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameTestRunTest
{
    @Test
    void theGametestModeRunsAndPassesEveryGameTest(@TempDir Path run) throws Exception
    {
        LauncherProcess.Result result = LauncherProcess.run("gametest", run);

        // The leading newline anchors the count at a line start, so 211 passed would not match.
        assertTrue(result.output().contains("\n11 passed, 0 failed"), result.output());
        assertEquals(0, result.exitCode(), result.output());
    }
}
