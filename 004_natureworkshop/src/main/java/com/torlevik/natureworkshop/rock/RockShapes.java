/*
 * Builds rock geometry from preset box lists, each preset in BOXES being axis-aligned boxes in a
 * unit footprint that rounded has already split into three chamfer slabs per box. boxes turns a
 * Rock's preset into eight world-space corners per slab, applying size, a small position-based
 * jitter and a yaw rotation. height and bounds derive the rock's vertical extent and horizontal
 * rectangle from the same data.
 */
package com.torlevik.natureworkshop.rock;

import java.util.ArrayList;
import java.util.List;

/** Rock presets: small freeform-box assemblies of rounded slabs within a square footprint. */
public final class RockShapes {

    private RockShapes() {
    }

    public static final String[] NAMES = {"stepping", "flat", "cairn", "river", "ledge", "split"};
    public static final int[] SIZES = {3, 5, 8, 12, 16};

    /**
     * Each row is {minX, minY, minZ, maxX, maxY, maxZ}: x and z stay within -0.5..0.5 and y starts
     * at 0, so multiplying by a rock's size gives its extent; rounded triples the rows, so the
     * three-box cairn ends with nine slabs.
     */
    private static final float[][][] BOXES = {
            rounded(new float[][]{
                    {-0.50f, 0, -0.34f, -0.06f, 0.22f, 0.30f},
                    {0.04f, 0, -0.26f, 0.50f, 0.18f, 0.36f}}),
            rounded(new float[][]{
                    {-0.50f, 0, -0.45f, 0.50f, 0.28f, 0.45f}}),
            rounded(new float[][]{
                    {-0.50f, 0, -0.44f, 0.50f, 0.24f, 0.44f},
                    {-0.34f, 0.24f, -0.28f, 0.40f, 0.46f, 0.32f},
                    {-0.20f, 0.46f, -0.18f, 0.22f, 0.64f, 0.20f}}),
            rounded(new float[][]{
                    {-0.50f, 0, -0.20f, -0.14f, 0.13f, 0.16f},
                    {0.02f, 0, -0.48f, 0.40f, 0.16f, -0.12f},
                    {-0.10f, 0, 0.12f, 0.30f, 0.12f, 0.46f},
                    {0.24f, 0, -0.02f, 0.50f, 0.10f, 0.22f}}),
            rounded(new float[][]{
                    {-0.50f, 0, -0.40f, 0.50f, 0.20f, 0.40f},
                    {-0.04f, 0.20f, -0.30f, 0.44f, 0.38f, 0.24f}}),
            rounded(new float[][]{
                    {-0.50f, 0, -0.45f, -0.03f, 0.26f, 0.45f},
                    {0.03f, 0, -0.42f, 0.50f, 0.24f, 0.43f}}),
    };

    /** Chamfers each box into three slabs: two strips inset along x and z, and a smaller inset cap on top. */
    private static float[][] rounded(float[][] boxes) {
        List<float[]> out = new ArrayList<>();
        for (float[] b : boxes) {
            // For the flat box, w=1.0, d=0.9 and h=0.28 give ix=0.16, iz=0.144 and top=0.2296: one
            // slab spans x -0.34..0.34, one z -0.306..0.306, and the cap covers both insets up to
            // 0.28.
            float w = b[3] - b[0], d = b[5] - b[2], h = b[4] - b[1];
            float ix = w * 0.16f, iz = d * 0.16f, top = b[4] - h * 0.18f;
            out.add(new float[]{b[0] + ix, b[1], b[2], b[3] - ix, top, b[5]});
            out.add(new float[]{b[0], b[1], b[2] + iz, b[3], top, b[5] - iz});
            out.add(new float[]{b[0] + ix, top, b[2] + iz, b[3] - ix, b[4], b[5] - iz});
        }
        return out.toArray(new float[0][]);
    }

    /** @param yaw yaw about Y in degrees. */
    public record Rock(float x, float y, float z, int size, float yaw, int shape, String stone) {
    }

    /** The rock's boxes as rotated world-space corner sets in axis order x (b0/b3), y (b1/b4), z (b2/b5). */
    public static List<float[][]> boxes(Rock rock) {
        List<float[][]> out = new ArrayList<>();
        double radians = Math.toRadians(rock.yaw());
        // The hash is floor-modded into 0..10, so jitter runs from 0.98 to 1.02; x=1, y=0, z=2,
        // yaw=0 gives 33 mod 11 = 0 and jitter 0.98.
        float jitter = 1.0f + (Math.floorMod((int) (rock.x() * 7 + rock.z() * 13 + rock.y() * 5 + rock.yaw()), 11) - 5) * 0.004f;
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        // Height uses 2 - jitter, so a rock squeezed sideways grows upward by the same fraction:
        // size 8 with jitter 0.98 gives scale 7.84 and scaleY 8.16.
        float scale = rock.size() * jitter, scaleY = rock.size() * (2.0f - jitter);
        // floorMod wraps any shape index, so -1 picks the last preset and 6 the first.
        for (float[] b : BOXES[Math.floorMod(rock.shape(), BOXES.length)]) {
            float[][] corners = new float[8][];
            // Bits 0, 1 and 2 of the corner index select the max side in x, y and z; the local x/z
            // offset is rotated by yaw about the rock's position, while y is only offset.
            for (int i = 0; i < 8; i++) {
                float lx = ((i & 1) == 0 ? b[0] : b[3]) * scale;
                float ly = ((i & 2) == 0 ? b[1] : b[4]) * scaleY;
                float lz = ((i & 4) == 0 ? b[2] : b[5]) * scale;
                corners[i] = new float[]{rock.x() + lx * cos - lz * sin, rock.y() + ly, rock.z() + lx * sin + lz * cos};
            }
            out.add(corners);
        }
        return out;
    }

    /** Tallest box's top, scaled by the rock's size. */
    public static float height(Rock rock) {
        float top = 0;
        for (float[] b : BOXES[Math.floorMod(rock.shape(), BOXES.length)]) {
            top = Math.max(top, b[4]);
        }
        return top * rock.size();
    }

    public static float[] bounds(Rock rock) {
        // The layout is {minX, minZ, maxX, maxZ, minY, maxY}; the max seeds use -Float.MAX_VALUE
        // because Float.MIN_VALUE is the smallest positive float.
        float[] r = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 0, 0};
        // The vertical range comes from height rather than from the corners, which boxes scales by
        // scaleY.
        r[4] = rock.y();
        r[5] = rock.y() + height(rock);
        for (float[][] box : boxes(rock)) {
            for (float[] p : box) {
                r[0] = Math.min(r[0], p[0]);
                r[1] = Math.min(r[1], p[2]);
                r[2] = Math.max(r[2], p[0]);
                r[3] = Math.max(r[3], p[2]);
            }
        }
        return r;
    }
}
