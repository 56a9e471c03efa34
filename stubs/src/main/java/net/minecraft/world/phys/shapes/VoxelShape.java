// Stand-in for Minecraft's VoxelShape (not available here): a union of boxes in block space.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    /** The highest coordinate on the axis, or -infinity for an empty shape. */
    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB box : boxes) max = Math.max(max, axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ);
        return max;
    }

    public VoxelShape optimize() { return this; }

    public boolean m_83281_() { return isEmpty(); }
    public double m_83297_(Direction.Axis axis) { return max(axis); }
    public VoxelShape m_83296_() { return optimize(); }
}
