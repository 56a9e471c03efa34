// Stand-in for Minecraft's BlockPlaceContext (not available here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Where a block goes: the clicked block itself when it can be replaced, else the block against the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        this.replaceClicked = replaceable(level.getBlockState(hit.getBlockPos()));
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /**
     * Replaceability ignores the context here; vanilla asks canBeReplaced with the placing
     * context, so the held item can change the answer.
     */
    private static boolean replaceable(BlockState state) { return state.canBeReplaced(); }

    @Override public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceable(getLevel().getBlockState(getClickedPos())); }

    /** The horizontal direction the placer looks along. */
    public net.minecraft.core.Direction getHorizontalDirection() {
        return getPlayer() == null ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.fromYRot(getPlayer().getYRot());
    }

    public net.minecraft.core.Direction m_8125_() { return getHorizontalDirection(); }
}
