package com.torlevik.terrariums.tunnel.client;

import com.torlevik.terrariums.client.render.QuadKit;
import com.torlevik.terrariums.platform.QuadExtras;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Baked-quad helper for the tunnel models. */
public final class TunnelQuads {

  private TunnelQuads() {}

  /** The Forge-line form of {@link #quad(float[][], float[], float[][], TextureAtlasSprite, int, int, ChunkSectionLayer)}:
   * the same face, as the older game's {@code BakedQuad} of eight ints a corner (position, colour, UV, light, normal). */
  public static net.minecraft.client.renderer.block.model.BakedQuad quad(float[][] c, float[] normal, float[][] uv,
                        TextureAtlasSprite sprite, int tint, int colour) {
    float ax = c[1][0] - c[0][0], ay = c[1][1] - c[0][1], az = c[1][2] - c[0][2];
    float bx = c[2][0] - c[0][0], by = c[2][1] - c[0][1], bz = c[2][2] - c[0][2];
    if ((ay * bz - az * by) * normal[0] + (az * bx - ax * bz) * normal[1] + (ax * by - ay * bx) * normal[2] < 0) {
      c = new float[][]{c[3], c[2], c[1], c[0]};
      uv = new float[][]{uv[3], uv[2], uv[1], uv[0]};
    }
    float len = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
    float nx = normal[0] / len, ny = normal[1] / len, nz = normal[2] / len;
    int packed = ((int) (nx * 127) & 255) | ((int) (ny * 127) & 255) << 8 | ((int) (nz * 127) & 255) << 16;
    int shaded = shade(colour, nx, ny, nz);
    // The vertex colour is ABGR
    int abgr = shaded & 0xFF00FF00 | (shaded & 0xFF) << 16 | shaded >> 16 & 0xFF;
    int[] v = new int[32];
    for (int i = 0; i < 4; i++) {
      v[i * 8] = Float.floatToRawIntBits(c[i][0] / 16f);
      v[i * 8 + 1] = Float.floatToRawIntBits(c[i][1] / 16f);
      v[i * 8 + 2] = Float.floatToRawIntBits(c[i][2] / 16f);
      v[i * 8 + 3] = abgr;
      v[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU0() + (sprite.getU1() - sprite.getU0()) * clamp(uv[i][0]) / 16f);
      v[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV0() + (sprite.getV1() - sprite.getV0()) * clamp(uv[i][1]) / 16f);
      v[i * 8 + 7] = packed;
    }
    return new net.minecraft.client.renderer.block.model.BakedQuad(v, tint, Direction.getNearest(nx, ny, nz), sprite, false);
  }

  /** A quad spanning four corners given in pixels; UV coords are texture pixels. The winding is checked
   * against the given normal and flipped on mismatch, so the face always points along the normal. */
  public static BakedQuad quad(float[][] c, float[] normal, float[][] uv, TextureAtlasSprite sprite, int tint,
                        int colour, ChunkSectionLayer layer) {
    return quad(c, normal, uv, sprite, tint, colour, null, layer);
  }

  /** {@code lean} is an optional per-corner normal direction, attached through {@link QuadExtras}; absent,
   * every corner uses the face normal. */
  public static BakedQuad quad(float[][] c, float[] normal, float[][] uv, TextureAtlasSprite sprite, int tint,
                        int colour, float @Nullable [][] lean, ChunkSectionLayer layer) {
    float ax = c[1][0] - c[0][0], ay = c[1][1] - c[0][1], az = c[1][2] - c[0][2];
    float bx = c[2][0] - c[0][0], by = c[2][1] - c[0][1], bz = c[2][2] - c[0][2];
    float cx = ay * bz - az * by, cy = az * bx - ax * bz, cz = ax * by - ay * bx;
    if (cx * normal[0] + cy * normal[1] + cz * normal[2] < 0) {
      c = new float[][]{c[3], c[2], c[1], c[0]};
      uv = new float[][]{uv[3], uv[2], uv[1], uv[0]};
      if (lean != null) lean = new float[][]{lean[3], lean[2], lean[1], lean[0]};
    }
    // Normalize the face normal
    float len = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
    float nx = normal[0] / len, ny = normal[1] / len, nz = normal[2] / len;
    Vector3fc[] p = new Vector3fc[4];
    long[] uvs = new long[4];
    int[] colours = new int[4];
    float[][] normals = new float[4][];
    for (int i = 0; i < 4; i++) {
      // Per-corner normal where the caller gave one; the face normal at any degenerate corner
      float vx = nx, vy = ny, vz = nz;
      if (lean != null) {
        float ll = (float) Math.sqrt(lean[i][0] * lean[i][0] + lean[i][1] * lean[i][1] + lean[i][2] * lean[i][2]);
        if (ll > 1.0e-5f) {
          vx = lean[i][0] / ll;
          vy = lean[i][1] / ll;
          vz = lean[i][2] / ll;
        }
      }
      p[i] = new Vector3f(c[i][0] / 16f, c[i][1] / 16f, c[i][2] / 16f);
      // Bake the directional shade for this corner's normal into its colour
      colours[i] = shade(colour, vx, vy, vz);
      uvs[i] = UVPair.pack(
          sprite.getU0() + (sprite.getU1() - sprite.getU0()) * clamp(uv[i][0]) / 16f,
          sprite.getV0() + (sprite.getV1() - sprite.getV0()) * clamp(uv[i][1]) / 16f);
      normals[i] = new float[]{vx, vy, vz};
    }
    return QuadExtras.attach(new BakedQuad(p[0], p[1], p[2], p[3], uvs[0], uvs[1], uvs[2], uvs[3],
        Direction.getApproximateNearest(nx, ny, nz), QuadKit.material(sprite, tint, false, 0, layer)),
        colours, normals);
  }

  private static float clamp(float px) {
    return Math.max(0f, Math.min(16f, px));
  }

  /** The directional model shade (down 0.5, up 1.0, X 0.6, Z 0.8), blended by the normal's components. */
  private static int shade(int colour, float nx, float ny, float nz) {
    float k = nx * nx * 0.6f + nz * nz * 0.8f + ny * ny * (ny > 0 ? 1.0f : 0.5f);
    int r = Math.round(((colour >> 16) & 0xFF) * k);
    int g = Math.round(((colour >> 8) & 0xFF) * k);
    int b = Math.round((colour & 0xFF) * k);
    return (colour & 0xFF000000) | (r << 16) | (g << 8) | b;
  }
}
