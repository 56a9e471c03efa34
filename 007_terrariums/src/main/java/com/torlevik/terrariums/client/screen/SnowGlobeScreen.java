/*
 * Shows an empty screen titled by its translation key; open swaps it in as the game's current
 * screen.
 */
package com.torlevik.terrariums.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

/** The snow globe's editor (nothing opens it). */
public class SnowGlobeScreen extends Screen {
    /**
     * Only open or a subclass builds it.
     */
    protected SnowGlobeScreen() {
        super(Component.translatable("screen.terrariums.snow_globe"));
    }

    public static void open(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new SnowGlobeScreen());
    }
}
