// Stand-in for Minecraft's FluidTags (not available here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * Has water but not the game's lava tag.
 */
public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = TagKey.create(Registries.FLUID, new ResourceLocation("water"));
    public static final TagKey<Fluid> f_13131_ = WATER;
}
