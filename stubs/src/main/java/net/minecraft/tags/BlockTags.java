// Stand-in for Minecraft's BlockTags (not available here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds only two of the game's block tags.
 */
public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, new ResourceLocation("leaves"));
    public static final TagKey<Block> SAPLINGS = TagKey.create(Registries.BLOCK, new ResourceLocation("saplings"));

    public static final TagKey<Block> f_13035_ = LEAVES;
    public static final TagKey<Block> f_13104_ = SAPLINGS;
}
