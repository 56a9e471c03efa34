// Stand-in for Minecraft's ClientGamePacketListener (not available here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
