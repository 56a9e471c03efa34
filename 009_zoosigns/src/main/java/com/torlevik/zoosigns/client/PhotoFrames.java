/*
 * Replaces the normal item-frame drawing of a valid photo item with a flat print card. On each
 * frame render event it checks that the stack holds a PhotoItem with a valid "Photo" id, cancels
 * the default drawing, then rotates the pose to match the frame. It then stacks up to three quads:
 * the card, a grey backdrop for portraits, and the cached photo image fitted inside the card's
 * margins.
 */
package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torlevik.zoosigns.PhotoItem;
import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.Zoo;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Photos placed in item frames are drawn as a small print card,
 * with the image on top of it.
 */
@Mod.EventBusSubscriber(modid = "zoosigns", value = Dist.CLIENT)
public final class PhotoFrames {

    private static final int CARD = 0xFFF6F4EE;
    private static final int PORTRAIT_GROUND = 0xFFC9D0D6;

    private PhotoFrames() {}

    @SubscribeEvent
    public static void onFrame(RenderItemInFrameEvent event) {
        // Any other item, or a photo without a valid id, returns before the event is cancelled, so
        // the frame draws it the usual way.
        if (!(event.getItemStack().m_41720_() instanceof PhotoItem)) return;
        CompoundTag data = Zoo.data(event.getItemStack());
        if (!Photos.validId(data.m_128461_("Photo"))) return;
        // Cancelling stops the frame's default item render, so only the quads below appear.
        event.setCanceled(true);
        ItemFrame frame = event.getItemFrameEntity();
        PoseStack pose = event.getPoseStack();
        int light = event.getPackedLight();
        boolean portrait = data.m_128451_("Kind") == 1;
        pose.m_85836_();
        // The angle is derived from the frame's value r as -r*45 + (r%4)*90: r = 1 gives 45, r = 5
        // gives -225 + 90 = -135.
        pose.m_252781_(Axis.f_252403_.m_252977_(
                -frame.m_31823_() * 45.0F + (frame.m_31823_() % 4) * 90.0F));
        // Turn the card upside down
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        // Every non-photo layer samples the same white sprite and gets its colour only from the
        // vertex tint.
        TextureAtlasSprite white = SignBoard.sprite(ExhibitSignRenderer.WHITE);
        VertexConsumer card = event.getMultiBufferSource()
                .m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));
        // The card spans 2*0.4375 = 0.875 units on each side.
        float edge = 0.4375F; // a frame tile's edge, roughly
        quad(card, pose, -edge, -edge, edge, edge, -0.005F,
                white.m_118409_(), white.m_118411_(), white.m_118410_(), white.m_118412_(), CARD, light);
        // The image area is inset 0.04 on three sides and 0.13 on the y1 side, giving x from
        // -0.3975 to 0.3975 and y from -0.3975 to 0.3075.
        float x0 = -edge + 0.04F, x1 = edge - 0.04F;
        float y0 = -edge + 0.04F, y1 = edge - 0.13F; // wider margin on this side
        // This can return null while the image is unavailable; the card and backdrop are still
        // drawn, only the picture is skipped.
        PhotoCache.Shown shown = PhotoCache.get(data.m_128461_("Photo"), 0);
        // The layers sit at z -0.005, -0.01 and -0.015, each a little further along -z, so they do
        // not overlap at the same depth.
        if (portrait) quad(card, pose, x0, y0, x1, y1, -0.01F,
                white.m_118409_(), white.m_118411_(), white.m_118410_(), white.m_118412_(),
                PORTRAIT_GROUND, light);
        if (shown != null) {
            // The photo on top, fitted into the area keeping its aspect ratio
            float rw = x1 - x0, rh = y1 - y0;
            float aspect = (float) shown.width() / shown.height();
            // The box is 0.795 by 0.705, a ratio of about 1.128. A 16:9 image (1.778) is wider, so
            // it takes the full width 0.795 and height 0.795/1.778 ≈ 0.447; a square image takes
            // the full height, giving 0.705 by 0.705.
            float pw = rw / rh > aspect ? rh * aspect : rw;
            float ph = rw / rh > aspect ? rh : rw / aspect;
            float cx = (x0 + x1) / 2.0F, cy = (y0 + y1) / 2.0F;
            VertexConsumer picture = event.getMultiBufferSource()
                    .m_6299_(RenderType.m_110458_(shown.texture()));
            quad(picture, pose, cx - pw / 2.0F, cy - ph / 2.0F,
                    cx + pw / 2.0F, cy + ph / 2.0F, -0.015F,
                    0.0F, 0.0F, 1.0F, 1.0F, 0xFFFFFFFF, light);
        }
        pose.m_85849_();
    }

    /**
     * Emits one face as four vertices in the order (x0,y1), (x1,y1), (x1,y0), (x0,y0). All four
     * share one colour, one light value and the normal (0,0,-1).
     */
    private static void quad(VertexConsumer buf, PoseStack pose,
                             float x0, float y0, float x1, float y1, float z,
                             float u0, float v0, float u1, float v1,
                             int colour, int light) {
        PoseStack.Pose p = pose.m_85850_();
        ExhibitSignRenderer.vertex(buf, p, x0, y1, z, u0, v1, colour, light, 0, 0, -1);
        ExhibitSignRenderer.vertex(buf, p, x1, y1, z, u1, v1, colour, light, 0, 0, -1);
        ExhibitSignRenderer.vertex(buf, p, x1, y0, z, u1, v0, colour, light, 0, 0, -1);
        ExhibitSignRenderer.vertex(buf, p, x0, y0, z, u0, v0, colour, light, 0, 0, -1);
    }
}
