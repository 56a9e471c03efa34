package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.PhotoItem;
import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.Zoo;

import net.minecraft.class_1058;
import net.minecraft.class_1533;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_2487;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * A photograph in a frame: a cream card, the print fitted on it, and on portraits a grey
 * ground behind the print.
 */
public final class PhotoFrames {
    private PhotoFrames() {}

    private static final int CARD = 0xFFF6F4EE;          // cream
    private static final int PORTRAIT_GROUND = 0xFFC9D0D6;

    /** @return true when this was a photograph and we drew it. */
    public static boolean draw(class_1533 frame, class_4587 matrix, class_4597 vc, int light) {
        if (!(frame.method_6940().method_7909() instanceof PhotoItem)) return false;
        class_2487 data = Zoo.data(frame.method_6940());
        if (!Photos.validId(data.method_10558("Photo"))) return false;
        boolean portrait = data.method_10550("Kind") == 1;

        matrix.method_22903();
        matrix.method_22907(class_7833.field_40718.rotationDegrees(
                -frame.method_6934() * 45.0F + (frame.method_6934() % 4) * 90.0F));
        matrix.method_22907(class_7833.field_40718.rotationDegrees(180F));
        class_1058 white = SignBoard.sprite(ExhibitSignRenderer.WHITE);
        class_4588 flat = vc.getBuffer(class_1921.method_23578(class_1723.field_21668));
        final float E = 0.4375F; // half the card's size
        quad(flat, matrix, -E, -E, E, E, -0.005F,
                white.method_4594(), white.method_4593(), white.method_4577(), white.method_4575(), CARD, light);

        // the print area: inset from the card, with a wider margin at the bottom
        float x0 = -E + 0.04F, x1 = E - 0.04F, y0 = -E + 0.04F, y1 = E - 0.13F;
        // the portrait's ground is always there, even while the photograph still develops
        PhotoCache.Shown shown = PhotoCache.get(data.method_10558("Photo"), 0);
        if (portrait)
            quad(flat, matrix, x0, y0, x1, y1, -0.010F,
                    white.method_4594(), white.method_4593(), white.method_4577(), white.method_4575(),
                    PORTRAIT_GROUND, light);
        if (shown != null) {
            // fit the photograph, keeping its shape, centred in the card
            float rw = x1 - x0, rh = y1 - y0, aspect = (float) shown.width() / shown.height();
            float pw = rw / rh > aspect ? rh * aspect : rw, ph = rw / rh > aspect ? rh : rw / aspect;
            float cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
            class_4588 pic = vc.getBuffer(class_1921.method_23578(shown.texture()));
            quad(pic, matrix, cx - pw / 2, cy - ph / 2, cx + pw / 2, cy + ph / 2, -0.015F, 0, 0, 1, 1, 0xFFFFFFFF, light);
        }
        matrix.method_22909();
        return true;
    }

    /** One flat quad at depth z, normal toward -z. */
    private static void quad(class_4588 vc, class_4587 matrix, float x0, float y0, float x1, float y1,
                             float z, float u0, float v0, float u1, float v1, int color, int light) {
        class_4587.class_4665 e = matrix.method_23760();
        ExhibitSignRenderer.vertex(vc, e, x0, y1, z, u0, v1, color, light, 0.0F, 0.0F, -1.0F);
        ExhibitSignRenderer.vertex(vc, e, x1, y1, z, u1, v1, color, light, 0.0F, 0.0F, -1.0F);
        ExhibitSignRenderer.vertex(vc, e, x1, y0, z, u1, v0, color, light, 0.0F, 0.0F, -1.0F);
        ExhibitSignRenderer.vertex(vc, e, x0, y0, z, u0, v0, color, light, 0.0F, 0.0F, -1.0F);
    }
}
