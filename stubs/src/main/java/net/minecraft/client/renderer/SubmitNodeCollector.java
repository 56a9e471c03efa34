// Stand-in for the newest Minecraft's SubmitNodeCollector (not available here): what is submitted
// for a frame is run into a counting buffer and kept in a list; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One submission: its render type and how many vertices it gave. */
    public record Submitted(RenderType type, int vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    private final List<Submitted> submitted = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        int[] count = {0};
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer vertex(Matrix4f pose, float x, float y, float z) { return this; }
            @Override public VertexConsumer color(int r, int g, int b, int a) { return this; }
            @Override public VertexConsumer uv(float u, float v) { return this; }
            @Override public VertexConsumer overlayCoords(int overlay) { return this; }
            @Override public VertexConsumer uv2(int light) { return this; }
            @Override public VertexConsumer normal(Matrix3f normal, float x, float y, float z) { return this; }
            @Override public void endVertex() { count[0]++; }
        });
        submitted.add(new Submitted(type, count[0]));
    }

    /** What was submitted this frame. */
    public List<Submitted> submitted() { return submitted; }
}
