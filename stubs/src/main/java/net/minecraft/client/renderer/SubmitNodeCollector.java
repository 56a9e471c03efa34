// Stand-in for the newest Minecraft's SubmitNodeCollector (not available here): what is submitted
// for a frame is run into a buffer that keeps each vertex's place, and kept in a list; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    /** One submission: its render type and the places of the vertices it gave (from the camera). */
    public record Submitted(RenderType type, List<Vector3f> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    private final List<Submitted> submitted = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        List<Vector3f> vertices = new ArrayList<>();
        Vector3f[] at = new Vector3f[1];
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer m_5483_(double x, double y, double z) { at[0] = new Vector3f((float) x, (float) y, (float) z); return this; }
            @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_7122_(int u, int v) { return this; }
            @Override public VertexConsumer m_7120_(int u, int v) { return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            @Override public void m_5752_() { vertices.add(at[0]); }
            @Override public void m_7404_(int r, int g, int b, int a) {}
            @Override public void m_141991_() {}
        });
        submitted.add(new Submitted(type, vertices));
    }

    /** What was submitted this frame. */
    public List<Submitted> submitted() { return submitted; }
}
