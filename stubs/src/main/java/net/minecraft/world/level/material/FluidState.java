// Stand-in for Minecraft's FluidState (not available here).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() { return fluid; }
    public int getAmount() { return amount; }
    public boolean isEmpty() { return fluid instanceof Fluid.Empty; }
    public boolean isSource() { return fluid instanceof FlowingFluid flowing && flowing.getSource() == fluid; }
    public boolean isFalling() { return falling; }
    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
    public boolean is(Fluid other) { return fluid == other; }
    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

    /** The height of the fluid's surface in its block: a source is nearly full, each level less by a ninth. */
    public float getHeight(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return isEmpty() ? 0F : amount / 9F; }

    public boolean m_76178_() { return isEmpty(); }
    public Fluid m_76152_() { return getType(); }
    public int m_76186_() { return getAmount(); }
    /**
     * Ignores fluid above; Minecraft gives full height 1 when the same fluid is above.
     */
    public float m_76155_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return getHeight(level, pos); }
    public boolean m_76170_() { return isSource(); }
    public boolean m_205070_(TagKey<Fluid> tag) { return is(tag); }
}
