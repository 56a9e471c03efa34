package com.torlevik.natureworkshop.traiteditor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Bus wiring for the trait editor. */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class TraitEditorEvents {

	private TraitEditorEvents() {}

	// thaws entities as they join a server level
	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		if (!event.getLevel().m_5776_()) TraitEditorServer.thaw(event.getEntity());
	}

	// tells the editor when a player logs out
	@SubscribeEvent
	public static void onLeave(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) TraitEditorServer.playerLeft(player);
	}

	// right click a non-player living entity with the editor item to open its editor.
	@SubscribeEvent
	public static void onInteract(PlayerInteractEvent.EntityInteract event) {
		if (!(event.getItemStack().m_41720_() instanceof TraitEditorItem editor)) return;
		if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) return;

		InteractionResult result = editor.m_6880_(event.getItemStack(), event.getEntity(), target, event.getHand());
		event.setCanceled(true);
		event.setCancellationResult(result);
	}
}
