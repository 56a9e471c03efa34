package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.tunnel.client.TunnelQuads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** Small helpers for building baked quads and the parts the custom models add. Lengths are in pixels. */
public final class QuadKit {
    private QuadKit() {
    }

    /** The material of a quad: its sprite, tint index, whether the game shades it, the light it gives off and its layer. */
    public static BakedQuad.MaterialInfo material(TextureAtlasSprite sprite, int tint, boolean shade, int lightEmission,
            ChunkSectionLayer layer) {
        return new BakedQuad.MaterialInfo(sprite, tint, shade, lightEmission, layer);
    }

    /** A model part of unculled quads. */
    public static BlockStateModelPart part(List<BakedQuad> quads) {
        return new BlockStateModelPart() {
            @Override public List<BakedQuad> getQuads(@Nullable Direction side) {
                return side == null ? quads : List.of();
            }

            @Override public boolean useAmbientOcclusion() {
                return true;
            }
        };
    }

    /** A block texture from the atlas. */
    public static TextureAtlasSprite sprite(Identifier id) {
        return Minecraft.getInstance().getModelManager().getSprite(id);
    }

    /** The wall of a regular polygon round the block's upright axis, from {@code y0} to {@code y1}. */
    public static List<BakedQuad> ring(int sides, float radius, float angle0, float y0, float y1, TextureAtlasSprite sprite, int tint,
            ChunkSectionLayer layer) {
        List<BakedQuad> quads = new ArrayList<>();
        for (int i = 0; i < sides; i++) {
            float[] a = corner(angle0, i, sides, radius);
            float[] b = corner(angle0, i + 1, sides, radius);
            double mid = angle0 + Math.PI * 2 * (i + 0.5) / sides;
            float u0 = 16F * i / sides;
            float u1 = 16F * (i + 1) / sides;
            quads.add(TunnelQuads.quad(new float[][] {{a[0], y0, a[1]}, {b[0], y0, b[1]}, {b[0], y1, b[1]}, {a[0], y1, a[1]}},
                    new float[] {(float) Math.cos(mid), 0, (float) Math.sin(mid)},
                    new float[][] {{u0, 16 - y0}, {u1, 16 - y0}, {u1, 16 - y1}, {u0, 16 - y1}}, sprite, tint, -1, layer));
        }
        return quads;
    }

    /** A regular polygon lying flat at height {@code y}, facing up or down, as a fan of quads. */
    public static List<BakedQuad> disc(int sides, float radius, float angle0, float y, boolean up, TextureAtlasSprite sprite, int tint,
            ChunkSectionLayer layer) {
        List<BakedQuad> quads = new ArrayList<>();
        for (int i = 0; i < sides; i++) {
            float[] a = corner(angle0, i, sides, radius);
            float[] b = corner(angle0, i + 1, sides, radius);
            quads.add(TunnelQuads.quad(new float[][] {{8, y, 8}, {a[0], y, a[1]}, {b[0], y, b[1]}, {b[0], y, b[1]}},
                    new float[] {0, up ? 1 : -1, 0}, new float[][] {{8, 8}, {a[0], a[1]}, {b[0], b[1]}, {b[0], b[1]}}, sprite, tint, -1, layer));
        }
        return quads;
    }

    private static float[] corner(float angle0, int i, int sides, float radius) {
        double angle = angle0 + Math.PI * 2 * i / sides;
        return new float[] {8 + radius * (float) Math.cos(angle), 8 + radius * (float) Math.sin(angle)};
    }
}
