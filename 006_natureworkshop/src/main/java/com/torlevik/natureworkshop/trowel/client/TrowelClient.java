package com.torlevik.natureworkshop.trowel.client;

import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.natureworkshop.trowel.LoweredBlockEntity;
import com.torlevik.natureworkshop.trowel.Trowel;
import com.torlevik.terrariums.platform.BakedModels;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1163;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_322;

/** Client-side wiring for the lowered block. */
public final class TrowelClient {

    /** Tint index that asks for the biome's water colour. */
    private static final int WHOLE_BLOCK_TINT = 7000;

    private TrowelClient() {}

    public static void register() {
        colours();
        models();
    }

    /**
     * Wrap every in-world variant of the lowered block's model; the {@code inventory} model stays as
     * baked.
     */
    private static void models() {
        BakedModels.modify((id, baked) -> {
            if (id.comp_2875().method_12836().equals("natureworkshop")
                    && id.comp_2875().method_12832().equals("lowered_block")
                    && !"inventory".equals(id.comp_2876())) {
                return new LoweredModel(baked);
            }
            return baked;
        });
    }

    private static void colours() {
        // Water tint uses the biome colour; every other tint index borrows the colour of the shown block.
        ColorProviderRegistry.BLOCK.register((class_322) (state, world, pos, layer) -> {
            if (layer == WHOLE_BLOCK_TINT) {
                return world != null && pos != null ? class_1163.method_4961(world, pos) : 0x3F76E4;
            }
            if (world != null && pos != null) {
                class_2586 entity = world.method_8321(pos);
                if (entity instanceof LoweredBlockEntity be) {
                    return class_310.method_1551().method_1505()
                            .method_1697(shown(be, pos), world, pos, layer);
                }
            }
            return 0xFFFFFFFF;
        }, Trowel.LOWERED_BLOCK.get());
    }

    /**
     * The state to tint as: the entity's own once it has been heard from the server, otherwise the
     * predicted one for this position if there is one.
     */
    private static class_2680 shown(LoweredBlockEntity be, class_2338 pos) {
        if (be.heard()) {
            return be.original();
        }

        LoweredBlock.Predicted guessed = LoweredBlock.PREDICTED.get(pos.method_10063());
        return guessed != null ? guessed.original() : be.original();
    }
}
