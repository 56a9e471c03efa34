package com.torlevik.terrariums.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

/** The snow globe's editor: the globe in the hand, by name. */
public class SnowGlobeScreen extends Screen {
    private final InteractionHand hand;

    protected SnowGlobeScreen(InteractionHand hand) {
        super(Component.translatable("screen.terrariums.snow_globe"));
        this.hand = hand;
    }

    public static void open(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new SnowGlobeScreen(hand));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        var gfx = new Gfx(graphics);
        gfx.centered(title.getString(), width / 2, height / 2 - 30, 0xFFFFFFFF);
        gfx.centered(minecraft.player.getItemInHand(hand).getHoverName().getString(), width / 2, height / 2, 0xFFFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
