// Stand-in for Minecraft's Vec3 (not available here).
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

/**
 * Unlike the game's Vec3, this stub does not override equals or hashCode, so two vectors with the
 * same coordinates compare unequal and hash differently.
 */
public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;
    public static final Vec3 f_82478_ = ZERO;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public static Vec3 atCenterOf(Vec3i pos) { return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5); }

    @Override public double x() { return x; }
    @Override public double y() { return y; }
    @Override public double z() { return z; }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : scale(1 / length);
    }

    public double distanceToSqr(Vec3 o) { double dx = o.x - x, dy = o.y - y, dz = o.z - z; return dx * dx + dy * dy + dz * dz; }

    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    public static Vec3 m_82512_(Vec3i pos) { return atCenterOf(pos); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return add(dx, dy, dz); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return subtract(dx, dy, dz); }
    public double m_82556_() { return lengthSqr(); }
    public double m_82557_(Vec3 o) { return distanceToSqr(o); }
    public double m_82554_(Vec3 o) { return distanceTo(o); }
    public Vec3 m_82549_(Vec3 o) { return add(o); }
    public Vec3 m_82490_(double f) { return scale(f); }
    public Vec3 m_82546_(Vec3 o) { return subtract(o); }
    public double m_82553_() { return length(); }
    public Vec3 m_82541_() { return normalize(); }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
