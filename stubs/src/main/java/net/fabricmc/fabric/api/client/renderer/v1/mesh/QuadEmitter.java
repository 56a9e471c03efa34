// Stand-in for Fabric API's QuadEmitter (not available here): it keeps every quad emitted to it,
// with the colours, normals, face and shading set on it, for the stand-in's renderer.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public class QuadEmitter {
    /** One emitted quad. */
    public record Emitted(BakedQuad quad, @Nullable Direction cullFace, int[] colours, float[][] normals, TriState ambientOcclusion) implements QuadView {
        @Override public float x(int vertex) { return quad.position(vertex).x(); }
        @Override public float y(int vertex) { return quad.position(vertex).y(); }
        @Override public float z(int vertex) { return quad.position(vertex).z(); }
        @Override public float u(int vertex) { return UVPair.unpackU(quad.packedUV(vertex)); }
        @Override public float v(int vertex) { return UVPair.unpackV(quad.packedUV(vertex)); }
        @Override public int color(int vertex) { return colours[vertex]; }
    }

    private final List<Emitted> emitted = new ArrayList<>();
    private BakedQuad quad;
    @Nullable private Direction cullFace;
    private int[] colours;
    private float[][] normals;
    private TriState ambientOcclusion;

    public QuadEmitter cullFace(@Nullable Direction face) {
        this.cullFace = face;
        return this;
    }

    /** Starts from a baked quad: its corners, white, its face's normal. */
    public QuadEmitter fromBakedQuad(BakedQuad quad) {
        this.quad = quad;
        this.colours = new int[] {-1, -1, -1, -1};
        Direction d = quad.direction();
        this.normals = new float[4][];
        for (int i = 0; i < 4; i++) normals[i] = new float[] {d.getStepX(), d.getStepY(), d.getStepZ()};
        this.ambientOcclusion = TriState.DEFAULT;
        return this;
    }

    public QuadEmitter color(int vertex, int colour) {
        colours[vertex] = colour;
        return this;
    }

    public QuadEmitter normal(int vertex, float x, float y, float z) {
        normals[vertex] = new float[] {x, y, z};
        return this;
    }

    public QuadEmitter ambientOcclusion(TriState ao) {
        this.ambientOcclusion = ao;
        return this;
    }

    /**
     * The shade mode is ignored in this stub, while Fabric's emitter keeps it on the quad for
     * lighting.
     */
    public QuadEmitter shadeMode(ShadeMode mode) { return this; }

    public QuadEmitter emit() {
        emitted.add(new Emitted(quad, cullFace, colours.clone(), Arrays.stream(normals).map(float[]::clone).toArray(float[][]::new), ambientOcclusion));
        return this;
    }

    /** What was emitted so far. */
    public List<Emitted> emitted() { return emitted; }
}
