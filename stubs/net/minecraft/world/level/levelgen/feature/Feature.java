// Stand-in for net.minecraft.world.level.levelgen.feature.Feature (Minecraft 1.20.1): a worldgen
// step that places blocks around an origin.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration>
{
    private final Codec<FC> configCodec;

    protected Feature(Codec<FC> configCodec)
    {
        this.configCodec = configCodec;
    }

    public Codec<FC> configCodec()
    {
        return configCodec;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
