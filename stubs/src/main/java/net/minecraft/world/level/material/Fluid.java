// Stand-in for Minecraft's Fluid (not available here).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this, 0, false);

    public FluidState defaultFluidState() { return defaultState; }

    public FluidState m_76145_() { return defaultFluidState(); }

    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.isIn(tag, this); }

    /**
     * The bucket and legacy block default to air here; Minecraft's Fluid leaves both abstract.
     */
    public Item getBucket() { return Items.AIR; }

    public BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }

    public static final class Empty extends Fluid {}
}
