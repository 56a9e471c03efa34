// Stand-in for Minecraft's ParticleEngine (not available here): keeps the client's particles and
// ticks them; the providers mods register make particles of their types.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();
    final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    public void add(Particle particle) { particles.add(particle); }

    public List<Particle> particles() { return particles; }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider.Sprite<T> sprite) {
        providers.put(type, sprite.create(random -> null));
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }

    public void m_107344_(Particle particle) { add(particle); }
}
