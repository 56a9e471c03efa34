// Stand-in for WorldEdit's ForgeAdapter (not available here).
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.world.block.BlockState;

/** Converts between WorldEdit's and Minecraft's objects. */
public final class ForgeAdapter {
    private ForgeAdapter() {}

    public static net.minecraft.world.level.block.state.BlockState adapt(BlockState state) {
        return state.getMinecraftState();
    }

    public static BlockState adapt(net.minecraft.world.level.block.state.BlockState state) {
        return new BlockState(state);
    }
}
