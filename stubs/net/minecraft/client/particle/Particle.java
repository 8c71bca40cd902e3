// Stand-in for net.minecraft.client.particle.Particle (Minecraft 1.20.1): a particle's position,
// motion, age, colour and the host's default tick (gravity, movement with block collision,
// friction).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;

public abstract class Particle
{
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;
    private float bbWidth = 0.6F;
    private float bbHeight = 1.8F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z)
    {
        this.f_107208_ = level;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
        setPos(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
    }

    public void setPos(double x, double y, double z)
    {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public void m_5989_()
    {
        this.f_107209_ = f_107212_;
        this.f_107210_ = f_107213_;
        this.f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_)
        {
            m_107274_();
            return;
        }
        this.f_107216_ -= 0.04D * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        this.f_107215_ *= f_172258_;
        this.f_107216_ *= f_172258_;
        this.f_107217_ *= f_172258_;
        if (f_107218_)
        {
            this.f_107215_ *= 0.7F;
            this.f_107217_ *= 0.7F;
        }
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    /** move: axis by axis, stopping where a block's collision box would be entered. */
    public void m_6257_(double dx, double dy, double dz)
    {
        // Only the particle's centre point is tested against each block's collision boxes, with no
        // bounding box; Minecraft moves the particle's box against the world's collision shapes.
        double movedY = f_107219_ && blocked(f_107212_, f_107213_ + dy, f_107214_) ? 0.0D : dy;
        double movedX = f_107219_ && blocked(f_107212_ + dx, f_107213_ + movedY, f_107214_) ? 0.0D : dx;
        double movedZ = f_107219_ && blocked(f_107212_ + movedX, f_107213_ + movedY, f_107214_ + dz) ? 0.0D : dz;
        setPos(f_107212_ + movedX, f_107213_ + movedY, f_107214_ + movedZ);
        this.f_107218_ = dy != movedY && dy < 0.0D;
        if (dx != movedX)
        {
            this.f_107215_ = 0.0D;
        }
        if (dz != movedZ)
        {
            this.f_107217_ = 0.0D;
        }
    }

    private boolean blocked(double x, double y, double z)
    {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        for (AABB box : f_107208_.m_8055_(pos).m_60812_(f_107208_, pos).m_83299_())
        {
            double localX = x - pos.getX();
            double localY = y - pos.getY();
            double localZ = z - pos.getZ();
            if (localX >= box.minX && localX <= box.maxX && localY >= box.minY && localY <= box.maxY
                    && localZ >= box.minZ && localZ <= box.maxZ)
            {
                return true;
            }
        }
        return false;
    }

    /** getLightColor: the block and sky light where the particle is, packed as the host packs it. */
    public int m_6355_(float partialTick)
    {
        // This stub has no loaded-chunk check and ignores a block's own light emission; Minecraft
        // gives 0 where the chunk is not loaded and raises block light to the block's emission.
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        int sky = f_107208_.m_45517_(LightLayer.SKY, pos);
        int block = f_107208_.m_45517_(LightLayer.BLOCK, pos);
        return sky << 20 | block << 4;
    }

    public void m_107253_(float red, float green, float blue)
    {
        this.f_107227_ = red;
        this.f_107228_ = green;
        this.f_107229_ = blue;
    }

    protected void m_107250_(float width, float height)
    {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public void m_107274_()
    {
        this.removed = true;
    }

    public boolean m_107276_()
    {
        return !removed;
    }
}
