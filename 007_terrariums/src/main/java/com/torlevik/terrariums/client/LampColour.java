/*
 * Registers a tint source for the tank light block so that tint index 0 takes the lamp's stored
 * colour in the world and a fixed default colour elsewhere.
 */
package com.torlevik.terrariums.client;

import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.registry.ModBlocks;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Tints a lamp (tint index 0) by its colour. */
public final class LampColour {
    private LampColour() {
    }

    public static void register() {
        BlockColorRegistry.register(List.of(new BlockTintSource() {
            @Override
            public int color(BlockState state) {
                // Used without a position, as for the item, where there is no block entity to
                // read.
                return TankLightBlockEntity.DEFAULT_COLOUR;
            }

            @Override
            public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                // Falls back to the default whenever the position has no lamp block entity.
                return level.getBlockEntity(pos) instanceof TankLightBlockEntity lamp ? lamp.colour() : color(state);
            }
        }), ModBlocks.TANK_LIGHT.get());
    }
}
