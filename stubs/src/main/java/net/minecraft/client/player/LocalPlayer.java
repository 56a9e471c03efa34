// Stand-in for Minecraft's LocalPlayer (not available here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

public class LocalPlayer extends AbstractClientPlayer {
    private Component lastMessage;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }

    @Override public void displayClientMessage(Component message, boolean actionBar) { this.lastMessage = message; }

    /**
     * Closes the open menu: the server closes its copy (returning what the menu held, which it
     * sends back at once), then the client returns to the inventory menu and closes the screen.
     */
    @Override
    public void closeContainer() {
        Connection connection = NetworkRegistry.clientConnection;
        if (connection != null) {
            ServerPlayer server = connection.getPlayer();
            if (server.containerMenu.containerId == containerMenu.containerId) {
                server.doCloseContainer();
                server.inventoryMenu.broadcastChanges();
            }
        }
        clientSideCloseContainer();
    }

    /** The client's side of closing: what the cursor held is the server's to return, not this copy's. */
    public void clientSideCloseContainer() {
        containerMenu.setCarried(ItemStack.EMPTY);
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    /** The last message shown to the player. */
    public Component lastMessage() { return lastMessage; }
}
