// Stand-in for Mojang's PoseStack (not available here): a stack of pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() {
        Pose p = poses.peek();
        poses.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public void translate(float x, float y, float z) { poses.peek().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = poses.peek();
        p.pose.scale(x, y, z);
        // An equal scale on all axes never changes the normal matrix here, even when negative, and
        // an uneven one is not renormalised afterwards. Mojang's PoseStack flips normals on a
        // negative uniform scale.
        if (x != y || y != z) p.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void mulPose(Quaternionf rotation) {
        Pose p = poses.peek();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void setIdentity() {
        Pose p = poses.peek();
        p.pose.identity();
        p.normal.identity();
    }

    /** The current pose. */
    public Pose last() { return poses.peek(); }

    public void m_85836_() { pushPose(); }
    public void m_85849_() { popPose(); }
    public void m_252880_(float x, float y, float z) { translate(x, y, z); }
    public void m_85837_(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void m_85841_(float x, float y, float z) { scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { mulPose(rotation); }
    public void m_166856_() { setIdentity(); }
    public Pose m_85850_() { return last(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }

        public Matrix4f m_252922_() { return pose(); }
        public Matrix3f m_252943_() { return normal(); }
    }
}
