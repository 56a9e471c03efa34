// Stand-in for Mojang's RenderSystem (not available here): the matrices, the bound frame buffer
// and texture; blending, lights, shaders and depth are not kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderSystem {
    private static final List<RenderTarget> TARGETS = new ArrayList<>();
    private static RenderTarget boundTarget;
    private static int boundTexture;
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static Matrix4f modelView = new Matrix4f();

    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}

    /** Gives a new frame buffer its texture id. */
    public static synchronized int registerTarget(RenderTarget target) {
        TARGETS.add(target);
        return TARGETS.size();
    }

    public static void bindWrite(RenderTarget target) { boundTarget = target; }

    /** The frame buffer drawing goes to, or null. */
    public static RenderTarget boundTarget() { return boundTarget; }

    public static void bindTexture(int id) { boundTexture = id; }

    /** The frame buffer whose texture is bound, or null. */
    public static RenderTarget boundTexture() { return boundTexture > 0 && boundTexture <= TARGETS.size() ? TARGETS.get(boundTexture - 1) : null; }

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projection = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }

    /** Takes the top of the model-view stack as the model-view matrix. */
    public static void applyModelViewMatrix() { modelView = new Matrix4f(MODEL_VIEW_STACK.last().pose()); }

    public static Matrix4f getModelViewMatrix() { return modelView; }

    public static void clear(int mask, boolean onOsx) {}

    public static void runAsFancy(Runnable work) { work.run(); }

    public static void setShaderLights(Vector3f first, Vector3f second) {}
}
