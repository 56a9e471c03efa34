/*
 * While the player holds an invisible fence item in either hand, draws the enclosures last
 * received from the server as a tinted ground fill with outlines along their outer edges, plus a
 * square outline of the held rope's brush around the looked-at block. enclosures replaces the
 * shared shown list from a server tag, and onRender reads that list on each frame at the
 * after-translucent stage. The quad, vertex and line helpers emit the fill and edge vertices, all
 * in world coordinates shifted by the camera position.
 */
package com.torlevik.natureworkshop.keeper.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.natureworkshop.keeper.Enclosures;
import com.torlevik.natureworkshop.keeper.InvisibleFenceItem;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Draws the known enclosures' ground and edges, and the held fence rope's brush outline,
 *  while a fence rope is in hand. */
@Mod.EventBusSubscriber(modid = "natureworkshop", value = Dist.CLIENT)
public final class FenceView {
    private FenceView() {}

    /**
     * Each map stores a column's ground height under a key packed from its x and z by
     * Enclosures.col. The list starts empty, so nothing is drawn before the first tag arrives.
     */
    private static List<Long2IntOpenHashMap> shown = List.of();

    /** Replaces the drawn enclosures with the ones listed in the tag. */
    static void enclosures(CompoundTag data) {
        // The new list is built in full and only then assigned in one step, so onRender never
        // iterates a half-filled list.
        var out = new ArrayList<Long2IntOpenHashMap>();
        ListTag list = data.m_128437_("All", 10);
        for (int i = 0; i < list.size(); i++) {
            out.add(Enclosures.Enclosure.load(list.m_128728_(i)).ground());
        }
        shown = out;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;
        // Main hand first, then off hand; nothing is drawn without a fence rope
        ItemStack rope = player.m_21205_().m_41720_() instanceof InvisibleFenceItem ? player.m_21205_()
                : player.m_21206_().m_41720_() instanceof InvisibleFenceItem ? player.m_21206_() : null;
        if (rope == null) return;
        BlockPos looked = mc.f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82425_() : null;
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Shifting by the negative camera position lets all later vertices be given in plain world
        // coordinates.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer fill = buffers.m_6299_(RenderType.m_269166_());
        for (Long2IntOpenHashMap area : shown) {
            // An enclosure counts as pointed at when the looked-at block's column belongs to it;
            // the block's height is not compared.
            boolean pointed = looked != null && area.containsKey(Enclosures.col(looked.m_123341_(), looked.m_123343_()));
            // Both colours share the RGB F2C14E and differ only in alpha: 0x58 (88) when pointed
            // at, 0x34 (52) otherwise.
            int wash = pointed ? 0x58F2C14E : 0x34F2C14E;
            for (Long2IntMap.Entry e : area.long2IntEntrySet()) {
                float x = Enclosures.colX(e.getLongKey());
                float z = Enclosures.colZ(e.getLongKey());
                // The 0.02 lift keeps the fill just off the block face itself.
                float y = e.getIntValue() + 0.02F;
                // Only columns near the camera are drawn
                if (Math.abs(x - cam.f_82479_) > 96 || Math.abs(z - cam.f_82481_) > 96) continue;
                quad(fill, pose, x, y, z, x + 1, z + 1, wash);
            }
        }
        buffers.m_109912_(RenderType.m_269166_());
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        for (Long2IntOpenHashMap area : shown) {
            boolean pointed = looked != null && area.containsKey(Enclosures.col(looked.m_123341_(), looked.m_123343_()));
            int edge = pointed ? 0xFFF2C14E : 0xC0E8D8B0;
            for (Long2IntMap.Entry e : area.long2IntEntrySet()) {
                int x = Enclosures.colX(e.getLongKey()), z = Enclosures.colZ(e.getLongKey());
                // This is the same 96-block square test on x and z as in the fill pass; height is
                // ignored.
                if (Math.abs(x - cam.f_82479_) > 96 || Math.abs(z - cam.f_82481_) > 96) continue;
                // At 0.04 the lines sit above the fill at 0.02, so the edges stay visible over it.
                double y = e.getIntValue() + 0.04;
                // A side gets a segment only when the neighbouring column on that side is outside
                // this enclosure, so only the outer boundary and the rim of any hole are outlined.
                // For example, columns (0,0) and (1,0) get six segments, not eight.
                if (!area.containsKey(Enclosures.col(x, z - 1))) line(lines, pose, x, y, z, x + 1, y, z, edge);
                if (!area.containsKey(Enclosures.col(x, z + 1))) line(lines, pose, x, y, z + 1, x + 1, y, z + 1, edge);
                if (!area.containsKey(Enclosures.col(x - 1, z))) line(lines, pose, x, y, z, x, y, z + 1, edge);
                if (!area.containsKey(Enclosures.col(x + 1, z))) line(lines, pose, x + 1, y, z, x + 1, y, z + 1, edge);
            }
        }
        // Outline of the held rope's brush around the looked-at block; its colour changes while sneaking.
        if (looked != null) {
            // With brush r, the square spans from r blocks before to r blocks after the looked-at
            // block, inclusive: r = 2 at x = 10 gives x0 = 8 and x1 = 13, five blocks wide.
            int r = InvisibleFenceItem.brush(rope);
            int colour = player.m_6144_() ? 0xFFE05A4A : 0xFF7FD8F0;
            // This is the looked-at block's y plus 1.06, so the outline lies just over the top of
            // a full block.
            double y = looked.m_123342_() + 1.06;
            double x0 = looked.m_123341_() - r, x1 = looked.m_123341_() + r + 1;
            double z0 = looked.m_123343_() - r, z1 = looked.m_123343_() + r + 1;
            line(lines, pose, x0, y, z0, x1, y, z0, colour);
            line(lines, pose, x1, y, z0, x1, y, z1, colour);
            line(lines, pose, x1, y, z1, x0, y, z1, colour);
            line(lines, pose, x0, y, z1, x0, y, z0, colour);
        }
        pose.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }

    private static float partialTick(RenderLevelStageEvent event) {
        return event.getPartialTick();
    }

    private static void quad(VertexConsumer out, PoseStack pose, float x0, float y, float z0,
                             float x1, float z1, int colour) {
        // The corners go round the rectangle in order, so the four vertices form one flat quad at
        // height y rather than a crossed shape.
        vertex(out, pose, x0, y, z0, colour);
        vertex(out, pose, x0, y, z1, colour);
        vertex(out, pose, x1, y, z1, colour);
        vertex(out, pose, x1, y, z0, colour);
    }

    private static void vertex(VertexConsumer out, PoseStack pose, float x, float y, float z, int colour) {
        // The colour is packed as ARGB: 0x58F2C14E unpacks to red 242, green 193, blue 78 and
        // alpha 88.
        out.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                .m_6122_(colour >> 16 & 255, colour >> 8 & 255, colour & 255, colour >>> 24).m_5752_();
    }

    private static void line(VertexConsumer out, PoseStack pose, double x0, double y0, double z0,
                             double x1, double y1, double z1, int colour) {
        PoseStack.Pose last = pose.m_85850_();
        // The segment's direction, normalised below, is used as the normal of both vertices.
        float nx = (float) (x1 - x0), ny = (float) (y1 - y0), nz = (float) (z1 - z0);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Zero-length segments are dropped here, before the division by len.
        if (len < 1.0E-5f) return;
        nx /= len; ny /= len; nz /= len;
        int alpha = colour >>> 24, r = colour >> 16 & 255, g = colour >> 8 & 255, b = colour & 255;
        out.m_252986_(last.m_252922_(), (float) x0, (float) y0, (float) z0)
                .m_6122_(r, g, b, alpha).m_252939_(last.m_252943_(), nx, ny, nz).m_5752_();
        out.m_252986_(last.m_252922_(), (float) x1, (float) y1, (float) z1)
                .m_6122_(r, g, b, alpha).m_252939_(last.m_252943_(), nx, ny, nz).m_5752_();
    }
}
