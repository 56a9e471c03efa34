// Stand-in for Fabric API's QuadView (not available here): the corners of an emitted quad, read back.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

public interface QuadView {
    float x(int vertex);

    float y(int vertex);

    float z(int vertex);

    float u(int vertex);

    float v(int vertex);

    int color(int vertex);
}
