package com.torlevik.terrariums.platform;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Per-quad side-data that {@link BakedQuad} has no slot for: per-vertex colours
 * and per-vertex normals.
 *
 * <p>The data is held in a weak-keyed cache, so an entry lives exactly as long
 * as its quad and needs no invalidation.
 */
public final class QuadExtras {

    /** Optional per-vertex data for one quad. Either component may be null to keep
     *  the quad's own value. Colours are one int per vertex; normals are one
     *  {@code {nx, ny, nz}} per vertex. */
    public record Extras(int @Nullable [] colours, float @Nullable [][] normals) {}

    private static final Cache<BakedQuad, Extras> EXTRAS = CacheBuilder.newBuilder()
            .weakKeys()
            .build();

    private QuadExtras() {}

    /** Attach per-vertex colours and/or normals to {@code quad}, returning it so
     *  the call can wrap {@code new BakedQuad(...)} inline. */
    public static BakedQuad attach(BakedQuad quad, int @Nullable [] colours, float @Nullable [][] normals) {
        if (colours != null || normals != null) EXTRAS.put(quad, new Extras(colours, normals));
        return quad;
    }

    /** The extras attached to {@code quad}, or null when it carries none. */
    @Nullable
    public static Extras of(BakedQuad quad) {
        return EXTRAS.getIfPresent(quad);
    }

    /** Carry {@code from}'s extras onto {@code to} — call this when rebuilding a
     *  quad, so its extras survive the rebuild. */
    public static BakedQuad carry(BakedQuad from, BakedQuad to) {
        Extras e = of(from);
        if (e != null) EXTRAS.put(to, e);
        return to;
    }

    /** The quad's colour for {@code vertex}: its attached colour if present, else
     *  opaque white (no tint). */
    public static int colour(BakedQuad quad, int vertex) {
        Extras e = of(quad);
        return e == null || e.colours() == null ? 0xFFFFFFFF : e.colours()[vertex];
    }

    /** The face normal of the quad formed by {@code v0..v3}, from the cross
     *  product of its diagonals {@code (v2−v0) × (v3−v1)}, as {@code {nx, ny, nz}},
     *  or straight up when degenerate. */
    public static float[] normalOf(Vector3fc v0, Vector3fc v1, Vector3fc v2, Vector3fc v3) {
        Vector3f a = new Vector3f(v2).sub(v0);
        Vector3f b = new Vector3f(v3).sub(v1);
        Vector3f n = a.cross(b);
        if (n.lengthSquared() < 1.0e-12f) return new float[] { 0f, 1f, 0f };
        n.normalize();
        return new float[] { n.x, n.y, n.z };
    }
}
