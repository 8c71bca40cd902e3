// Stand-in for net.minecraft.client.particle.SingleQuadParticle (Minecraft 1.20.1): a particle
// drawn as one camera-facing quad of side 2 x quadSize.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle
{
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z)
    {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick)
    {
        Vec3 cameraPos = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cameraPos.x);
        float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cameraPos.y);
        float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cameraPos.z);
        float roll = Mth.m_14179_(partialTick, f_107204_, f_107231_);
        float cos = (float) Math.cos(roll);
        float sin = (float) Math.sin(roll);
        Vector3f left = new Vector3f(camera.m_252775_());
        Vector3f up = new Vector3f(camera.m_253028_());
        // The quad size field is read directly; Minecraft reads it through
        // getQuadSize(partialTick), which subclasses override to change a particle's size over
        // time.
        Vector3f side = new Vector3f(left).mul(cos).add(new Vector3f(up).mul(sin)).mul(f_107663_);
        Vector3f rise = new Vector3f(up).mul(cos).sub(new Vector3f(left).mul(sin)).mul(f_107663_);
        int light = m_6355_(partialTick);
        corner(buffer, x + side.x - rise.x, y + side.y - rise.y, z + side.z - rise.z, m_5952_(), m_5950_(), light);
        corner(buffer, x + side.x + rise.x, y + side.y + rise.y, z + side.z + rise.z, m_5952_(), m_5951_(), light);
        corner(buffer, x - side.x + rise.x, y - side.y + rise.y, z - side.z + rise.z, m_5970_(), m_5951_(), light);
        corner(buffer, x - side.x - rise.x, y - side.y - rise.y, z - side.z - rise.z, m_5970_(), m_5950_(), light);
    }

    private void corner(VertexConsumer buffer, float x, float y, float z, float u, float v, int light)
    {
        buffer.m_5483_(x, y, z).m_7421_(u, v).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light)
                .m_5752_();
    }
}
