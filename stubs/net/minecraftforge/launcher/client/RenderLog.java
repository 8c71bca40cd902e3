// Stand-in launcher part (no host class): records what the stand-in renderer was asked to draw —
// vertex batches, GUI fills and strings, render-target allocations and blits, state calls, the
// particles added — each attributed to the mod class that asked, so a client run can report it.
// No pixels are made.
package net.minecraftforge.launcher.client;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class RenderLog
{
    private static final StackWalker WALKER = StackWalker.getInstance();
    private static final Map<String, Tally> TALLIES = new TreeMap<>();
    private static final int MAX_COLORS = 16;

    private RenderLog()
    {
    }

    /**
     * The simple name of the nearest mod class on the stack, or "host". The budget's fill and
     * particle pass-throughs are skipped, so a draw is charged to the module that asked for it.
     */
    public static String caller()
    {
        Optional<String> name = WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                .filter(className -> className.startsWith("com.daltabex.")
                        && !className.endsWith(".ClientGlobalEffectBudget")).findFirst());
        return name.map(className -> {
            String simple = className.substring(className.lastIndexOf('.') + 1);
            int nested = simple.indexOf('$');
            return nested < 0 ? simple : simple.substring(0, nested);
        }).orElse("host");
    }

    private static synchronized Tally tally()
    {
        return TALLIES.computeIfAbsent(caller(), ignored -> new Tally());
    }

    public static synchronized void batch(String mode, int vertices, int firstColor, Set<Integer> colors)
    {
        batchFor(caller(), mode, vertices, firstColor);
        tally().colors.addAll(colors);
    }

    /** A batch drawn on behalf of the named owner (particles are drawn by the engine). */
    public static synchronized void batchFor(String owner, String mode, int vertices, int firstColor)
    {
        Tally tally = TALLIES.computeIfAbsent(owner, ignored -> new Tally());
        tally.batches++;
        tally.vertices += vertices;
        tally.lastBatch = mode + " " + vertices + " vertices, first colour 0x" + Integer.toHexString(firstColor);
    }

    public static synchronized void fill(int x1, int y1, int x2, int y2, int argb, boolean gradient)
    {
        Tally tally = tally();
        if (gradient)
        {
            tally.gradients++;
        }
        else
        {
            tally.fills++;
        }
        tally.lastFill = "(" + x1 + "," + y1 + ")-(" + x2 + "," + y2 + ") 0x" + Integer.toHexString(argb);
        tally.colors.add(argb & 0xFFFFFF);
    }

    /** A particle added, charged to the mod class that asked for it. */
    public static synchronized void particle(String type)
    {
        tally().particles.merge(type, 1, Integer::sum);
    }

    public static synchronized void string(String text)
    {
        tally().strings++;
    }

    public static synchronized void target(int width, int height)
    {
        Tally tally = tally();
        tally.targets++;
        tally.lastTarget = width + "x" + height;
    }

    public static synchronized void blit(int width, int height)
    {
        Tally tally = tally();
        tally.blits++;
        tally.lastBlit = width + "x" + height;
    }

    public static synchronized void state(String call)
    {
        tally().stateCalls++;
    }

    /** One line per class that drew since the last report, then forgets them. */
    public static synchronized String report()
    {
        StringBuilder out = new StringBuilder();
        TALLIES.forEach((name, tally) -> out.append("render ").append(name).append(": ").append(tally).append('\n'));
        TALLIES.clear();
        return out.toString();
    }

    private static final class Tally
    {
        int batches;
        long vertices;
        int fills;
        int gradients;
        int strings;
        int targets;
        int blits;
        int stateCalls;
        String lastBatch = "-";
        String lastFill = "-";
        String lastTarget = "-";
        String lastBlit = "-";
        /** Distinct RGB colours of the vertices and fills drawn (particles excluded). */
        Set<Integer> colors = new TreeSet<>();
        Map<String, Integer> particles = new TreeMap<>();

        @Override
        public String toString()
        {
            return "batches=" + batches + " vertices=" + vertices + " (last " + lastBatch + ") fills=" + fills
                    + " gradients=" + gradients + " (last " + lastFill + ") strings=" + strings + " targets=" + targets
                    + " (last " + lastTarget + ") blits=" + blits + " (last " + lastBlit + ") stateCalls=" + stateCalls
                    + " colours=" + colors.stream().limit(MAX_COLORS).map(Integer::toHexString).toList()
                    + (colors.size() > MAX_COLORS ? "+" + (colors.size() - MAX_COLORS) : "")
                    + " particles=" + particles;
        }
    }
}
