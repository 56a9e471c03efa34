/*
 * Paints up to sixteen coloured splatters into a dynamic texture and registers it under an id
 * unique to each instance; close releases it. A fixed seed makes the layout the same for the same
 * size and colour list. Splats are computed at half resolution and written as two-by-two blocks
 * into an ARGB array, which is then copied into the image.
 */
package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.torlevik.biomepalette.BiomePalette;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

final class BucketArt {
   private static int made;
   /**
    * The static counter gives every instance its own texture id, so several screens' art can be
    * registered at once.
    */
   final ResourceLocation id = BiomePalette.id("bucket_screen/art_" + made++);

   BucketArt(int w, int h, List<Integer> spatters) {
      Minecraft.m_91087_().m_91097_().m_118495_(this.id, new DynamicTexture(paint(w, h, spatters)));
   }

   void close() {
      Minecraft.m_91087_().m_91097_().m_118513_(this.id);
   }

   private static NativeImage paint(int w, int h, List<Integer> spatters) {
      int[] argb = new int[w * h];
      RandomSource r = RandomSource.m_216335_(4417L);

      // Uses only the first sixteen colours, placing each centre at least 12 pixels from the
      // edges.
      for (int i = 0; i < Math.min(16, spatters.size()); i++) {
         int cx = 12 + r.m_188503_(w - 24);
         int cy = 12 + r.m_188503_(h - 24);
         // Centres in the top-left 150 by 32 corner are pushed down 32 pixels.
         if (cx < 150 && cy < 32) {
            cy += 32;
         }

         // Coordinates are halved because splat works on the half-resolution grid. The radius is
         // between 1.5 and 4.
         splat(argb, w, h, cx / 2, cy / 2, 1.5 + r.m_188500_() * 2.5, spatters.get(i), r);
      }

      NativeImage img = new NativeImage(w, h, true);

      for (int i = 0; i < argb.length; i++) {
         int c = argb[i];
         // swap red and blue: the image stores ABGR
         img.m_84988_(i % w, i / w, c & -16711936 | (c & 0xFF) << 16 | (c >> 16 & 0xFF));
      }

      return img;
   }

   private static void splat(int[] argb, int w, int h, int cx, int cy, double size, int colour, RandomSource r) {
      // Draws five to nine satellite drops, each 1.4 to 2.7 radii from the centre with a radius of
      // 0.5 to 1.1.
      double[][] drops = new double[5 + r.m_188503_(5)][];
      double phase = r.m_188500_() * 6.0;

      for (int i = 0; i < drops.length; i++) {
         double a = r.m_188500_() * Math.PI * 2.0;
         double d = size * (1.4 + r.m_188500_() * 1.3);
         drops[i] = new double[]{cx + Math.cos(a) * d, cy + Math.sin(a) * d, 0.5 + r.m_188500_() * 0.6};
      }

      for (int y = (int)(cy - size * 3.0); y <= cy + size * 3.0; y++) {
         for (int x = (int)(cx - size * 3.0); x <= cx + size * 3.0; x++) {
            // Skips points within four half-pixels of the left or top edge, or whose full-size
            // position comes within ten pixels of the right or bottom edge.
            if (x >= 4 && y >= 4 && x * 2 < w - 10 && y * 2 < h - 10) {
               double dx = x + 0.5 - cx;
               double dy = y + 0.5 - cy;
               // The blob's edge wobbles by plus or minus 30 percent in five lobes around the
               // centre.
               double reach = size * (1.0 + 0.3 * Math.sin(Math.atan2(dy, dx) * 5.0 + phase));
               double d = Math.sqrt(dx * dx + dy * dy);
               boolean hit = d <= reach;
               // The outermost unit band of the main blob is darkened to 80 percent. Drops are
               // drawn in the plain colour unless they overlap that band.
               boolean rim = hit && d > reach - 1.0;

               for (double[] drop : drops) {
                  double ex = x + 0.5 - drop[0];
                  double ey = y + 0.5 - drop[1];
                  if (ex * ex + ey * ey <= drop[2] * drop[2]) {
                     hit = true;
                  }
               }

               if (hit) {
                  int c = -16777216 | (rim ? PaletteArt.scale(colour, 0.8) : colour);

                  // each half-resolution point fills a 2x2 block
                  for (int k = 0; k < 4; k++) {
                     argb[(y * 2 + k / 2) * w + x * 2 + k % 2] = c;
                  }
               }
            }
         }
      }
   }
}
