package com.torlevik.terrariums.tunnel;

import com.torlevik.terrariums.block.GlassPanelBlock;

import net.minecraft.world.level.block.Block;

/** A glass tunnel arch, drawn as a shell of its host glass; it holds water as a glass panel does. */
public class GlassArchBlock extends GlassPanelBlock {
    /** The host glass the arch is made of. */
    public final Block glass;

    public GlassArchBlock(Properties properties, Block glass) {
        super(properties);
        this.glass = glass;
    }
}
