// Stand-in for Fabric API's client command helpers (not available here): the client's own
// command tree, made when the client joins a world; a command it does not know goes to the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientCommands {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    private ClientCommands() {}

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static CommandDispatcher<FabricClientCommandSource> dispatcher() { return dispatcher; }

    /** The client joins a world: the mods register their client commands anew. */
    public static void load() {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new net.minecraft.commands.CommandBuildContext() {});
    }

    /**
     * Runs a command typed on the client; false when the client has no such command (the server's
     * then). An error of a client command is shown to the player.
     */
    public static boolean run(String command) {
        Minecraft client = Minecraft.getInstance();
        FabricClientCommandSource source = new FabricClientCommandSource() {
            @Override public void sendFeedback(Component message) { client.player.displayClientMessage(message, false); }
            @Override public void sendError(Component message) { client.player.displayClientMessage(message, false); }
        };
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            if (dispatcher.getRoot().getChild(command.split(" ")[0]) == null || e.getMessage().startsWith("Unknown or incomplete")) return false;
            source.sendError(Component.literal(e.getMessage()));
        }
        return true;
    }
}
