// Stand-in for Minecraft's Connection (not available here): an in-process loopback between
// the integrated server and the one client.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class Connection {
    private final ServerPlayer player;
    private final ClientSide client;

    public Connection(ServerPlayer player, ClientSide client) {
        this.player = player;
        this.client = client;
    }

    public ServerPlayer getPlayer() { return player; }

    public ClientSide client() { return client; }

    /** What the server tells the client. */
    public interface ClientSide {
        void openScreen(int containerId, MenuType<?> type, Component title);

        void setSlot(int containerId, int slot, ItemStack stack);

        void setCarried(int containerId, ItemStack stack);

        void closeContainer();

        void displayClientMessage(Component message, boolean actionBar);

        void blockEntityData(net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet);
    }
}
