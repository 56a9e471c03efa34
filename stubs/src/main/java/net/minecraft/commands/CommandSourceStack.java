// Stand-in for Minecraft's CommandSourceStack (not available here): who runs a command (the
// console or a player), with what permission level, and where its answers go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;
    private final int permission;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permission, Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.output = output;
    }

    public MinecraftServer getServer() { return server; }
    @Nullable public ServerPlayer getPlayer() { return player; }

    public boolean hasPermission(int level) { return permission >= level; }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) { output.accept(message.get()); }

    public void sendFailure(Component message) { output.accept(message); }
}
