package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.zoo.CatalogueItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The keepers' shared parts: the block, item and block entity registries, the
 * keeper tools, the server side of the keeper panels, and the animal lookup.
 */
public final class Keepers {
    private Keepers() {}

    /* --------------- the registries ---------------------------------- */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(Registries.f_256747_, "natureworkshop");
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(Registries.f_256913_, "natureworkshop");
    public static final DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.f_256922_, "natureworkshop");
    public static void init(net.minecraftforge.eventbus.api.IEventBus bus) {
        BLOCKS.register(bus); ITEMS.register(bus); BLOCK_ENTITIES.register(bus);
    }

    public static final RegistryObject<WingClippersItem> WING_CLIPPERS =
            ITEMS.register("wing_clippers", () -> new WingClippersItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<VetClipboardItem> VET_CLIPBOARD =
            ITEMS.register("vet_clipboard", () -> new VetClipboardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<InvisibleFenceItem> INVISIBLE_FENCE =
            ITEMS.register("invisible_fence", () -> new InvisibleFenceItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<NetGunItem> NET_GUN =
            ITEMS.register("net_gun", () -> new NetGunItem(new Item.Properties().m_41487_(1)));

    /* --------------- the panels -------------------------------------- */

    /** How far, in blocks, a keeper may be from an animal to edit it. */
    public static final double REACH = 12.0;

    /**
     * Applies a panel edit sent by a player, chosen by its "Kind". Handlers
     * that touch an animal look it up through animal(Player, int), so the
     * range check applies.
     */
    public static void edit(ServerPlayer player, net.minecraft.nbt.CompoundTag request) {
        switch (request.m_128461_("Kind")) {
            case "breeding" -> Breeding.edit(player, request);
            case "rock_tray" -> com.torlevik.natureworkshop.rock.Rocks.tray(player, request);
            case "fence" -> Enclosures.edit(player, request);
            case "perch_rest" -> com.torlevik.natureworkshop.perch.PerchEvents.rest(
                    player, BlockPos.m_122022_(request.m_128454_("Pos")), request.m_128451_("Rest"));
            case "perch_shoo" -> com.torlevik.natureworkshop.perch.PerchEvents.shoo(
                    player, BlockPos.m_122022_(request.m_128454_("Pos")));
            case "perch_leaves" -> com.torlevik.natureworkshop.perch.PerchEvents.leaves(
                    player, BlockPos.m_122022_(request.m_128454_("Pos")),
                    request.m_128471_("On"));
            case "clip" -> Clipping.edit(player, request);              // height limit
            case "release" -> Holding.release(player);                  // let go
            case "catalogue_check" -> CatalogueItem.check(player,
                    request.m_128461_("Mob"), request.m_128471_("On"));
            default -> {}
        }
    }

    /** Sends a panel to one player. */
    static void open(ServerPlayer player, net.minecraft.nbt.CompoundTag c) {
        com.torlevik.natureworkshop.net.NWNetwork.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new com.torlevik.natureworkshop.zoo.ZooPackets.KeeperOpen(c));
    }

    /** Sends a panel to everyone tracking the entity. */
    static void openAll(net.minecraft.world.entity.Entity about,
                        net.minecraft.nbt.CompoundTag c) {
        com.torlevik.natureworkshop.net.NWNetwork.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY.with(() -> about),
                new com.torlevik.natureworkshop.zoo.ZooPackets.KeeperOpen(c));
    }

    /** The living mob with this id within REACH of the player, or null: the one
     *  lookup every keeper shares. */
    @Nullable
    static Mob animal(Player player, int id) {
        Entity e = player.m_9236_().m_6815_(id);
        return (e instanceof Mob m && m.m_6084_()
                && m.m_20280_(player) <= REACH * REACH) ? m : null;
    }

    public static boolean animal(LivingEntity e) {
        return e instanceof Mob && !(e instanceof Player);
    }
}
