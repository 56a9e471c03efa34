package com.torlevik.natureworkshop.zoo.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** A note held above a silenced mob while marks are shown; without a mob, a lone note that rises
 *  a little and fades. */
public class MutedParticle extends TextureSheetParticle {

    /** The animation all notes share; bound when the provider is constructed. */
    static SpriteSet sprites;

    /** The mob the note follows; null for a free-standing note. */
    @Nullable
    private final LivingEntity mob;

    MutedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, @Nullable LivingEntity mob) {
        super(level, x, y, z);
        this.mob = mob;
        m_108335_(sprites);
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107217_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107215_ = 0.0D;
        this.f_107663_ = 0.17F;
        this.f_107225_ = mob == null ? 30 : Integer.MAX_VALUE;
    }

    /** Where above a mob its note sits. */
    static double above(LivingEntity mob) {
        return mob.m_20186_() + mob.m_20206_() + 0.45;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (mob == null) {
            // A free note: rises until its lifetime ends, fading over the last ticks.
            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
            }
            this.f_107213_ += 0.01D;
            this.f_107230_ = Math.min(1.0F, (this.f_107225_ - this.f_107224_) / 10.0F);
            return;
        }
        // A mob's note follows it while it stays silent, in this level, with marks shown; otherwise it goes.
        if (mob.m_213877_() || !mob.m_20067_() || mob.m_9236_() != f_107208_ || !ZooClient.showingMarks()) {
            this.m_107274_();
            return;
        }
        this.f_107224_++;
        this.m_107264_(mob.m_20185_(), MutedParticle.above(mob), mob.m_20189_());
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Fullbright.
        return 0xF000F0;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet set;

        public Provider(SpriteSet set) {
            this.set = set;
            MutedParticle.sprites = set;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new MutedParticle(level, x, y, z, set, null);
        }
    }
}
