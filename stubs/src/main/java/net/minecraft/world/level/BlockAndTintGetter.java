// Stand-in for Minecraft's BlockAndTintGetter (not available here). Implementers written
// against SRG names implement those; the Mojang names delegate to them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    int m_6171_(BlockPos pos, ColorResolver resolver);

    float m_7717_(Direction direction, boolean shaded);

    LevelLightEngine m_5518_();

    default int getBlockTint(BlockPos pos, ColorResolver resolver) { return m_6171_(pos, resolver); }
}
