// Stand-in for Minecraft's Direction (not available here).
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The yaw facing this way: south 0, west 90, north 180, east 270 (0 for up and down). */
    public float toYRot() {
        // Up and down give 0 in this stub; the game's Direction gives 270 for both, since their 2D
        // index of -1 masked with 3 is 3.
        return switch (this) { case WEST -> 90; case NORTH -> 180; case EAST -> 270; default -> 0; };
    }

    /** The horizontal direction a yaw looks along. */
    public static Direction fromYRot(double yaw) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    /** Turned a quarter clockwise seen from above (up and down have no such turn). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /**
     * For up or down this throws with the clockwise message, while the game's Direction throws its
     * own counter-clockwise message.
     */
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** The place of the direction in the order down, up, north, south, west, east. */
    public int get3DDataValue() { return ordinal(); }

    public AxisDirection getAxisDirection() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    public Direction m_122427_() { return getClockWise(); }
    public Direction m_122428_() { return getCounterClockWise(); }
    public int m_122411_() { return get3DDataValue(); }
    public AxisDirection m_122421_() { return getAxisDirection(); }
    public Axis m_122434_() { return getAxis(); }
    public int m_122429_() { return getStepX(); }
    public int m_122430_() { return getStepY(); }
    public int m_122431_() { return getStepZ(); }

    /** The direction whose normal lies closest to the given vector. */
    public static Direction getNearest(float dx, float dy, float dz) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = dx * d.x + dy * d.y + dz * d.z;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getApproximateNearest(float dx, float dy, float dz) { return getNearest(dx, dy, dz); }

    public Direction m_122424_() { return getOpposite(); }
    public float m_122435_() { return toYRot(); }
    public static Direction m_122372_(float dx, float dy, float dz) { return getNearest(dx, dy, dz); }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final java.util.List<Direction> faces;

        Plane(Direction... faces) { this.faces = java.util.List.of(faces); }

        @Override public java.util.Iterator<Direction> iterator() { return faces.iterator(); }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public boolean m_122479_() { return isHorizontal(); }
        public boolean m_122478_() { return isVertical(); }

        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}
