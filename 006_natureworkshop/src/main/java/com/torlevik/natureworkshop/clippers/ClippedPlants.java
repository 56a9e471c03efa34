package com.torlevik.natureworkshop.clippers;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_18;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Per-level saved record of which plant blocks have been clipped, keyed by position, along with the
 * block that was there when it was clipped. A clip only holds while the same block stays at that spot.
 */
public class ClippedPlants extends class_18 {

    private static final class_18.class_8645<ClippedPlants> FACTORY = new class_18.class_8645<>(
            ClippedPlants::new,
            ClippedPlants::load,
            null
    );

    private static final Map<class_3218, ClippedPlants> CACHE = new WeakHashMap<>();

    private final Map<Long, class_2248> clipped = new HashMap<>();

    public static ClippedPlants of(class_3218 level) {
        ClippedPlants c = CACHE.get(level);
        if (c == null) {
            c = level.method_17983().method_17924(FACTORY, "terrariums_clipped");
            CACHE.put(level, c);
        }
        return c;
    }

    /**
     * True only when the stored clip's recorded block matches {@code state}'s block. A mismatch means the
     * block there has changed, so the stale entry is cleared.
     */
    public boolean stops(class_2338 pos, class_2680 state) {
        if (clipped.isEmpty()) return false;
        class_2248 was = clipped.get(pos.method_10063());
        if (was == null) return false;
        if (was == state.method_26204()) return true;
        clipped.remove(pos.method_10063());
        method_80();
        return false;
    }

    public boolean has(class_2338 pos) {
        return clipped.containsKey(pos.method_10063());
    }

    public void clip(class_2338 pos, class_2248 block) {
        clipped.put(pos.method_10063(), block);
        method_80();
    }

    public void unclip(class_2338 pos) {
        // Only marks dirty when the entry actually cleared.
        if (clipped.remove(pos.method_10063()) != null) method_80();
    }

    private static ClippedPlants load(class_2487 tag, class_7225.class_7874 registries) {
        ClippedPlants c = new ClippedPlants();
        class_2499 list = tag.method_10554("Clipped", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 one = list.method_10602(i);
            class_2960 id = class_2960.method_12829(one.method_10558("Block"));
            if (id == null || !class_7923.field_41175.method_10250(id)) continue;
            c.clipped.put(one.method_10537("Pos"), class_7923.field_41175.method_10223(id));
        }
        return c;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (var e : clipped.entrySet()) {
            class_2487 one = new class_2487();
            one.method_10544("Pos", e.getKey());
            one.method_10582("Block", class_7923.field_41175.method_10221(e.getValue()).toString());
            list.add(one);
        }
        tag.method_10566("Clipped", list);
        return tag;
    }
}
