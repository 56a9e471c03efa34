// Stand-in for the newest Minecraft's SubmitNodeCollector (not available here): what is submitted
// for a frame is run into a counting buffer and kept in a list; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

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
            @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
            @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_7122_(int u, int v) { return this; }
            @Override public VertexConsumer m_7120_(int u, int v) { return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            @Override public void m_5752_() { count[0]++; }
            @Override public void m_7404_(int r, int g, int b, int a) {}
            @Override public void m_141991_() {}
        });
        submitted.add(new Submitted(type, count[0]));
    }

    /** What was submitted this frame. */
    public List<Submitted> submitted() { return submitted; }
}
