package com.torlevik.terrariums.client;

import com.torlevik.terrariums.TerrariumsClientConfig;
import com.torlevik.terrariums.block.GlassPanelBlock;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TransparentBlock;

/** Leaves out the outline of the block looked at when it is glass, if the client config says so. */
public final class GlassOutline {
    private GlassOutline() {
    }

    public static void register() {
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, hit) -> !TerrariumsClientConfig.hideGlassOutline()
                || !isGlass(Minecraft.getInstance().level.getBlockState(hit.getBlockPos()).getBlock()));
    }

    /** The glass panels, arches and domes, and any glass block or pane (the game's or a mod's). */
    static boolean isGlass(Block block) {
        return block instanceof GlassPanelBlock || block instanceof TransparentBlock
                || BuiltInRegistries.BLOCK.getKey(block).getPath().contains("glass");
    }
}
