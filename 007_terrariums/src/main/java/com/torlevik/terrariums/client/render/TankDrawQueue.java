package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.terrariums.TerrariumsClientConfig;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.platform.SubmitCustomGeometryEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

/**
 * The tanks the renderers saw this frame, drawn together when the level's geometry is collected:
 * within the interior distance a wet tank's water, within the terrain distance its ground. A tank
 * further than the interior distance shows only its frame and glass (its block model).
 */
public final class TankDrawQueue {
    /** One tank to draw, in a square of the block ({@code x}, {@code z}, {@code size} in blocks). */
    private record Entry(TerrariumBlockEntity tank, float x, float z, float size) {
    }

    private static final List<Entry> QUEUE = new ArrayList<>();
    /** The built insides of tanks, kept while baking is on: per tank and part, its boxes. */
    private static final Map<String, float[][]> BAKED = new HashMap<>();

    private TankDrawQueue() {
    }

    static void add(TerrariumBlockEntity tank, float x, float z, float size) {
        QUEUE.add(new Entry(tank, x, z, size));
    }

    static void forget() {
        BAKED.clear();
    }

    public static void flush(SubmitCustomGeometryEvent event) {
        Vec3 camera = event.getLevelRenderState().cameraPosition;
        int interior = TerrariumsClientConfig.interiorDistance();
        int terrain = TerrariumsClientConfig.terrainDistance();
        int drawn = 0;
        for (Entry entry : QUEUE) {
            var pos = entry.tank().getBlockPos();
            double distance = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(camera));
            if (distance > interior) continue;
            drawn++;
            PoseStack pose = event.getPoseStack();
            pose.pushPose();
            pose.translate((float) (pos.getX() + entry.x() - camera.x), (float) (pos.getY() - camera.y), (float) (pos.getZ() + entry.z() - camera.z));
            pose.scale(entry.size(), entry.size(), entry.size());
            if (wet(entry.tank())) submit(event, pose, HabitatRenderTypes.WATER, entry, "water", 0x803F76E4, 1, 14);
            if (distance <= terrain) submit(event, pose, HabitatRenderTypes.CUTOUT_CULL, entry, "ground", 0xFF6B4A2B, 1, 3);
            pose.popPose();
        }
        ViewportDebug.frame(drawn);
        QUEUE.clear();
    }

    private static boolean wet(TerrariumBlockEntity tank) {
        return tank.form() != null ? tank.form().isAquarium()
                : tank.getBlockState().getBlock() instanceof TerrariumBlock block && block.isAquarium();
    }

    /** One part of a tank's inside: a box inside the glass from {@code y0} to {@code y1} pixels. */
    private static void submit(SubmitCustomGeometryEvent event, PoseStack pose, RenderType type, Entry entry, String part, int argb, int y0, int y1) {
        String key = entry.tank().getBlockPos().asLong() + "/" + entry.x() + "/" + entry.z() + "/" + part;
        float[][] boxes = TerrariumRenderer.bakedBlocks() ? BAKED.get(key) : null;
        if (boxes == null) {
            boxes = new float[][] {{1 / 16F, y0 / 16F, 1 / 16F, 15 / 16F, y1 / 16F, 15 / 16F}};
            if (TerrariumRenderer.bakedBlocks()) BAKED.put(key, boxes);
        }
        float[][] built = boxes;
        event.getSubmitNodeCollector().submitCustomGeometry(pose, type, (p, buffer) -> {
            for (float[] b : built) box(p, buffer, b[0], b[1], b[2], b[3], b[4], b[5], argb);
        });
    }

    /** The six faces of a box, in one colour. */
    static void box(PoseStack.Pose pose, VertexConsumer buffer, float x0, float y0, float z0, float x1, float y1, float z1, int argb) {
        float[][][] faces = {
                {{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}}, {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}},
                {{x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}}, {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}},
                {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}}, {{x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}}};
        for (float[][] face : faces) {
            for (float[] v : face) {
                buffer.vertex(pose.pose(), v[0], v[1], v[2]).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24)
                        .uv(0, 0).overlayCoords(0).uv2(0xF000F0).normal(pose.normal(), 0, 1, 0).endVertex();
            }
        }
    }
}
