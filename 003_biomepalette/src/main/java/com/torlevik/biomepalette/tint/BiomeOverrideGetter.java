package com.torlevik.biomepalette.tint;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * Overlays one biome onto a delegate level: colour lookups at every position resolve to the
 * supplied biome, the anchor block mimics the given state (with no block entity), and every other
 * query passes through to the delegate.
 */
public final class BiomeOverrideGetter implements BlockAndTintGetter {

    private final BlockAndTintGetter delegate;
    private final Holder<Biome> biome;
    private final BlockPos anchor;
    private final BlockState mimic;

    public BiomeOverrideGetter(BlockAndTintGetter delegate, Holder<Biome> biome, BlockPos anchor, BlockState mimic) {
        this.delegate = delegate;
        this.biome = biome;
        this.anchor = anchor.m_7949_();
        this.mimic = mimic;
    }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return resolver.m_130045_(biome.m_203334_(), pos.m_123341_(), pos.m_123343_());
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return anchor.equals(pos) ? mimic : delegate.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return anchor.equals(pos) ? mimic.m_60819_() : delegate.m_6425_(pos);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return anchor.equals(pos) ? null : delegate.m_7702_(pos);
    }

    @Override
    public float m_7717_(Direction direction, boolean shaded) {
        return delegate.m_7717_(direction, shaded);
    }

    @Override
    public LevelLightEngine m_5518_() {
        return delegate.m_5518_();
    }

    @Override
    public int m_141928_() {
        return delegate.m_141928_();
    }

    @Override
    public int m_141937_() {
        return delegate.m_141937_();
    }

    /**
     * Returns the height of the given accessor.
     *
     * @param accessor the height accessor in question
     * @return the accessor's height
     */
    public static int heightOf(LevelHeightAccessor accessor) {
        return accessor.m_141928_();
    }
}
