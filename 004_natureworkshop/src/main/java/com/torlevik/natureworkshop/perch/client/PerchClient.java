/*
 * Client-side wiring for the perch blocks on the mod event bus. During model baking it clears both
 * quad caches and swaps this mod's bird_perch and bat_crevice models for BranchModel and
 * CreviceModel wrappers around the baked placeholders. It also registers colour handlers that turn
 * the custom tint indices in those quads into the colours of the imitated blocks, and provides
 * open for showing PerchScreen.
 */
package com.torlevik.natureworkshop.perch.client;

import com.torlevik.natureworkshop.perch.PerchBlockEntity;
import com.torlevik.natureworkshop.perch.Perches;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "natureworkshop", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PerchClient {
    private PerchClient() { }

    @SubscribeEvent
    public static void models(ModelEvent.ModifyBakingResult event) {
        // Runs on every bake before new wrappers are made, so they never meet lists from the
        // previous bake.
        BranchModel.forget();
        CreviceModel.forget();
        for (var e : event.getModels().entrySet()) {
            // Passes only ModelResourceLocation keys whose m_135827_() is "natureworkshop" and
            // whose m_119448_() is not "inventory", so inventory variants stay unwrapped.
            if (!(e.getKey() instanceof ModelResourceLocation key)
                    || !key.m_135827_().equals("natureworkshop")
                    || "inventory".equals(key.m_119448_())) {
                continue;
            }
            String path = key.m_135815_();
            // Each matching variant gets its own wrapper around its own placeholder, while all
            // wrappers share the static caches.
            if (path.equals("bird_perch")) {
                e.setValue(new BranchModel(e.getValue()));
            } else if (path.equals("bat_crevice")) {
                e.setValue(new CreviceModel(e.getValue()));
            }
        }
    }

    @SubscribeEvent
    public static void colours(RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tint) -> {
            // With no level or position, or no PerchBlockEntity at pos, there is nothing to copy
            // and -1 is returned.
            if (level == null || pos == null) {
                return -1;
            }
            if (!(level.m_7702_(pos) instanceof PerchBlockEntity be)) {
                return -1;
            }
            // Repeats the choice made in BranchModel.getModelData so colours match the textures in
            // the cached quads.
            BlockState[] look = be.told() ? new BlockState[] { be.bark(), be.leaves() }
                    : BranchModel.guess(level, pos, state);
            // Leaves are coloured with index 0; with no leaves, LEAF_TINT falls through to -1.
            if (tint == BranchModel.LEAF_TINT && look[1] != null) {
                return Minecraft.m_91087_().m_91298_().m_92577_(look[1], level, pos, 0);
            }
            if (tint == BranchModel.BARK_SIDE_TINT) {
                // Bark tints pass on the bark block's own tint index for its north or up face, the
                // same faces make copies.
                return Minecraft.m_91087_().m_91298_().m_92577_(look[0], level, pos, BranchModel.tint(look[0], Direction.NORTH));
            }
            if (tint == BranchModel.BARK_END_TINT) {
                return Minecraft.m_91087_().m_91298_().m_92577_(look[0], level, pos, BranchModel.tint(look[0], Direction.UP));
            }
            return -1;
        }, Perches.BIRD_PERCH.get());

        event.register((state, level, pos, tint) -> {
            // Only HOST_TINT is coloured; the block above is read live, not from HOST, and its
            // down-face tint index is passed on.
            if (tint != CreviceModel.HOST_TINT || level == null || pos == null) {
                return -1;
            }
            BlockPos above = pos.m_7494_();
            return Minecraft.m_91087_().m_91298_().m_92577_(level.m_8055_(above), level, above, BranchModel.tint(level.m_8055_(above), Direction.DOWN));
        }, Perches.BAT_CREVICE.get());
    }

    /** Opens the perch screen if the block entity at pos is a perch. */
    public static void open(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing when mc.f_91073_ is null or pos holds no PerchBlockEntity.
        if (mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof PerchBlockEntity be) {
            mc.m_91152_(new PerchScreen(pos, be));
        }
    }
}
