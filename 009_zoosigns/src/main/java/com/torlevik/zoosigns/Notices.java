package com.torlevik.zoosigns;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Sends player-facing status lines, honoring the config's message switch. */
public final class Notices {
    private Notices() {
    }

    /** Sends a line to the player only when the config allows it; silence skips it outright. */
    public static void tell(@Nullable Player player, Component message, boolean actionBar) {
        if (player == null) {
            return;
        }
        if (ZooSignsConfig.messagesDisabled()) {
            return;
        }
        player.m_5661_(message, actionBar);
    }
}
