package com.torlevik.natureworkshop.wavecaster;

import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.terrariums.Notices;
import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.HitResult;

/**
 * Reshapes water surfaces. Sneak-use opens the settings screen; plain use applies the stored
 * settings to the aimed water or puddle. The settings are:
 * <ul>
 *   <li><b>depth</b>: in pixels of 16; 0 leaves it alone;</li>
 *   <li><b>look</b>: the visual look to apply, or -1 to keep the current one;</li>
 *   <li><b>speed</b>: how fast the surface runs, or -1 to keep the current one;</li>
 *   <li><b>brush</b>: one spot, a square around it, or a flood-fill region;</li>
 *   <li><b>reset</b>: return the reached blocks to plain water.</li>
 * </ul>
 */
public class WaterShaperItem extends Item {

    /** Flood-fill cap for the region brush. */
    public static final int POOL = 256;

    /** The remembered settings, stored as one compound on the stack. */
    public record Settings(int depth, int look, int brush, boolean reset, int speed) {
        public static final Settings DEFAULT = new Settings(0, -1, 1, false, -1);

        public Settings {
            // Depth is in pixels of 16.
            depth = Math.max(0, Math.min(16, depth));
            look = Math.max(-1, Math.min(8, look));
            speed = Math.max(-1, Math.min(ShapedWater.SPEEDS.length - 1, speed));
            brush = Math.max(0, Math.min(3, brush));
        }
    }

    public WaterShaperItem(final Item.Properties properties) {
        super(properties);
    }

    public static Settings read(final ItemStack stack) {
        final var tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("Shaper")) return Settings.DEFAULT;
        final var t = tag.m_128469_("Shaper");
        // Without DepthPx, the legacy Depth value is converted to pixels.
        final int depth = t.m_128441_("DepthPx")
                ? t.m_128451_("DepthPx")
                : Math.round(t.m_128451_("Depth") * 16 / 9f);
        return new Settings(depth, t.m_128451_("Look"), t.m_128451_("Brush"), t.m_128471_("Reset"),
                t.m_128441_("Speed") ? t.m_128451_("Speed") : -1);
    }

    public static void write(final ItemStack stack, final Settings settings) {
        final var t = new CompoundTag();
        t.m_128405_("DepthPx", settings.depth());
        t.m_128405_("Look", settings.look());
        t.m_128405_("Brush", settings.brush());
        t.m_128379_("Reset", settings.reset());
        t.m_128405_("Speed", settings.speed());
        stack.m_41784_().m_128365_("Shaper", t);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            final Level level, final Player player, final InteractionHand hand) {

        final var stack = player.m_21120_(hand);

        if (player.m_6144_()) {
            if (level.f_46443_) ShaperEditing.open(hand);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        final var hit = m_41435_(level, player, ClipContext.Fluid.ANY);
        if (hit.m_6662_() != HitResult.Type.BLOCK || !shapeable(level, hit.m_82425_())) {
            if (!level.f_46443_)
                Notices.tell(player, Component.m_237115_("message.natureworkshop.shaper_aim"), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        if (level instanceof final ServerLevel server) {

            final int done = shape(server, hit.m_82425_(), read(stack));

            Notices.tell(player, Component.m_237110_(done > 0
                            ? "message.natureworkshop.shaper_done" : "message.natureworkshop.shaper_none", done), true);

            if (done > 0)
                server.m_5594_(null, hit.m_82425_(), SoundEvents.f_11778_, SoundSource.PLAYERS, 0.5f, 1.4f);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Shapeable: any water, or a lowered-block puddle. */
    private static boolean shapeable(final Level level, final BlockPos pos) {
        return level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || LoweredBlock.isPuddle(level.m_8055_(pos));
    }

    /** Applies the settings to the blocks the brush reaches and returns how many changed. */
    public static int shape(final ServerLevel level, final BlockPos at, final Settings settings) {
        final var shaped = ShapedWater.of(level);
        final Map<BlockPos, Integer> changed = new LinkedHashMap<>();

        for (final var p : reach(level, at, settings.brush())) {

            final var state = level.m_8055_(p);

            if (LoweredBlock.isPuddle(state)) {
                // A puddle: set its look and speed, and its depth if one is chosen.
                if (settings.reset()) {
                    // Resetting a puddle returns it to depth 1.
                    shaped.remove(p);
                    level.m_7731_(p, state.m_61124_(LoweredBlock.DEPTH, 1), 3);
                    changed.put(p, -1);
                    continue;
                }
                final int was = shaped.has(p) ? shaped.look(p) : 0;
                final int look = ShapedWater.code(
                        settings.look() >= 0 ? settings.look() : ShapedWater.lookOf(was),
                        0,
                        settings.speed() >= 0 ? settings.speed() : ShapedWater.speedOf(was));
                shaped.set(p, look);
                if (settings.depth() > 0) {
                    // Pixels of 16, clamped to what a puddle holds.
                    final int px = Math.max(1, Math.min(15, settings.depth()));
                    level.m_7731_(p, state.m_61124_(LoweredBlock.DEPTH, px), 3);
                }
                changed.put(p, look);
                continue;
            }

            // Otherwise only water blocks and waterlogged glass panels are shaped.
            final boolean panel = state.m_61138_(GlassPanelBlock.WATER_DEPTH)
                    && state.m_61143_(GlassPanelBlock.WATERLOGGED);
            if (!state.m_60713_(Blocks.f_49990_) && !panel) continue;

            if (settings.reset()) {
                // Back to full plain water, and the shaped record goes.
                shaped.remove(p);
                if (panel) {
                    level.m_7731_(p, state.m_61124_(GlassPanelBlock.WATER_DEPTH, 8), 3);
                } else {
                    level.m_7731_(p, Blocks.f_49990_.m_49966_(), 3);
                }
                changed.put(p, -1);
                continue;
            }

            // Negative settings keep what this block already has.
            final int was = shaped.has(p) ? shaped.look(p) : 0;
            final int lookNow = settings.look() >= 0
                    ? settings.look()
                    : shaped.has(p) ? ShapedWater.lookOf(shaped.look(p)) : 0;
            final int pixels = settings.depth() > 0
                    ? settings.depth()
                    : shaped.has(p) ? ShapedWater.pixelsOf(shaped.look(p)) : 0;
            final int look = ShapedWater.code(lookNow, pixels,
                    settings.speed() >= 0 ? settings.speed() : ShapedWater.speedOf(was));
            shaped.set(p, look);

            // Pixel depth becomes a water amount; without one the current amount stays.
            final int fall = pixels > 0
                    ? Math.max(1, Math.min(8, Math.round(pixels * (9 / 16f))))
                    : level.m_6425_(p).m_76186_();
            if (panel) {
                level.m_7731_(p, state.m_61124_(
                        GlassPanelBlock.WATER_DEPTH, fall), 3);
            } else {
                level.m_7731_(p,
                        Blocks.f_49990_.m_49966_()
                                .m_61124_(LiquidBlock.f_54688_,
                                        fall >= 8 ? 0 : 8 - fall),
                        3);
            }
            changed.put(p, look);
        }

        // Tell clients which blocks changed.
        if (!changed.isEmpty()) {
            ShapedWaterNews.send(level, changed);
        }
        return changed.size();
    }

    /** The brush's reach: a square of the brush's radius, or everything contiguous (capped). */
    private static List<BlockPos> reach(final ServerLevel level, final BlockPos at, final int brush) {
        final List<BlockPos> out = new ArrayList<>();
        if (brush < 3) {
            final int r = brush; // 0 = the spot, 1 = the 3x3
            for (int dz = -r; dz <= r; dz++)
                for (int dx = -r; dx <= r; dx++) {
                    final var p = at.m_7918_(dx, 0, dz);
                    if (shapeable(level, p)) out.add(p);
                }
            return out;
        }
        final Set<BlockPos> seen = new HashSet<>();
        final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(at);
        seen.add(at);
        while (!queue.isEmpty() && out.size() < POOL) {
            final var p = queue.poll();
            out.add(p);
            for (final var d : Direction.Plane.HORIZONTAL) {
                final var n = p.m_121945_(d);
                if (seen.add(n) && shapeable(level, n)) queue.add(n);
            }
        }
        return out;
    }

    @Override
    public void m_7373_(final ItemStack stack, @Nullable final Level level,
                        final List<Component> lines, final TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        final var s = read(stack);
        final var brush = Component.m_237115_("screen.natureworkshop.shaper_brush_" + s.brush());
        if (s.reset()) {
            lines.add(Component.m_237110_("item.natureworkshop.wavecaster.reset", brush)
                    .m_130940_(ChatFormatting.AQUA));
        } else {
            final var depth = s.depth() == 0
                    ? Component.m_237115_("screen.natureworkshop.shaper_keep")
                    : Component.m_237110_("screen.natureworkshop.shaper_pixels", s.depth());
            lines.add(Component.m_237110_("item.natureworkshop.wavecaster.summary", depth,
                    Component.m_237115_("screen.natureworkshop.shaper_look_" + s.look()), brush)
                    .m_130940_(ChatFormatting.AQUA));
        }
        lines.add(Component.m_237115_("item.natureworkshop.wavecaster.hint")
                .m_130940_(ChatFormatting.GRAY));
    }
}
