package com.daltabex.biomedecorations.content.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base of every decoration block: a small piece that sits on the ground, hangs on a wall or a
 * ceiling, or floats on water, can hold water, and drops when its support goes away.
 *
 * <p>FACING is the inherited HorizontalDirectionalBlock.f_54117_; worldgen sets it through that
 * class, so it must stay one property.</p>
 */
public abstract class WaterloggedGroundDecorationBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock {
    /**
     * The host's own property, since the SimpleWaterloggedBlock bucket methods read exactly it.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final EnumProperty<Mount> MOUNT = EnumProperty.m_61587_("mount", Mount.class);

    /**
     * Outline per [mount ordinal][clockwise quarter turns from north].
     */
    private final VoxelShape[][] shapes;

    /**
     * shape is the ground-mounted, north-facing outline.
     */
    protected WaterloggedGroundDecorationBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(MOUNT, Mount.GROUND)
                .m_61124_(WATERLOGGED, false));
        this.shapes = buildShapes(shape);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, MOUNT, WATERLOGGED);
    }

    /**
     * A wall mount's FACING points away from the wall, so its support lies on the opposite side.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54117_);
        return switch (state.m_61143_(MOUNT)) {
            case GROUND -> Block.m_49863_(level, pos.m_7495_(), Direction.UP);
            case WALL -> Block.m_49863_(level, pos.m_121945_(facing.m_122424_()), facing);
            case CEILING -> Block.m_49863_(level, pos.m_7494_(), Direction.DOWN);
            case WATER_SURFACE -> level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
        };
    }

    /**
     * Returning air for a block that lost its support lets the host destroy it and drop it.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        if (!state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shapes[state.m_61143_(MOUNT).ordinal()][quarterTurns(state.m_61143_(f_54117_))];
    }

    /**
     * A player always places a ground mount, turned to the player's horizontal facing; the host's
     * BlockItem then checks that it survives.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        boolean inWater = context.m_43725_().m_6425_(context.m_8083_()).m_192917_(Fluids.f_76193_);
        return this.m_49966_()
                .m_61124_(f_54117_, context.m_8125_())
                .m_61124_(WATERLOGGED, inWater);
    }

    /**
     * Turns the floor outline the way the generated block-state models turn: first about X for
     * the mount (wall 90, ceiling 180), then about Y for FACING, clockwise seen from above.
     * Boxes are worked in 0..16 block units.
     */
    private static VoxelShape[][] buildShapes(VoxelShape floorShape) {
        List<AABB> boxes = floorShape.m_83299_();
        VoxelShape[][] shapes = new VoxelShape[Mount.values().length][4];
        for (Mount mount : Mount.values()) {
            List<double[]> turned = new ArrayList<>();
            for (AABB box : boxes) {
                turned.add(tilt(mount, new double[] {
                        box.f_82288_ * 16.0D, box.f_82289_ * 16.0D, box.f_82290_ * 16.0D,
                        box.f_82291_ * 16.0D, box.f_82292_ * 16.0D, box.f_82293_ * 16.0D}));
            }
            for (int turns = 0; turns < 4; turns++) {
                VoxelShape shape = Shapes.m_83040_();
                for (int i = 0; i < turned.size(); i++) {
                    double[] b = turned.get(i);
                    shape = Shapes.m_83110_(shape, Block.m_49796_(b[0], b[1], b[2], b[3], b[4], b[5]));
                    turned.set(i, turnClockwise(b));
                }
                shapes[mount.ordinal()][turns] = shape;
            }
        }
        return shapes;
    }

    /**
     * b is (x1, y1, z1, x2, y2, z2). A wall mount puts the floor on the south face with the top
     * pointing north, so a north-facing wall piece touches its support at z = 16.
     */
    private static double[] tilt(Mount mount, double[] b) {
        return switch (mount) {
            case GROUND, WATER_SURFACE -> b;
            case WALL -> new double[] {b[0], b[2], 16.0D - b[4], b[3], b[5], 16.0D - b[1]};
            case CEILING -> new double[] {b[0], 16.0D - b[4], 16.0D - b[5], b[3], 16.0D - b[1], 16.0D - b[2]};
        };
    }

    /**
     * One 90-degree clockwise step about Y seen from above: north goes to east.
     */
    private static double[] turnClockwise(double[] b) {
        return new double[] {16.0D - b[5], b[1], b[0], 16.0D - b[2], b[4], b[3]};
    }

    private static int quarterTurns(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    public enum Mount implements StringRepresentable {
        GROUND("ground"),
        WALL("wall"),
        CEILING("ceiling"),
        WATER_SURFACE("water_surface");

        private final String serializedName;

        Mount(String serializedName) {
            this.serializedName = serializedName;
        }

        @Override
        public String m_7912_() {
            return this.serializedName;
        }
    }
}
