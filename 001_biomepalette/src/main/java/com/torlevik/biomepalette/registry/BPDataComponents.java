/*
 * Registers one item data component type that holds a TintInfo, and register() commits it.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.tint.TintInfo;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;

public final class BPDataComponents {
    private BPDataComponents() {}

    public static final BPRegistry<DataComponentType<?>> COMPONENTS =
            BPRegistry.create(Registries.DATA_COMPONENT_TYPE, "biomepalette");

    /**
     * persistent saves the value with the stack through TintInfo.CODEC; networkSynchronized sends
     * it to clients through TintInfo.STREAM_CODEC.
     */
    public static final Supplier<DataComponentType<TintInfo>> TINT = COMPONENTS.register("tint", () ->
            DataComponentType.<TintInfo>builder()
                    .persistent(TintInfo.CODEC)
                    .networkSynchronized(TintInfo.STREAM_CODEC)
                    .build());

    public static void register() {
        COMPONENTS.register();
    }
}
