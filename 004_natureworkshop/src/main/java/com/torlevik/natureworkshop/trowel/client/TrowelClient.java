/*
 * Client-only mod-bus hooks for the lowered block. During model baking, its non-inventory model
 * entries are wrapped in a LoweredModel. A block colour handler answers tint requests with the
 * biome water colour for tint 7000, otherwise with the block colours of whichever state shown
 * picks.
 */
package com.torlevik.natureworkshop.trowel.client;

import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.natureworkshop.trowel.LoweredBlockEntity;
import com.torlevik.natureworkshop.trowel.Trowel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side hooks: swap in the wrapping model and repaint reveals in the heard block's own tints.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TrowelClient {

    private TrowelClient() {}

    @SubscribeEvent
    public static void models(final ModelEvent.ModifyBakingResult event) {
        for (final var e : event.getModels().entrySet()) {
            // Only entries whose key parts match both strings and whose third part is not
            // "inventory" are wrapped.
            if (e.getKey() instanceof ModelResourceLocation key
                    && key.m_135827_().equals("natureworkshop")
                    && key.m_135815_().equals("lowered_block")
                    && !"inventory".equals(key.m_119448_())) {
                // Replacing through the entry edits the map in place while iterating it.
                e.setValue(new LoweredModel(e.getValue()));
            }
        }
    }

    @SubscribeEvent
    public static void colours(final RegisterColorHandlersEvent.Block event) {
        event.register(
                (state, level, pos, tint) -> {
                    // Tint index 7000 is the water tint.
                    if (tint == 7000) {
                        // With no level or position there is no biome to sample, so a fixed colour
                        // is used.
                        return level != null && pos != null ? BiomeColors.m_108811_(level, pos) : 0x3F76E4;
                    }
                    // Other tints without world context get all-ones white.
                    if (level == null || pos == null) return 0xFFFFFFFF;
                    // The game's own colour handlers paint the shown state with the same tint
                    // index.
                    if (level.m_7702_(pos) instanceof final LoweredBlockEntity be) {
                        return Minecraft.m_91087_()
                                .m_91298_()
                                .m_92577_(shown(be, pos), level, pos, tint);
                    }
                    // Any other block entity here also gets white.
                    return 0xFFFFFFFF;
                },
                Trowel.LOWERED_BLOCK.get());
    }

    /** The block to paint: the heard one, else the local prediction, else what was set. */
    private static BlockState shown(final LoweredBlockEntity be, final BlockPos pos) {
        if (be.heard()) return be.original();
        // Predictions are keyed by the position's packed long.
        final var laid = LoweredBlock.PREDICTED.get(pos.m_121878_());
        return laid != null ? laid.original() : be.original();
    }
}
