// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft 1.20.1): block
// properties, the overridable block hooks with the host's defaults, and the state base class.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour
{
    protected final Properties properties;

    protected BlockBehaviour(Properties properties)
    {
        this.properties = properties;
    }

    public Properties properties()
    {
        return properties;
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos)
    {
        return true;
    }

    /** updateShape: the state after a neighbour on the given side changed. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos)
    {
        return state;
    }

    /** getFluidState */
    public FluidState m_5888_(BlockState state)
    {
        return Fluids.f_76191_.m_76145_();
    }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return Shapes.m_83144_();
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** The shape other blocks stand on; the collision shape unless a block says otherwise. */
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos)
    {
        return m_5939_(state, level, pos, CollisionContext.m_82749_());
    }

    /** tick: a scheduled block tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
    {
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.MODEL;
    }

    /**
     * The builder of a block's properties. Every method changes this builder and returns it.
     */
    public static class Properties
    {
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean ignitedByLava;
        boolean hasBlockEntity;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float destroyTime;
        float explosionResistance;
        float friction = 0.6F;

        private Properties()
        {
        }

        public static Properties m_284310_()
        {
            return new Properties();
        }

        /** copy: the other block's properties, in a new builder. */
        public static Properties m_60926_(BlockBehaviour block)
        {
            Properties other = block.properties;
            Properties copy = new Properties();
            copy.mapColor = other.mapColor;
            copy.hasCollision = other.hasCollision;
            copy.canOcclude = other.canOcclude;
            copy.isAir = other.isAir;
            copy.replaceable = other.replaceable;
            copy.ignitedByLava = other.ignitedByLava;
            copy.soundType = other.soundType;
            copy.lightEmission = other.lightEmission;
            copy.destroyTime = other.destroyTime;
            copy.explosionResistance = other.explosionResistance;
            copy.friction = other.friction;
            return copy;
        }

        public Properties m_284180_(MapColor color)
        {
            this.mapColor = color;
            return this;
        }

        public Properties m_60978_(float strength)
        {
            this.destroyTime = strength;
            // Stored as given here, unlike the real builder, which raises a negative explosion
            // resistance to zero.
            this.explosionResistance = strength;
            return this;
        }

        public Properties m_60918_(SoundType sound)
        {
            this.soundType = sound;
            return this;
        }

        public Properties m_60955_()
        {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_()
        {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_278183_()
        {
            this.ignitedByLava = true;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> emission)
        {
            this.lightEmission = emission;
            return this;
        }

        public Properties m_60911_(float friction)
        {
            this.friction = friction;
            return this;
        }

        public Properties replaceable()
        {
            this.replaceable = true;
            return this;
        }

        public Properties air()
        {
            this.isAir = true;
            return this;
        }

        /** Marks a block that carries a block entity (chests, furnaces and the like). */
        public Properties blockEntity()
        {
            this.hasBlockEntity = true;
            return this;
        }

        public SoundType soundType()
        {
            return soundType;
        }

        public float destroyTime()
        {
            return destroyTime;
        }

        public boolean ignitedByLava()
        {
            return ignitedByLava;
        }

        public boolean hasCollision()
        {
            return hasCollision;
        }

        public MapColor mapColor()
        {
            return mapColor;
        }
    }

    /** What every block state answers, mostly by asking its block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState>
    {
        private static final double CENTER_MIN = 7.0D / 16.0D;
        private static final double CENTER_MAX = 9.0D / 16.0D;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values)
        {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block m_60734_()
        {
            return owner;
        }

        public boolean m_60713_(Block block)
        {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag)
        {
            return BuiltInRegistries.BLOCK.wrapAsHolder(owner).m_203656_(tag);
        }

        public boolean m_60795_()
        {
            return owner.properties().isAir;
        }

        public boolean m_247087_()
        {
            return owner.properties().replaceable;
        }

        /**
         * Reads the blockEntity() flag here, unlike the real state, which asks whether the block
         * implements EntityBlock; copies made by m_60926_ never carry this flag.
         */
        public boolean m_155947_()
        {
            return owner.properties().hasBlockEntity;
        }

        public boolean m_60815_()
        {
            return owner.properties().canOcclude;
        }

        /** Whether entities collide with it; the heightmaps that ignore plants read this. */
        public boolean m_280555_()
        {
            // Goes by the collision flag alone here, unlike the real state, which also needs the
            // block to count as solid.
            return owner.properties().hasCollision && !m_60795_();
        }

        public int m_60791_()
        {
            return owner.properties().lightEmission.applyAsInt(asState());
        }

        public FluidState m_60819_()
        {
            return owner.m_5888_(asState());
        }

        public RenderShape m_60799_()
        {
            return owner.m_7514_(asState());
        }

        public boolean m_60710_(LevelReader level, BlockPos pos)
        {
            return owner.m_7898_(asState(), level, pos);
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos)
        {
            return owner.m_5940_(asState(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos)
        {
            return owner.m_5939_(asState(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos)
        {
            return m_60812_(level, pos);
        }

        /** isSolidRender: an occluding full cube. */
        public boolean m_60804_(BlockGetter level, BlockPos pos)
        {
            // Tests only the outline shape's top and bottom faces here, unlike the real state,
            // which needs the whole occlusion shape to be a full cube.
            return m_60815_() && m_60808_(level, pos).faceCovers(Direction.UP, 0.0D, 1.0D)
                    && m_60808_(level, pos).faceCovers(Direction.DOWN, 0.0D, 1.0D);
        }

        /** isFaceSturdy with the centre support type: the face covers its middle two pixels. */
        public boolean isFaceSturdyAtCenter(BlockGetter level, BlockPos pos, Direction face)
        {
            return owner.getBlockSupportShape(asState(), level, pos).faceCovers(face, CENTER_MIN, CENTER_MAX);
        }

        public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
                BlockPos neighborPos)
        {
            return owner.m_7417_(asState(), direction, neighborState, level, pos, neighborPos);
        }

        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random)
        {
            owner.m_213897_(asState(), level, pos, random);
        }
    }
}
