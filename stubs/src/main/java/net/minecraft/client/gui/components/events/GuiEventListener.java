// Stand-in for Minecraft's GuiEventListener (not available here). The stand-in calls these by
// their SRG names, whose defaults call the Mojang-named ones.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double delta) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char c, int modifiers) { return false; }
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }

    void setFocused(boolean focused);

    boolean isFocused();

    /**
     * Here each SRG-named method is a separate default that forwards to the Mojang-named one; in
     * the game both names refer to a single method.
     */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return mouseClicked(mouseX, mouseY, button); }
    default boolean m_6348_(double mouseX, double mouseY, int button) { return mouseReleased(mouseX, mouseY, button); }
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return mouseDragged(mouseX, mouseY, button, dragX, dragY); }
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return mouseScrolled(mouseX, mouseY, delta); }
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return keyPressed(keyCode, scanCode, modifiers); }
    default boolean m_5534_(char c, int modifiers) { return charTyped(c, modifiers); }
    default boolean m_93696_() { return isFocused(); }
}
