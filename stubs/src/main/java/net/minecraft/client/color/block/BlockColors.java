// Stand-in for Minecraft's BlockColors (not available here).
package net.minecraft.client.color.block;

public class BlockColors {
}
