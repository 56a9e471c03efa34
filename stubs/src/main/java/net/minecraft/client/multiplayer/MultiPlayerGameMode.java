// Stand-in for Minecraft's MultiPlayerGameMode (not available here): what the client's clicks do.
// The client posts Forge's interaction events and acts on its side; the integrated server then
// handles the same click (over the loopback, at once).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkRegistry;

public class MultiPlayerGameMode {
    private static ServerPlayer server() { return NetworkRegistry.clientConnection.getPlayer(); }

    /** A right-click on a block. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        InteractionResult served = server().gameMode.useItemOn(server().getItemInHand(hand), hand, hit);
        return canceled ? event.getCancellationResult() : served;
    }

    /** A right-click in the air: the item's use on both sides. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult client = player.getItemInHand(hand).use(player.level(), player, hand).getResult();
        server().gameMode.useItem(server().getItemInHand(hand), hand);
        return client;
    }

    /** Letting go of the item in use, on both sides. */
    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
        server().releaseUsingItem();
    }

    /** A right-click on an entity. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        InteractionResult served = server().interactOn(target, hand);
        // The client uses the held item on a living target too (a book opens its screen there).
        net.minecraft.world.item.ItemStack held = player.getItemInHand(hand);
        if (!canceled && target instanceof net.minecraft.world.entity.LivingEntity living && !held.isEmpty()) held.getItem().m_6880_(held, player, living, hand);
        return canceled ? event.getCancellationResult() : served;
    }
}
