/*
 * Registers eight particle types in the biome_decorations namespace through a deferred register.
 * Each is a SimpleParticleType, which serves as its own options, so spawning one needs no extra
 * data, and every constructor gets false. The types exist only after register is called with the
 * mod event bus.
 */
package com.daltabex.biomedecorations.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES,
            "biome_decorations"
    );

    /**
     * Ids such as wind_leaf are the names under which particle definition files and client
     * particle factories find these types.
     */
    public static final RegistryObject<SimpleParticleType> WIND_LEAF = PARTICLES.register(
            "wind_leaf",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> POLLEN_MOTE = PARTICLES.register(
            "pollen_mote",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> SAND_MOTE = PARTICLES.register(
            "sand_mote",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> WATER_FOAM = PARTICLES.register(
            "water_foam",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> SHORE_WAVE = PARTICLES.register(
            "shore_wave",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> FIREFLY = PARTICLES.register(
            "firefly",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> MIST_WISP = PARTICLES.register(
            "mist_wisp",
            () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> BREATH_WISP = PARTICLES.register(
            "breath_wisp",
            () -> new SimpleParticleType(false)
    );

    private ModParticles() {
    }

    /**
     * Expects the mod event bus, where registry events fire.
     */
    public static void register(IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
