package com.torlevik.terrariums;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;

import org.jetbrains.annotations.Nullable;

/**
 * Which block textures a tank manager offers, and how a stored choice is normalised.
 *
 * <p>Only a block with an item, a plain block model and a full-cube collision shape
 * may be picked.
 */
public final class BlockTextureSelection {
    private BlockTextureSelection() {
    }

    /**
     * Whether a tank manager may offer this block as a panel texture.
     *
     * <ul>
     *   <li><b>Has an item.</b> A null block or one without an item is out.</li>
     *   <li><b>Renders as a plain block model.</b> Any render shape but {@code MODEL}
     *       is out.</li>
     *   <li><b>A full-block collision shape</b>, asked of the default state in an empty
     *       world.</li>
     * </ul>
     */
    public static boolean selectable(Block block) {
        if (block == null || block.asItem() == Items.AIR) {
            return false;
        }
        var state = block.defaultBlockState();
        if (state.getRenderShape() != RenderShape.MODEL) {
            return false;
        }
        try {
            return state.isCollisionShapeFullBlock(
                    EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (RuntimeException ignored) {
            // A block whose state cannot be asked out of context is not offered.
            return false;
        }
    }

    /**
     * Normalises a persisted texture identifier.
     *
     * @return a registry id that is still currently selectable, the default marker for
     * blank input, or null for malformed, missing, removed, or no-longer-supported
     * texture data.
     */
    @Nullable
    public static String normalize(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        var id = Identifier.tryParse(raw);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) {
            return null;
        }
        var block = BuiltInRegistries.BLOCK.getOptional(id)
                .orElse(null);
        return selectable(block) ? id.toString() : null;
    }
}
