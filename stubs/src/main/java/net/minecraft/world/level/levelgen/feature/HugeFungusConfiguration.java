// Stand-in for Minecraft's HugeFungusConfiguration (not available here): only the block a fungus grows on.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.block.state.BlockState;

public class HugeFungusConfiguration {
    public final BlockState f_65897_;

    public HugeFungusConfiguration(BlockState validBaseState) { this.f_65897_ = validBaseState; }
}
