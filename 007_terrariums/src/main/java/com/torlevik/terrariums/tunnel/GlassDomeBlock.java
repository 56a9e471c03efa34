package com.torlevik.terrariums.tunnel;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TransparentBlock;

/** A glass tunnel dome, drawn as a shell of its host glass. */
public class GlassDomeBlock extends TransparentBlock {
    /** The host glass the dome is made of. */
    public final Block glass;

    public GlassDomeBlock(Properties properties, Block glass) {
        super(properties);
        this.glass = glass;
    }
}
