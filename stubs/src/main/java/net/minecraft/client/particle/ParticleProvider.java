// Stand-in for Minecraft's ParticleProvider (not available here): makes a particle of a type.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.jetbrains.annotations.Nullable;

public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable Particle m_6966_(T options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz);

    interface Sprite<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
