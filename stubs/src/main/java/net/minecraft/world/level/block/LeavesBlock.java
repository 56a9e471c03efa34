// Stand-in for Minecraft's LeavesBlock (not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LeavesBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty PERSISTENT = net.minecraft.world.level.block.state.properties.BooleanProperty.create("persistent");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_54419_ = PERSISTENT;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PERSISTENT, false));
    }

    /**
     * Only the persistent flag is defined; Minecraft's leaves also have distance and waterlogged.
     */
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) { builder.add(PERSISTENT); }
}
