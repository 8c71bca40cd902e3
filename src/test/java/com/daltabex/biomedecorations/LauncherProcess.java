package com.daltabex.biomedecorations;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Runs the launcher in a child JVM on the test class path, with the given lines on its standard input. */
public final class LauncherProcess
{
    private static final long TIMEOUT_SECONDS = 120;

    private LauncherProcess()
    {
    }

    public record Result(int exitCode, String output)
    {
    }

    public static Result run(String mode, Path runDir, String... stdinLines) throws IOException, InterruptedException
    {
        // Output goes to a file, so a child that hangs cannot block the reader past the timeout.
        Path log = Files.createTempFile("launcher", ".log");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dlauncher.run=" + runDir,
                "net.minecraftforge.launcher.Launcher", mode)
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (Writer stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8))
        {
            for (String line : stdinLines)
            {
                stdin.write(line + "\n");
            }
        }
        catch (IOException e)
        {
            // The child ended early; its output says why.
        }
        boolean finished = process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (!finished)
        {
            process.destroyForcibly().waitFor();
        }
        String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        Files.delete(log);
        if (!finished)
        {
            throw new AssertionError("Launcher " + mode + " did not end within " + TIMEOUT_SECONDS + " s:\n" + output);
        }
        return new Result(process.exitValue(), output);
    }
}
