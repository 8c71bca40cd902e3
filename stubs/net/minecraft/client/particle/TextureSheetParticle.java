// Stand-in for net.minecraft.client.particle.TextureSheetParticle (Minecraft 1.20.1): a quad
// particle showing one sprite of its sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle
{
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z)
    {
        super(level, x, y, z);
    }

    public void m_108335_(SpriteSet sprites)
    {
        this.sprite = sprites.m_213979_(f_107223_);
    }

    public void m_108339_(SpriteSet sprites)
    {
        if (m_107276_())
        {
            this.sprite = sprites.m_5819_(f_107224_, f_107225_);
        }
    }

    @Override
    protected float m_5970_()
    {
        return sprite.m_118409_();
    }

    @Override
    protected float m_5952_()
    {
        return sprite.m_118410_();
    }

    @Override
    protected float m_5951_()
    {
        return sprite.m_118411_();
    }

    @Override
    protected float m_5950_()
    {
        return sprite.m_118412_();
    }
}
