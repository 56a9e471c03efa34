package com.torlevik.terrariums.platform;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.blockgetter.v2.RenderDataBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block entity that hands per-block model data to its baked model. It extends
 * Fabric's {@link RenderDataBlockEntity}: {@link #getModelData()} is the typed
 * face, and {@link #getRenderData()} hands that {@link ModelData} on as the
 * render data (or {@code null} when it is empty).
 */
public interface ModelDataBlockEntity extends RenderDataBlockEntity {

    /**
     * The client-side refresh hook run by {@link #requestModelDataUpdate()},
     * bound by the client bootstrap.
     */
    final class Refresh {
        public static Consumer<BlockEntity> onClient = be -> {};
        private Refresh() {}
    }

    /** The current model data — {@link ModelData#EMPTY} for a block with none. */
    default ModelData getModelData() {
        return ModelData.EMPTY;
    }

    default Object getRenderData() {
        ModelData data = getModelData();
        return data == ModelData.EMPTY ? null : data;
    }

    /**
     * Declare the model's data stale; on the client this runs the
     * {@link Refresh#onClient} hook for the block entity.
     */
    default void requestModelDataUpdate() {
        if (this instanceof BlockEntity be
                && be.getLevel() != null && be.getLevel().isClientSide()) {
            Refresh.onClient.accept(be);
        }
    }
}
