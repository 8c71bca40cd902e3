// Stand-in for net.minecraftforge.common.Tags (Forge 47): the Forge tags the mod tests.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class Tags
{
    private Tags()
    {
    }

    public static final class Biomes
    {
        /**
         * Forge has many more biome tags; this stub keeps only this one.
         */
        public static final TagKey<Biome> IS_SNOWY = TagKey.m_203882_(Registries.f_256952_,
                new ResourceLocation("forge", "is_snowy"));

        private Biomes()
        {
        }
    }
}
