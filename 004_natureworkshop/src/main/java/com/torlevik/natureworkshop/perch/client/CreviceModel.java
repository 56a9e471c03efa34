/*
 * Renders the bat crevice from code as twelve small blocks hanging under the ceiling, some with a
 * smaller block below, textured and tinted like the block above. getModelData records that block
 * as HOST and a position-derived SEED from 0 to 7; getQuads joins the pair into a Key and builds
 * the quads once per key through make, which borrows BranchModel.sprite and BranchModel.tint to
 * copy the host's down face. The static cache is cleared through forget.
 */
package com.torlevik.natureworkshop.perch.client;

import com.torlevik.natureworkshop.perch.CreviceBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/** Model for the bat crevice: small blocks hanging from the ceiling, textured like the block above, laid out by a per-position seed. */
public final class CreviceModel extends BakedModelWrapper<BakedModel> {
    /**
     * HOST is the state found above the crevice, SEED picks one of eight layouts; both are read
     * back in getQuads with fallbacks when absent.
     */
    public static final ModelProperty<BlockState> HOST = new ModelProperty<>();
    public static final ModelProperty<Integer> SEED = new ModelProperty<>();
    /**
     * Placed in the quads only when the host's down face is tinted; the crevice colour handler in
     * PerchClient answers this index alone.
     */
    public static final int HOST_TINT = 7200;

    public CreviceModel(BakedModel placeholder) {
        super(placeholder);
    }

    /**
     * Layout depends only on host and seed, so crevices under the same block with the same seed
     * share one cached list.
     */
    private record Key(BlockState host, int seed) { }

    private static final Map<Key, List<BakedQuad>> MADE = new ConcurrentHashMap<>();

    /** Drops the cached quads; a resource reload can change the textures they were built from. */
    static void forget() {
        MADE.clear();
    }

    @Override
    @SuppressWarnings("deprecation")
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        // Reads the block directly above; when host.m_60795_() is true the default state of
        // Blocks.f_50069_ stands in, so there is always a face to copy.
        BlockState host = level.m_8055_(pos.m_7494_());
        return data.derive()
                .with(HOST, host.m_60795_() ? Blocks.f_50069_.m_49966_() : host)
                .with(SEED, (int) (Mth.m_14057_(pos) & 7L))
                .build();
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.m_110457_());
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        BlockState host = data.get(HOST);
        return BranchModel.sprite(host == null ? Blocks.f_50069_.m_49966_() : host, Direction.DOWN);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData data, @Nullable RenderType renderType) {
        if (state == null || !(state.m_60734_() instanceof CreviceBlock)) {
            return super.getQuads(state, side, rand, data, renderType);
        }
        // As in BranchModel, all quads come with the null side and per-side queries get none.
        if (side != null) {
            return List.of();
        }
        BlockState host = data.get(HOST);
        Integer seed = data.get(SEED);
        return MADE.computeIfAbsent(new Key(host == null ? Blocks.f_50069_.m_49966_() : host,
                        seed == null ? 0 : seed), CreviceModel::make);
    }

    private static List<BakedQuad> make(Key key) {
        List<BakedQuad> out = new ArrayList<>();
        TextureAtlasSprite face = BranchModel.sprite(key.host(), Direction.DOWN);
        int tint = BranchModel.tint(key.host(), Direction.DOWN) >= 0 ? HOST_TINT : -1;
        // Applied to every vertex; its three colour bytes are equal, so byte order does not change
        // the result.
        int chip = 0xFFC4C4C4;

        // Seeded only from key.seed, so a given key always yields the same layout, even when
        // rebuilt after forget.
        RandomSource random = RandomSource.m_216335_(9301L + (long) key.seed() * 49297L);
        for (int i = 0; i < 12; i++) {
            float w = 1.5F + random.m_188503_(3);
            float d = 1.5F + random.m_188503_(3);
            float h = 0.5F + random.m_188503_(3) * 0.5F;
            float x = 0.5F + random.m_188501_() * (15 - w);
            float z = 0.5F + random.m_188501_() * (15 - d);
            // Each box hangs from the ceiling at y 16 down to 16 - h; its top face is skipped
            // because it lies against the host block.
            QuadKit.box(out, x, 16 - h, z, x + w, 16, z + d, face, tint, chip, null, Direction.UP);
            // Boxes at least 1 pixel tall may get a drip one pixel tall, s square and centred
            // beneath; w = 2.5 gives s = 1, and w = 1.5 hits the 0.75 floor.
            if (h >= 1 && random.m_188503_(3) == 0) {
                float s = Math.max(0.75F, w - 1.5F);
                QuadKit.box(out, x + (w - s) / 2, 16 - h - 1, z + (d - s) / 2,
                        x + (w + s) / 2, 16 - h, z + (d + s) / 2,
                        face, tint, chip, null, Direction.UP);
            }
        }
        return List.copyOf(out);
    }
}
