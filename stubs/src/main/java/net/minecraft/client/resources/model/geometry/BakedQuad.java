// Stand-in for the newest Minecraft's BakedQuad (not available here): four corners, their packed
// UVs, a face and a material. It is the older line's BakedQuad too (its vertex data is filled
// from the corners), so a quad passes between the mods of both lines.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public class BakedQuad extends net.minecraft.client.renderer.block.model.BakedQuad {
    private final Vector3fc[] positions;
    private final long[] uvs;
    private final MaterialInfo materialInfo;

    public BakedQuad(Vector3fc p0, Vector3fc p1, Vector3fc p2, Vector3fc p3, long uv0, long uv1, long uv2, long uv3,
            Direction direction, MaterialInfo materialInfo) {
        super(vertices(new Vector3fc[] {p0, p1, p2, p3}, new long[] {uv0, uv1, uv2, uv3}), materialInfo.tintIndex(), direction,
                materialInfo.sprite(), materialInfo.shade());
        this.positions = new Vector3fc[] {p0, p1, p2, p3};
        this.uvs = new long[] {uv0, uv1, uv2, uv3};
        this.materialInfo = materialInfo;
    }

    public Vector3fc position(int vertex) { return positions[vertex]; }
    public long packedUV(int vertex) { return uvs[vertex]; }
    public Direction direction() { return direction; }
    public MaterialInfo materialInfo() { return materialInfo; }

    /** The older line's vertex data: x, y, z, colour, u, v, light, normal per corner. */
    private static int[] vertices(Vector3fc[] positions, long[] uvs) {
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            data[i * 8] = Float.floatToRawIntBits(positions[i].x());
            data[i * 8 + 1] = Float.floatToRawIntBits(positions[i].y());
            data[i * 8 + 2] = Float.floatToRawIntBits(positions[i].z());
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(UVPair.unpackU(uvs[i]));
            data[i * 8 + 5] = Float.floatToRawIntBits(UVPair.unpackV(uvs[i]));
        }
        return data;
    }

    /** How a quad is drawn: its sprite, tint index, shading, light it gives off and layer. */
    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex, boolean shade, int lightEmission, ChunkSectionLayer layer) {
    }
}
