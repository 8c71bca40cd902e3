// Stand-in for net.minecraft.client.Camera (Minecraft 1.20.1): the view point, set up from the
// entity it follows, with its axes and the fluid it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera
{
    private boolean initialized;
    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Level level, Entity entity)
    {
        // Takes no detached, mirrored or partial-tick arguments, unlike the game's setup, so the
        // camera always sits at the entity's eyes with no third-person offset.
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.position = entity.m_146892_();
        float yaw = (float) Math.toRadians(-entity.m_146908_());
        float pitch = (float) Math.toRadians(entity.m_146909_());
        float sinYaw = (float) Math.sin(yaw);
        float cosYaw = (float) Math.cos(yaw);
        float sinPitch = (float) Math.sin(pitch);
        float cosPitch = (float) Math.cos(pitch);
        forwards.set(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
        up.set(sinYaw * sinPitch, cosPitch, cosYaw * sinPitch);
        left.set(cosYaw, 0.0F, -sinYaw);
    }

    public void reset()
    {
        this.initialized = false;
        this.level = null;
        this.entity = null;
    }

    public boolean m_90593_()
    {
        return initialized;
    }

    public boolean isInitialized()
    {
        return m_90593_();
    }

    public Vec3 m_90583_()
    {
        return position;
    }

    public Vec3 getPosition()
    {
        return m_90583_();
    }

    public BlockPos m_90588_()
    {
        return BlockPos.m_274446_(position);
    }

    public BlockPos getBlockPosition()
    {
        return m_90588_();
    }

    public Entity m_90592_()
    {
        return entity;
    }

    public Vector3f m_253058_()
    {
        return forwards;
    }

    public Vector3f getLookVector()
    {
        return m_253058_();
    }

    public Vector3f m_253028_()
    {
        return up;
    }

    public Vector3f getUpVector()
    {
        return m_253028_();
    }

    public Vector3f m_252775_()
    {
        return left;
    }

    public Vector3f getLeftVector()
    {
        return m_252775_();
    }

    /** getFluidInCamera: water or lava where the eye is, if the fluid reaches its height. */
    public FogType m_167685_()
    {
        if (!initialized || level == null)
        {
            return FogType.NONE;
        }
        BlockPos pos = m_90588_();
        FluidState fluid = level.m_6425_(pos);
        // The fluid's height here is always its amount over 9, and powder snow is never reported,
        // unlike the game, which counts fluid with the same fluid above as full height.
        if (fluid.m_76178_() || position.y > pos.getY() + fluid.m_76186_() / 9.0D)
        {
            return FogType.NONE;
        }
        return fluid.m_205070_(FluidTags.f_13131_) ? FogType.WATER : FogType.LAVA;
    }

    public FogType getFluidInCamera()
    {
        return m_167685_();
    }
}
