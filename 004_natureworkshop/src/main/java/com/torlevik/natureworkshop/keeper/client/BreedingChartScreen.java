/*
 * Shows a client-side chart with two yes/no stamps for one entity id: whether it breeds and
 * whether it lays. The constructor looks the id up in the client level to get a display name and a
 * living entity for a turning photograph. If the lookup fails, the name is "?" and the photo is
 * empty. draw repaints everything each frame from the fields. Clicking a stamp flips its answer
 * and starts a short pulse. Clicking the file tab sends the answers through KeeperClient.send and
 * closes the screen. m_7861_ calls KeeperClient.release.
 */
package com.torlevik.natureworkshop.keeper.client;

import com.mojang.math.Axis;
import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.traiteditor.client.LookProbe;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class BreedingChartScreen extends FittedScreen {
   // Clipboard palette.
   private static final int PAPER = 0xFFF8F2E2;
   private static final int INK = 0xFF22335A;
   private static final int PENCIL = 0xFF6E6A66;
   // Stamp and heart colours.
   private static final int RED = 0xFFB8322A;
   private static final int GREEN = 0xFF3C8C3A;
   private static final int HEART = 0xFFD63A3A;
   private static final int HEART_DARK = 0xFF8E1E1E;

   private static final int PX0 = 22;
   private static final int PY0 = 26;
   private static final int PX1 = 238;
   private static final int PY1 = 204;
   // Clipboard background texture.
   private static final ResourceLocation CLIPBOARD =
       NatureWorkshop.id("textures/gui/vet_clipboard/clipboard.png");

   /**
    * This id is sent back as given, even when no entity with it is found locally.
    */
   private final int entityId;
   private final @Nullable LivingEntity animal;
   private final String name;
   private boolean breeds;
   private boolean lays;
   /**
    * Holds the age at which each stamp was last clicked. Starting at -100 puts the last click at
    * least 100 ticks in the past, so no pulse plays when the chart opens.
    */
   private final int[] stamped = {-100, -100};

   public BreedingChartScreen(int entityId, boolean breeds, boolean lays) {
      super(Component.m_237115_("item.natureworkshop.vet_clipboard"), 260, 218, "vet_clipboard");
      this.entityId = entityId;
      this.breeds = breeds;
      this.lays = lays;
      // With no client level, nothing is looked up and both the name and the photo fall back.
      var e = Minecraft.m_91087_().f_91073_ == null ? null
          : Minecraft.m_91087_().f_91073_.m_6815_(entityId);
      this.animal = e instanceof LivingEntity living ? living : null;
      // A non-living entity still supplies a name, but the photo area stays empty.
      this.name = e == null ? "?" : e.m_5446_().getString();
   }

   @Override
   protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
      gfx.m_280163_(CLIPBOARD, 0, 0, 0.0F, 0.0F, W, H, W, H);
      // Two overlapping red bars make a cross beside the title.
      gfx.m_280509_(44, 42, 54, 46, RED);
      gfx.m_280509_(47, 39, 51, 49, RED);
      text(gfx, Component.m_237115_("screen.natureworkshop.breeding.title").getString(), 60, 40, PENCIL);
      // The name is cut to fit within 120 pixels of width.
      text(gfx, f_96547_.m_92834_(name, 120), 44, 56, INK);
      photo(gfx, 174, 38, partialTick);
      row(gfx, 0, Component.m_237115_("screen.natureworkshop.breeding.breeds").getString(), breeds, mx, my, partialTick);
      row(gfx, 1, Component.m_237115_("screen.natureworkshop.breeding.lays").getString(), lays, mx, my, partialTick);
      // The file tab sends the answers and closes the chart.
      var f = fileTab();
      // The tab lightens only while the mouse is inside its rectangle.
      boolean hot = in(mx, my, f[0], f[1], f[2], f[3]);
      gfx.m_280509_(f[0], f[1], f[2], f[3], 0xFF9A7A3C);
      gfx.m_280509_(f[0] + 1, f[1] + 1, f[2] - 1, f[3] - 1, hot ? 0xFFF0D898 : 0xFFE2C682);
      // Highlight along the tab's top edge.
      gfx.m_280509_(f[0] + 1, f[1] + 1, f[2] - 1, f[1] + 2, 0x60FFFFFF);
      // The text is centred on the tab, and the y value is raised by 3 so it sits in the middle.
      centered(gfx, Component.m_237115_("screen.natureworkshop.breeding.file").getString(),
          (f[0] + f[2]) / 2, (f[1] + f[3]) / 2 - 3, 0xFF4A3410);
   }

   private void photo(GuiGraphics gfx, int x, int y, float partialTick) {
      // A pinned photograph of the animal, slightly tilted.
      gfx.m_280168_().m_85836_();
      gfx.m_280168_().m_252880_(x + 26, y + 30, 0.0F);
      gfx.m_280168_().m_252781_(Axis.f_252403_.m_252977_(4.0F));
      // The shadow sits 2 right and 2 down from the card.
      gfx.m_280509_(-24, -28, 28, 32, 0x50000000);
      gfx.m_280509_(-26, -30, 26, 30, 0xFFFDFBF6);
      // Backdrop.
      gfx.m_280509_(-22, -26, 22, 18, 0xFF8DBDEB);
      gfx.m_280509_(-22, 8, 22, 18, 0xFF7FB25E);
      // The animal, turning slowly.
      if (animal != null) {
         try {
            // The angle passed starts at 200 and grows 0.8 per tick; after 100 ticks it is 280.
            // partialTick smooths the turn between ticks.
            LookProbe.drawMob(gfx, animal, 0.0F, -5.0F, 26.0F, 200.0F + (age + partialTick) * 0.8F, partialTick);
         } catch (Throwable ignored) {
            // Some mobs don't draw; the photograph is for looking at, not depending on.
         }
      }
      // The clip holding the photograph, drawn over it.
      gfx.m_280509_(-6, -34, 6, -32, 0xFF9AA2AA);
      gfx.m_280509_(-6, -34, -4, -20, 0xFF9AA2AA);
      gfx.m_280509_(4, -34, 6, -24, 0xFF9AA2AA);
      gfx.m_280509_(-2, -30, 0, -22, 0xFF7A828A);
      gfx.m_280168_().m_85849_();
   }

   private void row(GuiGraphics gfx, int i, String label, boolean yes, int mx, int my, float partialTick) {
      // Rows are 36 apart, so the breeds row sits at y 105 and the lays row at y 141.
      int ry = 105 + i * 36;
      // Two hearts for breeding; an item icon for laying.
      if (i == 0) {
         heart(gfx, 44, ry + 2);
         heart(gfx, 52, ry + 5);
      } else {
         gfx.m_280480_(new ItemStack(Items.f_42521_), 44, ry);
      }
      text(gfx, label, 66, ry + 4, INK);
      // The stamp: a small coloured rectangle with the answer spelled across it.
      int[] s = stamp(i);
      boolean hot = in(mx, my, s[0], s[1], s[2], s[3]);
      // since counts ticks from the last click on this stamp. The pulse scale is 1.25 at 0,
      // shrinks by 1/24 per tick, and is 1 from 6 onward; at since 3 it is 1.125.
      float since = age + partialTick - stamped[i];
      float thump = since < 6 ? 1 + (6 - since) / 24F : 1F;
      int colour = yes ? GREEN : RED;
      gfx.m_280168_().m_85836_();
      // Moving to the stamp's centre makes the tilt and pulse pivot there. For row 0 the centre is
      // (194, 111), with a half-width of 30 and a half-height of 11.
      gfx.m_280168_().m_252880_((s[0] + s[2]) / 2F, (s[1] + s[3]) / 2F, 0.0F);
      gfx.m_280168_().m_252781_(Axis.f_252403_.m_252977_(i == 0 ? -6.0F : 5.0F));
      gfx.m_280168_().m_85841_(thump, thump, 1.0F);
      int hw = (s[2] - s[0]) / 2;
      int hh = (s[3] - s[1]) / 2;
      gfx.m_280509_(-hw, -hh, hw, hh, colour);
      // The inner fill is 2 pixels inside, which leaves a red or green border.
      gfx.m_280509_(-hw + 2, -hh + 2, hw - 2, hh - 2, hot ? 0xFFFFFCF2 : PAPER);
      // Paper-coloured nicks in the border, like worn ink.
      gfx.m_280509_(-hw + 5, -hh + 2, -hw + 9, -hh + 3, PAPER);
      gfx.m_280509_(hw - 12, hh - 3, hw - 7, hh - 2, PAPER);
      String word = Component.m_237115_(yes
          ? "screen.natureworkshop.breeding.yes" : "screen.natureworkshop.breeding.no")
          .getString().toUpperCase(Locale.ROOT);
      // The word is drawn 1.5 times larger on top of any pulse, centred by half of its width.
      gfx.m_280168_().m_85841_(1.5F, 1.5F, 1.0F);
      gfx.m_280056_(f_96547_, word, -f_96547_.m_92895_(word) / 2, -4, colour, false);
      gfx.m_280168_().m_85849_();
   }

   private void heart(GuiGraphics gfx, int x, int y) {
      // A 7×6 pixel map where '.' is empty, 'X' is the dark outline, and any other character is
      // the fill colour.
      String[] rows = {
          ".XX.XX.", "XHHXHHX", "XHHHHHX", ".XHHHX.", "..XHX..", "...X..."
      };
      for (int r = 0; r < rows.length; r++) {
         for (int c = 0; c < rows[r].length(); c++) {
            char ch = rows[r].charAt(c);
            if (ch != '.') {
               gfx.m_280509_(x + c, y + r, x + c + 1, y + r + 1, ch == 'X' ? HEART_DARK : HEART);
            }
         }
      }
      // A lighter pixel is set on the fill at row 1, column 1.
      gfx.m_280509_(x + 1, y + 1, x + 2, y + 2, 0xFFF4A0A0);
   }

   private int[] stamp(int i) {
      // The rectangle is given as {x0, y0, x1, y1}; for i = 1 it is 164, 136, 224, 158. clicked
      // and row both read from here.
      return new int[]{164, 100 + i * 36, 224, 122 + i * 36};
   }

   private int[] fileTab() {
      return new int[]{168, 182, 228, 198};
   }

   @Override
   protected boolean clicked(double mx, double my, int button) {
      // Stamps are tested before the tab, and the first one hit handles the click.
      for (int i = 0; i < 2; i++) {
         int[] s = stamp(i);
         if (in(mx, my, s[0], s[1], s[2], s[3])) {
            if (i == 0) {
               breeds = !breeds;
            } else {
               lays = !lays;
            }
            // Storing the current age starts that stamp's pulse in row.
            stamped[i] = age;
            Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11714_, 1.4F, 0.6F));
            return true;
         }
      }
      var f = fileTab();
      if (in(mx, my, f[0], f[1], f[2], f[3])) {
         done();
         return true;
      }
      return false;
   }

   private void done() {
      // Kind labels the message as a breeding chart. The answers go with the id given at
      // construction.
      CompoundTag data = new CompoundTag();
      data.m_128359_("Kind", "breeding");
      data.m_128405_("Entity", entityId);
      data.m_128379_("Breeds", breeds);
      data.m_128379_("Lays", lays);
      KeeperClient.send(data);
      // The screen closes only after the data has been sent.
      m_7379_();
   }

   /** Debug hook: sets both answers. */
   public void debugSet(boolean breeds, boolean lays) {
      this.breeds = breeds;
      this.lays = lays;
   }

   /** Debug hook: files the chart. */
   public void debugDone() {
      // Sends and closes exactly as clicking the file tab does.
      done();
   }

   @Override
   public void m_7861_() {
      // done does not call KeeperClient.release itself; the call happens here, after the
      // superclass handling.
      super.m_7861_();
      KeeperClient.release();
   }
}
