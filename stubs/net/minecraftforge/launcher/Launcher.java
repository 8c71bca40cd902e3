// Stand-in launcher (Forge's run configurations runClient, runServer, runData and
// runGameTestServer): boots the mod for the mode's side, then runs the mode.
// Usage: Launcher <client|server|data|gametest> [mode arguments]; the working folder holds run/.
package net.minecraftforge.launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;

public final class Launcher
{
    private Launcher()
    {
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.err.println("Usage: Launcher <client|server|data|gametest> [arguments]");
            System.exit(2);
        }
        String mode = args[0];
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        Path run = Path.of(System.getProperty("launcher.run", "run")).toAbsolutePath();
        int status = switch (mode)
        {
            case "data" -> DataMode.run(Boot.start(Dist.DEDICATED_SERVER, run), rest, System.out);
            case "client" -> ClientMode.run(Boot.start(Dist.CLIENT, run), rest,
                    new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
            case "gametest" -> GameTestMode.run(Boot.start(Dist.DEDICATED_SERVER, run), rest, System.out);
            case "server" -> ServerMode.run(Boot.start(Dist.DEDICATED_SERVER, run), rest,
                    new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
            default -> {
                System.err.println("Unknown mode " + mode + "; use client, server, data or gametest");
                yield 2;
            }
        };
        System.exit(status);
    }
}
