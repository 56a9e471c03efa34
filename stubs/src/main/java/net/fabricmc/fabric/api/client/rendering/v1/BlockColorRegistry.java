// Stand-in for Fabric API's BlockColorRegistry (not available here): tint index i of the blocks is
// coloured by the i-th source, through the game's block colours.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private BlockColorRegistry() {}

    public static void register(List<BlockTintSource> sources, Block... blocks) {
        Minecraft.getInstance().getBlockColors().register((state, level, pos, tintIndex) -> {
            if (tintIndex < 0 || tintIndex >= sources.size()) return -1;
            BlockTintSource source = sources.get(tintIndex);
            return level instanceof BlockAndTintGetter inWorld && pos != null ? source.colorInWorld(state, inWorld, pos) : source.color(state);
        }, blocks);
    }
}
