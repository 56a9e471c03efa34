package com.torlevik.natureworkshop.keeper;

import com.torlevik.terrariums.platform.PersistentData;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Per-animal switches for breeding and egg laying.
 */
public final class Breeding {
    private static final String NO_BREEDING = "terrariums:no_breeding";
    private static final String NO_EGGS = "terrariums:no_eggs";

    /** Age given to a refused pair, in ticks. */
    private static final int COOLDOWN = 6000;

    private Breeding() {}

    public static void register() {
        UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> {
            onFeed(world, target);
            return InteractionResult.PASS;
        });
        ServerEntityEvents.ALLOW_LOAD.register((entity, world, load, nbt) -> !layingRefused(entity, world));
    }

    /**
     * Whether this animal may breed; stored per entity.
     */
    public static boolean breeds(Entity animal) {
        return !PersistentData.of(animal).getBooleanOr(NO_BREEDING, false);
    }

    public static boolean lays(Entity animal) {
        return !PersistentData.of(animal).getBooleanOr(NO_EGGS, false);
    }

    public static void set(Entity animal, boolean breeds, boolean lays) {
        var data = PersistentData.of(animal);
        if (breeds) data.remove(NO_BREEDING); else data.putBoolean(NO_BREEDING, true);
        if (lays) data.remove(NO_EGGS); else data.putBoolean(NO_EGGS, true);

        // An animal that may no longer breed also leaves love mode.
        if (!breeds && animal instanceof Animal adult) {
            adult.resetLove();
        }
    }

    static void openChart(ServerPlayer player, LivingEntity animal) {
        var data = new CompoundTag();
        data.putString("Kind", "breeding");
        data.putInt("Entity", animal.getId());
        data.putBoolean("Breeds", breeds(animal));
        data.putBoolean("Lays", lays(animal));
        Keepers.open(player, data);
    }

    static void edit(ServerPlayer player, CompoundTag data) {
        var animal = Keepers.animal(player, data.getIntOr("Entity", 0));
        if (animal == null) return;
        set(animal, data.getBooleanOr("Breeds", false), data.getBooleanOr("Lays", false));
    }

    /**
     * Refuses a baby when either parent may not breed; a refused pair is aged and leaves love mode.
     */
    public static boolean allowBaby(net.minecraft.world.entity.animal.Animal parentA, net.minecraft.world.entity.animal.Animal parentB) {
        if ((parentA == null || breeds(parentA)) && (parentB == null || breeds(parentB))) return true;

        if (parentA != null) { parentA.setAge(COOLDOWN); parentA.resetLove(); }
        if (parentB != null) { parentB.setAge(COOLDOWN); parentB.resetLove(); }
        return false;
    }

    /**
     * Feeding an animal that may not breed clears its love mode.
     */
    private static void onFeed(Level world, Entity target) {
        if (!(target instanceof Animal animal) || breeds(animal) || world.isClientSide()) return;

        // Deferred so the love mode set by this feeding is cleared as well.
        if (animal.level().getServer() != null) {
            animal.level().getServer().execute(animal::resetLove);
        }
    }

    /** Items in the {@code c:eggs} tag, checked alongside vanilla eggs. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> EGGS = net.minecraft.tags.TagKey.create(
            net.minecraft.core.registries.Registries.ITEM,
            Identifier.fromNamespaceAndPath("c", "eggs"));

    /**
     * An ownerless egg item that appears next to a mob that may not lay is refused.
     */
    private static boolean layingRefused(Entity entity, ServerLevel world) {
        if (!(entity instanceof net.minecraft.world.entity.item.ItemEntity item) || item.getOwner() != null) {
            return false;
        }

        var egg = item.getItem();
        if (!egg.is(net.minecraft.world.item.Items.EGG) && !egg.is(EGGS)) return false;

        return !world.getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                item.getBoundingBox().inflate(1.0, 1.5, 1.0),
                mob -> !lays(mob)).isEmpty();
    }
}
