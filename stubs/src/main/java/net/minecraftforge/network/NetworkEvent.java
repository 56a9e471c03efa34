// Stand-in for Forge's NetworkEvent (not available here).
package net.minecraftforge.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public class NetworkEvent extends Event {
    /** Where a packet arrived: work for the server is queued for its next tick, the client's runs at once. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        @Nullable public ServerPlayer getSender() { return sender; }
        /**
         * Ignored here, unlike Forge, which records the flag.
         */
        public void setPacketHandled(boolean handled) {}

        public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable work) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (direction == NetworkDirection.PLAY_TO_SERVER && server != null) {
                java.util.concurrent.CompletableFuture<Void> done = new java.util.concurrent.CompletableFuture<>();
                server.execute(() -> {
                    work.run();
                    done.complete(null);
                });
                return done;
            }
            // Runs at once here, unlike Forge, which queues client work on the client's main
            // thread.
            work.run();
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        }
    }
}
