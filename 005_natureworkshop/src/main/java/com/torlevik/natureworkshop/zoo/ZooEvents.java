/*
 * Hooks the zoo into Fabric's entity-load, entity-use and block-use callbacks. The load listener
 * refuses all entities while Zoo.sampling is set. Using a muter item on a non-player living entity
 * is routed to that item's interactLivingEntity. Sneaking with an empty hand on a soundboard opens
 * its screen. Everything else returns PASS, so other handlers and vanilla behaviour continue.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.natureworkshop.zoo.client.ZooClient;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The handful of interactions the zoo takes over from the engine. */
public final class ZooEvents
{
	private ZooEvents()
	{
	}

	public static void register()
	{
		// Entities that try to join a level while a sample mob is being
		// finalized, such as riders or companions, are refused.
		ServerEntityEvents.ALLOW_LOAD.register((entity, level, reason, fromDisk) -> !Zoo.sampling);

		UseEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
			onInteract(player, hand, entity));
		UseBlockCallback.EVENT.register((player, level, hand, hit) ->
			onUseBlock(player, level, hand, hit.getBlockPos()));
	}

	private static InteractionResult onInteract(Player player, InteractionHand hand, Entity clicked)
	{
		ItemStack held = player.getItemInHand(hand);
		Item item = held.getItem();

		// Players are excluded, so a muter never acts on another player.
		if (item instanceof MobMuterItem && clicked instanceof LivingEntity target
			&& !(target instanceof Player))
			return item.interactLivingEntity(held, player, target, hand);

		return InteractionResult.PASS;
	}

	private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockPos pos)
	{
		if (level.getBlockEntity(pos) instanceof SoundboardBlockEntity board)
			return soundboard(player, hand, level, pos, board);

		return InteractionResult.PASS;
	}

	private static InteractionResult soundboard(Player player, InteractionHand hand,
		Level level, BlockPos pos, SoundboardBlockEntity board)
	{
		ItemStack held = player.getItemInHand(hand);

		if (player.isShiftKeyDown() && held.isEmpty())
		{
			// Only the client opens the screen. Both sides still return SUCCESS, so the use counts
			// as handled and goes no further.
			if (level.isClientSide())
				ZooClient.openSoundboard(pos);
			return InteractionResult.SUCCESS;
		}

		return InteractionResult.PASS;
	}
}
