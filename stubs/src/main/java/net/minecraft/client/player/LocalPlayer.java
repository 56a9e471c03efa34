// Stand-in for Minecraft's LocalPlayer (not available here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private Component lastMessage;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }

    @Override public void displayClientMessage(Component message, boolean actionBar) { this.lastMessage = message; }

    /** The last message shown to the player. */
    public Component lastMessage() { return lastMessage; }
}
