package com.torlevik.biomepalette.client.model;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** Quad construction for the flat item models. */
final class FlatQuads {
    private FlatQuads() {}

    /**
     * Builds one quad from four corners (in pixels), a face normal and per-corner UVs
     * (in pixels, clamped to 0..16 of the sprite).
     *
     * If the corners wind against the given normal, corners and UVs are reversed so the
     * quad faces the way the normal points.
     */
    static BakedQuad quad(float[][] corners, float[] normal, float[][] uv, TextureAtlasSprite sprite, int tint, int colour) {
        // The facing of the corners is taken from their cross product.
        float e1x = corners[1][0] - corners[0][0], e1y = corners[1][1] - corners[0][1], e1z = corners[1][2] - corners[0][2];
        float e2x = corners[2][0] - corners[0][0], e2y = corners[2][1] - corners[0][1], e2z = corners[2][2] - corners[0][2];
        float cx = e1y * e2z - e1z * e2y, cy = e1z * e2x - e1x * e2z, cz = e1x * e2y - e1y * e2x;
        if (cx * normal[0] + cy * normal[1] + cz * normal[2] < 0) {
            float[][] flippedCorners = {corners[3], corners[2], corners[1], corners[0]};
            corners = flippedCorners;
            float[][] flippedUv = {uv[3], uv[2], uv[1], uv[0]};
            uv = flippedUv;
        }

        float normalLength = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        float nx = normal[0] / normalLength, ny = normal[1] / normalLength, nz = normal[2] / normalLength;

        // Per vertex: x, y, z, colour, u, v, lightmap, packed normal.
        int[] vertexData = new int[8 * 4];
        for (int i = 0; i < 4; i++) {
            vertexData[i * 8]     = Float.floatToRawIntBits(corners[i][0] / 16f);
            vertexData[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1] / 16f);
            vertexData[i * 8 + 2] = Float.floatToRawIntBits(corners[i][2] / 16f);
            vertexData[i * 8 + 3] = shade(colour, nx, ny, nz);
            vertexData[i * 8 + 4] = Float.floatToRawIntBits(
                    sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * clamp(uv[i][0]) / 16f);
            vertexData[i * 8 + 5] = Float.floatToRawIntBits(
                    sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * clamp(uv[i][1]) / 16f);
            vertexData[i * 8 + 6] = 0;
            vertexData[i * 8 + 7] = (int) (nx * 127) & 0xFF
                    | ((int) (ny * 127) & 0xFF) << 8
                    | ((int) (nz * 127) & 0xFF) << 16;
        }
        return new BakedQuad(vertexData, tint, Direction.m_122372_(nx, ny, nz), sprite, false);
    }

    private static float clamp(float pixels) {
        return Math.max(0, Math.min(16, pixels));
    }

    /** Darkens the colour by the face's direction and packs it with red in the low byte. */
    private static int shade(int colour, float nx, float ny, float nz) {
        float shade = nx * nx * 0.6f + nz * nz * 0.8f + ny * ny * (ny > 0 ? 1f : 0.5f);
        int r = Math.round((colour >> 16 & 0xFF) * shade);
        int g = Math.round((colour >> 8 & 0xFF) * shade);
        int b = Math.round((colour & 0xFF) * shade);
        return colour & 0xFF000000 | b << 16 | g << 8 | r;
    }
}
