// Stand-in for Minecraft's DataComponents (not available here).
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<CompoundTag> CUSTOM_DATA = new DataComponentType<>("custom_data");
}
