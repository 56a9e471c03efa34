/*
 * Builds baked quads from boxes given in pixels, 0 to 16 across a block. box walks the six
 * directions and calls face for each one not in skip; face lists that side's four corners, maps
 * each to texture coordinates through uv and wrap, and packs them into BakedQuad vertex data. The
 * along axis lets a caller run the texture's v coordinate down a branch arm.
 */
package com.torlevik.natureworkshop.perch.client;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/** Builds baked quads for the branch and crevice models from boxes given in block pixels. */
final class QuadKit {
    private QuadKit() { }

    /** Adds every face of the box except those listed in skip. */
    static void box(List<BakedQuad> out, float x0, float y0, float z0, float x1, float y1, float z1,
                           TextureAtlasSprite sprite, int tint, int colour, @Nullable Direction.Axis along, Direction... skip) {
        for (Direction face : Direction.values()) {
            boolean away = true;
            // Compared by identity; repeated entries are harmless and an empty skip yields all six
            // faces.
            for (Direction s : skip) {
                if (s == face) {
                    away = false;
                    break;
                }
            }
            if (away) {
                out.add(face(face, x0, y0, z0, x1, y1, z1, sprite, tint, colour, along));
            }
        }
    }

    /**
     * One face of a box. With {@code along} set, faces not pointing along that axis lay the texture's v coordinate along it.
     */
    static BakedQuad face(Direction face, float x0, float y0, float z0, float x1, float y1, float z1,
                          TextureAtlasSprite sprite, int tint, int colour, @Nullable Direction.Axis along) {
        float[][] c = switch (face) {
            case NORTH -> new float[][] { { x1, y1, z0 }, { x1, y0, z0 }, { x0, y0, z0 }, { x0, y1, z0 } };
            case SOUTH -> new float[][] { { x0, y1, z1 }, { x0, y0, z1 }, { x1, y0, z1 }, { x1, y1, z1 } };
            case WEST -> new float[][] { { x0, y1, z0 }, { x0, y0, z0 }, { x0, y0, z1 }, { x0, y1, z1 } };
            case EAST -> new float[][] { { x1, y1, z1 }, { x1, y0, z1 }, { x1, y0, z0 }, { x1, y1, z0 } };
            case UP -> new float[][] { { x0, y1, z0 }, { x0, y1, z1 }, { x1, y1, z1 }, { x1, y1, z0 } };
            case DOWN -> new float[][] { { x0, y0, z1 }, { x0, y0, z0 }, { x1, y0, z0 }, { x1, y0, z1 } };
        };
        // Eight ints per vertex for four vertices: position, colour, u, v, a zero and the packed
        // normal.
        int[] v = new int[32];
        // Each unit component times 127 is masked to one byte, so -1 becomes 129 and 1 becomes
        // 127.
        int normal = (face.m_122429_() * 127 & 255) | (face.m_122430_() * 127 & 255) << 8 | (face.m_122431_() * 127 & 255) << 16;
        for (int i = 0; i < 4; i++) {
            float[] uv = uv(face, c[i], along);
            // Pixels divide by 16 into block units, so pixel 10 becomes 0.625.
            v[i * 8] = Float.floatToRawIntBits(c[i][0] / 16);
            v[i * 8 + 1] = Float.floatToRawIntBits(c[i][1] / 16);
            v[i * 8 + 2] = Float.floatToRawIntBits(c[i][2] / 16);
            v[i * 8 + 3] = colour;
            // After wrap, pixel 0 to 16 maps linearly between the sprite's two bounds on each
            // texture axis.
            v[i * 8 + 4] = Float.floatToRawIntBits(sprite.m_118409_()
                    + (sprite.m_118410_() - sprite.m_118409_()) * wrap(uv[0]) / 16);
            v[i * 8 + 5] = Float.floatToRawIntBits(sprite.m_118411_()
                    + (sprite.m_118412_() - sprite.m_118411_()) * wrap(uv[1]) / 16);
            v[i * 8 + 6] = 0;
            v[i * 8 + 7] = normal;
        }
        return new BakedQuad(v, tint, face, sprite, true);
    }

    /** Clamps a pixel coordinate to the 0..16 range of the sprite. */
    private static float wrap(float px) {
        // The UP leaf tuft reaching y 16.5 gives 16 - y = -0.5, read as 0.
        return Math.max(0, Math.min(16, px));
    }

    /**
     * With along set and not the face's axis, v follows along (x, 16 - y or z) and u takes the
     * other coordinate, so an east arm's top face gets u = z, v = x; otherwise each face drops its
     * own axis, as NORTH uses 16 - x, 16 - y.
     */
    private static float[] uv(Direction face, float[] p, @Nullable Direction.Axis along) {
        float x = p[0];
        float y = p[1];
        float z = p[2];
        if (along != null && along != face.m_122434_()) {
            float v = along == Direction.Axis.X ? x : along == Direction.Axis.Y ? 16 - y : z;
            float u = switch (face.m_122434_()) {
                case X -> along == Direction.Axis.Y ? z : 16 - y;
                case Y -> along == Direction.Axis.X ? z : x;
                case Z -> along == Direction.Axis.Y ? x : 16 - y;
            };
            return new float[] { u, v };
        }
        return switch (face) {
            case NORTH -> new float[] { 16 - x, 16 - y };
            case SOUTH -> new float[] { x, 16 - y };
            case WEST -> new float[] { z, 16 - y };
            case EAST -> new float[] { 16 - z, 16 - y };
            case UP -> new float[] { x, z };
            case DOWN -> new float[] { x, 16 - z };
        };
    }
}
