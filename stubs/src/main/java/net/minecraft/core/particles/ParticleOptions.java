// Stand-in for Minecraft's ParticleOptions (not available here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
