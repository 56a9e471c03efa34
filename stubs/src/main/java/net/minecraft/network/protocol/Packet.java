// Stand-in for Minecraft's Packet (not available here).
package net.minecraft.network.protocol;

public interface Packet<T> {}
