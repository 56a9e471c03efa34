// Stand-in for Minecraft's EntityArgument (not available here): player selectors @s, @p, @a or
// a player's name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument {
    private EntityArgument() {}

    public static ArgumentType<String> players() { return reader -> reader.readUnquotedString(); }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : source.getServer().getPlayers()) {
            boolean self = player == source.getPlayer();
            if (selector.equals("@a") || player.getScoreboardName().equals(selector) || self && selector.equals("@s")) found.add(player);
        }
        // In this stub @p gives the source's own player, or else the first player listed, with no
        // distance check; Minecraft picks the player nearest the source's position.
        if (selector.equals("@p") && !source.getServer().getPlayers().isEmpty()) {
            found.add(source.getPlayer() != null ? source.getPlayer() : source.getServer().getPlayers().get(0));
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
