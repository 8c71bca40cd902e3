// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.20.1): the vanilla particle
// types the mod spawns, registered under their vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes
{
    /**
     * Unlike the host's block type, this one has no codec or deserializer, so it cannot read or
     * write its options.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block",
            new ParticleType<BlockParticleOption>(false));
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123768_ = register("underwater", new SimpleParticleType(false));
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType(false));
    public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType(false));
    public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123784_ = register("crimson_spore", new SimpleParticleType(false));
    public static final SimpleParticleType f_123785_ = register("warped_spore", new SimpleParticleType(false));
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123790_ = register("white_ash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType f_123799_ = register("dragon_breath", new SimpleParticleType(false));
    public static final SimpleParticleType f_123803_ = register("dripping_water", new SimpleParticleType(false));
    public static final SimpleParticleType f_123804_ = register("falling_water", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType f_175833_ = register("spore_blossom_air", new SimpleParticleType(false));
    public static final SimpleParticleType f_175834_ = register("small_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_235898_ = register("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType f_276452_ = register("cherry_leaves", new SimpleParticleType(false));

    private ParticleTypes()
    {
    }

    private static <T extends ParticleType<?>> T register(String id, T type)
    {
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(id), type);
        return type;
    }
}
