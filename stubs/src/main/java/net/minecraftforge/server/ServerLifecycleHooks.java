// Stand-in for Forge's ServerLifecycleHooks (not available here).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    @Nullable private static MinecraftServer currentServer;

    @Nullable public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * Unlike Forge, nothing sets this but this setter.
     */
    public static void setCurrentServer(@Nullable MinecraftServer server) { currentServer = server; }
}
