// Stand-in for the newest Minecraft's BlockStateModel, with Fabric's level-aware emitting (not
// available here): a block state's model is a list of parts.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockStateModelPart> parts);

    Material.Baked particleMaterial();

    int materialFlags();

    default Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) { return particleMaterial(); }

    default int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) { return materialFlags(); }

    /** Fabric: emits the model's quads for a block in a level (the chunk mesher's entry point). */
    default void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
            Predicate<Direction> cullTest) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        collectParts(random, parts);
        for (BlockStateModelPart part : parts) part.emitQuads(emitter, cullTest);
    }
}
