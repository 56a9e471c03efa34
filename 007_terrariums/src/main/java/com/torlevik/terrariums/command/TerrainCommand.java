/*
 * Registers one command tree whose two branches act on habitat state through the habitat manager:
 * leave takes each chosen player out and counts who left, debug reports the habitat count and the
 * caller's habitat id. Each branch returns its count as the command result.
 */
package com.torlevik.terrariums.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.platform.PersistentData;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /terrariums leave <targets>} takes players out of their habitats (for packs that
 * turn sneak-to-leave off); {@code /terrariums debug} reads out the habitats. Both need
 * permission level 2.
 */
public final class TerrainCommand {
    private TerrainCommand() {
    }

    public static void register() {
        // The permission check sits on the root, so both branches inherit it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("terrariums").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("leave").then(Commands.argument("targets", EntityArgument.players())
                                .executes(TerrainCommand::leave)))
                        .then(Commands.literal("debug").executes(TerrainCommand::debug))));
    }

    private static int leave(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int left = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(context, "targets")) {
            if (HabitatManager.leave(player)) {
                left++;
            } else {
                // A player not in a habitat gets a failure line but does not stop the others.
                context.getSource().sendFailure(Component.literal(player.getScoreboardName() + " is not in a habitat"));
            }
        }
        // An effectively final copy, which the message lambda needs.
        int count = left;
        // Sent to other operators too; with nobody taken out, only the failures show.
        if (count > 0) context.getSource().sendSuccess(() -> Component.literal("Took " + count + " player(s) out of their habitat"), true);
        return left;
    }

    /** The read-out: how many habitats there are, and which one the running player is in. */
    private static int debug(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int habitats = HabitatManager.of(source.getServer()).count();
        ServerPlayer player = source.getPlayer();
        // From the console there is no player and no suffix; the id is read from the persisted
        // tag, 0 when missing.
        String where = player == null ? "" : HabitatManager.inHabitat(player)
                ? "; you are in habitat " + PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted").getLongOr("TerrariumsHabitatId", 0)
                : "; you are in no habitat";
        // Not broadcast, unlike leave's message.
        source.sendSuccess(() -> Component.literal("Terrariums: " + habitats + " habitat(s)" + where), false);
        return habitats;
    }
}
