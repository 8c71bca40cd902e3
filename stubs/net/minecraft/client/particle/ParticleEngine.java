// Stand-in for net.minecraft.client.particle.ParticleEngine (Minecraft 1.20.1): the providers and
// sprite sets by particle type, and the live particles, ticked and drawn each frame. A vanilla
// type without a provider is counted only.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.launcher.client.RenderLog;

public class ParticleEngine
{
    private static final int ATLAS_COLUMNS = 16;

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Map<String, Integer> added = new TreeMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration)
    {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    /** Fills each registered type's sprite set from assets/<ns>/particles/<id>.json. */
    public void loadSpriteSets(ResourceManager assets)
    {
        int slot = 0;
        for (Map.Entry<ParticleType<?>, MutableSpriteSet> entry : spriteSets.entrySet())
        {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(entry.getKey());
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
            ResourceManager.Resource resource = assets.m_213713_(file)
                    .orElseThrow(() -> new IllegalStateException("Missing particle definition " + file));
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8))
            {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement texture : json.getAsJsonArray("textures"))
                {
                    // Each texture takes the next cell of a 16-column grid of equal cells, in load
                    // order; Minecraft stitches the real textures into its atlas by their sizes.
                    float u0 = (slot % ATLAS_COLUMNS) / (float) ATLAS_COLUMNS;
                    float v0 = (slot / ATLAS_COLUMNS) / (float) ATLAS_COLUMNS;
                    sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString()), u0,
                            u0 + 1.0F / ATLAS_COLUMNS, v0, v0 + 1.0F / ATLAS_COLUMNS));
                    slot++;
                }
            }
            catch (IOException e)
            {
                throw new IllegalStateException("Could not read particle definition " + file, e);
            }
            entry.getValue().sprites = List.copyOf(sprites);
        }
    }

    /** createParticle: through the type's provider; counted by type either way. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y,
            double z, double xSpeed, double ySpeed, double zSpeed)
    {
        String type = String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(options.m_6012_()));
        added.merge(type, 1, Integer::sum);
        RenderLog.particle(type);
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null)
        {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null)
        {
            // The particle is added at once, with no cap; Minecraft queues new particles until its
            // next tick and keeps at most 16384 per render type, evicting the oldest.
            particles.add(particle);
        }
        return particle;
    }

    public void tick()
    {
        for (Particle particle : List.copyOf(particles))
        {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** Draws each particle class as its own batch, recorded under the class's name. */
    public void render(Camera camera, float partialTick)
    {
        // Particles are grouped by class and drawn with one fixed format; Minecraft groups them by
        // each particle's render type, which sets up and ends its own drawing.
        Map<String, List<Particle>> byClass = new LinkedHashMap<>();
        particles.forEach(particle -> byClass.computeIfAbsent(particle.getClass().getSimpleName(),
                ignored -> new ArrayList<>()).add(particle));
        byClass.forEach((name, group) -> {
            BufferBuilder buffer = new BufferBuilder();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
            group.forEach(particle -> particle.m_5744_(buffer, camera, partialTick));
            BufferBuilder.RenderedBuffer rendered = buffer.m_231175_();
            RenderLog.batchFor(name, "QUADS/PARTICLE", rendered.vertexCount(), rendered.firstColor());
        });
    }

    public int liveCount()
    {
        return particles.size();
    }

    public void clear()
    {
        particles.clear();
    }

    /** Particles added by type since the last call, then forgets them. */
    public Map<String, Integer> drainAdded()
    {
        Map<String, Integer> copy = new TreeMap<>(added);
        added.clear();
        return copy;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions>
    {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    private static final class MutableSpriteSet implements SpriteSet
    {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime)
        {
            // A lifetime of 0 is treated as 1 here; Minecraft divides by the lifetime directly and
            // so throws on 0.
            return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random)
        {
            return sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
