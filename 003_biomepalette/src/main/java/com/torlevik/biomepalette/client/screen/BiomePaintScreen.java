/*
 * Lets the player pick a biome from a scrolling seven-by-five grid of paint dabs, filter the grid
 * by typing, cycle a blend setting, preview tinted materials and send the result to the server.
 * open checks the held item, refreshes the static MATERIALS list through lookAround, then opens
 * either a BucketScreen or this screen. The constructor reads the tool's stored data and builds
 * one PaletteArt paint per choice, recording each choice's atlas index in dabOf. draw renders from
 * the shared fields, while clicks, wheel and key handlers change selected, blend, scroll and
 * query. done sends a PaintToolPacket and closes, and previews caches tinted stacks built from
 * whatever MATERIALS held when a biome was first shown.
 */
package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.torlevik.biomepalette.client.TintBlending;
import com.torlevik.biomepalette.item.BiomePaintItem;
import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.PaintToolPacket;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintableBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BiomePaintScreen extends FittedScreen {
   private static final int W = 360;
   private static final int H = 240;
   static final int INK = -12899814;
   static final int FAINT = -8559543;
   static final int PENCIL = -11909566;
   static final int TAPE = -387260482;
   static final int WELL = 811088414;
   private static final Item[] DEFAULTS = new Item[]{
      Items.f_42447_, Items.f_42276_, Items.f_41864_, Items.f_42210_, Items.f_41865_, Items.f_42211_, Items.f_41896_, Items.f_42029_, Items.f_41909_
   };
   /**
    * Starts as a copy of DEFAULTS and is replaced by lookAround each time a screen opens. Its
    * length stays at most DEFAULTS.length (nine), which fills the three-by-three preview grid in
    * drawPicked.
    */
   static Item[] MATERIALS = (Item[])DEFAULTS.clone();
   private static final int COLS = 7;
   private static final int ROWS = 5;
   private static final int CELL = 25;
   private static final int GX = 28;
   private static final int GY = 44;
   private static final int RX0 = 218;
   private static final int RX1 = 338;
   private static final int PX = 224;
   private static final int PY = 68;
   private static final int PCELL = 36;
   private static final int TITLE_X = 44;
   private static final int TITLE_Y = 21;
   private static final int SEARCH_X0 = 176;
   private static final int SEARCH_X1 = 326;
   private static final int SEARCH_Y = 17;
   private final InteractionHand hand;
   private final int slot;
   private final List<BiomeChoices.Choice> all;
   private List<BiomeChoices.Choice> shown;
   /**
    * Maps each choice to the position of its paint in the PaletteArt dab atlas, which is laid out
    * sixteen dabs of 24 pixels per row.
    */
   private final Map<BiomeChoices.Choice, Integer> dabOf = new HashMap<>();
   /**
    * Caches the tinted preview stacks per biome id, so TintData.create runs once per biome while
    * the screen is open.
    */
   private final Map<ResourceLocation, ItemStack[]> previews = new HashMap<>();
   @Nullable
   private ResourceLocation selected;
   private int blend;
   private int scroll;
   private String query = "";
   @Nullable
   private PaletteArt art;
   @Nullable
   private BiomeChoices.Choice pressed;
   /**
    * Starting far in the past keeps the press squash in drawDabs from playing before any click,
    * since now minus pressedAt is then well over six ticks.
    */
   private float pressedAt = -100.0F;
   private float now;

   public static void open(InteractionHand hand) {
      Minecraft mc = Minecraft.m_91087_();
      if (mc.f_91074_ != null && mc.f_91074_.m_21120_(hand).m_41720_() instanceof BiomePaintItem paint) {
         lookAround();
         mc.m_91152_(paint.isArea() ? new BucketScreen(hand) : new BiomePaintScreen(hand));
      }
   }

   // Picks the preview materials: the most common tinted blocks near the player, topped up with defaults.
   static void lookAround() {
      Minecraft mc = Minecraft.m_91087_();
      List<Item> out = new ArrayList<>();
      out.add(Items.f_42447_);
      if (mc.f_91073_ != null && mc.f_91074_ != null) {
         Set<ResourceLocation> tinted = TintableBlocks.reportedFor(mc.f_91074_.m_20148_());
         Map<Item, Integer> seen = new HashMap<>();
         BlockPos at = mc.f_91074_.m_20183_();
         BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();

         // Scans a 25 by 25 by 13 box centred on the player, which is 8125 positions, and counts
         // items of non-air blocks whose registry id is in the reported tinted set.
         for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
               for (int dy = -6; dy <= 6; dy++) {
                  q.m_122178_(at.m_123341_() + dx, at.m_123342_() + dy, at.m_123343_() + dz);
                  BlockState state = mc.f_91073_.m_8055_(q);
                  if (!state.m_60795_()) {
                     Block block = state.m_60734_();
                     if (tinted.contains(BuiltInRegistries.f_256975_.m_7981_(block))) {
                        Item item = block.m_5456_();
                        // Blocks whose item is f_41852_ are not counted.
                        if (item != Items.f_41852_) {
                           seen.merge(item, 1, Integer::sum);
                        }
                     }
                  }
               }
            }
         }

         // Sorts by count, highest first, and keeps at most eight entries so that with the fixed
         // first item the list holds at most nine. Ties come out in HashMap order.
         seen.entrySet()
            .stream()
            .sorted((a, b) -> (Integer)b.getValue() - (Integer)a.getValue())
            .limit((long)(DEFAULTS.length - 1))
            .forEach(e -> out.add((Item)e.getKey()));
      }

      // Fills any remaining places up to nine with defaults not already in the list.
      for (Item d : DEFAULTS) {
         if (out.size() < DEFAULTS.length && !out.contains(d)) {
            out.add(d);
         }
      }

      MATERIALS = out.toArray(new Item[0]);
   }

   private BiomePaintScreen(InteractionHand hand) {
      super(Component.m_237115_("screen.biomepalette.paint.title"), 360, 240, "biome_paint");
      // Falls back to minecraft:plains unless the held stack has already been configured.
      this.selected = ResourceLocation.m_135820_("minecraft:plains");
      this.hand = hand;
      LocalPlayer p = Minecraft.m_91087_().f_91074_;
      // Captures the inventory field f_35977_ at open time; it is sent back in the packet so the
      // server can find the stack.
      this.slot = p.m_150109_().f_35977_;
      ItemStack stack = p.m_21120_(hand);
      PaintToolData data = PaintToolData.read(stack);
      this.blend = data.blend();
      if (PaintToolData.configured(stack)) {
         this.selected = data.biome();
      }

      this.all = BiomeChoices.all();
      this.shown = this.all;
      List<PaletteArt.Paint> paints = new ArrayList<>();

      // Each choice's dab index equals its position in all, so the paints list and dabOf stay in
      // step.
      for (BiomeChoices.Choice c : this.all) {
         this.dabOf.put(c, paints.size());
         paints.add(new PaletteArt.Paint(c.grass(), c.foliage(), c.water()));
      }

      this.art = new PaletteArt(360, 240, paints);
   }

   private void filter() {
      this.shown = BiomeChoices.matching(this.all, this.query);
      // Clamps scroll because a shorter filtered list can leave the old row offset past the end.
      this.scroll = Mth.m_14045_(this.scroll, 0, this.maxScroll());
   }

   private int maxScroll() {
      // Counts grid rows as the ceiling of size over seven, minus the five visible rows. For
      // example, 40 choices give (40 + 6) / 7 = 6 rows, so the maximum scroll is 1.
      return Math.max(0, (this.shown.size() + 7 - 1) / 7 - 5);
   }

   @Override
   public void m_7861_() {
      super.m_7861_();
      if (this.art != null) {
         // Releases the art textures. Setting art to null afterwards makes draw skip all
         // rendering.
         this.art.close();
      }

      this.art = null;
   }

   @Override
   protected int gripLight() {
      return -1653098;
   }

   @Override
   protected int gripDark() {
      return -9745878;
   }

   @Override
   protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
      if (this.art != null) {
         // now counts ticks plus the partial tick, which drives the pop-in and press animations.
         this.now = (float)this.age + partialTick;
         RenderSystem.enableBlend();
         gfx.m_280163_(this.art.board, 0, 0, 0.0F, 0.0F, 360, 240, 360, 240);
         String title = Component.m_237115_("item.biomepalette.biome_brush").getString();
         text(gfx, title, 44, 21, -12899814);
         this.drawTape(gfx);
         BiomeChoices.Choice hovered = this.drawDabs(gfx, mx, my);
         // The hovered dab is previewed in place of the selected one while the cursor is over it.
         this.drawPicked(gfx, hovered != null ? hovered : BiomeChoices.find(this.all, this.selected));
         wrapped(gfx, Component.m_237115_("screen.biomepalette.paint.brush_help"), 130, 184, 130, -8559543);
         int[] b = this.blendBox();
         chip(gfx, this.f_96547_, b, TintBlending.label(this.blend).getString(), true, in(mx, my, b[0], b[1], b[2], b[3]));
         BiomeChoices.Choice loaded = BiomeChoices.find(this.all, this.selected);
         // The Done stroke takes the selected biome's grass colour, or a fixed fallback when
         // nothing with an id is selected.
         int paint = loaded != null && loaded.id() != null ? loaded.grass() : 7048782;
         this.stroke(gfx, this.cancelBox(), Component.m_237115_("gui.cancel").getString(), 11832930, -12899814, this.over(mx, my, this.cancelBox()));
         this.stroke(gfx, this.doneBox(), Component.m_237115_("gui.done").getString(), PaletteArt.scale(paint, 0.72), -1, this.over(mx, my, this.doneBox()));
      }
   }

   private void drawTape(GuiGraphics gfx) {
      int y0 = 17;
      int y1 = 32;
      gfx.m_280509_(178, y0 + 2, 328, y1 + 1, 805306368);

      // Draws the tape one column at a time. Within three pixels of either end, the top edge is
      // bitten down by a pseudo-random 0 to 3 pixels and the bottom loses a pixel on alternate
      // columns, which gives ragged ends.
      for (int x = 176; x < 326; x++) {
         int end = Math.min(x - 176, 325 - x);
         int bite = end < 3 ? ((x * 7) % 5 + (3 - end)) % 4 : 0;
         gfx.m_280509_(x, y0 + bite, x + 1, y1 - (bite + x) % 2 * (end < 3 ? 1 : 0), TAPE);
      }

      boolean empty = this.query.isEmpty();
      String shown = empty ? Component.m_237115_("screen.biomepalette.paint.search").getString() : this.query;

      int room;
      // Trims the text to 138 pixels. The placeholder loses characters from its end, while a typed
      // query loses them from its front so the latest characters stay visible.
      for (room = 138; this.f_96547_.m_92895_(shown) > room && shown.length() > 1; shown = empty ? shown.substring(0, shown.length() - 1) : shown.substring(1)) {
      }

      text(gfx, shown, 182, y0 + 4, empty ? -6647164 : PENCIL);
      // The caret blinks, shown for six ticks and hidden for six.
      if (this.age / 6 % 2 == 0) {
         int cx = empty ? 180 : 182 + this.f_96547_.m_92895_(shown) + 1;
         gfx.m_280509_(cx, y0 + 3, cx + 1, y0 + 12, PENCIL);
      }
   }

   @Nullable
   private BiomeChoices.Choice drawDabs(GuiGraphics gfx, int mx, int my) {
      BiomeChoices.Choice hovered = null;
      // scroll is measured in rows, so the first visible choice is scroll times seven.
      int first = this.scroll * 7;

      for (int i = 0; i < 35; i++) {
         int index = first + i;
         if (index >= this.shown.size()) {
            break;
         }

         BiomeChoices.Choice c = this.shown.get(index);
         // Cell i sits at column i % 7 and row i / 7. For example, i = 8 gives x = 53 and y = 69.
         int x = 28 + i % 7 * 25;
         int y = 44 + i / 7 * 25;
         boolean hot = in(mx, my, x, y, x + 25, y + 25);
         boolean chosen = Objects.equals(c.id(), this.selected);
         if (hot) {
            hovered = c;
         }

         if (chosen) {
            rounded(gfx, x, y, x + 25, y + 25, 4, -2140452310);
            rounded(gfx, x + 1, y + 1, x + 25 - 1, y + 25 - 1, 3, -1653098);
         }

         float s = this.plop(i);
         if (c == this.pressed) {
            float since = this.now - this.pressedAt;
            if (since < 6.0F) {
               // A click squashes the dab by up to 14 percent along a half sine over six ticks, so
               // it dips and returns to full size.
               s *= 1.0F - 0.14F * Mth.m_14031_(since / 6.0F * (float) Math.PI);
            }
         }

         // plop returns zero until a cell's start time, so cells that have not popped in yet are
         // skipped.
         if (!(s <= 0.0F)) {
            int dab = this.dabOf.getOrDefault(c, 0);
            gfx.m_280168_().m_85836_();
            // Scales about the cell centre, and lifts a hovered dab by one pixel.
            gfx.m_280168_().m_252880_(x + 12.5F, y + 12.5F + (hot ? -1.0F : 0.0F), 0.0F);
            gfx.m_280168_().m_85841_(s, s, 1.0F);
            int u = dab % 16 * 24;
            int v = dab / 16 * 24;
            gfx.m_280163_(this.art.dabs, -12, -12, u, v, 24, 24, this.art.dabsW, this.art.dabsH);
            gfx.m_280168_().m_85849_();
            // Choices without an id get a diagonal stroke across their dab.
            if (c.id() == null) {
               for (int k = 0; k < 9; k++) {
                  gfx.m_280509_(x + 8 + k, y + 16 - k, x + 9 + k, y + 17 - k, -1870830519);
               }
            }
         }
      }

      if (this.shown.isEmpty()) {
         wrapped(gfx, Component.m_237115_("screen.biomepalette.paint.empty"), 115, 94, 155, -8559543);
      }

      int max = this.maxScroll();
      if (max > 0) {
         int x = 207;
         int track = 125;
         // The thumb length is track times 5 / (5 + max), never below 10. For example, max = 1
         // gives 125 * 5 / 6 = 104.
         int bar = Math.max(10, track * 5 / (5 + max));
         int at = 44 + (track - bar) * this.scroll / max;
         gfx.m_280509_(x, 46, x + 1, 44 + track - 2, 1342177280);
         rounded(gfx, x - 1, at, x + 2, at + bar, 1, -9745878);
      }

      return hovered;
   }

   // Staggered overshoot ease used when the dabs pop in.
   private float plop(int i) {
      // Cell i starts 1 + 0.35 i ticks in and takes four ticks. With c = 1.7 the curve is 0 at t =
      // 0, overshoots above 1 and settles at exactly 1.
      float t = Mth.m_14036_((this.now - 1.0F - i * 0.35F) / 4.0F, 0.0F, 1.0F);
      if (t >= 1.0F) {
         return 1.0F;
      } else {
         float c = 1.7F;
         float k = t - 1.0F;
         return 1.0F + (c + 1.0F) * k * k * k + c * k * k;
      }
   }

   private void drawPicked(GuiGraphics gfx, @Nullable BiomeChoices.Choice c) {
      int cx = 278;
      if (c == null) {
         wrapped(gfx, Component.m_237115_("gui.biomepalette.choose"), cx, 44, 120, -8559543);
      } else {
         fitted(gfx, c.name().getString(), cx, 48.0F, 120, -12899814);
         if (!c.mod().isEmpty()) {
            fitted(gfx, c.mod(), cx, 59.0F, 120, -8559543);
         }

         // A choice without an id shows the plain material items. Otherwise it shows the cached
         // stacks, which are indexed in the same order as MATERIALS.
         ItemStack[] things = c.id() == null ? null : this.previews.computeIfAbsent(c.id(), BiomePaintScreen::things);

         for (int i = 0; i < MATERIALS.length; i++) {
            int x = 224 + i % 3 * 36;
            int y = 68 + i / 3 * 36;
            rounded(gfx, x, y, x + 36 - 2, y + 36 - 2, 4, 811088414);
            gfx.m_280509_(x + 4, y + 36 - 3, x + 36 - 6, y + 36 - 2, 1090519039);
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(x + 1, y + 1, 0.0F);
            // Doubles the 16-pixel item render to fill most of the 36-pixel cell.
            gfx.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
            gfx.m_280480_(things == null ? new ItemStack(MATERIALS[i]) : things[i], 0, 0);
            gfx.m_280168_().m_85849_();
         }
      }
   }

   static ItemStack[] things(ResourceLocation biome) {
      // Returns one tinted stack per material, in MATERIALS order, which is the order drawPicked
      // relies on.
      ItemStack[] out = new ItemStack[MATERIALS.length];

      for (int i = 0; i < MATERIALS.length; i++) {
         out[i] = TintData.create(MATERIALS[i], biome);
      }

      return out;
   }

   private int[] blendBox() {
      return new int[]{222, 182, 334, 196};
   }

   private int[] cancelBox() {
      return new int[]{222, 204, 270, 220};
   }

   private int[] doneBox() {
      return new int[]{280, 202, 332, 222};
   }

   private boolean over(double mx, double my, int[] b) {
      return in(mx, my, b[0], b[1], b[2], b[3]);
   }

   static void chip(GuiGraphics gfx, Font font, int[] b, String label, boolean on, boolean hot) {
      // Draws a one-pixel-offset shadow, then a border chosen by on, then an inner fill chosen by
      // hot first and on second.
      rounded(gfx, b[0] + 1, b[1] + 1, b[2] + 1, b[3] + 1, 2, 805306368);
      rounded(gfx, b[0], b[1], b[2], b[3], 2, on ? -9745878 : -4680080);
      rounded(gfx, b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, 2, hot ? -462626 : (on ? -923956 : -1846608));
      // Trims the label to the box width less four pixels and centres it.
      String shown = font.m_92834_(label, b[2] - b[0] - 4);
      gfx.m_280056_(font, shown, (b[0] + b[2]) / 2 - font.m_92895_(shown) / 2, (b[1] + b[3]) / 2 - 3, on ? -12899814 : -8559543, false);
   }

   private void stroke(GuiGraphics gfx, int[] b, String label, int paint, int ink, boolean hot) {
      int x0 = b[0];
      int x1 = b[2];
      // A hovered stroke is raised by one pixel and its paint is brightened by 12 percent.
      int y0 = b[1] - (hot ? 1 : 0);
      int y1 = b[3] - (hot ? 1 : 0);
      int mid = (y0 + y1) / 2;
      int half = (y1 - y0) / 2;
      // Forces full alpha so that colours without an alpha byte still draw.
      int c = 0xFF000000 | (hot ? PaletteArt.scale(paint, 1.12) : paint);

      for (int x = x0; x < x1; x++) {
         float along = (float)(x - x0) / (x1 - x0);
         // The stroke height follows a sine over its width, from 55 percent of the half height at
         // the ends to the full half height in the middle, and never goes below 2.
         int h = Math.max(2, Math.round(half * (0.55F + 0.45F * Mth.m_14031_(along * (float) Math.PI))));
         int jag = (x * 13) % 7 == 0 ? 1 : 0;
         gfx.m_280509_(x, mid - h + jag, x + 1, mid + h - ((x * 5) % 9 == 0 ? 1 : 0), c);
         // Every third column gets a one-pixel highlight just under its top edge.
         if (x % 3 == 0) {
            gfx.m_280509_(x, mid - h + 2 + jag, x + 1, mid - h + 3 + jag, 822083583);
         }
      }

      centered(gfx, label, (x0 + x1) / 2, mid - 4, ink);
   }

   @Override
   protected boolean clicked(double mx, double my, int button) {
      if (button != 0) {
         return false;
      } else {
         // This region is exactly the 7 by 25 and 5 by 25 grid. A click on an empty cell is still
         // consumed.
         if (in(mx, my, 28, 44, 203, 169)) {
            int col = (int)((mx - 28.0) / 25.0);
            int row = (int)((my - 44.0) / 25.0);
            int index = (this.scroll + row) * 7 + col;
            if (index < this.shown.size()) {
               BiomeChoices.Choice c = this.shown.get(index);
               this.selected = c.id();
               this.pressed = c;
               this.pressedAt = this.now;
               Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12470_, 1.6F, 0.35F));
            }

            return true;
         } else if (this.over(mx, my, this.blendBox())) {
            // Cycles the blend value through 0, 1 and 2.
            this.blend = (this.blend + 1) % 3;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_((SoundEvent)SoundEvents.f_12490_.m_203334_(), 1.0F, 0.6F));
            return true;
         } else if (this.over(mx, my, this.cancelBox())) {
            this.m_7379_();
            return true;
         } else if (this.over(mx, my, this.doneBox())) {
            this.done();
            return true;
         } else {
            return false;
         }
      }
   }

   private void done() {
      // selected can be null when a choice without an id was picked, and it is sent as is.
      BPNetwork.sendToServer(new PaintToolPacket(this.hand == InteractionHand.OFF_HAND, this.slot, this.selected, 0, 0, this.blend));
      this.m_7379_();
   }

   public boolean m_6050_(double screenX, double screenY, double dy) {
      // Moves one row per wheel event whatever the amount, using only its sign, and clamps to the
      // valid range.
      this.scroll = Mth.m_14045_(this.scroll - (int)Math.signum(dy), 0, this.maxScroll());
      return true;
   }

   public boolean m_5534_(char c, int modifiers) {
      // Characters below a space are ignored, and the query is capped at 48 characters. Each
      // accepted character jumps back to the top row.
      if (c >= ' ' && this.query.length() < 48) {
         this.query = this.query + c;
         this.scroll = 0;
         this.filter();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean m_7933_(int key, int scan, int modifiers) {
      // Key 259 removes the last character, or clears the whole query when any of the modifier
      // bits in 14 are set. Keys 257 and 335 confirm like Done, and everything else goes to the
      // superclass.
      if (key == 259 && !this.query.isEmpty()) {
         this.query = (modifiers & 14) != 0 ? "" : this.query.substring(0, this.query.length() - 1);
         this.filter();
         return true;
      } else if (key != 257 && key != 335) {
         return super.m_7933_(key, scan, modifiers);
      } else {
         this.done();
         return true;
      }
   }

   @Override
   public boolean m_7043_() {
      return false;
   }

}
