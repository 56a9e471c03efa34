package com.torlevik.terrariums;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;

/** Opens the snow globe editor; the client side sets the opener, so common code loads no screen. */
public final class GlobeEditing {
    private static Consumer<InteractionHand> opener = hand -> {
    };

    private GlobeEditing() {
    }

    public static void setOpener(Consumer<InteractionHand> open) {
        opener = open;
    }

    public static void open(InteractionHand hand) {
        opener.accept(hand);
    }
}
