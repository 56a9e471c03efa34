// Stand-in for Minecraft's Fluids (not available here).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = register("empty", new Fluid.Empty());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Water());
    public static final FlowingFluid WATER = register("water", new Water());

    public static final FlowingFluid f_76193_ = WATER;
    public static final Fluid f_76191_ = EMPTY;

    private static <T extends Fluid> T register(String name, T fluid) {
        BuiltInRegistries.FLUID.register(new ResourceLocation(name), fluid);
        return fluid;
    }

    /**
     * One class serves both water and flowing water, told apart only by which instance it is;
     * Minecraft uses separate source and flowing classes.
     */
    static final class Water extends FlowingFluid {
        @Override public Fluid getFlowing() { return FLOWING_WATER; }
        @Override public Fluid getSource() { return WATER; }
        @Override protected Block legacyBlock() { return Blocks.WATER; }
        @Override public Item getBucket() { return Items.WATER_BUCKET; }
    }
}
