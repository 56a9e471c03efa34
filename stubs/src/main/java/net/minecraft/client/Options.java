// Stand-in for Minecraft's Options (not available here).
package net.minecraft.client;

public class Options {
}
