package com.torlevik.terrariums.client.render;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** The viewport read-out of {@code /terrariums debug}, and the timed benchmark of {@code /terrariums bench}. */
public final class ViewportDebug {
    private static boolean enabled;
    /** The real creatures seen near the player since the last report. */
    private static final Set<Integer> SEEN = new HashSet<>();
    private static int reported = -1;
    private static long benchEnd;
    private static int benchFrames = -1;
    private static int benchTanks;

    private ViewportDebug() {
    }

    public static boolean enabled() {
        return enabled;
    }

    public static boolean toggle() {
        enabled = !enabled;
        reported = -1;
        SEEN.clear();
        return enabled;
    }

    /** Once a tick while on: how many real creatures were seen near the player, shown when it changes. */
    public static void report() {
        int seen = SEEN.size();
        SEEN.clear();
        if (seen == reported) return;
        reported = seen;
        tell("Terrariums viewport: " + seen + " real creatures within 24 blocks");
    }

    public static void observeReal(Entity entity) {
        SEEN.add(entity.getId());
    }

    public static void startBench(int seconds) {
        benchEnd = System.nanoTime() + seconds * 1_000_000_000L;
        benchFrames = 0;
        benchTanks = 0;
    }

    /** A frame was drawn with this many tank insides; a running bench sums it up once it is over. */
    static void frame(int tanks) {
        if (benchFrames < 0) return;
        benchFrames++;
        benchTanks += tanks;
        if (System.nanoTime() < benchEnd) return;
        tell("Terrariums bench: " + benchFrames + " frames, " + String.format("%.1f", benchTanks / (double) benchFrames) + " tank insides a frame");
        benchFrames = -1;
    }

    private static void tell(String message) {
        var player = Minecraft.getInstance().player;
        if (player != null) player.displayClientMessage(Component.literal(message), false);
    }
}
