// Stand-in for Minecraft's TicketType (not available here).
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {}
