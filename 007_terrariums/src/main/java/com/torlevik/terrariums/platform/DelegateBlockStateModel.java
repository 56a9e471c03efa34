package com.torlevik.terrariums.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.ShadeMode;
import net.fabricmc.fabric.api.client.renderer.v1.model.ModelHelper;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link BlockStateModel} that wraps another and forwards to it, so that a
 * behaviour is added by overriding specific methods.
 *
 * <p>Every method forwards to {@link #delegate} by default. Level-dependent
 * forwards go through {@link #collect} rather than
 * {@code delegate.collectParts} directly, so that nested wrappers' own
 * level-aware entry points are reached. The four-argument
 * {@code materialFlags} overload forwards to the three-argument one.</p>
 */
public abstract class DelegateBlockStateModel implements BlockStateModel {

    protected final BlockStateModel delegate;

    protected DelegateBlockStateModel(BlockStateModel delegate) {
        this.delegate = delegate;
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        delegate.collectParts(random, parts);
    }

    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random, List<BlockStateModelPart> parts) {
        collect(delegate, level, pos, state, random, parts);
    }

    /**
     * Collects {@code model}'s parts at the world position, recursing through
     * chained wrappers' level-dependent entry point; plain models collect
     * without level context.
     */
    public static void collect(BlockStateModel model, BlockAndTintGetter level, BlockPos pos,
            BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        if (model instanceof DelegateBlockStateModel wrapper) {
            wrapper.collectParts(level, pos, state, random, parts);
        } else {
            model.collectParts(random, parts);
        }
    }

    @Override
    public Material.Baked particleMaterial() {
        return delegate.particleMaterial();
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return delegate.particleMaterial(level, pos, state);
    }

    @Override
    public int materialFlags() {
        return delegate.materialFlags();
    }

    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return delegate.materialFlags(level, pos, state, RandomSource.create(42L));
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        return materialFlags(level, pos, state);
    }

    @Nullable
    public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random) {
        return null;
    }

    /** Level-aware emitting goes through the collected parts one by one, so each
     *  part keeps its QuadExtras patches and AO treatment. */
    public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random, Predicate<Direction> cullTest) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        collectParts(level, pos, state, random, parts);
        for (BlockStateModelPart part : parts) emit(part, emitter, cullTest);
    }

    /**
     * Emits one part. A part with no QuadExtras patch and no light-emitting quad
     * emits through its own {@code emitQuads}; otherwise each quad is emitted
     * from the baked quad with its per-vertex colours and normals applied on top,
     * and ambient occlusion turned off for light-emitting quads.
     */
    public static void emit(BlockStateModelPart part, QuadEmitter emitter, Predicate<Direction> cullTest) {
        if (!hasExtras(part)) {
            part.emitQuads(emitter, cullTest);
            return;
        }
        TriState aoIn = part.useAmbientOcclusion() ? TriState.DEFAULT : TriState.FALSE;
        for (int i = 0; i <= 6; i++) {
            Direction face = ModelHelper.faceFromIndex(i);
            if (cullTest.test(face)) continue;
            for (BakedQuad quad : part.getQuads(face)) {
                emitter.cullFace(face);
                emitter.fromBakedQuad(quad);
                QuadExtras.Extras extras = QuadExtras.of(quad);
                if (extras != null) for (int v = 0; v < 4; v++) {
                    if (extras.colours() != null) emitter.color(v, extras.colours()[v]);
                    if (extras.normals() != null) emitter.normal(v,
                            extras.normals()[v][0], extras.normals()[v][1], extras.normals()[v][2]);
                }
                emitter.ambientOcclusion(
                        quad.materialInfo().lightEmission() > 0 ? TriState.FALSE : aoIn);
                emitter.shadeMode(ShadeMode.VANILLA);
                emitter.emit();
            }
        }
    }

    /** Whether any of the part's quads carries a per-vertex patch or emits light —
     *  those need the per-quad path. */
    private static boolean hasExtras(BlockStateModelPart part) {
        for (int i = 0; i <= 6; i++) {
            for (BakedQuad quad : part.getQuads(ModelHelper.faceFromIndex(i))) {
                if (QuadExtras.of(quad) != null || quad.materialInfo().lightEmission() > 0) return true;
            }
        }
        return false;
    }
}
