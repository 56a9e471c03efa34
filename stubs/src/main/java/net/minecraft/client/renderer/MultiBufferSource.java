// Stand-in for Minecraft's MultiBufferSource (not available here). Its BufferSource draws the
// quads it was given into the bound frame buffer when a batch ends: flat colours, no textures.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Imitates the game's buffer source with one shared vertex list for every render type, keeping
 * only positions and colours. endBatch fills each quad flat in its first vertex's colour in
 * software, where the game keeps a buffer per type, records texture, light and normal data, and
 * draws through shaders.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    default VertexConsumer m_6299_(RenderType type) { return getBuffer(type); }

    /** A buffer source that draws straight away, built in the given memory. */
    static BufferSource immediate(com.mojang.blaze3d.vertex.BufferBuilder builder) { return new BufferSource(); }

    static BufferSource m_109898_(com.mojang.blaze3d.vertex.BufferBuilder builder) { return immediate(builder); }

    class BufferSource implements MultiBufferSource, VertexConsumer {
        /** Per vertex: x, y, z after the pose, then the colour as ABGR. */
        private final List<float[]> vertices = new ArrayList<>();
        private float[] current;

        @Override public VertexConsumer getBuffer(RenderType type) { return this; }

        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            current = new float[] {(float) x, (float) y, (float) z, Float.intBitsToFloat(-1)};
            return this;
        }

        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
            current[3] = Float.intBitsToFloat(a << 24 | b << 16 | g << 8 | r);
            return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { vertices.add(current); }
        @Override public void m_7404_(int r, int g, int b, int a) {}
        @Override public void m_141991_() {}

        /** Draws every whole quad so far into the bound frame buffer, through the model-view and projection matrices. */
        public void endBatch(RenderType type) { endBatch(); }

        /**
         * This draws and clears the vertices of every type, where the game ends only the named
         * type's batch.
         */
        public void m_109912_(RenderType type) { endBatch(type); }

        public void endBatch() {
            RenderTarget target = RenderSystem.boundTarget();
            if (target != null) {
                Matrix4f toScreen = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(RenderSystem.getModelViewMatrix());
                for (int q = 0; q + 3 < vertices.size(); q += 4) {
                    float[][] corners = new float[4][];
                    for (int i = 0; i < 4; i++) {
                        float[] v = vertices.get(q + i);
                        Vector4f clip = toScreen.transform(new Vector4f(v[0], v[1], v[2], 1));
                        corners[i] = new float[] {(clip.x / clip.w + 1) / 2 * target.width, (clip.y / clip.w + 1) / 2 * target.height};
                    }
                    int colour = Float.floatToRawIntBits(vertices.get(q)[3]);
                    fill(target, corners[0], corners[1], corners[2], colour);
                    fill(target, corners[0], corners[2], corners[3], colour);
                }
            }
            vertices.clear();
        }

        /** Sets the pixels whose centres lie in the triangle (alpha 0 draws nothing). */
        private static void fill(RenderTarget target, float[] a, float[] b, float[] c, int colour) {
            if (colour >>> 24 == 0) return;
            float area = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
            if (area == 0) return;
            int x0 = Math.max(0, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0]))));
            int x1 = Math.min(target.width - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
            int y0 = Math.max(0, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1]))));
            int y1 = Math.min(target.height - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    float px = x + 0.5F, py = y + 0.5F;
                    float w0 = ((b[0] - px) * (c[1] - py) - (b[1] - py) * (c[0] - px)) / area;
                    float w1 = ((c[0] - px) * (a[1] - py) - (c[1] - py) * (a[0] - px)) / area;
                    if (w0 >= 0 && w1 >= 0 && w0 + w1 <= 1) target.setPixel(x, y, colour);
                }
            }
        }
    }
}
