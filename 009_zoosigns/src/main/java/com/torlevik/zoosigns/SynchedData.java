package com.torlevik.zoosigns;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;

/**
 * Reads the items of a {@link SynchedEntityData} by reflection, whether its store is an
 * Int2ObjectMap or an array of items. {@link #STORE} is {@code null} if no such field is found or
 * it cannot be opened, and {@link #items} then answers with an empty list.
 */

public final class SynchedData {
    private SynchedData() {
    }

    private static final Field STORE = find();

    private static Field find() {
        for (Field f : SynchedEntityData.class.getDeclaredFields()) {
            boolean map = Int2ObjectMap.class.isAssignableFrom(f.getType());
            boolean array = f.getType().isArray() && f.getType().getComponentType() == SynchedEntityData.DataItem.class;
            if (map || array) {
                try {
                    f.setAccessible(true);
                    return f;
                } catch (RuntimeException denied) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Every item in the store. Empty if the store cannot be found or reached, or holds nothing.
     */
    public static List<SynchedEntityData.DataItem<?>> items(SynchedEntityData data) {
        if (STORE == null) {
            return Collections.emptyList();
        }
        try {
            Object store = STORE.get(data);
            Iterable<?> values;
            if (store instanceof Int2ObjectMap<?> byId) {
                values = byId.values();
            } else if (store instanceof Object[] array) {
                values = Arrays.asList(array);
            } else {
                return Collections.emptyList();
            }
            List<SynchedEntityData.DataItem<?>> out = new ArrayList<>();
            for (Object item : values) {
                if (item instanceof SynchedEntityData.DataItem<?> di) {
                    out.add(di);
                }
            }
            return out;
        } catch (IllegalAccessException denied) {
            return Collections.emptyList();
        }
    }

    /** The value with that id, or {@code null} if it is not there. */
    public static SynchedEntityData.DataItem<?> item(SynchedEntityData data, int id) {
        for (SynchedEntityData.DataItem<?> item : items(data)) {
            if (item.m_135396_().m_135015_() == id) {
                return item;
            }
        }
        return null;
    }
}
