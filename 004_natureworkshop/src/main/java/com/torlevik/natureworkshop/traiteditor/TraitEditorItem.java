package com.torlevik.natureworkshop.traiteditor;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.terrariums.Notices;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * Right clicking a non-player living thing with this opens the editor on it (server side).
 */
public class TraitEditorItem extends Item {

	public TraitEditorItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		if (target instanceof Player) return InteractionResult.PASS;

		if (player instanceof ServerPlayer server) {
			if (!TraitEditorServer.allowed(server)) {
				Notices.tell(server, Component.m_237115_("message.natureworkshop.trait_editor.creative_only"), true);
				return InteractionResult.FAIL;
			}

			// freeze it on the server and send the live state to the client for editing.
			TraitEditorServer.freeze(server, target);
			CompoundTag saved = target.m_20240_(new CompoundTag());
			NWNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> server),
					new TraitEditorPackets.Open(target.m_19879_(), saved));
		}

		return InteractionResult.m_19078_(player.m_9236_().f_46443_);
	}
}
