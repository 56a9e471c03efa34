package com.torlevik.natureworkshop.rock.client;

import com.torlevik.natureworkshop.rock.RockBlockEntity;
import com.torlevik.natureworkshop.rock.RockShapes;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.terrariums.tunnel.client.TunnelQuads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Wrapper model that rebuilds the rock chunks a {@link RockBlockEntity} carries in its model
 * data, each sampling the texture of its stone block. Bottom faces of boxes resting on the
 * block floor are skipped. Built quads are cached by the chunk list.
 */
public final class RockModel extends BakedModelWrapper<BakedModel> {

    /** Box faces (-X,+X,-Y,+Y,-Z,+Z) as corner order around the face. */
    private static final int[][] FACES = {{0, 2, 6, 4}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 3, 1}, {4, 6, 7, 5}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};

    private final Map<List<RockShapes.Rock>, List<BakedQuad>> made = new ConcurrentHashMap<>();

    public RockModel(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType renderType) {
        if (side != null) return List.of();
        List<RockShapes.Rock> rocks = data.get(RockBlockEntity.ROCKS);
        if (rocks == null || rocks.isEmpty()) return List.of();
        if (made.size() > 4096) made.clear();
        return made.computeIfAbsent(rocks, RockModel::build);
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return List.of();
    }

    @Override
    public boolean m_7541_() {
        return false;
    }

    /** Builds the quads for one chunk list outside the model data machinery. */
    public static java.util.List<BakedQuad> quads(java.util.List<RockShapes.Rock> rocks) {
        return build(rocks);
    }

    private static List<BakedQuad> build(List<RockShapes.Rock> rocks) {
        List<BakedQuad> out = new ArrayList<>();
        for (RockShapes.Rock rock : rocks) {
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91289_().m_110910_(Rocks.stoneBlock(rock.stone()).m_49966_()).getParticleIcon(ModelData.EMPTY);
            double a = Math.toRadians(rock.yaw());
            float c = (float) Math.cos(a);
            float s = (float) Math.sin(a);
            for (float[][] box : RockShapes.boxes(rock)) {
                float w = dist(box[0], box[1]);
                float h = dist(box[0], box[2]);
                float d = dist(box[0], box[4]);
                for (int f = 0; f < 6; f++) {
                    // buried contact face
                    if (f == 2 && box[0][1] < rock.y() + 0.02f && rock.y() < 0.02f) continue;
                    int[] q = FACES[f];
                    float[][] corners = {box[q[0]], box[q[1]], box[q[2]], box[q[3]]};
                    float[] n = NORMALS[f];
                    float[] normal = {n[0] * c - n[2] * s, n[1], n[0] * s + n[2] * c};
                    float uw = f < 2 ? d : w;
                    float vh = (f == 2 || f == 3) ? d : h;
                    // U offset from rock X, V offset from rock Z, both shifted per face and
                    // clamped so the face stays inside the sprite.
                    float ou = Math.floorMod((int) (rock.x() * 3 + f * 5), 16);
                    float ov = Math.floorMod((int) (rock.z() * 5 + f * 3), 16);
                    ou = Math.min(ou, Math.max(0f, 16f - uw));
                    ov = Math.min(ov, Math.max(0f, 16f - vh));
                    float[][] uv = faceUv(f, ou, ov, uw, vh);
                    out.add(TunnelQuads.quad(corners, normal, uv, sprite, -1, -1));
                }
            }
        }
        return out;
    }

    /** Per-face UVs covering u..u+w by v..v+h, with w and h capped at 16. */
    private static float[][] faceUv(int f, float u, float v, float w, float h) {
        w = Math.min(w, 16f);
        h = Math.min(h, 16f);
        if (f == 2 || f == 3) {
            return new float[][]{{u, v}, {u + w, v}, {u + w, v + h}, {u, v + h}};
        }
        return new float[][]{{u, v + h}, {u, v}, {u + w, v}, {u + w, v + h}};
    }

    private static float dist(float[] a, float[] b) {
        float dx = a[0] - b[0];
        float dy = a[1] - b[1];
        float dz = a[2] - b[2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
