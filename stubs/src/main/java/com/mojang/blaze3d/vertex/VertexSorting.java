// Stand-in for Mojang's VertexSorting (not available here): vertices are drawn in order.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting ORTHOGRAPHIC_Z = new VertexSorting() {};
    VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting() {};
    VertexSorting f_276633_ = ORTHOGRAPHIC_Z;
}
