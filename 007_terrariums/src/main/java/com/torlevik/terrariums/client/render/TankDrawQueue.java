package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.terrariums.TerrariumsClientConfig;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.platform.SubmitCustomGeometryEvent;

import it.unimi.dsi.fastutil.floats.FloatArrayList;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The tanks the renderers saw this frame, drawn together when the level's geometry is collected: within the
 * interior distance a wet tank's water and copies of the creatures in its slice of the habitat, within the terrain
 * distance also the slice's blocks, through their block models asked in the tank's {@link TankInterior}. The slice
 * is scaled into the tank's part of the block, sixteen blocks to its width. A tank further than the interior
 * distance shows only its frame and glass (its block model).
 */
public final class TankDrawQueue {
    /**
     * One tank to draw (a nano tank's view by its slot, 0 for a plain tank), in a cube of the block at
     * ({@code x}, {@code y}) of {@code size} blocks.
     */
    private record Entry(TerrariumBlockEntity tank, int slot, float x, float y, float size) {
    }

    private static final List<Entry> QUEUE = new ArrayList<>();

    private TankDrawQueue() {
    }

    static void add(TerrariumBlockEntity tank, int slot, float x, float y, float size) {
        QUEUE.add(new Entry(tank, slot, x, y, size));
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
            pose.translate((float) (pos.getX() + entry.x() - camera.x), (float) (pos.getY() + entry.y() - camera.y), (float) (pos.getZ() - camera.z));
            pose.scale(entry.size(), entry.size(), entry.size());
            if (wet(entry.tank())) {
                event.getSubmitNodeCollector().submitCustomGeometry(pose, HabitatRenderTypes.WATER,
                        (p, buffer) -> box(p, buffer, 1 / 16F, 1 / 16F, 1 / 16F, 15 / 16F, 14 / 16F, 15 / 16F, 0x803F76E4));
            }
            TankInterior inside = TankInterior.of(pos, entry.slot());
            if (inside != null) {
                pose.scale(1 / 16F, 1 / 16F, 1 / 16F);
                if (distance <= terrain) blocks(event, pose, inside);
                creatures(event, pose, inside);
            }
            pose.popPose();
        }
        ViewportDebug.frame(drawn);
        QUEUE.clear();
    }

    private static boolean wet(TerrariumBlockEntity tank) {
        return tank.form() != null ? tank.form().isAquarium()
                : tank.getBlockState().getBlock() instanceof TerrariumBlock block && block.isAquarium();
    }

    /** The slice's blocks: their geometry built once and kept while baking is on, else built every frame. */
    private static void blocks(SubmitCustomGeometryEvent event, PoseStack pose, TankInterior inside) {
        float[] geometry = TerrariumRenderer.bakedBlocks() ? inside.built : null;
        if (geometry == null) {
            geometry = build(inside);
            if (TerrariumRenderer.bakedBlocks()) inside.built = geometry;
        }
        if (geometry.length == 0) return;
        float[] built = geometry;
        event.getSubmitNodeCollector().submitCustomGeometry(pose, HabitatRenderTypes.CUTOUT_CULL, (p, buffer) -> {
            for (int i = 0; i < built.length; i += 6) {
                int argb = Float.floatToRawIntBits(built[i + 5]);
                buffer.vertex(p.pose(), built[i], built[i + 1], built[i + 2]).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24)
                        .uv(built[i + 3], built[i + 4]).overlayCoords(0).uv2(0xF000F0).normal(p.normal(), 0, 1, 0).endVertex();
            }
        });
    }

    /** Every quad the blocks' models give in the tank's level: per corner its place from the slice's corner, uv and colour. */
    private static float[] build(TankInterior inside) {
        var models = Minecraft.getInstance().getModelManager();
        FloatArrayList out = new FloatArrayList();
        for (BlockPos pos : inside.blocks()) {
            BlockState state = inside.getBlockState(pos);
            if (state.isAir()) continue;
            MutableMesh mesh = Renderer.get().mutableMesh();
            models.getBlockStateModel(state).emitQuads(mesh.emitter(), inside, pos, state, RandomSource.create(pos.asLong()), face -> false);
            BlockPos at = pos.subtract(inside.origin);
            mesh.forEach(quad -> {
                for (int v = 0; v < 4; v++) {
                    out.add(at.getX() + quad.x(v));
                    out.add(at.getY() + quad.y(v));
                    out.add(at.getZ() + quad.z(v));
                    out.add(quad.u(v));
                    out.add(quad.v(v));
                    out.add(Float.intBitsToFloat(quad.color(v)));
                }
            });
        }
        return out.toFloatArray();
    }

    /** The copies of the slice's creatures, each through its entity renderer. */
    private static void creatures(SubmitCustomGeometryEvent event, PoseStack pose, TankInterior inside) {
        var dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        for (TankInterior.Copy copy : inside.copies()) {
            Entity creature = copy.entity;
            event.getSubmitNodeCollector().submitCustomGeometry(pose, HabitatRenderTypes.CUTOUT_CULL, (p, buffer) -> {
                PoseStack at = new PoseStack();
                at.last().pose().set(p.pose());
                at.last().normal().set(p.normal());
                dispatcher.render(creature, creature.getX(), creature.getY(), creature.getZ(), creature.getYRot(), 0, at, type -> buffer, 0xF000F0);
            });
        }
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
