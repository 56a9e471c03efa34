// Stand-in for Minecraft's Screen (not available here). The stand-in calls its hooks by
// their SRG names.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected final Component f_96539_;
    protected Minecraft minecraft;
    protected Minecraft f_96541_;
    public int width;
    public int height;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
        this.f_96539_ = title;
    }

    public Component getTitle() { return title; }

    /** Binds the screen to the client at a window size, then lays it out. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = this.f_96541_ = minecraft;
        this.width = this.f_96543_ = width;
        this.height = this.f_96544_ = height;
        m_7856_();
    }

    protected void init() {}
    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.m_91152_(null); }
    public boolean isPauseScreen() { return true; }

    protected void m_7856_() { init(); }
    public void m_86600_() { tick(); }
    public void m_7861_() { removed(); }
    public void m_7379_() { onClose(); }
    public boolean m_7043_() { return isPauseScreen(); }
}
