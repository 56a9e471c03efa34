// Stand-in for the newest Minecraft's BlockStateModelPart (not available here): quads by face
// (null for the unculled ones).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.model.ModelHelper;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(@Nullable Direction side);

    boolean useAmbientOcclusion();

    /** Fabric: emits every quad whose face the test does not cull. */
    default void emitQuads(QuadEmitter emitter, Predicate<Direction> cullTest) {
        for (int i = 0; i <= 6; i++) {
            Direction face = ModelHelper.faceFromIndex(i);
            if (face != null && cullTest.test(face)) continue;
            for (BakedQuad quad : getQuads(face)) {
                emitter.fromBakedQuad(quad);
                emitter.cullFace(face);
                emitter.emit();
            }
        }
    }
}
