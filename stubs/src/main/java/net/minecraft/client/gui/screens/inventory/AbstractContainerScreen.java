// Stand-in for Minecraft's AbstractContainerScreen (not available here): a menu's screen. A
// click on a slot is carried out on the integrated server's open menu, which then sends the
// changed slots back to the client's copy. Mods set the layout fields under their SRG names,
// so the stand-in reads those.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuAccess;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.network.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int KEY_INVENTORY = 69;

    protected final T menu;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 166 - 94;
    protected int f_97735_;
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = this.f_97732_ = menu;
        this.f_169604_ = Component.translatable("container.inventory");
    }

    /** Centres the image in the window. */
    @Override
    protected void init() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        m_181908_();
    }

    protected void containerTick() {}

    /** Background, widgets, then (relative to the image) slot items and labels. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(f_97735_, f_97736_, 0);
        for (Slot slot : menu.slots) graphics.renderItem(slot.getItem(), slot.x, slot.y);
        m_280003_(graphics, mouseX - f_97735_, mouseY - f_97736_);
        graphics.pose().popPose();
        graphics.renderItem(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {}

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, f_97728_, f_97729_, 0x404040, false);
        graphics.drawString(font, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** Shows the hovered slot's tooltip; the stand-in draws nothing. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {}

    /** The slot whose 16x16 square (relative to the image) holds the point, or null. */
    @Nullable
    protected Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - f_97735_, y = mouseY - f_97736_;
            if (x >= slot.x && x < slot.x + 16 && y >= slot.y && y < slot.y + 16) return slot;
        }
        return null;
    }

    /** Widgets first; else a click on a slot picks up or places (with shift: moves) its stack. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        if (slot == null || (button != 0 && button != 1)) return false;
        slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** Carries the click out on the server's menu, if it is the one this screen shows. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        Connection connection = NetworkRegistry.clientConnection;
        if (connection == null) return;
        ServerPlayer player = connection.getPlayer();
        if (player.containerMenu.containerId == menu.containerId) player.containerMenu.clicked(slotId, button, type, player);
    }

    /** Escape (or the inventory key) closes the screen. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (keyCode == KEY_INVENTORY) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** Closes the menu on both sides. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    protected void m_181908_() { containerTick(); }
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) { renderBg(graphics, partialTick, mouseX, mouseY); }
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { renderLabels(graphics, mouseX, mouseY); }
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { renderTooltip(graphics, mouseX, mouseY); }
}
