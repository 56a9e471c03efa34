/*
 * Draws a glass arch or dome as a translucent shell textured with its host glass, in place of the
 * delegate's parts. The quads are rebuilt on every collectParts call from 8 segments of radius 8
 * pixels around the block's bottom centre.
 */
package com.torlevik.terrariums.tunnel.client;

import com.torlevik.terrariums.client.render.QuadKit;
import com.torlevik.terrariums.platform.DelegateBlockStateModel;
import com.torlevik.terrariums.tunnel.GlassDomeBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A glass arch or dome drawn as a thin shell of its host glass: an arch is half a tube along x, a dome half a sphere, both eight pixels high. */
public class ShellModel extends DelegateBlockStateModel {
    private static final int SEGMENTS = 8;
    private static final float RADIUS = 8;

    private final TextureAtlasSprite glass;

    public ShellModel(BlockStateModel delegate, Block glass) {
        super(delegate);
        Identifier id = BuiltInRegistries.BLOCK.getKey(glass);
        // The sprite path is the host block's id with block/ added, so minecraft:glass gives
        // minecraft:block/glass.
        this.glass = QuadKit.sprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        parts.add(QuadKit.part(state.getBlock() instanceof GlassDomeBlock ? dome() : arch()));
    }

    private List<BakedQuad> arch() {
        List<BakedQuad> quads = new ArrayList<>();
        for (int i = 0; i < SEGMENTS; i++) {
            // The angles step from 0 to pi in eighths, so the strips sweep from z 16 over y 8 down
            // to z 0. For example, strip i=0 runs from (y 0, z 16) to about (y 3.06, z 15.39).
            double a = Math.PI * i / SEGMENTS;
            double b = Math.PI * (i + 1) / SEGMENTS;
            double mid = (a + b) / 2;
            float ya = RADIUS * (float) Math.sin(a);
            float za = 8 + RADIUS * (float) Math.cos(a);
            float yb = RADIUS * (float) Math.sin(b);
            float zb = 8 + RADIUS * (float) Math.cos(b);
            // Each strip takes one eighth of the texture's height.
            float v0 = 16F * i / SEGMENTS;
            float v1 = 16F * (i + 1) / SEGMENTS;
            quads.add(TunnelQuads.quad(new float[][] {{0, ya, za}, {16, ya, za}, {16, yb, zb}, {0, yb, zb}},
                    new float[] {0, (float) Math.sin(mid), (float) Math.cos(mid)}, new float[][] {{0, v0}, {16, v0}, {16, v1}, {0, v1}},
                    glass, -1, -1, ChunkSectionLayer.TRANSLUCENT));
        }
        return quads;
    }

    private List<BakedQuad> dome() {
        List<BakedQuad> quads = new ArrayList<>();
        // There are four rings of eight slices. The up angle climbs to pi/2 in steps of pi/8,
        // while the round angle circles in steps of pi/4, giving 32 quads.
        int rings = SEGMENTS / 2;
        for (int r = 0; r < rings; r++) {
            for (int s = 0; s < SEGMENTS; s++) {
                double up0 = Math.PI / 2 * r / rings;
                double up1 = Math.PI / 2 * (r + 1) / rings;
                double round0 = Math.PI * 2 * s / SEGMENTS;
                double round1 = Math.PI * 2 * (s + 1) / SEGMENTS;
                float[][] c = {point(up0, round0), point(up0, round1), point(up1, round1), point(up1, round0)};
                float[] mid = point((up0 + up1) / 2, (round0 + round1) / 2);
                // The normal points from the centre (8, 0, 8) to the quad's middle point. The UVs
                // are the corners' x and z, which projects the texture from above.
                quads.add(TunnelQuads.quad(c, new float[] {mid[0] - 8, mid[1], mid[2] - 8},
                        new float[][] {{c[0][0], c[0][2]}, {c[1][0], c[1][2]}, {c[2][0], c[2][2]}, {c[3][0], c[3][2]}},
                        glass, -1, -1, ChunkSectionLayer.TRANSLUCENT));
            }
        }
        return quads;
    }

    /**
     * Maps up and round to a point on the radius-8 sphere around (8, 0, 8). For example, up 0 and
     * round 0 give (16, 0, 8), and up pi/2 gives the top (8, 8, 8).
     */
    private static float[] point(double up, double round) {
        return new float[] {8 + RADIUS * (float) (Math.cos(up) * Math.cos(round)), RADIUS * (float) Math.sin(up),
                8 + RADIUS * (float) (Math.cos(up) * Math.sin(round))};
    }
}
