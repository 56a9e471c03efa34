// Stand-in for Minecraft's SynchedEntityData (not available here).
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** An entity's synched values by id. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Int2ObjectMap<DataItem<?>> itemsById = new Int2ObjectOpenHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** The next id of an entity class, after those its superclasses took. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner) {
        int id = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            if (NEXT_ID.containsKey(type)) {
                id = NEXT_ID.get(type);
                break;
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        if (itemsById.containsKey(accessor.getId())) throw new IllegalArgumentException("Duplicate id value for " + accessor.getId());
        itemsById.put(accessor.getId(), new DataItem<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) itemsById.get(accessor.getId());
        if (item == null) throw new IllegalArgumentException("Unknown data item " + accessor.getId() + " on " + entity.getClass().getSimpleName());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).getValue(); }

    /**
     * Unlike Minecraft, setting a value here only stores it: nothing is marked dirty, nothing is
     * synced to clients, and the entity's onSyncedDataUpdated is not called, even when the value
     * changes.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) { item(accessor).value = value; }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) { return get(accessor); }
    /** Written for callers that hold an accessor of unknown type and a value read from it (the trait editors). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_135381_(EntityDataAccessor<?> accessor, Object value) { set((EntityDataAccessor) accessor, value); }

    public static class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() { return accessor; }
        public T getValue() { return value; }

        public EntityDataAccessor<T> m_135396_() { return getAccessor(); }
        public T m_135403_() { return getValue(); }
    }
}
