// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.20.1): an entity's position, motion,
// look and the state flags the mod reads. The stand-in sets them directly; it runs no physics.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity
{
    private static int nextId;

    private final int id = ++nextId;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean onGround;
    private final float width;
    private final float height;
    private final float eyeHeight;

    protected Entity(Level level, float width, float height, float eyeHeight)
    {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public Level level()
    {
        return level;
    }

    public void setLevel(Level level)
    {
        this.level = level;
    }

    public int m_19879_()
    {
        return id;
    }

    public void m_6034_(double x, double y, double z)
    {
        // Stores only the position; the host's setPos also moves the stored bounding box and the
        // cached block and chunk positions, which this stub derives on each call.
        this.position = new Vec3(x, y, z);
    }

    public Vec3 m_20182_()
    {
        return position;
    }

    public Vec3 position()
    {
        return m_20182_();
    }

    public BlockPos m_20183_()
    {
        return BlockPos.m_274446_(position);
    }

    public final double m_20185_()
    {
        return position.x;
    }

    public final double m_20186_()
    {
        return position.y;
    }

    public final double m_20189_()
    {
        return position.z;
    }

    public double m_20188_()
    {
        // Eye height is fixed at construction here; the host's changes with pose, as when
        // crouching or swimming.
        return position.y + eyeHeight;
    }

    public final Vec3 m_146892_()
    {
        return new Vec3(position.x, m_20188_(), position.z);
    }

    public final Vec3 getEyePosition()
    {
        return m_146892_();
    }

    public Vec3 m_20184_()
    {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion)
    {
        this.deltaMovement = motion;
    }

    public float m_146909_()
    {
        return xRot;
    }

    public float m_146908_()
    {
        return yRot;
    }

    /** Sets the look: yRot in degrees from south, turning toward west; xRot in degrees downward. */
    public void setRotation(float yRot, float xRot)
    {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getLookAngle: the unit view vector. */
    public Vec3 m_20154_()
    {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        return new Vec3(sinYaw * cosPitch, -Mth.m_14031_(pitch), cosYaw * cosPitch);
    }

    public final AABB m_20191_()
    {
        double half = width / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + height,
                position.z + half);
    }

    public final float m_20205_()
    {
        return width;
    }

    public final float m_20206_()
    {
        return height;
    }

    public boolean m_20096_()
    {
        return onGround;
    }

    public void m_6853_(boolean onGround)
    {
        this.onGround = onGround;
    }

    /** isInWater: the entity's box touches water. */
    public boolean m_20069_()
    {
        if (level == null)
        {
            return false;
        }
        // Scans the full box on each call and counts any water block; the host reads a flag set
        // during the tick, from a slightly shrunken box and the fluid's height.
        AABB box = m_20191_();
        for (int x = Mth.m_14107_(box.minX); x <= Mth.m_14107_(box.maxX); x++)
        {
            for (int y = Mth.m_14107_(box.minY); y <= Mth.m_14107_(box.maxY); y++)
            {
                for (int z = Mth.m_14107_(box.minZ); z <= Mth.m_14107_(box.maxZ); z++)
                {
                    if (level.m_6425_(new BlockPos(x, y, z)).m_205070_(FluidTags.f_13131_))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean m_20072_()
    {
        return m_20069_();
    }

    public boolean m_6069_()
    {
        return false;
    }

    public boolean m_20159_()
    {
        return false;
    }

    public boolean m_5833_()
    {
        return false;
    }

    public boolean m_6060_()
    {
        return false;
    }

    public boolean m_20177_(Player player)
    {
        return false;
    }

    public boolean m_6084_()
    {
        return true;
    }

    public double m_20275_(double x, double y, double z)
    {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other)
    {
        return m_20275_(other.position.x, other.position.y, other.position.z);
    }
}
