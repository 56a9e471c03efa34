package com.torlevik.natureworkshop.tree;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * A worldgen level, built as a dynamic proxy, that records every block write
 * instead of forwarding it. Reads see the recorded writes above a flat floor;
 * calls it does not handle go to the real level.
 */
final class CaptureWorld implements InvocationHandler {

    private final ServerLevel real;
    private final int groundY;
    private final BlockState surface;
    private final BlockState below;
    final Map<BlockPos, BlockState> placed = new LinkedHashMap<>();

    private CaptureWorld(ServerLevel real, int groundY, BlockState surface) {
        this.real = real;
        this.groundY = groundY;
        this.surface = surface;
        // Some surfaces get a different block beneath them; the rest repeat themselves.
        this.below = surface.m_60713_(Blocks.f_50440_) || surface.m_60713_(Blocks.f_50195_)
                || surface.m_60713_(Blocks.f_50599_) ? Blocks.f_50493_.m_49966_()
                : surface.m_60713_(Blocks.f_50699_) || surface.m_60713_(Blocks.f_50690_)
                ? Blocks.f_50134_.m_49966_() : surface;
    }

    /** A floor whose surface lies just below {@code baseY}. */
    static CaptureWorld at(ServerLevel real, int baseY, BlockState surface) {
        return new CaptureWorld(real, baseY - 1, surface);
    }

    WorldGenLevel level() {
        return (WorldGenLevel) Proxy.newProxyInstance(WorldGenLevel.class.getClassLoader(),
                new Class<?>[]{WorldGenLevel.class}, this);
    }

    /** Recorded writes first, then the floor. */
    BlockState stateAt(BlockPos pos) {
        BlockState own = placed.get(pos);
        if (own != null) return own;
        if (pos.m_123342_() > groundY) return Blocks.f_50016_.m_49966_();
        return pos.m_123342_() == groundY ? surface : below;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class<?>[] p = method.getParameterTypes();
        Class<?> ret = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                default -> "CaptureWorld[" + real + "]";
            };
        }
        if (p.length >= 1 && p[0] == BlockPos.class) {
            BlockPos pos = ((BlockPos) args[0]).m_7949_(); // immutable copy
            // getBlockState / getFluidState / getBlockEntity / isStateAtPosition
            if (p.length == 1 && ret == BlockState.class) return stateAt(pos);
            if (p.length == 1 && ret == FluidState.class) return stateAt(pos).m_60819_();
            if (p.length == 1 && ret == BlockEntity.class) return null;
            if (p.length == 2 && p[1] == Predicate.class
                    && ret == boolean.class) {
                // The predicate may test a block state or a fluid state: try the
                // state first, then its fluid.
                var test = (Predicate<Object>) args[1];
                BlockState candidate = stateAt(pos);
                try {
                    return test.test(candidate);
                } catch (ClassCastException fluid) {
                    return test.test(candidate.m_60819_());
                }
            }
            // Block writes are recorded, never forwarded.
            if (ret == boolean.class && p.length >= 2 && p[1] == BlockState.class) {
                placed.put(pos, (BlockState) args[1]);
                return true;
            }
            if (ret == boolean.class && p.length >= 2 && p[1] == boolean.class) {
                placed.put(pos, Blocks.f_50016_.m_49966_()); // block removal
                return true;
            }
            if (ret == void.class) return null;
        }
        // Heightmap queries answer with the floor plus one.
        if (p.length == 3 && p[0] == Heightmap.Types.class
                && ret == int.class) {
            return groundY + 1;
        }
        if (p.length == 2 && p[0] == Heightmap.Types.class
                && p[1] == BlockPos.class && ret == BlockPos.class) {
            BlockPos c = (BlockPos) args[1];
            return new BlockPos(c.m_123341_(), groundY + 1, c.m_123343_());
        }
        // Default methods run against the proxy, so their calls come back here.
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
        // Everything else goes to the real level.
        try {
            return method.invoke(real, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
