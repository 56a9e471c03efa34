// Stand-in for Mojang's PoseStack (not available here): a stack of translate-and-scale poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(0, 0, 0, 1, 1, 1)); }

    public void pushPose() {
        Pose p = poses.peek();
        poses.push(new Pose(p.x, p.y, p.z, p.sx, p.sy, p.sz));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        Pose p = poses.peek();
        p.x += x * p.sx;
        p.y += y * p.sy;
        p.z += z * p.sz;
    }

    public void scale(float x, float y, float z) {
        Pose p = poses.peek();
        p.sx *= x;
        p.sy *= y;
        p.sz *= z;
    }

    /** The current pose. */
    public Pose last() { return poses.peek(); }

    /** Whether only the base pose is left (every push was popped). */
    public boolean clear() { return poses.size() == 1; }

    public void m_85836_() { pushPose(); }
    public void m_85849_() { popPose(); }
    public void m_252880_(float x, float y, float z) { translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { scale(x, y, z); }

    /** A point maps to (x + px * sx, y + py * sy, z + pz * sz). */
    public static final class Pose {
        public float x, y, z, sx, sy, sz;

        Pose(float x, float y, float z, float sx, float sy, float sz) {
            this.x = x; this.y = y; this.z = z;
            this.sx = sx; this.sy = sy; this.sz = sz;
        }
    }
}
