// Stand-in for Minecraft's DataComponentType (not available here).
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
