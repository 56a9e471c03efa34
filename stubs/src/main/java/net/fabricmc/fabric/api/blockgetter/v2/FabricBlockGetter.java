// Stand-in for Fabric API's FabricBlockGetter (not available here): every block getter answers
// for its block entities' render data.
package net.fabricmc.fabric.api.blockgetter.v2;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public interface FabricBlockGetter {
    @Nullable default Object getBlockEntityRenderData(BlockPos pos) { return null; }
}
