// Stand-in for Minecraft's BucketItem (not available here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/** A bucket: empty it scoops a fluid source, full it places its fluid; Forge's FillBucketEvent runs first. */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Minecraft also refuses when the player may not interact with or build at the position;
        // this stub has no such check.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, content == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        InteractionResultHolder<ItemStack> event = ForgeEventFactory.onBucketUse(player, level, held, hit);
        if (event != null) return event;
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(held);
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (content == Fluids.EMPTY) {
            if (state.getBlock() instanceof BucketPickup pickup) {
                ItemStack filled = pickup.m_142598_(level, pos, state);
                if (!filled.isEmpty()) return InteractionResultHolder.sidedSuccess(fill(held, player, filled), level.isClientSide);
            }
            return InteractionResultHolder.fail(held);
        }
        boolean takes = state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlockContainer container && container.m_6044_(level, pos, state, content);
        BlockPos target = takes || !state.getFluidState().isEmpty() || state.isAir() ? pos : pos.relative(hit.getDirection());
        if (emptyContents(player, level, target, hit, held)) {
            ItemStack result = player.getAbilities().instabuild ? held : new ItemStack(Items.BUCKET);
            return InteractionResultHolder.sidedSuccess(result, level.isClientSide);
        }
        return InteractionResultHolder.fail(held);
    }

    private static ItemStack fill(ItemStack empty, Player player, ItemStack filled) {
        // Returns the empty bucket and gives nothing, unlike Minecraft, which also puts the filled
        // bucket in a creative player's inventory if it holds none.
        if (player.getAbilities().instabuild) return empty;
        empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled);
        return empty;
    }

    /** Forge's form: places the bucket's fluid at the position; true when something was placed. */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit, @Nullable ItemStack container) {
        if (!(content instanceof FlowingFluid flowing)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlockContainer holder && holder.m_6044_(level, pos, state, content)) {
            return holder.m_7361_(level, pos, state, flowing.getSource(false));
        }
        // Refuses any solid block, unlike Minecraft, which replaces blocks that can be replaced
        // and lets water boil away in ultrawarm dimensions.
        if (!state.isAir() && state.getFluidState().isEmpty()) return false;
        return level.setBlock(pos, flowing.getSource(false).createLegacyBlock(), 11);
    }
}
