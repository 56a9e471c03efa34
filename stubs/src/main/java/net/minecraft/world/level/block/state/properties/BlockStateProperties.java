// Stand-in for Minecraft's BlockStateProperties (not available here).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    /**
     * The order here is north, south, west, east; Minecraft builds this from its horizontal plane,
     * north, east, south, west, so the possible values come in another order.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing",
            net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.EAST);
    public static final EnumProperty<net.minecraft.core.Direction.Axis> AXIS = EnumProperty.create("axis", net.minecraft.core.Direction.Axis.class);
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final DirectionProperty FACING = DirectionProperty.create("facing", net.minecraft.core.Direction.values());
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    public static final EnumProperty<DoubleBlockHalf> f_61401_ = DOUBLE_BLOCK_HALF;
    public static final DirectionProperty f_61374_ = HORIZONTAL_FACING;
    public static final EnumProperty<net.minecraft.core.Direction.Axis> f_61365_ = AXIS;
    public static final BooleanProperty f_155977_ = HANGING;
    public static final BooleanProperty f_61362_ = WATERLOGGED;
    public static final DirectionProperty f_61372_ = FACING;
    public static final BooleanProperty f_61368_ = NORTH;
    public static final BooleanProperty f_61369_ = EAST;
    public static final BooleanProperty f_61370_ = SOUTH;
    public static final BooleanProperty f_61371_ = WEST;
    public static final BooleanProperty f_61366_ = UP;
    public static final BooleanProperty f_61367_ = DOWN;
}
