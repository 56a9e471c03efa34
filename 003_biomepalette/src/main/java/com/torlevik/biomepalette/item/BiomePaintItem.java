/*
 * Paints a biome tint, or with a null biome the original look, into the server tint store at the
 * block or water a player aims at. Both use entry points ray-trace with fluids included and pass
 * into interact. interact opens the configuration screen when m_6144_ holds; otherwise it checks
 * configuration, permissions and the biome's registry entry, then walks a cube clipped to a sphere
 * whose radius is 0 for single tools and the clamped radius for area tools. In area mode, water is
 * painted one column at a time by paintColumn, which shares a visited set with the loop. setTint
 * writes only when biome or blend differ, and the count of writes is kept as changed.
 */
package com.torlevik.biomepalette.item;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.api.BlockStandIn;
import com.torlevik.biomepalette.client.screen.BiomePaintScreen;
import com.torlevik.biomepalette.tint.BiomeNames;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintableBlocks;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class BiomePaintItem extends Item {
    /**
     * True for the area variant, which paints a sphere, honours the target setting and uses the
     * m_36335_ cooldown; false paints one block with target BOTH.
     */
    private final boolean area;

    public BiomePaintItem(Properties properties, boolean area) {
        super(properties);
        this.area = area;
    }

    public boolean isArea() {
        return area;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.biomepalette.paint.controls").m_130940_(ChatFormatting.GRAY));
        if (!PaintToolData.configured(stack)) {
            tooltip.add(Component.m_237115_("tooltip.biomepalette.paint.unconfigured"));
            return;
        }
        PaintToolData data = PaintToolData.read(stack);
        // A null biome means the tool restores the original tint.
        tooltip.add(data.biome() == null
                ? Component.m_237115_("tooltip.biomepalette.paint.original")
                : BiomeNames.display(data.biome()));
        if (area) {
            // Shows at least MIN_BUCKET_RADIUS, matching the clamp used when painting, so a stored
            // 0 or 1 is shown as 2.
            tooltip.add(Component.m_237110_("tooltip.biomepalette.paint.radius", Math.max(PaintToolData.MIN_BUCKET_RADIUS, data.radius())));
        }
        // Non-area tools always show BOTH, because interact forces that target for them.
        tooltip.add(Component.m_237115_("screen.biomepalette.paint.target." + (area ? data.target() : PaintToolData.BOTH)));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        // Uses a fresh ray-trace with ClipContext.Fluid.ANY instead of the block in the context,
        // so a water surface can be the target.
        return interact(context.m_43725_(), player, context.m_43724_(), m_41435_(context.m_43725_(), player, ClipContext.Fluid.ANY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.ANY);
        InteractionResult result = interact(level, player, hand, hit);
        return new InteractionResultHolder<>(result, player.m_21120_(hand));
    }

    private InteractionResult interact(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (level.f_46443_) {
                BiomePaintScreen.open(hand);
            }
            // This branch never paints; the screen opens only where f_46443_ is set.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Unconfigured tools and misses pass, leaving the click to other handling.
        if (!PaintToolData.configured(stack) || hit.m_6662_() == HitResult.Type.MISS) {
            return InteractionResult.PASS;
        }
        // Spectators and players who may not build can't paint.
        if (player.m_5833_() || !player.m_150110_().f_35938_) {
            return InteractionResult.FAIL;
        }
        // Single-block tools skip the m_36335_ check; area tools go on only when it reports false
        // for this item and otherwise fail.
        if (!area || !player.m_36335_().m_41519_(this)) {
            if (level instanceof ServerLevel server && player instanceof ServerPlayer sender) {
                PaintToolData saved = PaintToolData.read(stack);
                // Non-area tools keep the stored biome and blend but always use radius 0 and
                // target BOTH.
                PaintToolData data = area ? saved : new PaintToolData(saved.biome(), 0, PaintToolData.BOTH, saved.blend());
                // A stored biome id missing from the server's registry is refused with a message
                // rather than written.
                if (data.biome() != null && !server.m_9598_().m_175515_(Registries.f_256952_).m_7804_(data.biome())) {
                    sender.m_5661_(Component.m_237115_("message.biomepalette.missing_biome"), true);
                    return InteractionResult.FAIL;
                }
                // Clamped to MIN_BUCKET_RADIUS..maxPaintRadius: with a config maximum of 6, a
                // stored 1 gives 2 and a stored 8 gives 6. Radius 0 makes the loop visit only the
                // hit block.
                int radius = area ? Math.max(PaintToolData.MIN_BUCKET_RADIUS, Math.min(data.radius(), BPConfig.CONFIG.maxPaintRadius.get())) : 0;
                int changed = 0;
                BlockPos center = hit.m_82425_();
                ServerTintStore store = ServerTintStore.get(server);
                // Holds packed positions of water already painted by paintColumn; a later cube
                // cell at one of them is skipped, so each column is walked once.
                LongOpenHashSet handledColumns = new LongOpenHashSet();
                for (BlockPos cursor : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
                    // Clips the cube to a sphere by comparing m_123331_ with radius squared: at
                    // radius 2 the offset (1,1,1) gives 3 and is kept, while (2,1,0) gives 5 and
                    // is dropped.
                    if (cursor.m_123331_(center) > radius * radius || !canPaint(server, sender, cursor, hit, stack)) {
                        continue;
                    }
                    // Eligibility and the water test both use the state from BlockStandIn.of,
                    // which may not be the real state.
                    BlockState state = BlockStandIn.of(server, cursor, server.m_8055_(cursor));
                    boolean water = state.m_60819_().m_205070_(FluidTags.f_13131_);
                    // Area water with a target other than BLOCKS is painted a whole column at a
                    // time, which can reach above and below the sphere; continue keeps the cell
                    // from also being handled below.
                    if (area && water && data.target() != PaintToolData.BLOCKS) {
                        if (!handledColumns.contains(cursor.m_121878_())) {
                            changed += paintColumn(server, sender, cursor, hit, stack, data, store, handledColumns);
                        }
                        continue;
                    }
                    boolean blocks = TintableBlocks.canTint(state, sender.m_20148_());
                    // BLOCKS takes tintable blocks with no water, WATER takes any water whether
                    // tintable or not, and BOTH takes either.
                    boolean eligible = switch (data.target()) {
                        case PaintToolData.BLOCKS -> blocks && !water;
                        case PaintToolData.WATER -> water;
                        default -> blocks || water;
                    };
                    if (eligible) {
                        changed += setTint(store, cursor, data.biome(), data.blend());
                    }
                }
                if (area) {
                    // Runs after every area paint, even one that changed nothing.
                    sender.m_36335_().m_41524_(this, 5);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.FAIL;
    }

    private static boolean canPaint(ServerLevel level, ServerPlayer player, BlockPos pos, BlockHitResult hit, ItemStack stack) {
        if (level.m_151570_(pos) || !level.m_46805_(pos) || !level.m_6857_().m_61937_(pos) || !level.m_7966_(player, pos) || !player.m_36204_(pos, hit.m_82434_(), stack)) {
            return false;
        }
        BlockState state = BlockStandIn.of(level, pos, level.m_8055_(pos));
        return !BPConfig.CONFIG.blacklist.get().contains(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString())
                && (!(state.m_60734_() instanceof EntityBlock) || BPConfig.CONFIG.allowBlockEntities.get());
    }

    private static int setTint(ServerTintStore store, BlockPos pos, ResourceLocation biome, int blend) {
        // A null biome is compared against blend 0, whatever blend the tool stores.
        if (Objects.equals(store.get(pos), biome) && store.blendAt(pos) == (biome == null ? 0 : blend)) {
            return 0;
        }
        store.set(pos.m_7949_(), biome, blend);
        return 1;
    }

    /**
     * Walks down from the seed, then up from the block above it, painting each water block. A pass
     * stops where canPaint fails, the water ends or visited already holds the position. Because
     * visited.add is tested last, a blocked position is never marked. Returns the number of
     * writes.
     */
    private static int paintColumn(ServerLevel level, ServerPlayer player, BlockPos seed, BlockHitResult hit, ItemStack stack, PaintToolData data, ServerTintStore store, LongSet visited) {
        int changed = 0;
        for (int direction : new int[]{-1, 1}) {
            BlockPos.MutableBlockPos cursor = seed.m_122032_();
            if (direction == 1) {
                cursor.m_122184_(0, 1, 0);
            }
            while (canPaint(level, player, cursor, hit, stack)
                    && level.m_8055_(cursor).m_60819_().m_205070_(FluidTags.f_13131_)
                    && visited.add(cursor.m_121878_())) {
                changed += setTint(store, cursor, data.biome(), data.blend());
                cursor.m_122184_(0, direction, 0);
            }
        }
        return changed;
    }
}
