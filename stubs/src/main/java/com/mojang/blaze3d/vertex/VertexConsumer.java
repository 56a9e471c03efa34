// Stand-in for Mojang's VertexConsumer (not available here). Consumers are written against the SRG
// names, so those are abstract and the Mojang names delegate to them.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Takes vertices one attribute at a time; {@link #endVertex} closes each. */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    void m_7404_(int r, int g, int b, int a);

    void m_141991_();

    /** A vertex placed by the pose. */
    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
        Vector4f at = pose.transform(new Vector4f(x, y, z, 1));
        return m_5483_(at.x, at.y, at.z);
    }

    default VertexConsumer color(int r, int g, int b, int a) { return m_6122_(r, g, b, a); }
    default VertexConsumer uv(float u, float v) { return m_7421_(u, v); }
    default VertexConsumer overlayCoords(int overlay) { return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
    default VertexConsumer uv2(int light) { return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF); }

    default VertexConsumer normal(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        return m_5601_(n.x, n.y, n.z);
    }

    default void endVertex() { m_5752_(); }

    /** A whole vertex at once, colour components 0..1. */
    default void vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
        m_7421_(u, v);
        overlayCoords(overlay);
        uv2(light);
        m_5601_(nx, ny, nz);
        m_5752_();
    }

    /** The corners of a baked quad, placed by the pose, tinted by the colour. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a, int light, int overlay, boolean readExistingColor) {
        int[] v = quad.getVertices();
        for (int i = 0; i + 7 < v.length; i += 8) {
            Vector4f at = pose.pose().transform(new Vector4f(Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]), Float.intBitsToFloat(v[i + 2]), 1));
            int c = readExistingColor ? v[i + 3] : -1;
            // Normals come from each vertex's packed bytes without the pose's normal matrix, which
            // Minecraft applies to them.
            vertex(at.x, at.y, at.z, r * (c & 0xFF) / 255F, g * (c >> 8 & 0xFF) / 255F, b * (c >> 16 & 0xFF) / 255F, a * (c >>> 24) / 255F,
                    Float.intBitsToFloat(v[i + 4]), Float.intBitsToFloat(v[i + 5]), overlay, light,
                    (byte) v[i + 7] / 127F, (byte) (v[i + 7] >> 8) / 127F, (byte) (v[i + 7] >> 16) / 127F);
        }
    }

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return vertex(pose, x, y, z); }
    default VertexConsumer m_86008_(int overlay) { return overlayCoords(overlay); }
    default VertexConsumer m_85969_(int light) { return uv2(light); }
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return normal(normal, x, y, z); }
    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz);
    }
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, int light, int overlay) {
        putBulkData(pose, quad, r, g, b, 1F, light, overlay, false);
    }
}
