// Stand-in for Minecraft's DeltaTracker (not available here): how far the frame is into the tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
