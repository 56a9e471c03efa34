// Stand-in for Mojang's VertexConsumer (not available here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Takes vertices one attribute at a time; {@link #endVertex} closes each. */
public interface VertexConsumer {
    VertexConsumer vertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer color(int r, int g, int b, int a);

    VertexConsumer uv(float u, float v);

    VertexConsumer overlayCoords(int overlay);

    VertexConsumer uv2(int light);

    VertexConsumer normal(Matrix3f normal, float x, float y, float z);

    void endVertex();

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return vertex(pose, x, y, z); }
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return color(r, g, b, a); }
    default VertexConsumer m_7421_(float u, float v) { return uv(u, v); }
    default VertexConsumer m_86008_(int overlay) { return overlayCoords(overlay); }
    default VertexConsumer m_85969_(int light) { return uv2(light); }
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return normal(normal, x, y, z); }
    default void m_5752_() { endVertex(); }
}
