/*
 * Holds the keeper module's deferred registers and its four tool items, plus server-side helpers
 * the tools share. Edits coming back from keeper screens enter through edit, which routes on the
 * "Kind" tag to the handler for that chart. open and openAll send a KeeperOpen packet carrying the
 * chart data, either to one player or to everyone tracking an entity. animal(class_1657, int)
 * resolves an entity id to a class_1308 near the player, and animal(class_1309) is the type test
 * used elsewhere.
 */
package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.perch.PerchEvents;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.natureworkshop.zoo.CatalogueItem;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;
import com.torlevik.terrariums.platform.PacketDistributor;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2591;
import net.minecraft.class_3222;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * The keeper's own registries and items, plus the shared plumbing of the keeper tools: applying the
 * edits sent from keeper screens, opening those screens on players, and finding a nearby animal.
 */
public final class Keepers {

    private Keepers() {}

    public static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(class_7924.field_41254, NatureWorkshop.MODID);
    public static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create(class_7924.field_41197, NatureWorkshop.MODID);
    public static final DeferredRegister<class_2591<?>> BLOCK_ENTITIES = DeferredRegister.create(class_7924.field_41255, NatureWorkshop.MODID);

    /**
     * Every tool item here is built from fresh properties with method_7889(1).
     */
    public static final DeferredHolder<class_1792, WingClippersItem> WING_CLIPPERS =
            ITEMS.register("wing_clippers", () -> new WingClippersItem(new class_1792.class_1793().method_7889(1)));
    public static final DeferredHolder<class_1792, VetClipboardItem> VET_CLIPBOARD =
            ITEMS.register("vet_clipboard", () -> new VetClipboardItem(new class_1792.class_1793().method_7889(1)));
    public static final DeferredHolder<class_1792, InvisibleFenceItem> INVISIBLE_FENCE =
            ITEMS.register("invisible_fence", () -> new InvisibleFenceItem(new class_1792.class_1793().method_7889(1)));
    public static final DeferredHolder<class_1792, NetGunItem> NET_GUN =
            ITEMS.register("net_gun", () -> new NetGunItem(new class_1792.class_1793().method_7889(1)));

    /** How close a keeper has to be to whatever they're tending, in blocks. */
    public static final double REACH = 12.0;

    /**
     * Calling this static method initializes the class first. As a result, the four item holders
     * above have already been registered with ITEMS before the three registers themselves are
     * registered.
     */
    public static void init() {
        BLOCKS.register(null);
        ITEMS.register(null);
        BLOCK_ENTITIES.register(null);
    }

    /** Applies whatever edit the keeper just made, according to the chart it was made on. */
    public static void edit(class_3222 player, class_2487 data) {
        // A Kind that matches no case falls to the empty default and is ignored. The perch cases
        // decode Pos from a long with method_10092, while the other handlers read their own fields
        // from data.
        switch (data.method_10558("Kind")) {
            case "breeding" -> Breeding.edit(player, data);
            case "rock_tray" -> Rocks.tray(player, data);
            case "fence" -> Enclosures.edit(player, data);
            case "perch_rest" -> PerchEvents.rest(player, class_2338.method_10092(data.method_10537("Pos")), data.method_10550("Rest"));
            case "perch_shoo" -> PerchEvents.shoo(player, class_2338.method_10092(data.method_10537("Pos")));
            case "perch_leaves" -> PerchEvents.leaves(player, class_2338.method_10092(data.method_10537("Pos")), data.method_10577("On"));
            case "clip" -> Clipping.edit(player, data);
            case "release" -> Holding.release(player);
            case "catalogue_check" -> CatalogueItem.check(player, data.method_10558("Mob"), data.method_10577("On"));
            default -> {}
        }
    }

    static void open(class_3222 player, class_2487 data) {
        PacketDistributor.sendToPlayer(player, new ZooPackets.KeeperOpen(data));
    }

    /**
     * Unlike open, the packet goes to every player tracking about rather than to a single player.
     */
    static void openAll(class_1297 about, class_2487 data) {
        PacketDistributor.sendToPlayersTrackingEntity(about, new ZooPackets.KeeperOpen(data));
    }

    /**
     * Returns null unless the id resolves, in the player's own level, to a class_1308 that passes
     * method_5805 and lies within REACH. Distance is compared squared, so a mob 11 blocks away
     * passes (121 ≤ 144) and one 13 blocks away fails (169 > 144).
     */
    @Nullable
    static class_1308 animal(class_1657 player, int id) {
        class_1297 e = player.method_37908().method_8469(id);
        if (e instanceof class_1308 mob && mob.method_5805() && mob.method_5858(player) <= REACH * REACH) {
            return mob;
        }
        return null;
    }

    // The shared "this mob is an animal" predicate: any mob that isn't a player.
    public static boolean animal(class_1309 e) {
        return e instanceof class_1308 && !(e instanceof class_1657);
    }
}
