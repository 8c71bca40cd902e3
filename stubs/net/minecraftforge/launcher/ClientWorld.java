// Stand-in launcher part (the host's integrated server and client world): the client's console
// commands for a world. `join` generates the dimension with the server's generator behind the
// scenes (decorations included) and mirrors its chunks into a ClientLevel around the player; the
// other commands set the time, the weather, blocks and the player's state; `report` prints what
// the effects did since the last report; `failgui` posts one HUD event whose GuiGraphics fails.
package net.minecraftforge.launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.daltabex.biomedecorations.client.ClientDiagnostics;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.launcher.client.RenderLog;

final class ClientWorld
{
    /**
     * Every world that join builds uses this one seed, where the host's integrated server takes
     * the seed from the world's settings.
     */
    private static final long SEED = 1L;
    /**
     * The loaded area is fixed at -4 to 4 chunks on each axis, so 9 by 9 = 81 chunks around the
     * player's chunk, where the host's client follows its render-distance setting.
     */
    private static final int LOADED_RADIUS = 4;
    /**
     * Every frame and posted event gets this fixed partial tick, where the host passes the
     * fraction of a tick that has passed since the last tick.
     */
    private static final float PARTIAL_TICK = 0.5F;

    private final ClientMode client;
    private ServerResources resources;
    private ServerLevel serverLevel;
    private int framesThisSecond;
    private long secondStart = System.nanoTime();
    /** The effect budget as each tick left it, before the next frame's pools replace its queries. */
    private final List<ClientDiagnostics.BudgetSnapshot> tickBudgets = new ArrayList<>();
    private boolean ticked;

    private ClientWorld(ClientMode client)
    {
        this.client = client;
    }

    static ClientWorld register(ClientMode client)
    {
        ClientWorld world = new ClientWorld(client);
        client.register("join", (mode, args) -> world.join(args));
        client.register("leave", (mode, args) -> world.leave());
        client.register("time", (mode, args) -> world.level().setDayTime(Long.parseLong(args.trim())));
        client.register("weather", (mode, args) -> world.weather(args.trim()));
        client.register("block", (mode, args) -> world.block(args.trim().split("\\s+")));
        client.register("pos", (mode, args) -> world.position(args.trim().split("\\s+")));
        client.register("motion", (mode, args) -> world.motion(args.trim().split("\\s+")));
        client.register("ground", (mode, args) -> world.player().m_6853_(Boolean.parseBoolean(args.trim())));
        client.register("inwater", (mode, args) -> world.player().setInWater(Boolean.parseBoolean(args.trim())));
        client.register("flying", (mode, args) -> world.flying(Boolean.parseBoolean(args.trim())));
        client.register("look", (mode, args) -> world.look(args.trim().split("\\s+")));
        client.register("report", (mode, args) -> world.report());
        client.register("failgui", (mode, args) -> world.failingGui());
        return world;
    }

    private Minecraft minecraft()
    {
        return client.minecraft;
    }

    private ClientLevel level()
    {
        if (minecraft().f_91073_ == null)
        {
            throw new IllegalArgumentException("no world; use join <dimension> [biome]");
        }
        return minecraft().f_91073_;
    }

    private LocalPlayer player()
    {
        level();
        return minecraft().f_91074_;
    }

    /** join <overworld|the_nether|the_end> [biome id]: the player stands on the surface at 0.5, 0.5. */
    private void join(String args)
    {
        String[] words = args.trim().split("\\s+");
        ResourceKey<Level> dimension = switch (words[0])
        {
            case "overworld", "" -> Level.f_46428_;
            case "the_nether", "nether" -> Level.f_46429_;
            case "the_end", "end" -> Level.f_46430_;
            default -> throw new IllegalArgumentException("unknown dimension " + words[0]);
        };
        ResourceKey<Biome> biome = words.length > 1
                ? ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(words[1])) : null;
        if (resources == null)
        {
            resources = new ServerResources(client.boot.packRoots());
            resources.reload();
        }
        if (biome != null && !resources.registryAccess().m_175515_(Registries.f_256952_).m_7804_(biome.m_135782_()))
        {
            throw new IllegalArgumentException("unknown biome " + words[1]);
        }
        NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(dimension, resources.registryAccess(), SEED,
                biome);
        Path data = client.boot.runFolder().resolve("client-world");
        serverLevel = new ServerLevel(new MinecraftServer(new PlayerList(message -> { })), dimension,
                generator.dimensionType(), resources.registryAccess(), generator, SEED, data);
        ClientLevel level = new ClientLevel(dimension, generator.dimensionType(), resources.registryAccess(),
                new Mirror(serverLevel), minecraft().f_91061_);
        LocalPlayer player = new LocalPlayer(level);
        level.addFreshEntity(player);
        minecraft().f_91061_.clear();
        minecraft().setLevel(level, player);
        minecraft().m_91152_(null);
        placePlayer(0.5D, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D);
        player.m_6853_(true);
        client.out.println("joined " + dimension.m_135782_() + " in " + biomeName(level.m_204166_(player.m_20183_()))
                + " at " + player.m_20182_());
    }

    private void leave()
    {
        minecraft().setLevel(null, null);
        minecraft().f_91061_.clear();
        client.out.println("left the world");
    }

    private void weather(String kind)
    {
        switch (kind)
        {
            case "clear" -> level().setWeather(false, false);
            case "rain" -> level().setWeather(true, false);
            case "thunder" -> level().setWeather(true, true);
            default -> throw new IllegalArgumentException("weather clear|rain|thunder");
        }
    }

    /** block x y z id [property=value,...], set with flags 3 as a player's change is. */
    private void block(String[] words)
    {
        BlockPos pos = new BlockPos(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation(words[3]));
        if (block == null)
        {
            throw new IllegalArgumentException("unknown block " + words[3]);
        }
        BlockState state = block.m_49966_();
        if (words.length > 4)
        {
            for (String pair : words[4].split(","))
            {
                String[] keyValue = pair.split("=");
                state = withValue(state, block.m_49965_().m_61081_(keyValue[0]), keyValue[1]);
            }
        }
        level().m_7731_(pos, state, 3);
        client.out.println("set " + pos + " to " + level().m_8055_(pos));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value)
    {
        if (property == null)
        {
            throw new IllegalArgumentException("no such property on " + state);
        }
        return state.m_61124_(property, property.m_6215_(value)
                .orElseThrow(() -> new IllegalArgumentException("bad value " + value + " for " + property.m_61708_())));
    }

    private void position(String[] words)
    {
        placePlayer(Double.parseDouble(words[0]), Double.parseDouble(words[1]), Double.parseDouble(words[2]));
        client.out.println("player at " + player().m_20182_() + " in " + biomeName(level().m_204166_(player().m_20183_())));
    }

    /** Moves the player and loads the chunks around it, as the client's view distance does. */
    private void placePlayer(double x, double y, double z)
    {
        LocalPlayer player = player();
        player.m_6034_(x, y, z);
        int chunkX = player.m_20183_().getX() >> 4;
        int chunkZ = player.m_20183_().getZ() >> 4;
        for (int dx = -LOADED_RADIUS; dx <= LOADED_RADIUS; dx++)
        {
            for (int dz = -LOADED_RADIUS; dz <= LOADED_RADIUS; dz++)
            {
                level().getChunk(chunkX + dx, chunkZ + dz);
            }
        }
    }

    private void motion(String[] words)
    {
        player().m_20256_(new Vec3(Double.parseDouble(words[0]), Double.parseDouble(words[1]),
                Double.parseDouble(words[2])));
    }

    private void flying(boolean flying)
    {
        player().m_150110_().f_35936_ = flying;
        player().m_150110_().f_35935_ = flying;
    }

    /** look yRot xRot, in degrees as the host keeps them (yRot 0 faces south, xRot positive looks down). */
    private void look(String[] words)
    {
        player().setRotation(Float.parseFloat(words[0]), Float.parseFloat(words[1]));
    }

    private void report()
    {
        Map<String, Integer> particles = minecraft().f_91061_.drainAdded();
        client.out.println("particles added " + particles + "; live " + minecraft().f_91061_.liveCount());
        if (!tickBudgets.isEmpty())
        {
            ClientDiagnostics.BudgetSnapshot last = tickBudgets.get(tickBudgets.size() - 1);
            client.out.println("tick budgets over " + tickBudgets.size() + " ticks: particles used "
                    + tickBudgets.stream().mapToInt(ClientDiagnostics.BudgetSnapshot::particlesUsed).sum() + " denied "
                    + tickBudgets.stream().mapToInt(ClientDiagnostics.BudgetSnapshot::particlesDenied).sum()
                    + " (limit " + last.particleLimit() + "), queries used "
                    + tickBudgets.stream().mapToInt(ClientDiagnostics.BudgetSnapshot::queriesUsed).sum() + " denied "
                    + tickBudgets.stream().mapToInt(ClientDiagnostics.BudgetSnapshot::queriesDenied).sum()
                    + " (limit " + last.queryLimit() + ")");
            tickBudgets.clear();
        }
        RenderLog.report().lines().forEach(client.out::println);
        client.out.println("diagnostics " + ClientDiagnostics.snapshot(minecraft()));
    }

    /** The world's part of a client tick: the level's clocks and the particles, unless paused. */
    void tick()
    {
        if (minecraft().f_91073_ != null && !minecraft().m_91104_())
        {
            minecraft().f_91073_.tick();
            minecraft().f_91061_.tick();
            ticked = true;
        }
    }

    /**
     * failgui: one HUD event whose GuiGraphics cannot be had (as when the host's GUI target is
     * lost mid-frame), so the first GUI module that asks for it throws and the fail-safe acts.
     */
    private void failingGui()
    {
        level();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(null, PARTIAL_TICK)
        {
            @Override
            public GuiGraphics getGuiGraphics()
            {
                throw new IllegalStateException("GUI render target lost");
            }
        });
        client.out.println("posted a HUD event whose GuiGraphics fails");
    }

    /**
     * The world's part of a frame: the level's render stages (particles are drawn before
     * AFTER_PARTICLES), then the HUD's RenderGuiEvent.Pre.
     */
    void render(GuiGraphics graphics)
    {
        framesThisSecond++;
        if (System.nanoTime() - secondStart >= 1_000_000_000L)
        {
            minecraft().setFps(framesThisSecond);
            framesThisSecond = 0;
            secondStart = System.nanoTime();
        }
        ClientLevel level = minecraft().f_91073_;
        if (level == null)
        {
            return;
        }
        if (ticked)
        {
            tickBudgets.add(ClientDiagnostics.snapshot(minecraft()).budget());
            ticked = false;
        }
        Camera camera = minecraft().f_91063_.m_109153_();
        camera.setup(level, minecraft().f_91074_);
        PoseStack pose = new PoseStack();
        // Only four level stages are posted here; the host also posts stages such as
        // AFTER_SOLID_BLOCKS, AFTER_ENTITIES and AFTER_TRANSLUCENT_BLOCKS, so a handler that waits
        // for one of those never runs.
        post(RenderLevelStageEvent.Stage.AFTER_SKY, pose, camera);
        minecraft().f_91061_.render(camera, PARTIAL_TICK);
        post(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, camera);
        post(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, camera);
        post(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, camera);
        // Only the Pre event is posted; the host also posts RenderGuiEvent.Post once the HUD is
        // drawn, so Post handlers never run here.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, PARTIAL_TICK));
    }

    private static void post(RenderLevelStageEvent.Stage stage, PoseStack pose, Camera camera)
    {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, PARTIAL_TICK, camera));
    }

    private static String biomeName(Holder<Biome> biome)
    {
        return biome instanceof Holder.Reference<Biome> reference ? String.valueOf(reference.key().m_135782_())
                : "unknown";
    }

    /** The client's chunks: each one is the server level's chunk, loaded in full, copied. */
    private record Mirror(ServerLevel server) implements ChunkGenerator
    {
        @Override
        public void buildTerrain(LevelChunk chunk)
        {
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();
            LevelChunk source = server.loadChunk(chunk.m_7697_().x, chunk.m_7697_().z);
            for (int y = server.m_141937_(); y < server.m_151558_(); y++)
            {
                for (int x = 0; x < 16; x++)
                {
                    for (int z = 0; z < 16; z++)
                    {
                        chunk.setBlockState(new BlockPos(minX + x, y, minZ + z), source.getBlockState(minX + x, y, minZ + z));
                    }
                }
            }
            chunk.setFull();
        }

        @Override
        public Holder<Biome> getBiome(int x, int y, int z)
        {
            return server.generator().getBiome(x, y, z);
        }

        /** The copied chunks were decorated by the server level already. */
        @Override
        public void decorate(WorldGenLevel region, LevelChunk chunk)
        {
            throw new UnsupportedOperationException("client chunks are copies of decorated server chunks");
        }
    }
}
