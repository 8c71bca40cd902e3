// Stand-in launcher part (Forge's runGameTestServer): loads the server data, posts
// RegisterGameTestsEvent, and runs every @GameTest method of the registered classes, each in its
// own empty area of one overworld without terrain, ticking the level until the test succeeds,
// throws or times out. Prints each test's result, then "N passed, M failed"; the status is 1 when a
// test failed.
package net.minecraftforge.launcher;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

final class GameTestMode
{
    /** The one structure the stand-in has: vanilla's empty bastion piece, an empty area. */
    private static final String EMPTY_TEMPLATE = "minecraft:bastion/mobs/empty";
    /**
     * Tests start on chunk corners two chunks apart, so each has a chunk of its own (features clip
     * to the origin chunk) and an empty chunk between it and the next.
     */
    private static final int AREA_SPACING = 32;

    private GameTestMode()
    {
    }

    static int run(Boot boot, String[] args, PrintStream out)
    {
        ServerResources resources = new ServerResources(boot.packRoots());
        resources.reload();
        RegisterGameTestsEvent event = new RegisterGameTestsEvent();
        boot.modEventBus().post(event);
        // Every namespace runs: the mod's tests name the "minecraft" template namespace, which
        // Forge's enabled-namespaces filter would count them under.
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : event.getHolders())
        {
            Arrays.stream(holder.getDeclaredMethods()).filter(method -> method.isAnnotationPresent(GameTest.class))
                    .sorted(Comparator.comparing(Method::getName)).forEach(tests::add);
        }

        MinecraftServer server = new MinecraftServer(new PlayerList(message -> out.println(message.getString())));
        ServerLevel level = new ServerLevel(server, Level.f_46428_, DimensionType.OVERWORLD,
                resources.registryAccess(), new FlatLevelSource(resources.registryAccess()
                        .<Biome>m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_)),
                0L, boot.runFolder().resolve("gametestworld/data"));
        server.addLevel(level);
        int failed = 0;
        for (int i = 0; i < tests.size(); i++)
        {
            Method test = tests.get(i);
            String name = lower(test.getDeclaringClass().getSimpleName()) + "." + lower(test.getName());
            String failure = runTest(test, level, new BlockPos(i * AREA_SPACING, 0, 0));
            out.println(name + (failure == null ? " passed" : " failed: " + failure));
            failed += failure == null ? 0 : 1;
        }
        out.println((tests.size() - failed) + " passed, " + failed + " failed");
        return failed == 0 ? 0 : 1;
    }

    /** Null when the test succeeded, otherwise why it failed. */
    private static String runTest(Method test, ServerLevel level, BlockPos origin)
    {
        GameTest annotation = test.getAnnotation(GameTest.class);
        String template = template(test, annotation);
        if (!template.equals(EMPTY_TEMPLATE))
        {
            return "Missing test structure: " + template;
        }
        GameTestHelper helper = new GameTestHelper(level, origin);
        try
        {
            test.invoke(null, helper);
            // A test that never calls succeed times out, as in the host.
            for (int ticks = 0; !helper.hasSucceeded(); ticks++)
            {
                if (ticks >= annotation.m_177042_())
                {
                    return "timed out after " + ticks + " ticks";
                }
                level.tick();
                helper.runDue();
            }
            return null;
        }
        catch (InvocationTargetException e)
        {
            return message(e.getCause());
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            return message(e);
        }
    }

    /**
     * Forge's template id: the test's templateNamespace, else its holder's namespace, else
     * minecraft; the class name as a prefix unless @PrefixGameTestTemplate(false); the method name
     * when the test names no template.
     */
    private static String template(Method test, GameTest annotation)
    {
        Class<?> type = test.getDeclaringClass();
        GameTestHolder holder = type.getAnnotation(GameTestHolder.class);
        String namespace = !annotation.templateNamespace().isEmpty() ? annotation.templateNamespace()
                : holder != null ? holder.value() : "minecraft";
        PrefixGameTestTemplate prefix = test.isAnnotationPresent(PrefixGameTestTemplate.class)
                ? test.getAnnotation(PrefixGameTestTemplate.class) : type.getAnnotation(PrefixGameTestTemplate.class);
        String path = annotation.m_177046_().isEmpty() ? lower(test.getName()) : annotation.m_177046_();
        return namespace + ":" + (prefix == null || prefix.value() ? lower(type.getSimpleName()) + "." : "") + path;
    }

    private static String message(Throwable failure)
    {
        return failure instanceof GameTestAssertException ? failure.getMessage() : failure.toString();
    }

    private static String lower(String name)
    {
        return name.toLowerCase(Locale.ROOT);
    }
}
