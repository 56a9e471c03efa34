package com.torlevik.terrariums.platform;

import net.minecraft.world.entity.player.Player;

/**
 * The context a payload receiver gets — the acting player plus a way to run the
 * handling work.
 */
public interface IPayloadContext {

    /** The player the payload arrived from. */
    Player player();

    /** Run {@code work}; the default runs it immediately. */
    default void enqueueWork(Runnable work) {
        // Runs synchronously on the calling thread; a null work throws NullPointerException.
        work.run();
    }
}
