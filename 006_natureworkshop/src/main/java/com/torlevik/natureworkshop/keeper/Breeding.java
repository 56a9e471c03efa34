package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.platform.EntityJoins;
import com.torlevik.terrariums.platform.PersistentData;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Per-animal breeding and egg-laying permissions. An animal starts out allowed to do both; each can be
 * switched off, which is stored as a hidden persistent-data flag on the animal.
 */
public final class Breeding {

    private Breeding() {}

    /**
     * Clears love mode when an animal that may not breed is used, and refuses unowned eggs that appear
     * beside a mob that may not lay.
     */
    public static void register() {
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            onFeed(level, entity);
            return class_1269.field_5811;
        });
        EntityJoins.allow((entity, level) -> !layingRefused(entity, level));
    }

    private static final String NO_BREEDING = "terrariums:no_breeding";
    private static final String NO_EGGS = "terrariums:no_eggs";

    /** Whether the animal is allowed to breed. A missing tag means allowed. */
    public static boolean breeds(class_1297 animal) {
        return !PersistentData.of(animal).method_10577(NO_BREEDING);
    }

    /** Whether the animal is allowed to lay eggs. A missing tag means allowed. */
    public static boolean lays(class_1297 animal) {
        return !PersistentData.of(animal).method_10577(NO_EGGS);
    }

    public static void set(class_1297 animal, boolean breeds, boolean lays) {
        class_2487 data = PersistentData.of(animal);
        if (breeds) {
            data.method_10551(NO_BREEDING);
        } else {
            data.method_10556(NO_BREEDING, true);
        }
        if (lays) {
            data.method_10551(NO_EGGS);
        } else {
            data.method_10556(NO_EGGS, true);
        }
        // Turning breeding off also ends any love mode already in progress.
        if (!breeds && animal instanceof class_1429 parent) {
            parent.method_6477();
        }
    }

    static void openChart(class_3222 player, class_1309 animal) {
        class_2487 data = new class_2487();
        data.method_10582("Kind", "breeding");
        data.method_10569("Entity", animal.method_5628());
        data.method_10556("Breeds", breeds(animal));
        data.method_10556("Lays", lays(animal));
        Keepers.open(player, data);
    }

    static void edit(class_3222 player, class_2487 data) {
        class_1308 animal = Keepers.animal(player, data.method_10550("Entity"));
        if (animal == null) return;
        set(animal, data.method_10577("Breeds"), data.method_10577("Lays"));
    }

    /**
     * Whether a pair may produce a baby. If either parent may not breed, both parents get a breeding
     * cooldown and leave love mode, and no baby is made.
     */
    public static boolean allowBaby(class_1429 parentA, class_1429 parentB) {
        if ((parentA != null && !breeds(parentA)) || (parentB != null && !breeds(parentB))) {
            if (parentA != null) {
                parentA.method_5614(60 * 100);
                parentA.method_6477();
            }
            if (parentB != null) {
                parentB.method_5614(60 * 100);
                parentB.method_6477();
            }
            return false;
        }
        return true;
    }

    /** When an animal that may not breed is used, clear its love mode on the server's next task. */
    private static void onFeed(class_1937 level, class_1297 target) {
        if (target instanceof class_1429 animal && !breeds(animal) && !level.field_9236) {
            if (animal.method_5682() != null) {
                animal.method_5682().execute(animal::method_6477);
            }
        }
    }

    /** True for an unowned egg item that appears right beside a mob which may not lay eggs. */
    private static boolean layingRefused(class_1297 entity, class_3218 level) {
        if (!(entity instanceof class_1542 item) || item.method_24921() != null) return false;
        class_1799 stack = item.method_6983();
        if (!stack.method_31574(class_1802.field_8803) && !stack.method_31573(class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("c", "eggs")))) {
            return false;
        }
        return !level.method_8390(class_1308.class,
                item.method_5829().method_1009(1.0, 1.5, 1.0), parent -> !lays(parent)).isEmpty();
    }
}
