package com.torlevik.terrariums.tunnel;

import com.torlevik.terrariums.block.GlassPanelBlock;

import net.minecraft.world.level.block.Block;

/** A glass tunnel dome, drawn as a shell of its host glass; it holds water as a glass panel does. */
public class GlassDomeBlock extends GlassPanelBlock {
    /** The host glass the dome is made of. */
    public final Block glass;

    public GlassDomeBlock(Properties properties, Block glass) {
        super(properties);
        this.glass = glass;
    }
}
