// Stand-in for net.minecraft.client.particle.SpriteSet (Minecraft 1.20.1): a particle type's sprites.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet
{
    /** get by age: the sprite for this point of the particle's life. */
    TextureAtlasSprite m_5819_(int age, int lifetime);

    TextureAtlasSprite m_213979_(RandomSource random);
}
