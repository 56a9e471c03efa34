package com.torlevik.terrariums.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.platform.ClientPacketDistributor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

/** The name plate's editor: the name on the plate in the hand, in a text box. */
public class PlateScreen extends Screen {
    private final InteractionHand hand;
    private EditBox name;

    protected PlateScreen(InteractionHand hand) {
        super(Component.translatable("screen.terrariums.name_plate"));
        this.hand = hand;
    }

    public static void open(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new PlateScreen(hand));
    }

    @Override
    protected void init() {
        name = addRenderableWidget(new EditBox(font, width / 2 - 80, height / 2 - 10, 160, 20, title));
        name.setValue(minecraft.player.getItemInHand(hand).getHoverName().getString());
        setFocused(name);
    }

    /** Enter closes the editor, as Escape does. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != InputConstants.KEY_RETURN) return super.keyPressed(keyCode, scanCode, modifiers);
        onClose();
        return true;
    }

    /** The editor closes: the text goes to the server, which names the plate in the hand with it. */
    @Override
    public void removed() {
        ClientPacketDistributor.sendToServer(new TerrariumsNetwork.PlateNameData(hand, name.getValue()));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        new Gfx(graphics).centered(title.getString(), width / 2, height / 2 - 30, 0xFFFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
