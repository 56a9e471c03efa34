/*
 * Adds the client-only /terrariums command tree and a tick hook that feeds the viewport debugger.
 * The debug, drive and baked subcommands each flip a flag and report the state that the flip
 * returns, and bench starts a timed collection. While viewport debug is on, each tick calls report
 * and, in the habitat dimension, passes nearby living non-player entities to ViewportDebug.
 */
package com.torlevik.terrariums.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.client.render.TerrariumRenderer;
import com.torlevik.terrariums.client.render.ViewportDebug;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.network.chat.Component;

/**
 * Client debug commands under {@code /terrariums}: viewport debug toggle,
 * mob driver toggle, baked interior toggle and a timed benchmark.
 */
public final class TerrariumsDebugCommand {
	private TerrariumsDebugCommand() {}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			// When viewport debug is off, the tick costs this one check.
			if (!ViewportDebug.enabled()) return;
			ViewportDebug.report();
			var level = net.minecraft.client.Minecraft.getInstance().level;
			var player = net.minecraft.client.Minecraft.getInstance().player;
			// report has already run by this point, so it still fires when there is no level or
			// player.
			if (level == null || player == null) return;
			// Only in the habitat dimension.
			if (!level.dimension().equals(TerrariumsMod.HABITAT_DIM)) return;
			// Living, non-player entities within 24 blocks of the player.
			for (var e : level.getEntities(player, player.getBoundingBox().inflate(24),
					x -> x instanceof net.minecraft.world.entity.LivingEntity
							&& !(x instanceof net.minecraft.world.entity.player.Player))) {
				// The box grows by 24 blocks on each side of the player. Excluding the player and
				// rejecting any Player keeps all players out of the observations.
				ViewportDebug.observeReal(e);
			}
		});

		// The public register wires both the tick hook and the command. The private overload
		// builds the tree whenever a dispatcher is offered.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> register(dispatcher));
	}

	/**
	 * Returns 1, Brigadier's success count. seconds is either the default of 10 or a typed value
	 * already held to 2..120 by the argument type.
	 */
	private static int bench(FabricClientCommandSource source, int seconds) {
		ViewportDebug.startBench(seconds);
		source.sendFeedback(Component.literal(
				"Terrariums bench: collecting for " + seconds
						+ "s — look at the tanks and hold still. One summary at the end."));
		return 1;
	}

	/**
	 * Each toggle's return value is the state after the flip, and the feedback text is chosen from
	 * it.
	 */
	private static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
		var root = ClientCommands.literal("terrariums");
		root.then(ClientCommands.literal("debug").executes(ctx -> {
			boolean on = ViewportDebug.toggle();
			ctx.getSource().sendFeedback(Component.literal(
					"Terrariums viewport debug " + (on ? "ON — look at a tank" : "off")));
			return 1;
		}));
		root.then(ClientCommands.literal("drive").executes(ctx -> {
			boolean lerp = TerrariumRenderer.toggleLerpDrive();
			ctx.getSource().sendFeedback(Component.literal(
					"Terrariums mob driver: " + (lerp
							? "LERP — copies move like remote multiplayer entities"
							: "LEGACY — copies are hand-stamped, position frozen")));
			return 1;
		}));
		root.then(ClientCommands.literal("baked").executes(ctx -> {
			boolean on = TerrariumRenderer.toggleBakedBlocks();
			ctx.getSource().sendFeedback(Component.literal(
					"Terrariums tank interiors: " + (on
							? "BAKED — one cached GPU draw per tank"
							: "PER-BLOCK — retessellated every frame (the old path)")));
			return 1;
		}));
		// A plain bench runs for 10 seconds, and bench 30 runs for 30. A value outside 2 to 120 is
		// rejected by the parser before bench is called.
		root.then(ClientCommands.literal("bench")
				.executes(ctx -> bench(ctx.getSource(), 10))
				.then(ClientCommands.argument("seconds", IntegerArgumentType.integer(2, 120))
						.executes(ctx -> bench(ctx.getSource(),
								IntegerArgumentType.getInteger(ctx, "seconds")))));
		dispatcher.register(root);
	}
}
