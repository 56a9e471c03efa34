// Stand-in for Minecraft's LevelRenderer (not available here): nothing is drawn; it counts the
// requests to redraw, and keeps the block whose outline the last frame drew.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private int dirtyRequests;
    @org.jetbrains.annotations.Nullable private net.minecraft.core.BlockPos outlined;

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { dirtyRequests++; }

    /** How many redraws were asked for. */
    public int dirtyRequests() { return dirtyRequests; }

    @org.jetbrains.annotations.Nullable public net.minecraft.core.BlockPos outlinedBlock() { return outlined; }

    public void setOutlined(@org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos pos) { outlined = pos; }
    /** The twelve edges of a box, as lines (nothing is drawn here). */
    public static void renderLineBox(com.mojang.blaze3d.vertex.PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer lines, net.minecraft.world.phys.AABB box, float r, float g, float b, float a) {}

    public static void m_109646_(com.mojang.blaze3d.vertex.PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer lines, net.minecraft.world.phys.AABB box, float r, float g, float b, float a) {
        renderLineBox(pose, lines, box, r, g, b, a);
    }

    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { setBlocksDirty(minX, minY, minZ, maxX, maxY, maxZ); }
}
