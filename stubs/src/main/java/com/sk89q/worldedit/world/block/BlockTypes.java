// Stand-in for WorldEdit's BlockTypes (not available here).
package com.sk89q.worldedit.world.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class BlockTypes {
    private BlockTypes() {}

    /** The block type with this id ({@code stone} or {@code minecraft:stone}), or null when there is none. */
    @Nullable
    public static BlockType get(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null || !BuiltInRegistries.BLOCK.containsKey(location)) return null;
        return new BlockType(BuiltInRegistries.BLOCK.get(location));
    }
}
