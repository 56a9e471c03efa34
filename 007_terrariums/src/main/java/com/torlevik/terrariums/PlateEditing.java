package com.torlevik.terrariums;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;

/** Opens the name plate editor; the client side sets the opener, so common code loads no screen. */
public final class PlateEditing {
    private static Consumer<InteractionHand> opener = hand -> {
    };

    private PlateEditing() {
    }

    public static void setOpener(Consumer<InteractionHand> open) {
        opener = open;
    }

    public static void open(InteractionHand hand) {
        opener.accept(hand);
    }
}
