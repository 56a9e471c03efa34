package com.torlevik.natureworkshop.wavecaster;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;

/**
 * Lets client code register how the shaper's screen opens, so common code never loads client classes.
 */
public final class ShaperEditing {

    private static Consumer<InteractionHand> opener = hand -> {};

    private ShaperEditing() {}

    public static void setOpener(final Consumer<InteractionHand> open) {
        opener = open;
    }

    /** Open the shaper's screen for the given hand. */
    public static void open(final InteractionHand hand) {
        opener.accept(hand);
    }
}
