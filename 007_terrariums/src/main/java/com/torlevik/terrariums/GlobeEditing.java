package com.torlevik.terrariums;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;

/** Keeps the snow globe editor's opener, set by the client side (nothing opens the editor). */
public final class GlobeEditing {
    private static Consumer<InteractionHand> opener;

    private GlobeEditing() {
    }

    public static void setOpener(Consumer<InteractionHand> open) {
        opener = open;
    }
}
