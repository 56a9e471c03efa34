// Stand-in for Minecraft's EditBox (not available here): a one-line text field. Clicking it
// focuses it; while focused it takes typed characters, and backspace deletes the last one.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's EditBox, there is no cursor or selection: typed characters always go on the
 * end, backspace is the only key handled and removes the last character, setBordered is ignored,
 * and only the visible text is drawn.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(@Nullable Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength));
    }

    public void setBordered(boolean bordered) {}
    public void setTextColor(int color) { this.textColor = color; }
    public String getValue() { return value; }

    /** Sets the text (cut to the maximum length) and tells the responder. */
    public void setValue(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** Whether keys typed now go to this box. */
    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        setFocused(inside);
        return isFocused() && inside && button == 0;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        if (keyCode == KEY_BACKSPACE) {
            if (!value.isEmpty()) changed(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) changed(value + c);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, font.plainSubstrByWidth(value, width), x, y, textColor, true);
    }

    private void changed(String next) {
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(next);
    }

    public void m_94151_(@Nullable Consumer<String> responder) { setResponder(responder); }
    public void m_94199_(int maxLength) { setMaxLength(maxLength); }
    public void m_94182_(boolean bordered) { setBordered(bordered); }
    public void m_94202_(int color) { setTextColor(color); }
    public String m_94155_() { return getValue(); }
    public boolean m_94204_() { return canConsumeInput(); }
}
