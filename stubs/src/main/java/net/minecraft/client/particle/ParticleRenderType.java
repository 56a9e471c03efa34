// Stand-in for Minecraft's ParticleRenderType (not available here): how a particle's quads are drawn.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {};
    ParticleRenderType f_107431_ = PARTICLE_SHEET_TRANSLUCENT;
}
