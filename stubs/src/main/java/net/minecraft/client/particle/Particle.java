// Stand-in for Minecraft's Particle (not available here): a short-lived thing the client moves each
// tick. The stand-in calls its hooks by their SRG names; drawing does nothing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_, f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107230_ = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        setPos(x, y, z);
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.f_107225_ = 20;
    }

    /** Moves by its speed and ages; gone at the end of its life. (Its state is kept under the SRG names the mods use.) */
    public void tick() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
    }

    public void setPos(double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    protected int getLightColor(float partialTick) { return 0; }

    public void m_5989_() { tick(); }
    public void m_107274_() { remove(); }
    public boolean m_107276_() { return isAlive(); }
    public void m_107264_(double x, double y, double z) { setPos(x, y, z); }
    /** How the particle is drawn (particles are written against the SRG name). */
    public abstract ParticleRenderType m_7556_();
    protected int m_6355_(float partialTick) { return getLightColor(partialTick); }
}
