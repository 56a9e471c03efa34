/*
 * Draws and drives a book-style catalogue of mobs: a filtered index from MobCatalog on the left,
 * and a spinning rendered specimen with a tabbed page of facts and habitats on the right. Every
 * way of picking a mob (click, arrow keys, constructor or debug call) goes through choose. choose
 * rebuilds the entity, measures it off-screen with fit to get caseScale, reads Facts and asks the
 * server for habitats, whose reply comes back through habitat. Each frame, draw lays out the
 * index, the plate and the page, and stores the tab boxes that clicked later hit-tests. Ticks are
 * mirrored in a local set and sent to the keeper as an NBT message, while spin, turning and age
 * together keep the specimen's angle continuous across grabs.
 */
package com.torlevik.natureworkshop.zoo.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.traiteditor.client.LookProbe;
import com.torlevik.natureworkshop.zoo.CatalogueItem;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/**
 * The zoo catalogue: a two-page book that opens with a cover turn. The left
 * leaf holds a searchable, tickable index of mobs; the right leaf shows the
 * chosen mob turning in a case, with an about tab and a habitat tab below.
 */
public class CatalogueScreen extends FittedScreen {

        private static final ResourceLocation BOOK = NatureWorkshop.id("textures/gui/catalogue/book.png");
        private static final ResourceLocation COVER = NatureWorkshop.id("textures/gui/catalogue/cover.png");

        /** Ticks the opening animation takes. */
        private static final float OPEN_TICKS = 14f;

        // The index list on the left leaf.
        private static final int LX0 = 24, LY0 = 52;
        /**
         * The list area spans 156 by 162 pixels of book space, and LY1 - LY0 is the visible height
         * that maxScroll and the scrollbar measure against.
         */
        private static final int LX1 = 180, LY1 = 214;
        /**
         * Each index line, heading or mob, is 11 pixels tall; clicks map to rows by dividing by
         * this, and one wheel step moves two rows.
         */
        private static final int ROW = 11;
        // The specimen case on the right leaf.
        private static final int CX0 = 208, CY0 = 22, CX1 = 362, CY1 = 114;

        // The page under the case.
        private static final int PX0 = 206, PY0 = 118, PX1 = 364, PY1 = 214;

        /**
         * The typed filter, at most 40 characters; every change rebuilds lines through
         * MobCatalog.lines.
         */
        private String search = "";
        /**
         * Headings (mob null, mod set) and mob entries in display order; an index here is a row
         * for drawing, clicking and scrolling alike.
         */
        private List<MobCatalog.Line> lines;
        /**
         * Pixels the index is scrolled down, kept between 0 and maxScroll.
         */
        private int listScroll;

        /** The last mob chosen, so the book reopens where you left it. */
        @Nullable private static ResourceLocation last;

        /**
         * Set only by choose; shown, facts and habitats all describe this mob.
         */
        @Nullable private MobCatalog.Mob chosen;
        /** The rendered specimen, built once per choice and spun in the case. */
        @Nullable private LivingEntity shown;
        /**
         * Null when the entity could not be built, which leaves the about tab empty below the name
         * lines.
         */
        @Nullable private Facts facts;
        /** The server's answer for where this one lives; null while we wait. */
        @Nullable private List<String> habitats;
        /**
         * Base angle in degrees; while not turning, the drawn yaw adds 0.6 per tick of age, so
         * spin is the angle the mob would have had at age zero.
         */
        private float spin = 200f;
        private float spinFrom;
        /** Block scale chosen so the animal fills the case without spilling out of it. */
        private float caseScale = 40f;
        /**
         * True between a press on the case and its release; it freezes the auto-spin and lets
         * drags turn the mob.
         */
        private boolean turning;
        /** Ticked entries, mirrored client-side so a tick paints at once. */
        private final Set<String> checked = new HashSet<>();

        private static final int GOLD = -3563446, GOLD_DARK = -7706082;

        private static final int PARCHMENT = -726318, PARCHMENT_EDGE = -3623796;
        private static final int INK = -12964836, FADED = -7701920, HEADING = -13673926;

        /**
         * Colour of the three rectangles that make up the swipe behind the chosen name.
         */
        private static final int MARKER = 1727189582;

        /** Which tab the page is on: 0 about, 1 habitat. */
        private int tab;
        /**
         * Each tab's {left, top, right, bottom} in book space, written by drawPage every frame and
         * read by clicked; null until the page has been drawn once, so early clicks miss the tabs.
         */
        private final int[][] tabBoxes = new int[2][];
        /**
         * Pixels the habitat list is scrolled; reset on each new choice and each tab click, and
         * clamped while drawing.
         */
        private int habitatScroll;

        /**
         * Builds the unfiltered index and copies the ticks stored on the held catalogue item into
         * checked. It then plays an opening sound and opens on start, else on the last mob chosen,
         * else on the first mob entry in the index.
         */
        public CatalogueScreen(@Nullable ResourceLocation start) {
                super(Component.m_237115_("screen.natureworkshop.catalogue"), 384, 232, "catalogue");
                lines = MobCatalog.lines("");
                var mc = Minecraft.m_91087_();
                // Without a player there is no held item, so the set starts empty.
                if (mc.f_91074_ != null) checked.addAll(CatalogueItem.checked(CatalogueItem.held(mc.f_91074_)));
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f));
                // find receives null when neither start nor last is set.
                var mob = MobCatalog.find(start != null ? start : last);
                if (mob == null) {
                        // Open somewhere rather than on an empty plate.
                        for (var line : lines) if (line.mob() != null) { mob = line.mob(); break; }
                }
                // scrollToChosen needs both lines and chosen set, so it runs after choose.
                if (mob != null) { choose(mob); scrollToChosen(); }
        }

        /**
         * Plain numbers and flags read once per choice, so about does not query the entity every
         * frame; speed, armour and attack are -1 when the entity lacks that attribute.
         */
        private record Facts(float health, float width, float height, double speed, double armour, double attack,
                        boolean flies, boolean swims, boolean tame, boolean breeds, boolean hostile,
                        List<ItemStack> diet) {}

        /**
         * Clears everything tied to the previous mob before building the new one, so stale facts
         * or a late habitat reply cannot mix with it. The entity is created in the client level,
         * submerged first when LookProbe calls it aquatic, then read and measured; any throw
         * leaves shown and facts null. The habitat request is sent even then, since it needs only
         * the id.
         */
        private void choose(MobCatalog.Mob mob) {
                chosen = mob;
                // Kept in a static so that a later screen opened without a start reopens on this
                // mob.
                last = mob.id();
                shown = null;
                facts = null;
                habitats = null;
                habitatScroll = 0;
                var mc = Minecraft.m_91087_();
                // With no client level no entity is built, but the request below still goes out.
                if (mc.f_91073_ != null) try {
                        Entity built = mob.type().m_20615_(mc.f_91073_);
                        if (built instanceof LivingEntity living) {
                                // Aquatic mobs are shown submerged.
                                if (LookProbe.aquatic(living)) LookProbe.submerge(living);
                                shown = living;
                                facts = facts(living);
                                caseScale = fit(living);
                        }
                } catch (Throwable ignored) {
                        // A model that will not build is a specimen without a plate.
                }
                // Ask the server where this kind lives.
                NWNetwork.CHANNEL.sendToServer(new ZooPackets.WantHabitat(mob.id().toString()));
        }

        /**
         * The scale that fits the case: the model is rendered off-screen at
         * eight yaws and scanned for drawn pixels. If it touched the frame
         * edge, the zoom is halved and it is measured again, up to twice.
         */
        private static float fit(LivingEntity e) {
                // The larger of the height and 1.2 times the width, floored at 0.2, sets how large
                // the probe draws the mob; for a mob 0.9 wide and 1.4 tall it is max(1.4, 1.08) =
                // 1.4.
                float mobSize = Math.max(0.2f, Math.max(e.m_20206_(), e.m_20205_() * 1.2f));
                float zoom = 0.45f;
                for (int pass = 0; pass < 3; pass++) {
                        // Pixels per block in the probe image at this zoom; dividing pixel extents
                        // by it turns them back into blocks. With zoom 0.45 and mobSize 1.4 it is
                        // 40.32 × 0.45 / 1.4 ≈ 12.96.
                        float perBlockWide = 40.32f * zoom / mobSize;
                        // The probe frames the mob around this point, so the horizontal extent is
                        // measured outward from column 48.
                        float cx = 48f, cy = 48f;
                        float halfWide = 0f;
                        float top = 0f;
                        boolean touched = false;
                        // Eight views, 0 to 315 degrees, so the widest and tallest silhouette over
                        // a full turn is what counts.
                        for (float yaw = 0f; yaw < 360f; yaw += 45f) {
                                NativeImage img = LookProbe.render(e, new LookProbe.Framing(zoom, cx, cy), yaw);
                                // A failed render is skipped; if every view fails, halfWide stays
                                // 0 and the bounding box is used instead.
                                if (img == null) continue;
                                // The bounds start inverted (min at the image size, max at -1), so
                                // any drawn pixel sets them and maxX < 0 means nothing was drawn.
                                int minX = img.m_84982_(), maxX = -1, minY = img.m_85084_(), maxY = -1;
                                for (int y = 0; y < img.m_85084_(); y++) for (int x = 0; x < img.m_84982_(); x++)
                                        if ((img.m_84985_(x, y) >>> 24) != 0) {
                                                if (x < minX) minX = x; if (x > maxX) maxX = x;
                                                if (y < minY) minY = y; if (y > maxY) maxY = y;
                                        }
                                // A silhouette that reaches any border may have been cut off, so
                                // its size cannot be trusted at this zoom.
                                touched |= maxX >= 0 && (minX == 0 || minY == 0
                                                || maxX == img.m_84982_() - 1 || maxY == img.m_85084_() - 1);
                                // The image is closed before its bounds are used, including on the
                                // empty branch just below.
                                img.close();
                                if (maxX < 0) continue;
                                // Half-width is the farther of the two sides from the centre
                                // column, since the model need not sit symmetric; top is the full
                                // drawn height, not a distance from the centre.
                                halfWide = Math.max(halfWide, Math.max(cx - minX, maxX + 1 - cx) / perBlockWide);
                                top = Math.max(top, (maxY - minY + 1) / perBlockWide);
                        }
                        // Halving happens on the first two passes only; on the third pass the
                        // measure is used even if clipped, so the smallest zoom is 0.45 × 0.25 =
                        // 0.1125.
                        if (touched && pass < 2) { zoom *= 0.5f; continue; }
                        // Nothing drawn: fall back to the bounding box.
                        if (halfWide <= 0f) { halfWide = e.m_20205_() * 1.25f; top = e.m_20206_(); }
                        // The case allows 130 pixels across and 62 up inside its 154 by 92 frame,
                        // and the tighter of the two ratios wins. For halfWide 0.6 and top 1.4
                        // that is min(130 / 1.2, 62 / 1.4) = min(108.3, 44.3), about 44.3 pixels
                        // per block.
                        return Math.min(130f / Math.max(0.1f, halfWide * 2f), 62f / Math.max(0.1f, top));
                }
                // The third pass always returns, so this line is reached only in form.
                return 1f;
        }

        /** True if the mob's own classes declare isFlying, or an isFlyer that answers true. */
        private static boolean saysItFlies(LivingEntity e) {
                // Walks from the concrete class up to, but not including, LivingEntity, looking
                // only at the methods each class declares itself, private ones included.
                for (Class<?> cls = e.getClass(); cls != null && cls != LivingEntity.class; cls = cls.getSuperclass())
                        for (Method m : cls.getDeclaredMethods())
                                if (m.getParameterCount() == 0 && m.getReturnType() == boolean.class) {
                                        // A declared isFlying counts by its existence alone and is
                                        // never called.
                                        if (m.getName().equals("isFlying")) return true;
                                        // isFlyer is called on this entity and counts only when it
                                        // returns true; reflective or runtime failures fall
                                        // through to the next method.
                                        if (m.getName().equals("isFlyer")) try {
                                                m.setAccessible(true);
                                                if ((boolean) m.invoke(e)) return true;
                                        } catch (ReflectiveOperationException | RuntimeException ignored) {}
                                }
                return false;
        }

        /** The server's habitat answer; kept only if it is for the mob still chosen. */
        void habitat(String mob, List<String> lines) {
                // choose clears habitats and asks again on every choice, so a reply for an earlier
                // mob that arrives late is dropped here.
                if (chosen != null && chosen.id().toString().equals(mob)) habitats = lines;
        }

        private static Facts facts(LivingEntity e) {
                // Flight is any of: a flying mob or flying animal type, a flying path navigator,
                // or the reflective check, which the short-circuit || reaches only when the type
                // tests fail.
                boolean flies = e instanceof FlyingMob
                                || e instanceof FlyingAnimal
                                || e instanceof Mob m
                                        && m.m_21573_() instanceof FlyingPathNavigation
                                || saysItFlies(e);
                // Swimming is a water-animal type, or a navigator that is water-bound or
                // amphibious.
                boolean swims = e instanceof WaterAnimal
                                || e instanceof Mob m2
                                        && (m2.m_21573_() instanceof WaterBoundPathNavigation
                                        || m2.m_21573_() instanceof AmphibiousPathNavigation);
                // What it eats is read rather than hard-coded: ask every
                // item whether this animal would take it, up to ten.
                List<ItemStack> diet = new ArrayList<>();
                // Only Animal subclasses are asked; other mobs get an empty diet and show no eats
                // row.
                if (e instanceof Animal a)
                        for (var item : BuiltInRegistries.f_257033_) {
                                var stack = new ItemStack(item);
                                // Each item is tried as a fresh stack; an item whose test throws
                                // is skipped rather than ending the scan.
                                try { if (!stack.m_41619_() && a.m_6898_(stack)) diet.add(stack); }
                                catch (Throwable ignored) { }
                                // The scan stops at ten matches in registry order, so an animal
                                // with more foods lists only the first ten.
                                if (diet.size() >= 10) break;
                        }
                // Breeding is claimed for every Animal, taming for tamables and horses, and
                // hostility for anything marked Enemy.
                return new Facts(e.m_21233_(), e.m_20205_(), e.m_20206_(),
                                base(e, Attributes.f_22279_), base(e, Attributes.f_22284_), base(e, Attributes.f_22281_),
                                flies, swims, e instanceof TamableAnimal || e instanceof AbstractHorse,
                                e instanceof Animal,
                                e instanceof Enemy,
                                diet);
        }

        private static double base(LivingEntity e, Attribute a) {
                AttributeInstance inst = e.m_21051_(a);
                // -1 marks an absent attribute; about reads it as no speed dots, and its > 0 tests
                // hide attack and armour.
                return inst == null ? -1 : inst.m_22115_();
        }

        /**
         * Content height minus the visible 162 pixels, floored at 0: 20 lines are 220 pixels,
         * giving 58, while 14 lines fit and give 0.
         */
        private int maxScroll() { return Math.max(0, lines.size() * ROW - (LY1 - LY0)); }

        /**
         * Scrolls the least amount that brings the chosen row fully into view and leaves the
         * scroll alone when it already is. With listScroll 0 and the chosen mob at row 20 (y 220),
         * the view ends at 162, so listScroll becomes 220 + 11 - 162 = 69. If the filter hides the
         * chosen mob, only the final clamp applies.
         */
        private void scrollToChosen() {
                for (int i = 0; i < lines.size(); i++) if (lines.get(i).mob() == chosen) {
                        int y = i * ROW;
                        if (y < listScroll) listScroll = y;
                        else if (y + ROW > listScroll + (LY1 - LY0)) listScroll = y + ROW - (LY1 - LY0);
                }
                listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
        }

        /**
         * open runs from 0 to 1 over the first 14 ticks, partial tick included, and debugOpenAt
         * replaces it when 0 or more. At age 7 with pt 0 it is 0.5, the moment the cover has
         * folded flat and the left leaf starts out.
         */
        protected void draw(GuiGraphics gfx, int mx, int my, float pt) {
                float open = debugOpenAt >= 0 ? debugOpenAt : Math.min(1f, (age + pt) / OPEN_TICKS);
                // Once open, the whole spread is drawn with no clipping or transforms.
                if (open >= 1f) {
                        gfx.m_280163_(BOOK, 0, 0, 0, 0, W, H, W, H);
                        drawIndex(gfx, mx, my);
                        drawPlate(gfx, mx, my, pt);
                        drawPage(gfx, mx, my);
                        return;
                }
                // Opening: the right leaf is already in place, while the
                // cover turns at the spine for the first half and the left
                // leaf swings out for the second.
                int sx = W / 2;
                // Clipped to the right half, so the full book texture shows only the right leaf,
                // with the specimen and the page already in place under the turning cover.
                scissor(gfx, sx, 0, W, H);
                gfx.m_280163_(BOOK, 0, 0, 0, 0, W, H, W, H);
                drawPlate(gfx, mx, my, pt);
                drawPage(gfx, mx, my);
                gfx.m_280618_();
                gfx.m_280168_().m_85836_();
                // The transforms below are built around the spine at x = sx: move there, scale
                // horizontally, move back, so the scale pulls drawing toward the spine or out from
                // it.
                gfx.m_280168_().m_252880_(sx, 0, 0);
                if (open < 0.5f) {
                        // The cover, folding shut towards the spine, with the title stamped on it.
                        gfx.m_280168_().m_252880_(0, 0, 400f);
                        // The width factor cos(open·π) falls from 1 at open 0 to 0 at open 0.5; at
                        // open 0.25 the cover is about 0.71 of its width.
                        gfx.m_280168_().m_85841_((float) Math.cos(open * Math.PI), 1f, 1f);
                        gfx.m_280168_().m_252880_(-sx, 0, 0);
                        // The 192-wide cover sits on the right leaf, from the spine outward.
                        gfx.m_280163_(COVER, sx, 0, 0, 0, 192, 232, 192, 232);
                        fitted(gfx, Component.m_237115_("screen.natureworkshop.catalogue")
                                                        .getString().toUpperCase(Locale.ROOT),
                                        sx + 98, 79f, 108, -1917344);
                } else {
                        // The left leaf unfolding from the spine, easing out.
                        float slide = (open - 0.5f) * 2f;
                        // slide·(2 − slide) eases out: slide 0.5 gives 0.75 of the width, slide 1
                        // the full width.
                        gfx.m_280168_().m_85841_(slide * (2f - slide), 1f, 1f); // ease-out
                        gfx.m_280168_().m_252880_(-sx, 0, 0);
                        // Clipped to the left half, so only the left leaf of the book texture and
                        // the index appear while it unfolds.
                        scissor(gfx, 0, 0, sx, H);
                        gfx.m_280163_(BOOK, 0, 0, 0, 0, W, H, W, H);
                        drawIndex(gfx, mx, my);
                        gfx.m_280618_();
                }
                gfx.m_280168_().m_85849_();
        }

        /** The left leaf in full: the title, the search, and the list. */
        private void drawIndex(GuiGraphics gfx, int mx, int my) {
                // The headline is centred over the list at 1.25 scale by drawing it at minus half
                // its unscaled width after the move to the centre.
                int cx = (LX0 + LX1) / 2;
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(cx, 15, 0);
                gfx.m_280168_().m_85841_(1.25f, 1.25f, 1f);
                String headline = Component.m_237115_("screen.natureworkshop.catalogue").getString();
                gfx.m_280056_(this.f_96547_, headline, -this.f_96547_.m_92895_(headline) / 2, 0, HEADING, false);
                gfx.m_280168_().m_85849_();
                int y = 37;
                // The search field: the typed text, trimmed from the front to
                // fit, or a faded hint when empty.
                String query = search;
                while (f_96547_.m_92895_(query) > LX1 - LX0 - 8) query = query.substring(1);
                // The hint is trimmed by the font to the same 148-pixel width, while typed text
                // loses characters from the front so the end being typed stays in view.
                if (search.isEmpty())
                        text(gfx, f_96547_.m_92834_(Component.m_237115_("screen.natureworkshop.catalogue.search").getString(),
                                        LX1 - LX0 - 8), LX0 + 2, y, FADED);
                else text(gfx, query, LX0 + 2, y, INK);
                // A blinking cursor.
                if ((age / 6) % 2 == 0) {
                        // The cursor follows the visible, front-trimmed query, so it lines up with
                        // the drawn text even when the search is too long to fit; age / 6 % 2
                        // keeps it on for six ticks and off for six.
                        int cx2 = LX0 + 2 + f_96547_.m_92895_(query);
                        gfx.m_280509_(cx2, y - 1, cx2 + 1, y + 9, INK);
                }
                gfx.m_280509_(LX0, y + 10, LX1, y + 11, -2140250552);
                scissor(gfx, LX0 - 4, LY0, LX1 + 2, LY1);
                for (int i = 0; i < lines.size(); i++) {
                        var line = lines.get(i);
                        int ly = LY0 + i * ROW - listScroll;
                        // Rows wholly outside the band are skipped; one that overlaps an edge is
                        // still drawn and is cut by the clip.
                        if (ly + ROW < LY0 || ly > LY1) continue;
                        if (line.mob() == null) {
                                // A mod heading.
                                small(gfx, line.mod().toUpperCase(Locale.ROOT), LX0 + 1, ly + 3,
                                                HEADING, LX1 - LX0 - 2);
                                gfx.m_280509_(LX0, ly + ROW - 1, LX1, ly + ROW, 1613716026);
                        } else {
                                boolean on = line.mob() == chosen;
                                // Hover also checks my against the band, so a row half scrolled
                                // out of view does not react to a cursor beyond the list edge.
                                boolean over = my >= LY0 && my < LY1 && in(mx, my, LX0, ly, LX1, ly + ROW);
                                boolean ticked = checked.contains(line.mob().id().toString());
                                // Names are trimmed to 139 pixels, leaving room for the tick box
                                // and the marker's ends.
                                String name = f_96547_.m_92834_(line.mob().name(), LX1 - LX0 - 17);
                                int nx = LX0 + NAME_X;
                                // The chosen name gets a marker swipe; a hovered
                                // one an underline.
                                if (on) {
                                        int bw = f_96547_.m_92895_(name) + 6;
                                        // The swipe is a main bar plus two short stubs at its left
                                        // and right ends, each inset vertically, which gives it
                                        // ragged ends.
                                        gfx.m_280509_(nx - 3, ly + 1, nx - 3 + bw, ly + ROW - 1, MARKER);
                                        gfx.m_280509_(nx - 4, ly + 2, nx - 3, ly + ROW - 2, MARKER);
                                        gfx.m_280509_(nx - 3 + bw, ly + 3, nx - 1 + bw, ly + ROW - 2, MARKER);
                                } else if (over && mx >= nx - 2)
                                        gfx.m_280509_(nx - 3, ly + ROW - 2, nx + f_96547_.m_92895_(name), ly + ROW - 1, 1349410376);
                        // The box is highlighted only left of LX0 + 11, the same boundary clicked
                        // uses to tick instead of choose.
                        tickBox(gfx, LX0 + 2, ly + 2, ticked, over && mx < LX0 + NAME_X - 2);
                        text(gfx, name, LX0 + NAME_X, ly + 2, ticked ? FADED : INK);
                                // Ticked names are struck through.
                                if (ticked) gfx.m_280509_(LX0 + NAME_X - 1, ly + 5, LX0 + NAME_X + f_96547_.m_92895_(name) + 1, ly + 6, -1069929444);
                        }
                }
                gfx.m_280618_();
                // The scrollbar.
                int max = maxScroll();
                if (max > 0) {
                        int track = LY1 - LY0;
                        // Bar height is proportional to the visible share, at least 10: with 30
                        // lines (330 pixels) it is 162·162/330 = 79, and barY moves it over the
                        // remaining 83 pixels as listScroll goes from 0 to max.
                        int barH = Math.max(10, track * track / (lines.size() * ROW));
                        int barY = LY0 + (int) ((track - barH) * ((float) listScroll / max));
                        gfx.m_280509_(LX1 + 3, LY0, LX1 + 4, LY1, 812539464);
                        gfx.m_280509_(LX1 + 2, barY, LX1 + 5, barY + barH, -1603379640);
                }
        }

        /** Toggles a mob's tick locally, tells the keeper and plays a click. */
        private void tick(String id) {
                // Set.add returning false means the id was already ticked, so it is removed
                // instead; willTick ends up as the new state.
                boolean willTick = checked.add(id);
                if (!willTick) checked.remove(id);
                // The message carries the new state itself rather than a toggle, along with its
                // kind and the mob id.
                var nbt = new CompoundTag();
                nbt.m_128359_("Kind", "catalogue_check");
                nbt.m_128359_("Mob", id);
                nbt.m_128379_("On", willTick);
                KeeperClient.send(nbt);
                // Ticking and unticking pass different values to the click, so the two sound
                // apart.
                Minecraft.m_91087_().m_91106_().m_120367_(
                                SimpleSoundInstance.m_119755_(
                                                SoundEvents.f_12565_,
                                                willTick ? 1.4f : 1.1f, 0.4f));
        }

        /** When zero or more, freezes the opening animation at that point (0 to 1). */
        public static float debugOpenAt = -1f;

        /** Offset of a name from the left of the list. */
        private static final int NAME_X = 13;

        /**
         * Runs the same toggle, message and sound as a click on the box.
         */
        public void debugTick(String id) { tick(id); }

        /**
         * Draws a 7 by 7 outline, inked when hovered. When ticked, it adds a two-layer tick whose
         * offsets reach 8 right at row 0, so the tick overhangs the box's right edge at the top.
         */
        private void tickBox(GuiGraphics gfx, int x, int y, boolean ticked, boolean over) {
                int edge = over ? INK : -1603379640;
                gfx.m_280509_(x, y, x + 7, y + 1, edge);
                gfx.m_280509_(x, y + 6, x + 7, y + 7, edge);
                gfx.m_280509_(x, y, x + 1, y + 7, edge);
                gfx.m_280509_(x + 6, y, x + 7, y + 7, edge);
                if (!ticked) return;
                // The tick in ink, then a fainter copy one pixel below.
                int[][] mark = {{1, 3}, {2, 4}, {3, 5}, {4, 4}, {5, 3}, {6, 2}, {7, 1}, {8, 0}};
                for (var p : mark) gfx.m_280509_(x + p[0], y + p[1], x + p[0] + 1, y + p[1] + 1, HEADING);
                for (var p : mark) gfx.m_280509_(x + p[0], y + p[1] + 1, x + p[0] + 1, y + p[1] + 2, -2144380358);
        }

        /**
         * With no specimen a faded question mark stands in the case; otherwise a shadow is drawn,
         * then the mob, clipped to the case.
         */
        private void drawPlate(GuiGraphics gfx, int mx, int my, float pt) {
                int cx = (CX0 + CX1) / 2;
                // The mob stands 12 pixels above the page, at y 106.
                int baseY = PY0 - 12;
                if (shown == null) {
                        centered(gfx, "?", cx, baseY - 42, FADED);
                        return;
                }
                float h = shown.m_20206_();
                float mobSize = Math.max(h, shown.m_20205_() * 1.2f);
                // A shadow ellipse under the mob, sized to its width.
                int stand = (int) Math.max(8, Math.min(CX1 - CX0 - 20, shown.m_20205_() * caseScale * 0.8f));
                for (int row = -2; row <= 2; row++) {
                        // Five rows trace an ellipse, each half-width shrunk by sqrt(1 −
                        // (row/3)²): for stand 60 the middle row spans 30 each side and the outer
                        // rows about 22.
                        int span = (int) (stand * Math.sqrt(1 - (row / 3.0) * (row / 3.0)) / 2);
                        gfx.m_280509_(cx - span, baseY + row, cx + span, baseY + row + 1, 708455452);
                }
                scissor(gfx, CX0, CY0, CX1, CY1);
                // Turns slowly on its own unless held.
                float yaw = spin + (turning ? 0f : (age + pt) * 0.6f);
                gfx.m_280262_();
                // Depth is cleared before the mob so earlier drawing cannot hide parts of it, and
                // again afterwards so its depth does not hide what follows.
                RenderSystem.clear(256 /* depth only */, Minecraft.f_91002_);
                try {
                        // drawMob gets a y half the mob's height in case pixels above the base
                        // line, and a size that scales caseScale by the same max(height,
                        // 1.2·width) that fit measured with, floored at 0.2.
                        LookProbe.drawMob(gfx, shown, cx,
                                baseY - h * caseScale / 2f, caseScale * Math.max(0.2f, mobSize), yaw, pt);
                } catch (Throwable broken) {
                        // A model that cannot be drawn is dropped rather than
                        // failing every frame; the case stands empty.
                        shown = null;
                }
                gfx.m_280262_();
                RenderSystem.clear(256 /* depth only */, Minecraft.f_91002_);
                gfx.m_280618_();
        }

        private void drawPage(GuiGraphics gfx, int mx, int my) {
                // The tabs, laid out right to left; the current one sits higher.
                String[] tabs = {Component.m_237115_("screen.natureworkshop.catalogue.about").getString(),
                                Component.m_237115_("screen.natureworkshop.catalogue.habitat").getString()};
                // Tabs are placed from PX1 − 4 leftward, highest index first, each three quarters
                // of its label width plus 10, with a 2-pixel gap between them.
                int tx = PX1 - 4;
                for (int t = tabs.length - 1; t >= 0; t--) {
                        int tw = (int) (f_96547_.m_92895_(tabs[t]) * 0.75f) + 10;
                        boolean on = tab == t;
                        // The current tab starts at y 0 and the others at 2, so it stands taller.
                        int[] box = {tx - tw, on ? 0 : 2, tx, 11};
                        // Stored for clicked, which hit-tests against the boxes from the last
                        // frame.
                        tabBoxes[t] = box;
                        boolean over = in(mx, my, box[0], box[1], box[2], box[3]);
                        int tint = t == 0 ? -13738100 : -12682694;
                        gfx.m_280509_(box[0], box[1], box[2], box[3], -9544120);
                        gfx.m_280509_(box[0] + 1, box[1] + 1, box[2] - 1, box[3], on ? PARCHMENT : over ? -1187388 : -2043216);
                        gfx.m_280509_(box[0] + 1, box[1] + 1, box[2] - 1, box[1] + 3, tint);
                        small(gfx, tabs[t], box[0] + 5, box[1] + 4, on ? INK : FADED, tw);
                        tx -= tw + 2;
                }
                // Tabs are drawn even with nothing chosen; the heading and tab body need a mob.
                if (chosen == null) return;

                int x = PX0 + 2, y = PY0;
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(x, y, 0);
                gfx.m_280168_().m_85841_(1.5f, 1.5f, 1f);
                // The name is trimmed to 102 pixels before the 1.5 scale, so it takes at most 153
                // on the page.
                text(gfx, f_96547_.m_92834_(chosen.name(), 102), 0, 0, -13950696);
                gfx.m_280168_().m_85849_();
                small(gfx, chosen.mod() + "  ·  " + chosen.id(), x, y + 14, -8753568, 144);
                // Rule drawn short of the page edge.
                gfx.m_280509_(x, y + 21, PX1 - 7, y + 22, PARCHMENT_EDGE);

                // Both tab bodies start 25 pixels below the page top, under the name, the id line
                // and the rule.
                if (tab == 0) about(gfx, mx, my, x, y + 25);
                else habitat(gfx, mx, my, x, y + 25);
        }

        /** The about tab: health, size, speed, attack and armour, trait stamps and diet. */
        private void about(GuiGraphics gfx, int mx, int my, int x, int y) {
                var f = facts;
                // No facts means the entity failed to build; the page then shows only the name
                // lines.
                if (f == null) return;

                // Health and size share a row.
                heart(gfx, x, y);
                // The right column starts 72 pixels in; the health label is cut to end before it
                // and the size label to end at the page edge.
                int half = x + 72;
                small(gfx, trim(f.health()) + " " + Component.m_237115_("screen.natureworkshop.catalogue.health").getString(), x + 10, y + 1, -13950696, half - x - 14);
                small(gfx, Component.m_237115_("screen.natureworkshop.catalogue.size").getString()
                                + " " + trim(f.width()) + " × " + trim(f.height()) + " "
                                + Component.m_237115_("screen.natureworkshop.catalogue.blocks").getString(),
                                half, y + 1, -13950696, PX1 - half - 2);
                y += 11;

                // Speed as up to five dots, one per tenth of base movement speed.
                icon(gfx, Items.f_42501_, x - 2, y - 3);
                // One dot per 0.1 of speed, rounded and held to 1 to 5: speed 0.23 gives 2, 0.5 or
                // more gives 5, and 0 or a tiny speed still gets 1. Only an absent attribute (-1)
                // gives none.
                int dots = f.speed() < 0 ? 0 : Mth.m_14045_((int) Math.round(f.speed() / 0.1), 1, 5);
                for (int d = 0; d < 5; d++)
                        gfx.m_280509_(x + 12 + d * 6, y + 1, x + 16 + d * 6, y + 5, d < dots ? -13950696 : PARCHMENT_EDGE);
                // Attack and armour, only when the mob has any.
                int sx = half;
                // Attack, when present, takes 36 pixels and pushes armour right; on its own,
                // armour takes the column start.
                if (f.attack() > 0) {
                        icon(gfx, Items.f_42383_, sx - 2, y - 3);
                        small(gfx, trim((float) f.attack()), sx + 12, y + 1, -13950696, 30);
                        sx += 36;
                }
                if (f.armour() > 0) {
                        icon(gfx, Items.f_42469_, sx - 2, y - 3);
                        small(gfx, trim((float) f.armour()), sx + 12, y + 1, -13950696, 30);
                }
                y += 12;

                // Stamps, icon and word, for each trait the mob has.
                sx = x;
                // Each stamp pairs the last part of its lang key with its icon item; only hostile
                // uses the red ink.
                var marks = new ArrayList<Object[]>();
                if (f.flies()) marks.add(new Object[]{"flies", Items.f_42402_});
                if (f.swims()) marks.add(new Object[]{"swims", Items.f_42447_});
                if (f.breeds()) marks.add(new Object[]{"breeds", Items.f_42405_});
                if (f.tame()) marks.add(new Object[]{"tame", Items.f_42500_});
                if (f.hostile()) marks.add(new Object[]{"hostile", Items.f_42583_});
                int rowEnd = y + 11;
                for (var mark : marks) {
                        String word = Component.m_237115_("screen.natureworkshop.catalogue." + mark[0]).getString();
                        // Stamp width is the label at three-quarter size plus 18 for the icon and
                        // padding; stamps run along one row with 3-pixel gaps and never wrap.
                        int w = (int) (f_96547_.m_92895_(word) * 0.75f) + 18;
                        int ink = mark[0].equals("hostile") ? -5230550 : -12682694;
                        gfx.m_280509_(sx, y, sx + w, rowEnd, ink);
                        gfx.m_280509_(sx + 1, y + 1, sx + w - 1, rowEnd - 1, PARCHMENT);
                        icon(gfx, (Item) mark[1], sx + 1, y - 2);
                        small(gfx, word, sx + 14, y + 2, ink, w);
                        sx += w + 3;
                }
                // y moves below the stamps only when at least one was drawn.
                if (sx > x) y = rowEnd + 3;

                // What it eats, as the items themselves, with tooltips.
                if (!f.diet().isEmpty()) {
                        small(gfx, Component.m_237115_("screen.natureworkshop.catalogue.eats").getString(), x, y + 4, -13950696, 40);
                        // Food icons start 26 in, 17 apart, and stop once past PX1 − 18: from x
                        // 234 that fits seven, so a diet of ten shows seven.
                        int fx = x + 26;
                        for (var item : f.diet()) {
                                if (fx > PX1 - 18) break;
                                gfx.m_280480_(item, fx, y);
                                // Hovering a food sets the tooltip from that stack.
                                if (in(mx, my, fx, y, fx + 16, y + 16)) tooltip = item.m_41786_();
                                fx += 17;
                        }
                }
        }

        /**
         * The habitat tab: a scrolling list of headings and rows, each row
         * with a colour swatch beside its name.
         */
        private void habitat(GuiGraphics gfx, int mx, int my, int x, int y0) {
                // The rows are rebuilt from habitats each frame.
                var rows = habitatRows();
                // Rows are 9 pixels tall; from y0 = 143 the visible span is 214 − 4 − 143 = 67
                // pixels.
                int span = PY1 - 4 - y0, rowH = 9;
                int total = rows.size() * rowH;
                // Clamped here because the wheel only floors the scroll at 0: with 20 rows (180
                // pixels) the most is 113.
                habitatScroll = Mth.m_14045_(habitatScroll, 0, Math.max(0, total - span));
                scissor(gfx, PX0 + 1, y0, PX1 - 1, PY1 - 2);
                int ry = y0 - habitatScroll;
                for (var row : rows) {
                        if (ry > PY1 || ry + rowH < y0) { ry += rowH; continue; }
                        if (row[0].equals("head")) {
                                small(gfx, row[1], x, ry + 1, -9811432, 138);
                        } else {
                                // Swatch colours travel as decimal strings because rows are String
                                // arrays; habitatRows writes them with String.valueOf.
                                int colour = Integer.parseInt(row[2]);
                                gfx.m_280509_(x + 2, ry + 2, x + 8, ry + 8, -12964320);
                                gfx.m_280509_(x + 3, ry + 3, x + 7, ry + 7, colour);
                                small(gfx, row[1], x + 12, ry + 1, -13950696, 128);
                        }
                        ry += rowH;
                }
                gfx.m_280618_();
                // The scrollbar, when the list overflows.
                if (total > span) {
                        // For 180 pixels of rows the bar is max(8, 67·67/180) = 24 tall.
                        int barH = Math.max(8, span * span / total);
                        int barY = y0 + (int) ((span - barH) * ((float) habitatScroll / (total - span)));
                        gfx.m_280509_(PX1 - 4, barY, PX1 - 2, barY + barH, GOLD_DARK);
                }
        }

        /**
         * The server's answer unfolded into drawable lines: biome ids get
         * their lang name and their grass colour on this client; structures
         * and special ways keep their words.
         */
        private List<String[]> habitatRows() {
                var rows = new ArrayList<String[]>();
                // Until the reply arrives, a single asking heading stands in.
                if (habitats == null) {
                        rows.add(new String[]{"head", Component.m_237115_("screen.natureworkshop.catalogue.asking").getString()});
                        return rows;
                }
                var biomes = new ArrayList<String>();
                var structures = new ArrayList<String>();
                var ways = new ArrayList<String>();
                var seen = new ArrayList<String>();
                // Prefixes sort the reply into four groups, each prefix cut off by its length;
                // anything unprefixed is taken as a biome id.
                for (var h : habitats)
                        if (h.startsWith("structure:")) structures.add(h.substring(10));
                        else if (h.startsWith("special:")) ways.add(h.substring(8));
                        else if (h.startsWith("seen:")) seen.add(h.substring(5));
                        else biomes.add(h);
                // An empty reply shows a nowhere heading rather than a blank page.
                if (biomes.isEmpty() && structures.isEmpty() && ways.isEmpty() && seen.isEmpty()) {
                        rows.add(new String[]{"head", Component.m_237115_("screen.natureworkshop.catalogue.nowhere").getString()});
                        return rows;
                }
                if (!biomes.isEmpty()) {
                        // The spawns heading is formatted with the biome count.
                        rows.add(new String[]{"head", Component.m_237110_("screen.natureworkshop.catalogue.spawns", biomes.size()).getString()});
                        for (var b : biomes) rows.add(new String[]{"row", biomeName(b), String.valueOf(grass(b))});
                }
                if (!structures.isEmpty()) {
                        rows.add(new String[]{"head", Component.m_237115_("screen.natureworkshop.catalogue.structures").getString()});
                        // Structures get a fixed swatch and their ids made readable; the ways
                        // below are looked up as lang keys under way. and get the GOLD swatch.
                        for (var s : structures) rows.add(new String[]{"row", prettify(s), String.valueOf(-6646646)});
                }
                if (!ways.isEmpty()) {
                        rows.add(new String[]{"head", Component.m_237115_("screen.natureworkshop.catalogue.also").getString()});
                        for (var w : ways) rows.add(new String[]{"row",
                                        Component.m_237115_("screen.natureworkshop.catalogue.way." + w).getString(), String.valueOf(GOLD)});
                }
                // Biomes it has been seen in, last.
                if (!seen.isEmpty()) {
                        rows.add(new String[]{"head", Component.m_237115_("screen.natureworkshop.catalogue.seen").getString()});
                        for (var b : seen) rows.add(new String[]{"row", biomeName(b), String.valueOf(grass(b))});
                }
                return rows;
        }

        /** The biome's lang name where the lang file has one, else the path made readable. */
        private static String biomeName(String id) {
                // A null key returns the id as given.
                var key = ResourceLocation.m_135820_(id);
                if (key == null) return id;
                var lang = "biome." + key.m_135827_() + "." + key.m_135815_();
                // The lang key is biome.<namespace>.<path>; when the lang has no such key the id
                // is prettified instead.
                return I18n.m_118936_(lang)
                        ? Component.m_237115_(lang).getString() : prettify(id);
        }

        /**
         * Drops the namespace and any folders, splits on underscores and capitalises each word:
         * minecraft:village/plains_houses gives Plains Houses. Empty parts from doubled
         * underscores are skipped, so a__b gives A B.
         */
        private static String prettify(String id) {
                String tail = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
                tail = tail.contains("/") ? tail.substring(tail.lastIndexOf('/') + 1) : tail;
                var out = new StringBuilder();
                for (String word : tail.split("_")) {
                        if (word.isEmpty()) continue;
                        if (!out.isEmpty()) out.append(' ');
                        out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
                return out.toString();
        }

        /** The grass colour a biome shows on this client, or a default green. */
        private static int grass(String id) {
                try {
                        ClientLevel level = Minecraft.m_91087_().f_91073_;
                        var key = ResourceLocation.m_135820_(id);
                        // Without a level or a parseable id the default green is returned.
                        if (level == null || key == null) return -8408482;
                        Biome biome = level.m_9598_()
                                .m_175515_(Registries.f_256952_).m_7745_(key);
                        // The biome's colour is made fully opaque by setting the top eight bits; a
                        // missing biome or any runtime failure gives the default instead.
                        return biome == null ? -8408482 : 0xFF000000 | biome.m_47464_(0, 0);
                } catch (RuntimeException odd) { return -8408482; }
        }

        /**
         * Draws the item at three-quarter size, 12 pixels for a 16-pixel item, with its corner at
         * x, y.
         */
        private void icon(GuiGraphics gfx, Item item, int x, int y) {
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(x, y, 0);
                gfx.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                gfx.m_280480_(new ItemStack(item), 0, 0);
                gfx.m_280168_().m_85849_();
        }

        /** A small pixel heart: X is the outline, H the fill. */
        private void heart(GuiGraphics gfx, int x, int y) {
                String[] shape = {
                        ".XX.XX.",
                        "XHHXHHX",
                        "XHHHHHX",
                        ".XHHHX.",
                        "..XHX..",
                        "...X..."};
                // Each non-dot character becomes one pixel at its column and row, so the heart is
                // 7 wide and 6 tall.
                for (int r = 0; r < shape.length; r++)
                        for (int c = 0; c < shape[r].length(); c++) {
                                char ch = shape[r].charAt(c);
                                if (ch == '.') continue;
                                gfx.m_280509_(x + c, y + r, x + c + 1, y + r + 1, ch == 'X' ? -7463394 : -2737606);
                        }
        }

        /** Text drawn at three quarters size, cut to fit the given width. */
        private void small(GuiGraphics gfx, String s, int x, int y, int colour, int maxWidth) {
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(x, y, 0);
                gfx.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                // The width limit is divided by 0.75 because the text is trimmed in unscaled units
                // and then shrunk: a 30-pixel limit trims to 40.
                gfx.m_280056_(f_96547_, f_96547_.m_92834_(s, (int) (maxWidth / 0.75f)), 0, 0, colour, false);
                gfx.m_280168_().m_85849_();
        }

        private static String trim(float v) {
                // Whole values print without decimals and others with one: 20.0 gives 20, and 0.6
                // gives 0.6.
                return v == Math.round(v) ? Integer.toString(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v);
        }

        // Clicks are swallowed until the book has opened.
        protected boolean clicked(double mx, double my, int button) {
                // The test is on age against OPEN_TICKS, so the first 14 ticks are swallowed
                // whatever debugOpenAt says.
                if (age < OPEN_TICKS) return true;
                // Tabs are tested first, and choosing one resets the habitat scroll.
                for (int t = 0; t < tabBoxes.length; t++) {
                        var box = tabBoxes[t];
                        if (box != null && in(mx, my, box[0], box[1], box[2], box[3])) {
                                tab = t;
                                habitatScroll = 0;
                                return true;
                        }
                }
                if (in(mx, my, LX0, LY0, LX1, LY1)) {
                        // Book y becomes a row index through the scroll: my 80 with listScroll 22
                        // gives floor((28 + 22) / 11) = 4.
                        int i = (int) Math.floor((my - LY0 + listScroll) / (double) ROW);
                        if (i >= 0 && i < lines.size() && lines.get(i).mob() != null) {
                                var mob = lines.get(i).mob();
                                // The box is a control: it may tick and must not choose.
                                if (mx < LX0 + 11) tick(mob.id().toString());
                                else choose(mob);
                        }
                        // Clicks on headings or below the last row are consumed without effect.
                        return true;
                }
                if (in(mx, my, CX0, CY0, CX1, CY1)) {
                        // Fold the auto-spin into the angle so grabbing does not jump.
                        spin += age * 0.6f;
                        turning = true;
                        return true;
                }
                return false;
        }

        protected boolean dragged(double mx, double my, double dx, double dy) {
                if (!turning) return false;
                // Two degrees per pixel of horizontal drag; vertical movement is ignored.
                spin += (float) dx * 2f;
                return true;
        }

        protected void released() {
                // Subtracting the current age·0.6 makes the auto-spin resume from the held angle.
                // Spin 200 grabbed at age 100 becomes 260, a 10-pixel drag makes it 280, and
                // release at age 150 sets 190, which still draws as 190 + 90 = 280.
                if (turning) { spin -= age * 0.6f; turning = false; } // hand back to the auto-spin
        }

        /**
         * Screen coordinates go through bx and by before the page test. The habitat list moves 18
         * pixels per unit of dy and is clamped later when drawn; the index moves 22 and is clamped
         * here. The event is always reported as handled.
         */
        public boolean m_6050_(double screenX, double screenY, double dy) {
                // Over the page on the habitat tab the wheel scrolls the habitat list; elsewhere the index.
                if (tab == 1 && in(bx(screenX), by(screenY), PX0, PY0, PX1, PY1)) {
                        habitatScroll = Math.max(0, habitatScroll - (int) (dy * 18));
                        return true;
                }
                listScroll = Mth.m_14045_(listScroll - (int) (dy * (ROW * 2)), 0, maxScroll());
                return true;
        }

        @Override
        public boolean m_5534_(char c, int modifiers) {
                // Control characters are refused, as is any character once the search holds 40.
                if (c < ' ' || search.length() >= 40) return false;
                search += c;
                // Each character refilters and jumps to the top; chosen stays as it was even if
                // the filter hides it.
                lines = MobCatalog.lines(search);
                listScroll = 0;
                return true;
        }

        @Override
        public boolean m_7933_(int key, int scan, int modifiers) {
                if (key == 259 /* backspace */ && !search.isEmpty()) {
                        // With Ctrl, Alt or Super held, backspace clears the whole search.
                        search = (modifiers & 0xe) != 0 ? "" : search.substring(0, search.length() - 1);
                        lines = MobCatalog.lines(search);
                        // The clamp keeps the scroll valid for the new, possibly longer list.
                        listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
                        return true;
                }
                // The down and up arrows move through the entries, so the
                // list needs no mouse once you are in it.
                if (key == 264 /* down */
                                || key == 265 /* up */) {
                        var mobs = new ArrayList<MobCatalog.Mob>();
                        for (var line : lines) if (line.mob() != null) mobs.add(line.mob());
                        if (!mobs.isEmpty()) {
                                // With the chosen mob absent from the filtered list, either arrow
                                // picks the first entry; otherwise the step is clamped, so the
                                // ends do not wrap.
                                int at = mobs.indexOf(chosen);
                                int next = Mth.m_14045_(at < 0 ? 0 : at + (key == 264 ? 1 : -1),
                                                0, mobs.size() - 1);
                                choose(mobs.get(next));
                                scrollToChosen();
                        }
                        // The arrow keys are consumed even when no mob is listed.
                        return true;
                }
                return super.m_7933_(key, scan, modifiers);
        }

        /** Stops the spin at its current angle, as if the mob were held. */
        public void debugHold() {
                // Same angle bookkeeping as a press on the case, so a later release resumes the
                // spin from here.
                spin += age * 0.6f;
                turning = true;
        }

        /** Switches to the given tab. */
        public void debugTab(int t) { tab = t; }

        /** Chooses a mob by id without a click. */
        public void debugChoose(String id) {
                // A null parse or an unknown id leaves the screen unchanged.
                var mob = MobCatalog.find(ResourceLocation.m_135820_(id));
                if (mob != null) { choose(mob); scrollToChosen(); }
        }
}
