// Stand-in for Minecraft's GuiGraphics (not available here). Nothing reaches a screen: the pose
// stack and scissor stack are kept, and an item is drawn as far as looking up its model and
// the colours of its tinted faces.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a pose stack, a scissor stack and a colour but draws nothing, unlike Minecraft's
 * GuiGraphics, which draws each call: fillGradient, the sprite and texture blits and renderTooltip
 * have empty bodies here, and renderItem only looks up the model, its render types and the tint
 * colours and then drops them.
 */
public class GuiGraphics extends GuiGraphicsExtractor {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final float[] color = {1F, 1F, 1F, 1F};

    private final net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft) { this(minecraft, minecraft.renderBuffers().bufferSource()); }

    public GuiGraphics(Minecraft minecraft, net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }


    public net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    /** Draws what was given to the buffers so far. */
    public void flush() { bufferSource.endBatch(); }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {}

    public void blit(int x, int y, int z, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {}
    public void blit(int x, int y, int z, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite, float r, float g, float b, float a) {}
    public void m_280565_(int x, int y, int z, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite, float r, float g, float b, float a) { blit(x, y, z, width, height, sprite, r, g, b, a); }

    public void renderTooltip(Font font, Component text, int x, int y) {}

    public PoseStack pose() { return pose; }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    public int drawString(Font font, Component text, int x, int y, int argb, boolean shadow) { return drawString(font, text.getString(), x, y, argb, shadow); }

    /**
     * The colour is only stored and reaches no shader, unlike Minecraft, where setColor sets the
     * render system's shader colour.
     */
    public void setColor(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    /**
     * The rectangle is pushed as given and clips nothing, unlike Minecraft, which intersects it
     * with the scissor on top and applies the result.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) { scissors.push(new int[] {x0, y0, x1, y1}); }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** Looks up the stack's model (overrides resolved) and the colours of its tinted faces. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        BakedModel model = minecraft.getItemRenderer().getModel(stack, minecraft.level, minecraft.player, 0);
        pose.pushPose();
        pose.translate(x + 8, y + 8, 150);
        model = model.applyTransform(ItemDisplayContext.GUI, pose, false);
        model.getRenderTypes(stack, true);
        RandomSource random = RandomSource.create(42L);
        for (int side = -1; side < Direction.values().length; side++) {
            for (BakedQuad quad : model.m_213637_(null, side < 0 ? null : Direction.values()[side], random)) {
                if (quad.isTinted()) minecraft.getItemColors().getColor(stack, quad.getTintIndex());
            }
        }
        pose.popPose();
    }

    public PoseStack m_280168_() { return pose(); }
    public net.minecraft.client.renderer.MultiBufferSource.BufferSource m_280091_() { return bufferSource(); }
    public void m_280262_() { flush(); }
    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) { fillGradient(x0, y0, x1, y1, top, bottom); }
    public void m_280159_(int x, int y, int z, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) { blit(x, y, z, width, height, sprite); }
    public void m_280557_(Font font, Component text, int x, int y) { renderTooltip(font, text, x, y); }
    public int m_280649_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int argb, boolean shadow) { return drawString(font, text.text(), x, y, argb, shadow); }
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) { fill(x0, y0, x1, y1, argb); }
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight);
    }
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) { return drawString(font, text, x, y, argb, shadow); }
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) { return drawString(font, text, x, y, argb, shadow); }
    public void m_280246_(float r, float g, float b, float a) { setColor(r, g, b, a); }
    public void m_280588_(int x0, int y0, int x1, int y1) { enableScissor(x0, y0, x1, y1); }
    public void m_280618_() { disableScissor(); }
    public void m_280480_(ItemStack stack, int x, int y) { renderItem(stack, x, y); }
    public int m_280182_() { return guiWidth(); }
    public int m_280206_() { return guiHeight(); }
}
