package com.torlevik.terrariums.platform;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

import org.jetbrains.annotations.Nullable;

/**
 * The data a {@link ModelDataBlockEntity} hands to its baked model, keyed by
 * {@link ModelProperty}.
 */
public final class ModelData {

    /** The empty data. */
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    /** The value bound to {@code property}, or {@code null} when absent. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public boolean has(ModelProperty<?> property) {
        return values.containsKey(property);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The block-entity render data the level holds for {@code pos} if it is a
     * {@link ModelData}, else {@link #EMPTY}.
     */
    public static ModelData at(BlockGetter level, BlockPos pos) {
        var data = ((FabricBlockGetter) level).getBlockEntityRenderData(pos);
        return data instanceof ModelData md ? md : EMPTY;
    }

    /** Builds a {@link ModelData}. Cheap to reuse — {@link #build()} snapshots. */
    public static final class Builder {

        private final Map<ModelProperty<?>, Object> values = new IdentityHashMap<>();

        /** Bind {@code value} to {@code property}; a {@code null} value is ignored. */
        public <T> Builder with(ModelProperty<T> property, @Nullable T value) {
            if (value != null) {
                values.put(property, value);
            }
            return this;
        }

        public ModelData build() {
            return values.isEmpty() ? EMPTY : new ModelData(Map.copyOf(values));
        }
    }
}
