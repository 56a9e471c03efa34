package com.torlevik.zoosigns;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Gameplay feedback, muted by the config toggle.
 */
public final class Notices {
	private Notices() {}

	/** Sends the component unless messages are disabled or no player given. */
	public static void tell(@Nullable class_1657 player, class_2561 message, boolean actionBar) {
		if (player == null || ZooSignsConfig.messagesDisabled()) return;
		player.method_7353(message, actionBar);
	}
}
