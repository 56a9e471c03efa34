// Stand-in for the newest Minecraft's client BlockAndTintGetter (not available here): the older
// line's world BlockAndTintGetter under its newest name, so one level serves both.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockAndTintGetter {
}
