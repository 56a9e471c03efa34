package com.torlevik.terrariums;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Where the mod's chat feedback goes, behind one switch.
 * <p>
 * Messages sent through {@link #tell} are silenced when {@code disableMessages} is set.
 * <p>
 * {@link #show} is the exception: it sends regardless of that switch.
 */
public final class Notices {
    private Notices() {
    }

    /**
     * Sends a message unless the mod has been told to stay quiet.
     *
     * @param actionBar true for the line that sits over the hotbar and fades, false
     *                  for a chat line that stays until it scrolls away.
     */
    public static void tell(@Nullable Player to, Component message, boolean actionBar) {
        if (to == null || TerrariumsConfig.messagesDisabled()) {
            return;
        }
        if (actionBar) {
            to.sendOverlayMessage(message);
        } else {
            to.sendSystemMessage(message);
        }
    }

    /**
     * Sends a message that does not depend on the switch.
     */
    public static void show(@Nullable Player to, Component message, boolean actionBar) {
        if (to == null) {
            return;
        }
        if (actionBar) {
            to.sendOverlayMessage(message);
        } else {
            to.sendSystemMessage(message);
        }
    }
}
