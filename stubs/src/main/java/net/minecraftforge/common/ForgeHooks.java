// Stand-in for Forge's ForgeHooks (not available here).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public final class ForgeHooks {
    private ForgeHooks() {}

    /** The global loot modifiers in force, as the data pack lists them. */
    public static final List<IGlobalLootModifier> LOOT_MODIFIERS = new ArrayList<>();

    /**
     * Uses an item on a block; on the server, the blocks the use changed are captured and one
     * place event (or a multi-place event for several) is posted; a canceled one puts them back.
     */
    public static InteractionResult onPlaceItemIntoWorld(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack before = stack.copy();
        // Forge skips this capture for bucket items; this stub captures for them too.
        if (!level.isClientSide) level.captureBlockSnapshots = true;
        InteractionResult result;
        try {
            result = stack.getItem().m_6225_(context);
        } finally {
            level.captureBlockSnapshots = false;
        }
        if (level.isClientSide || !result.consumesAction()) {
            level.capturedBlockSnapshots.clear();
            return result;
        }
        List<BlockSnapshot> snapshots = new ArrayList<>(level.capturedBlockSnapshots);
        level.capturedBlockSnapshots.clear();
        if (snapshots.isEmpty()) return result;
        BlockState against = level.getBlockState(context.getClickedPos().relative(context.getClickedFace().getOpposite()));
        BlockEvent.EntityPlaceEvent event = snapshots.size() > 1
                ? new BlockEvent.EntityMultiPlaceEvent(snapshots, against, player)
                : new BlockEvent.EntityPlaceEvent(snapshots.get(0), against, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            for (int i = snapshots.size() - 1; i >= 0; i--) snapshots.get(i).restore();
            stack.setCount(before.getCount());
            stack.setTag(before.getTag());
            return InteractionResult.FAIL;
        }
        return result;
    }

    /** Posts the break event; false when a listener canceled it. */
    public static boolean onBlockBreakEvent(Level level, Player player, BlockPos pos) {
        // Forge's hook returns the experience to drop, or -1 when canceled; this stub returns only
        // whether it was canceled.
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player));
    }

    /** Runs the global loot modifiers over generated loot. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : LOOT_MODIFIERS) loot = modifier.apply(loot, context);
        return loot;
    }

    /** Asked by a growing plant before it grows: whether it may, after the CropGrowEvent.Pre listeners' say. */
    public static boolean onCropsGrowPre(net.minecraft.world.level.LevelAccessor level, BlockPos pos, net.minecraft.world.level.block.state.BlockState state, boolean def) {
        var event = new net.minecraftforge.event.level.BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == net.minecraftforge.eventbus.api.Event.Result.ALLOW || event.getResult() == net.minecraftforge.eventbus.api.Event.Result.DEFAULT && def;
    }
}
