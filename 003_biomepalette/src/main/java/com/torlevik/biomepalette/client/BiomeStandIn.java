package com.torlevik.biomepalette.client;

import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side biome overrides applied while colouring blocks.
 *
 * <p>Two scopes, both thread-local so concurrent mesh rebuilds keep their
 * own answer:
 *
 * <ul>
 * <li>{@link #with} forces one biome for the duration of the given work;</li>
 * <li>{@link #colouring} marks the position being coloured, so its painted
 * biome is used.</li>
 * </ul>
 */
public final class BiomeStandIn {

    private BiomeStandIn() {
    }

    private static final ThreadLocal<Holder<Biome>> FORCED = new ThreadLocal<>();
    private static final ThreadLocal<long[]> COLOURING = ThreadLocal.withInitial(() -> new long[] {Long.MIN_VALUE});

    public static int with(Holder<Biome> biome, IntSupplier work) {
        Holder<Biome> was = FORCED.get();
        FORCED.set(biome);
        try {
            return work.getAsInt();
        } finally {
            if (was == null) {
                FORCED.remove();
            } else {
                FORCED.set(was);
            }
        }
    }

    @Nullable
    public static Holder<Biome> forced() {
        return FORCED.get();
    }

    public static void colouring(BlockPos pos) {
        COLOURING.get()[0] = pos.m_121878_();
    }

    public static void doneColouring() {
        COLOURING.get()[0] = Long.MIN_VALUE;
    }

    /**
     * The biome to use at {@code pos} under the active scope, or {@code null}
     * when no stand-in applies.
     */
    @Nullable
    public static Holder<Biome> biomeFor(BiomeManager manager, BlockPos pos) {
        Holder<Biome> forced = FORCED.get();
        boolean colouring = COLOURING.get()[0] == pos.m_121878_();
        if (forced == null && !colouring) {
            return null;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Only answer for the current client level's biome manager.
        if (level == null || level.m_7062_() != manager) {
            return null;
        }
        if (forced != null) {
            return forced;
        }
        return ClientTintStore.hasAny() ? ClientTintStore.biomeAt(pos) : null;
    }
}
