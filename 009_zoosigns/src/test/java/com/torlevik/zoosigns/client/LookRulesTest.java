/*
 * Checks the sign's look rules without placing any sign: how a backdrop string maps to gradient
 * colours or a block and to a display name, how SignPictures.outline treats a small image, and
 * which ink and lip colours SignLook.inks gives for a plate finish.
 */
package com.torlevik.zoosigns.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torlevik.zoosigns.PlateFinish;

import launcher.Play;

import net.minecraft.network.chat.ComponentContents;

import org.junit.jupiter.api.Test;

/** The sign's look: backdrops and their names, and the ink of its lettering. */
class LookRulesTest {
    /**
     * Returns the translation key of a translatable text; a literal text would fail the cast.
     */
    static String key(net.minecraft.network.chat.Component text) { return ((ComponentContents.Translatable) text.getContents()).getKey(); }

    @Test
    void backdropsArePlainGradientsOrBlocks() {
        Play.level(); // the game is started, so blocks are registered
        assertArrayEquals(new int[] {0xFF1B4A6B, 0xFF4495B8}, SignLook.plain("plain:sea"));
        // Unknown plain ids and the empty string both fall back to the sky gradient, while a block
        // id is not plain and gives null.
        assertArrayEquals(SignLook.plain("plain:sky"), SignLook.plain("plain:nowhere"));
        assertArrayEquals(SignLook.plain("plain:sky"), SignLook.plain(""));
        assertNull(SignLook.plain("minecraft:dirt"));
        assertEquals("screen.zoosigns.exhibit_sign.plain.sky", key(SignLook.backdropName("")));
        assertEquals("block.minecraft.dirt", key(SignLook.backdropName("minecraft:dirt")));
        // A string that names no block is shown as itself.
        assertEquals("not a block", SignLook.backdropName("not a block").getString());
    }

    @Test
    void anOutlineRingsTheSilhouetteInItsOwnColour() {
        com.mojang.blaze3d.platform.NativeImage image = new com.mojang.blaze3d.platform.NativeImage(5, 5, false);
        image.setPixelRGBA(2, 2, 0xFF000000);
        image.setPixelRGBA(0, 0, 0x40FFFFFF);
        // One opaque pixel at the centre and one faint pixel in the corner; after outlining with
        // OUTLINE[3] and 1, the pixel directly above the centre takes the outline colour.
        SignPictures.outline(image, SignPictures.OUTLINE[3], 1);
        assertEquals(0xFFD4AF37, image.getPixelRGBA(2, 1), "the blue outline, in the image's ABGR order");
        assertEquals(0, image.getPixelRGBA(0, 0), "faint pixels are cleared");
        assertEquals(0xFF000000, image.getPixelRGBA(2, 2));
    }

    @Test
    void letteringUsesThePlatesInkOrAColourWithAContrastingLip() {
        PlateFinish brass = PlateFinish.BRASS;
        // Colour index 0 keeps the plate's own ink and shine.
        assertArrayEquals(new int[] {brass.ink(), brass.shine()}, SignLook.inks(brass, 0));
        int[] white = SignLook.inks(brass, 1);
        assertEquals(0xFFFFFFFF, white[0]);
        // Each lip comes from mix: white is mixed 0.65 toward black, while dark colour 5 is mixed
        // 0.60 toward white.
        assertEquals(SignLook.mix(0xFFFFFFFF, 0xFF000000, 0.65f), white[1], "a light colour gets a dark lip");
        int[] dark = SignLook.inks(brass, 5);
        assertEquals(SignLook.mix(dark[0], 0xFFFFFFFF, 0.60f), dark[1], "a dark colour gets a light lip");
    }
}
