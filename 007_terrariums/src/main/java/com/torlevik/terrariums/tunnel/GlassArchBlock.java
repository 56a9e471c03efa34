package com.torlevik.terrariums.tunnel;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TransparentBlock;

/** A glass tunnel arch, drawn as a shell of its host glass. */
public class GlassArchBlock extends TransparentBlock {
    /** The host glass the arch is made of. */
    public final Block glass;

    public GlassArchBlock(Properties properties, Block glass) {
        super(properties);
        this.glass = glass;
    }
}
