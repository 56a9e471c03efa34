// Stand-in for Minecraft's CommandBuildContext (not available here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
