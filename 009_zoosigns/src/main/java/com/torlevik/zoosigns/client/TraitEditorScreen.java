/*
 * A book-style screen where the player tries different looks on one mob and sees the result live.
 * On opening, the constructor records the mob's synched values and UUID, then builds the trait
 * rows from a cached scan, or starts a TraitScanner that render advances in time-limited slices
 * until the rows can be built. Each pick or slider move first sets any field the look depends on,
 * then shows the new value on the preview mob, and finally drops every option picture. The twin
 * probe is used to draw the option pictures: render asks for them through picture, and
 * drawPictures fills them later within a small per-frame time budget. Everything is laid out in
 * fixed 360 by 220 book units, then scaled and centred on screen, so mouse positions are converted
 * back with bx and by before any hit test.
 */
package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.torlevik.zoosigns.SynchedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * A book-style screen for trying on a mob's looks: the turning mob on the left page, its
 * traits down the right page, each with pictured options to pick from. Apply hands the
 * chosen look to the screen below when picking, otherwise it just closes.
 */
public class TraitEditorScreen extends Screen {

    /**
     * The book's size in its own units; every draw call and hit test uses these, and only the pose
     * transform in render maps them to the screen.
     */
    private static final int W = 360, H = 220;
    /**
     * A grid cell is two units wider than a picture, which leaves a gap between neighbouring
     * options in an open row.
     */
    private static final int CELL = 26, PIC = 24;
    /**
     * HEAD is the height of a closed list row, or the header part of an open one; SLIDER_H is the
     * whole height of a slider row.
     */
    private static final int HEAD = 30;
    private static final int SLIDER_H = 26;

    private static final int STITCH = 0xFFC9BC8E;
    private static final int STRAP = 0xFF2A2116;
    private static final int STRAP_LIGHT = 0xFF4A3A28;
    private static final int RULE = 0x305C8FC8;
    private static final int MARGIN = 0x50C8504A;
    private static final int PLATE = 0xFFF8F1DE;
    private static final int CORNER = 0xFF2E2418;
    private static final int TAPE = 0x90E6D9A8;
    private static final int TAG = 0xFFF1E4C2;
    private static final int TAG_RING = 0xFFB89C64;
    private static final int STRING = 0xFFD9CDA6;
    private static final int PENCIL = 0xFF6B5B48;
    private static final int FERN = 0xFF7A9152;
    private static final int FERN_DARK = 0xFF55703A;
    private static final int WASH = 0x004F7FA8;
    /**
     * TURN is how many ticks the opening page turn takes; WASH_TICKS is how many ticks the colour
     * wash lasts after a change.
     */
    private static final float TURN = 12f, WASH_TICKS = 14f;
    private static final int LEATHER = 0xFF4A5233, LEATHER_DARK = 0xFF262B19;
    private static final int GOLD = 0xFFD4AF37, GOLD_LIGHT = 0xFFF6DE8C, GOLD_DARK = 0xFF8C6A1C;
    private static final int PAGE = 0xFFF2E8CF, PAGE_SHADE = 0xFFE3D5B2;
    private static final int PAGE_EDGE = 0xFFD2C29A, SPINE = 0xFFC9B78E;
    private static final int INK = 0xFF3A2614, INK_SOFT = 0xFF85694A;
    private static final int FRAME = 0xFFE9DDBF, CHANGED = 0xFF7A3E10;
    private static final int RIBBON = 0xFF9E2A2B, RIBBON_DARK = 0xFF6E1A1B;

    private final int entityId;              // the id of the mob being edited
    private final LivingEntity preview;      // the mob on show
    private final LivingEntity probe;        // a twin, where looks are tried for pictures
    private final CompoundTag saved;         // what the mob came in as
    /**
     * Taken before any edit, so reset can put it back and identity rows can use it as their
     * current value.
     */
    private final UUID originalUuid;

    /**
     * Stays null when a cached scan was found; otherwise it is stepped from render until it
     * finishes, and it is closed when the screen is removed.
     */
    private TraitScanner scanner;

    /**
     * One editable trait. A slider row uses min, max and value; a list row uses the parallel
     * values and names lists together with index. The original and originalValue fields remember
     * where the row started, so reset can return to that point and the text can be coloured when
     * it differs.
     */
    private static final class Row {
        final TraitSpec spec;
        final String label;
        EntityDataAccessor<?> accessor;
        /**
         * values and names always grow and shrink together, so the same index gives an option and
         * its label.
         */
        final List<Object> values = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        int index, original;
        boolean slider, expanded, scale;
        double min, max, value, originalValue;
        Row(TraitSpec spec, String label) { this.spec = spec; this.label = label; }
        boolean identity() { return spec != null && spec.kind == TraitSpec.Kind.IDENTITY; }
        boolean saved() { return spec != null && spec.kind == TraitSpec.Kind.SAVED; }
        boolean synched() { return spec != null && spec.kind == TraitSpec.Kind.SYNCHED; }
    }

    private final List<Row> rows = new ArrayList<>();
    /**
     * Synched data id mapped to the value the mob had when the screen opened; reset writes these
     * back after reloading the save.
     */
    private final Map<Integer, Object> originals = new HashMap<>();
    /**
     * True while the preview is loaded from a save that differs from the original. With this flag
     * set, moving every saved row back to its start still reloads the preview once.
     */
    private boolean savedChanged;
    /**
     * Vertical scroll of the rows, in book units; maxRowScroll gives its upper bound.
     */
    private int rowScroll;
    /**
     * spin is passed to the mob drawing and grows every tick unless paused or dragged. zoom is
     * multiplied into the drawn size; the buttons keep it between 0.3 and 4.
     */
    private float spin = 200f, zoom = 1f;
    private boolean paused, turning;
    /**
     * The slider row held by the mouse from the press until the release, so drags keep moving it
     * even off the track.
     */
    private Row sliding;
    /**
     * Book-to-screen mapping: screen = origin + book * scale.
     */
    private float scale = 1f, originX, originY;

    /**
     * Maps a packed row/option key to its registered texture, or to NO_PICTURE when drawing it
     * failed.
     */
    private final Map<Long, ResourceLocation> pictures = new HashMap<>();
    /**
     * Keys asked for during drawing, kept in the order they were asked, so drawPictures makes the
     * visible pictures in the order they appeared.
     */
    private final LinkedHashSet<Long> wanted = new LinkedHashSet<>();
    /**
     * Whether the probe currently carries the preview's choices; any change, and any saved-row
     * picture, clears it.
     */
    private boolean probeSynced;
    private int ticks;
    /**
     * Tick at which the last wash started. Starting at -100 keeps the wash hidden on opening: (0 -
     * (-100)) / 14 is already past 1.
     */
    private float washAt = -100f;
    private boolean turnedPage;
    /**
     * Worked out once from the first probe picture and reused for every later one, so all the
     * thumbnails share one framing.
     */
    private LookProbe.Framing framing;
    /**
     * Grows with every picture so each texture gets its own id, even after forgetPictures has
     * released older ones.
     */
    private int pictureCount;
    /**
     * Set during drawRow to {row, option} for the grid cell under the mouse, then read at the end
     * of render to draw the tooltip; cleared each frame.
     */
    private int[] hover;
    private Screen returnTo;
    /**
     * When set, Apply passes the look to this callback instead of only closing.
     */
    private Consumer<CompoundTag> picked;
    private final GuiResizer resizer = new GuiResizer("trait_editor");

    TraitEditorScreen(int entityId, LivingEntity preview, LivingEntity probe, CompoundTag saved) {
        super(Component.m_237115_("screen.zoosigns.trait_editor"));
        this.entityId = entityId;
        this.preview = preview;
        this.probe = probe;
        this.saved = saved;
        this.originalUuid = preview.m_20148_();

        // the synched values the mob came in with
        for (SynchedEntityData.DataItem<?> item : SynchedData.items(preview.m_20088_()))
            originals.put(item.m_135396_().m_135015_(), item.m_135403_());

        // Paired with the release call in the removal hook, which runs however the screen closes.
        TraitEditorClient.hold();

        // a remembered scan, or a new one stepped a slice per frame while drawing
        List<TraitSpec> known = TraitCache.find(probe, saved);
        if (known != null) build(known);
        else scanner = new TraitScanner(probe, saved);
    }

    /**
     * True only while a scan exists and is unfinished; Apply and row clicks are blocked during
     * that time.
     */
    private boolean learning() { return scanner != null && !scanner.finished(); }

    /** The rows, from anything: the cached list or the one the scanner just finished. */
    private void build(List<TraitSpec> specs) {
        // Clearing first lets this run again once a scan finishes without duplicating rows.
        rows.clear();
        for (TraitSpec spec : specs) {
            Row row = new Row(spec, spec.label);
            Object current;
            if (spec.kind == TraitSpec.Kind.SYNCHED) {
                // A synched spec whose data item this mob lacks gets no row.
                SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), spec.dataId);
                if (item == null) continue;
                row.accessor = item.m_135396_();
                current = item.m_135403_();
                // A non-negative lane means the trait is one byte inside an int. For example, a
                // mask of 0x00AB1200 with lane 1 gives (mask >> 8) & 0xFF = 0x12.
                if (spec.lane >= 0) {
                    // A lane spec on a field that is not an Integer gets no row.
                    if (!(current instanceof Integer mask)) continue;
                    current = (mask >> (8 * spec.lane)) & 0xFF;
                }
            } else if (spec.kind == TraitSpec.Kind.IDENTITY) {
                // An identity row's value is the mob's UUID as text, compared against the UUID
                // strings in the spec.
                current = originalUuid.toString();
            } else {
                // A saved row needs its key in the save; when the key is missing, the row is
                // skipped.
                current = saved.m_128423_(spec.key);
                if (current == null) continue;
            }

            // The range is widened to include the current value. A spec of 0..10 on a mob at 14
            // becomes 0..14, so the knob is never drawn off the track.
            if (spec.slider) {
                row.slider = true;
                double v = number(current);
                row.min = Math.min(spec.min, v);
                row.max = Math.max(spec.max, v);
                row.originalValue = v;
                row.value = v;
            } else {
                // Options that decode to null are dropped together with their names, so the two
                // lists stay parallel.
                for (int i = 0; i < spec.values.size(); i++) {
                    Object v = spec.decode(spec.values.get(i));
                    if (v != null) {
                        row.values.add(v);
                        row.names.add(spec.names.get(i));
                    }
                }
                // Found with equals, so a decoded value matches the current one by content, not by
                // identity.
                int at = row.values.indexOf(current);
                if (row.identity() && at < 0) {
                    // a UUID missing from the list takes the place of one that gives the same texture
                    ResourceLocation own = identityTexture(spec, (String) current);
                    // Only runs when the mob's own texture is known. Replacing the matching entry
                    // keeps that entry's name but stores the mob's actual UUID, so picking it
                    // leaves the mob unchanged.
                    for (int i = 0; i < row.values.size() && own != null; i++)
                        if (own.equals(identityTexture(spec, (String) row.values.get(i)))) {
                            row.values.set(i, current);
                            at = i;
                            break;
                        }
                    // No option gives the same texture, so the mob's own UUID becomes a new first
                    // option.
                    if (at < 0) {
                        row.values.add(0, current);
                        // Called after the value is inserted, so currentName sees it at position 0
                        // and the count includes it.
                        row.names.add(0, currentName(row, own));
                        at = 0;
                    }
                } else if (at < 0) {
                    // a current value the list does not know goes first
                    row.values.add(0, current);
                    // Non-identity rows name the unknown current value from the preview's present
                    // texture.
                    row.names.add(0, currentName(row, LookProbe.texture(preview)));
                    at = 0;
                }

                // A row with fewer than two options offers no choice and is left out.
                if (row.values.size() < 2) continue;
                // original and index both point at the mob's current option, which is where reset
                // returns to.
                row.original = at;
                row.index = at;
            }
            rows.add(row);
        }
    }

    /** The texture the twin would wear with the given UUID, putting the twin back afterwards. */
    private ResourceLocation identityTexture(TraitSpec spec, String uuid) {
        // Saves the twin's UUID and the required field's value so that the finally block can put
        // both back whatever happens.
        UUID before = probe.m_20148_();
        SynchedEntityData.DataItem<?> need = spec.requiresId >= 0
            ? SynchedData.item(probe.m_20088_(), spec.requiresId) : null;
        Object needBefore = need == null ? null : need.m_135403_();

        try {
            // The required field is set first, because the look may only show once that field
            // holds its needed value.
            if (need != null && spec.requiredValue() != null)
                probe.m_20088_().m_135381_((EntityDataAccessor) need.m_135396_(), spec.requiredValue());
            probe.m_20084_(UUID.fromString(uuid));
            return LookProbe.texture(probe);
        } catch (RuntimeException odd) {
            // Any failure counts as an unknown texture, so the caller simply finds no match.
            return null;
        } finally {
            probe.m_20084_(before);
            try {
                if (need != null)
                    probe.m_20088_().m_135381_((EntityDataAccessor) need.m_135396_(), needBefore);
            } catch (RuntimeException ignored) {}
        }
    }

    /**
     * The name for the look the mob is showing now. The texture is looked up first; when
     * that gives no new name, the name comes from the value itself or the row's label.
     */
    private String currentName(Row row, ResourceLocation texture) {
        // The texture name is tried first, and it is kept only when it is non-blank and not
        // already used by another option, so names stay distinct.
        if (texture != null) {
            List<String> named = TraitNames.forTextures(
                List.of(texture), BuiltInRegistries.f_256780_.m_7981_(preview.m_6095_()).m_135815_());
            String name = named == null || named.isEmpty() ? null : named.get(0);
            if (name != null && !name.isBlank() && !row.names.contains(name)) return name;
        }

        // build has already put the current value at position 0 before calling this, so v is that
        // value.
        Object v = row.values.isEmpty() ? null : row.values.get(0);
        if (row.identity())
            return Component.m_237110_("screen.zoosigns.trait_editor.look", row.values.size()).getString();
        // A number is shown after the row label, such as "Size 3".
        if (v instanceof Number n) return row.label + " " + n;
        // A registry holder is named from its key's path, falling back to the row label when it
        // has no key.
        if (v instanceof Holder<?> h) return h.m_203543_()
            .map(k -> TraitNames.pretty(k.m_135782_().m_135815_())).orElse(row.label);
        // Quotes are stripped from the text form; when nothing is left, the row label is used.
        String text = v == null ? "" : TraitNames.pretty(String.valueOf(v).replace("\"", ""));
        return text.isBlank() ? row.label : text;
    }

    /**
     * Reads a number from an NBT numeric tag or a boxed number; anything else counts as 0.
     */
    private static double number(Object v) {
        if (v instanceof NumericTag n) return n.m_7061_();
        if (v instanceof Number plain) return plain.doubleValue();
        return 0;
    }

    /** What a row is on for: a saved tag, a synced value, or a UUID. */
    private Object chosen(Row row) {
        // A saved slider writes back a tag of the same kind the save held. An IntTag rounds, so
        // 2.6 becomes 3; a DoubleTag keeps full precision; anything else becomes a FloatTag.
        if (row.slider) {
            if (row.saved()) {
                Tag was = saved.m_128423_(row.spec.key);
                if (was instanceof IntTag) return IntTag.m_128679_((int) Math.round(row.value));
                if (was instanceof DoubleTag) return DoubleTag.m_128500_(row.value);
                return FloatTag.m_128566_((float) row.value);
            }
            // A synched slider is converted to the field's declared type, rounding for byte and
            // int.
            return switch (row.spec.type) {
                case BYTE -> (byte) Math.round(row.value);
                case FLOAT -> (float) row.value;
                default -> (int) Math.round(row.value);
            };
        }
        // List rows simply return their current option.
        return row.values.get(row.index);
    }

    /** The paired field that takes the same value as a synched choice, or null. */
    private SynchedEntityData.DataItem<?> twinOf(Row row, SynchedEntityData data, Object value) {
        // A twin only applies to whole values or lane 0. It is only used when it already holds a
        // value of exactly the same class, so for example an Integer is never written into a Byte
        // field.
        if (row.spec == null || row.spec.twinId < 0 || value == null || row.spec.lane > 0) return null;
        SynchedEntityData.DataItem<?> twin = SynchedData.item(data, row.spec.twinId);
        return twin != null && twin.m_135403_() != null && twin.m_135403_().getClass() == value.getClass()
            ? twin : null;
    }

    /** Show the mob the choices, without keeping them. */
    private void show(Row row) {
        // The branch order matters: scale rows and saved rows are handled before any synched write
        // is tried.
        if (row.scale) { applyScale(); return; }
        if (row.saved()) { showSaved(); return; }
        if (row.identity()) {
            // Identity rows change only the preview's UUID.
            preview.m_20084_(UUID.fromString((String) chosen(row)));
            return;
        }
        Object v = chosen(row);
        if (v == null) return;
        try {
            // The field's whole current value is read so that compose can replace just this row's
            // lane and keep the other bytes.
            Object whole = preview.m_20088_().m_135370_(row.accessor);
            preview.m_20088_().m_135381_((EntityDataAccessor) row.accessor,
                TraitScanner.compose(row.spec.lane, whole, v));
            SynchedEntityData.DataItem<?> twin = twinOf(row, preview.m_20088_(), v);
            // The twin field is given the same value so the two fields stay in step.
            if (twin != null)
                preview.m_20088_().m_135381_((EntityDataAccessor) twin.m_135396_(), v);
        }
        catch (RuntimeException rejected) {}
    }

    /** The whole save changes as one written from the current choices, then the mob rebuilds. */
    private void showSaved() {
        // Starts from a copy of the original save and writes every saved row's choice onto it; any
        // records whether at least one differs.
        CompoundTag changed = saved.m_6426_();
        boolean any = false;
        for (Row row : rows)
            if (row.saved()) {
                Tag tag = (Tag) chosen(row);
                if (!Objects.equals(tag, saved.m_128423_(row.spec.key))) any = true;
                changed.m_128365_(row.spec.key, tag);
            }
        // When nothing differs and the preview was never reloaded, there is nothing to undo, so
        // the reload is skipped.
        if (!any && !savedChanged) return;

        try {
            // A save the entity refuses is ignored; the settle call and the re-show still run.
            preview.m_20258_(changed);
        } catch (RuntimeException rejected) {}
        TraitEditorClient.settle(preview);
        // Once all saved rows are back at their start, the flag drops and later calls skip the
        // reload again.
        savedChanged = any;

        // loading overwrote the synched and identity choices, so put them back
        for (Row row : rows)
            if (row.synched() || row.identity()) show(row);
        // Runs after the synched and identity rows are shown again, so it acts on the reloaded
        // mob.
        applyScale();
    }

    /** Scale rows change nothing on the mob; the plate reads them in scaleShown. */
    private void applyScale() {
    }

    /**
     * The arrows pass index - 1 or index + 1, and the result goes through Mth with the option
     * count. meet runs before show so that a required field is in place before the look is
     * applied. Every picture is dropped afterwards because each one was drawn from the old state.
     */
    private void pick(Row row, int index) {
        // Starts the colour wash on the plate from this tick.
        washAt = ticks;
        row.index = Mth.m_14100_(index, row.values.size());
        meet(row);
        show(row);
        forgetPictures();
    }

    /** Sets the field a look depends on to the value it needs, and moves that field's row along. */
    private void meet(Row row) {
        // A look with no required value needs nothing. Otherwise the required field is set on the
        // preview, and every synched row showing that field is moved to the matching option so the
        // notes agree with the mob.
        Object need = row.spec == null ? null : row.spec.requiredValue();
        if (need == null) return;
        SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), row.spec.requiresId);
        // If the field is already correct, or this mob lacks it, nothing changes.
        if (item == null || Objects.equals(item.m_135403_(), need)) return;

        try {
            preview.m_20088_().m_135381_((EntityDataAccessor) item.m_135396_(), need);
        } catch (RuntimeException rejected) {
            // If the write fails, the other rows are left where they were.
            return;
        }

        for (Row other : rows)
            if (other.synched() && other.accessor.m_135015_() == row.spec.requiresId) {
                // For a lane row only its byte of the needed value is compared; for example,
                // 0x0300 at lane 1 gives 3.
                Object part = other.spec.lane >= 0 && need instanceof Integer whole
                    ? (whole >> (8 * other.spec.lane)) & 0xFF : need;
                int at = other.values.indexOf(part);
                if (at >= 0) other.index = at;
            }
    }

    /** Why this look cannot show now, or null, which is the good case. */
    private String needs(Row row) {
        // Does the same search as meet but writes nothing. It returns null when the requirement is
        // already met or the field is absent, a message naming the row and option that would meet
        // it, or a general message otherwise.
        Object need = row.spec == null ? null : row.spec.requiredValue();
        if (need == null) return null;
        SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), row.spec.requiresId);
        if (item == null || Objects.equals(item.m_135403_(), need)) return null;
        for (Row other : rows)
            if (other.synched() && other.accessor.m_135015_() == row.spec.requiresId) {
                Object part = other.spec.lane >= 0 && need instanceof Integer whole
                    ? (whole >> (8 * other.spec.lane)) & 0xFF : need;
                int at = other.values.indexOf(part);
                if (at >= 0) return Component.m_237110_("screen.zoosigns.trait_editor.needs",
                    other.label, other.names.get(at)).getString();
            }
        return Component.m_237115_("screen.zoosigns.trait_editor.needs_other").getString();
    }

    /**
     * Undoes every change: the original save is loaded, the synched values from opening are
     * restored, then the UUID, then every row's position. The pictures are dropped last, because
     * they showed the edited state.
     */
    private void reset() {
        washAt = ticks;
        try {
            preview.m_20258_(saved);
        } catch (RuntimeException rejected) {
        }
        TraitEditorClient.settle(preview);
        // loading leaves synched values the save does not carry, so put back the ones the mob came in with
        for (Map.Entry<Integer, Object> was : originals.entrySet()) {
            SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), was.getKey());
            try {
                if (item != null) preview.m_20088_().m_135381_((EntityDataAccessor) item.m_135396_(), was.getValue());
            } catch (RuntimeException ignored) {}
        }
        preview.m_20084_(originalUuid);
        // The preview now matches the original save, so showSaved can skip reloading until
        // something changes.
        savedChanged = false;
        for (Row row : rows) {
            row.index = row.original;
            row.value = row.originalValue;
        }
        applyScale();
        forgetPictures();
    }

    /** Hands the chosen look to the given callback and returns to the screen below on close. */
    TraitEditorScreen picking(Screen returnTo, Consumer<CompoundTag> picked) {
        this.returnTo = returnTo;
        this.picked = picked;
        return this;
    }

    @Override
    public void m_7379_() {
        // With a screen to return to, closing goes back to it instead of the default close.
        if (returnTo != null) f_96541_.m_91152_(returnTo);
        else super.m_7379_();
    }

    /**
     * In picking mode, the preview's current state is written to a fresh tag and handed on; in
     * either mode the screen then closes.
     */
    private void apply() {
        if (picked != null) {
            // the look as the mob wears it now, with its type id
            CompoundTag look = preview.m_20240_(new CompoundTag());
            // The type id is added so the receiver knows which mob type the tag describes.
            look.m_128359_("id", EntityType.m_20613_(preview.m_6095_()).toString());
            picked.accept(look);
            m_7379_();
            return;
        }

        m_7379_();
    }

    /** Marks an option that could not be pictured. */
    private static final ResourceLocation NO_PICTURE =
        new ResourceLocation("zoosigns", "trait_editor/none");

    /**
     * Packs the row above bit 20 and the option below it; row 3, option 5 gives (3 << 20) | 5 =
     * 3145733. A key without an entry is queued and null is returned, so the cell stays blank
     * until drawPictures fills it.
     */
    private ResourceLocation picture(int row, int option) {
        long key = ((long) row << 20) | option;
        ResourceLocation done = pictures.get(key);
        if (done != null) return done == NO_PICTURE ? null : done;
        wanted.add(key);
        return null;
    }

    /** Draw the option pictures asked for since last time, for no longer than the given time. */
    private void drawPictures(long nanos) {
        // Works within a time budget given in nanoseconds. The probe is brought in line with the
        // preview first, and the framing is fixed from one throwaway render before any option is
        // drawn.
        if (wanted.isEmpty()) return;
        long end = System.nanoTime() + nanos;
        if (!probeSynced) syncProbe();
        if (framing == null) {
            NativeImage first = LookProbe.render(probe);
            framing = first == null ? LookProbe.Framing.NONE : LookProbe.Framing.of(first);
            // That first image is only measured, so it is closed right away.
            if (first != null) first.close();
        }

        // Each key is taken off the queue before it is drawn, so a key that fails or is skipped is
        // not retried in the same pass.
        Iterator<Long> it = wanted.iterator();
        while (it.hasNext() && System.nanoTime() < end) {
            long key = it.next();
            it.remove();
            int r = (int) (key >> 20);
            int o = (int) (key & 0xFFFFF);
            // Keys left over from an earlier row list can point past the current rows; these are
            // dropped.
            if (r >= rows.size() || o >= rows.get(r).values.size()) continue;

            NativeImage image = drawOption(rows.get(r), o);
            if (image == null) {
                // Recorded as a failure so picture stops asking for it.
                pictures.put(key, NO_PICTURE);
                continue;
            }
            ResourceLocation id =
                new ResourceLocation("zoosigns", "trait_editor/look_" + (pictureCount++));
            // The image is registered as a dynamic texture under the new id; forgetPictures
            // releases it later.
            f_96541_.m_91097_().m_118495_(id, new DynamicTexture(image));
            pictures.put(key, id);
        }
    }

    /** Show one look on the twin, lift the picture, undo. Null when this build won't. */
    private NativeImage drawOption(Row row, int option) {
        // The probe is set to this option, a picture is taken, and the probe's fields are
        // restored. Null means the option could not be drawn.
        Object value = row.values.get(option);

        if (row.saved()) {
            // saved traits show through a load, so load the twin from a save carrying this value
            CompoundTag changed = currentSave();
            // Only this row's key is replaced; the other saved rows keep their current choices.
            changed.m_128365_(row.spec.key, (Tag) value);
            loadProbe(changed);
            // Loading wipes the synched and identity choices on the probe, so they are copied back
            // from the preview.
            copyChoices();
            // The probe now holds this option's save rather than the preview's, so the next
            // synched picture has to resync it first.
            probeSynced = false;
            return LookProbe.render(probe, framing);
        }

        // Synched and identity pictures change single fields on top of an exact copy of the
        // preview.
        if (!probeSynced) syncProbe();

        SynchedEntityData data = probe.m_20088_();
        Object need = row.spec.requiredValue();
        SynchedEntityData.DataItem<?> needItem = need == null ? null : SynchedData.item(data, row.spec.requiresId);
        // The values remembered here are written back in the finally blocks below, so each picture
        // leaves the probe as it found it.
        Object needWas = needItem == null ? null : needItem.m_135403_();
        // a paired field takes the same value along with the look
        SynchedEntityData.DataItem<?> twin = twinOf(row, data, value);
        Object twinWas = twin == null ? null : twin.m_135403_();

        // The UUID is swapped on its own, and it is restored even when rendering throws.
        if (row.identity()) {
            UUID before = probe.m_20148_();
            try {
                if (needItem != null) data.m_135381_((EntityDataAccessor) needItem.m_135396_(), need);
                probe.m_20084_(UUID.fromString((String) value));
                return LookProbe.render(probe, framing);
            } catch (RuntimeException rejected) {
                return null;
            } finally {
                probe.m_20084_(before);
                try {
                    if (needItem != null) data.m_135381_((EntityDataAccessor) needItem.m_135396_(), needWas);
                } catch (RuntimeException ignored) {}
            }
        }

        // The whole field value is read before any change; it is needed both to compose the lane
        // and to restore the field afterwards.
        Object whole = data.m_135370_(row.accessor);
        try {
            if (needItem != null) data.m_135381_((EntityDataAccessor) needItem.m_135396_(), need);
            if (twin != null) data.m_135381_((EntityDataAccessor) twin.m_135396_(), value);
            data.m_135381_((EntityDataAccessor) row.accessor, TraitScanner.compose(row.spec.lane, whole, value));
            return LookProbe.render(probe, framing);
        } catch (RuntimeException rejected) {
            return null;
        } finally {
            // Restores in the reverse order of the writes: the row's field, then the twin, then
            // the required field.
            try {
                data.m_135381_((EntityDataAccessor) row.accessor, whole);
                if (twin != null) data.m_135381_((EntityDataAccessor) twin.m_135396_(), twinWas);
                if (needItem != null) data.m_135381_((EntityDataAccessor) needItem.m_135396_(), needWas);
            } catch (RuntimeException ignored) {}
        }
    }

    /** The save as it stands: everything it came in as, with the saved choices on top. */
    private CompoundTag currentSave() {
        // Rebuilt on every call from the original save, so it never carries anything other than
        // the current saved-row choices.
        CompoundTag out = saved.m_6426_();
        for (Row row : rows)
            if (row.saved()) out.m_128365_(row.spec.key, (Tag) chosen(row));
        return out;
    }

    /** Load the twin from a save, then settle it. */
    private void loadProbe(CompoundTag save) {
        // As with the preview, a refused save still lets the settle call run.
        try {
            probe.m_20258_(save);
        } catch (RuntimeException rejected) {}
        TraitEditorClient.settle(probe);
    }

    /**
     * Copies the preview's synched row values and UUID onto the probe; it has to run after a load,
     * because loading replaces them.
     */
    private void copyChoices() {
        for (Row row : rows)
            if (row.synched())
                try {
                    probe.m_20088_().m_135381_((EntityDataAccessor) row.accessor,
                        preview.m_20088_().m_135370_(row.accessor));
                } catch (RuntimeException ignored) {}
            else if (row.identity())
                probe.m_20084_(preview.m_20148_());
    }

    /**
     * Order matters: the save is loaded first, then the choices are copied, because a load would
     * wipe choices copied before it.
     */
    private void syncProbe() {
        loadProbe(currentSave());
        copyChoices();
        probeSynced = true;
    }

    /**
     * Every registered texture is released except the marker, the queue is emptied, and the probe
     * is marked stale. After this, every picture is made again on demand.
     */
    private void forgetPictures() {
        for (ResourceLocation id : pictures.values())
            if (id != NO_PICTURE) f_96541_.m_91097_().m_118513_(id);
        pictures.clear();
        wanted.clear();
        probeSynced = false;
    }

    /**
     * Page and column positions, in book units.
     */
    private int pageTop() { return 8; }
    private int pageBottom() { return H - 28; }

    private int notesX() { return 192; }
    /**
     * 360 - 192 - 16 = 152 units wide.
     */
    private int notesW() { return W - notesX() - 16; }
    private int plateX() { return 13; }
    private int plateW() { return 156; }

    /**
     * The rows run from 25 to 190 in book units.
     */
    private int rowsTop() { return pageTop() + 17; }
    private int rowsBottom() { return pageBottom() - 2; }

    /**
     * How many pictures fit on one grid line of an open row; (152 - 12) / 26 gives 5.
     */
    private int perLine() { return Math.max(1, (notesW() - 12) / CELL); }

    /**
     * A slider row, a closed row and an open row each have their own height. An open row with 7
     * options at 5 per line needs 2 lines, so 30 + 2 * 26 + 4 = 86.
     */
    private int rowHeight(Row row) {
        if (row.slider) return SLIDER_H;
        if (!row.expanded) return HEAD;
        int lines = (row.values.size() + perLine() - 1) / perLine();
        return HEAD + lines * CELL + 4;
    }

    /**
     * Adds the heights of all rows above, starting from the scrolled top, so opening a row moves
     * every row below it.
     */
    private int rowY(int index) {
        int y = rowsTop() - rowScroll;
        for (int i = 0; i < index; i++) y += rowHeight(rows.get(i));
        return y;
    }

    private int contentHeight() {
        int h = 0;
        for (Row row : rows) h += rowHeight(row);
        return h;
    }

    /**
     * How far the content overhangs the 165-unit row area, never below 0.
     */
    private int maxRowScroll() { return Math.max(0, contentHeight() - (rowsBottom() - rowsTop())); }

    /**
     * The plate frame as {x0, y0, x1, y1}, which works out to {17, 22, 165, 170}.
     */
    private int[] frame() {
        return new int[] { plateX() + 4, pageTop() + 14, plateX() + plateW() - 4, pageBottom() - 22 };
    }
    /**
     * Three round buttons under the frame, centred on x 91: zoom out at 62, zoom in at 83, pause
     * at 104, each 16 units wide.
     */
    private int[] viewButton(int i) {
        int[] f = frame();
        int x = (f[0] + f[2]) / 2 - 29 + i * 21;
        return new int[] { x, f[3] + 5, x + 16, f[3] + 19 };
    }

    /** 0 apply / 1 reset / 2 cancel, along the bottom of the cover. */
    private int[] bottomButton(int i) {
        // The plaques sit at x 16, 82 and 284, each 60 by 15 units.
        int y = H - 21;
        int x = i == 2 ? W - 76 : 16 + i * 66;
        return new int[] { x, y, x + 60, y + 15 };
    }

    protected void m_7856_() {
        // Asks the resizer for a scale that fits the book into the current window, then centres it
        // and keeps the scroll in range.
        scale = resizer.scale(W, H, this.f_96543_, this.f_96544_);
        center();
        rowScroll = Mth.m_14045_(rowScroll, 0, maxRowScroll());
    }

    /** The book scales and centers together so clicks keep landing on the page they look at. */
    private void center() {
        // The offsets are rounded to whole pixels. A window 800 wide at scale 2 gives (800 - 720)
        // / 2 = 40.
        originX = Math.round((this.f_96543_ - W * scale) / 2f);
        originY = Math.round((this.f_96544_ - H * scale) / 2f);
        rowScroll = Mth.m_14045_(rowScroll, 0, maxRowScroll());
    }

    /**
     * Converts screen coordinates back into book units, the inverse of the pose transform set up
     * in render.
     */
    private double bx(double screenX) { return (screenX - originX) / scale; }
    private double by(double screenY) { return (screenY - originY) / scale; }

    private void scissor(GuiGraphics gfx, int x0, int y0, int x1, int y1) {
        // Converts book units to screen pixels, flooring the start and ceiling the end so a
        // part-covered pixel at the edge is not clipped.
        gfx.m_280588_((int) Math.floor(originX + x0 * scale), (int) Math.floor(originY + y0 * scale),
            (int) Math.ceil(originX + x1 * scale), (int) Math.ceil(originY + y1 * scale));
    }

    // --- drawing ----------------------------------------------------------------------------

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.m_280262_();

        // study a slice per frame so the screen keeps drawing; once done, keep and show the result
        if (learning()) {
            // Up to 30 ms of scanning per frame. When the scan finishes, a non-blank result is
            // cached, the rows are built, and any pictures queued during the scan are dropped.
            scanner.step(30_000_000L);
            if (scanner.finished()) {
                if (!scanner.blank()) TraitCache.store(probe, saved, scanner.result());
                build(scanner.result());
                forgetPictures();
            }
        } else {
            // Pictures are only drawn once the scan is over, with 6 ms per frame.
            drawPictures(6_000_000L);
        }

        // background dim
        m_280273_(gfx);

        // Mouse position in book units, so every hit test below uses the same units as the
        // drawing.
        int mx = (int) Math.floor(bx(mouseX));
        int my = (int) Math.floor(by(mouseY));
        // Cleared here and set again by drawRow if an option is under the mouse.
        hover = null;

        // Everything drawn from here to the matching pop uses book units.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(originX, originY, 0);
        gfx.m_280168_().m_85841_(scale, scale, 1);

        // a page-turn sound on the first frame
        if (!turnedPage) {
            // Set before the sound plays, so the sound happens only once.
            turnedPage = true;
            Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1f));
        }

        drawBook(gfx);
        drawNotes(gfx, mx, my);
        // Page-turn progress from 0 to 1. The plate stays hidden for the first half, while the
        // page still covers it.
        float turn = Mth.m_14036_((ticks + partialTick) / TURN, 0, 1);
        if (turn >= 1f) drawPlate(gfx, mx, my, partialTick);
        else if (turn > 0.5f) {
            // the plate shows from the spine out as the turning page settles
            int landed = Math.round((-173) * Mth.m_14089_(turn * (float) Math.PI));
            scissor(gfx, 180 - landed, 0, 180, H);
            drawPlate(gfx, mx, my, partialTick);
            gfx.m_280618_();
        }
        drawTurn(gfx, partialTick);

        // Ink colours for the apply, reset and cancel plaques, in that order.
        int[] inks = { 0xFF2E6A2A, 0xFF3A2614, 0xFF8A2A1E };
        for (int i = 0; i < 3; i++) {
            String key = i == 0 ? "screen.zoosigns.trait_editor.apply"
                : i == 1 ? "screen.zoosigns.trait_editor.reset" : "gui.cancel";
            // The apply plaque is drawn disabled while the scan runs, matching the click handler,
            // which ignores it then.
            plaque(gfx, bottomButton(i), Component.m_237115_(key).getString(),
                mx, my, i == 0 && learning(), inks[i]);
        }

        // The grip shows as hot while dragging or when the mouse is over it.
        boolean gripHot = resizer.dragging() || GuiResizer.onGrip(mx, my, W, H);
        GuiResizer.draw(gfx, W, H, STITCH, LEATHER_DARK, gripHot);
        // The resize tooltip is only drawn when there is no option tooltip, so the two never
        // overlap.
        if (gripHot && !resizer.dragging() && hover == null) {
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 400);
            gfx.m_280557_(this.f_96547_, Component.m_237115_("screen.zoosigns.resize"), mx, my);
            gfx.m_280168_().m_85849_();
        }

        // Drawn last and raised in depth so it sits above the pages and the plate.
        if (hover != null) {
            Row row = rows.get(hover[0]);
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 400);
            gfx.m_280557_(this.f_96547_, Component.m_237113_(row.names.get(hover[1])), mx, my);
            gfx.m_280168_().m_85849_();
        }

        gfx.m_280168_().m_85849_();
    }

    private void drawBook(GuiGraphics gfx) {
        // A soft shadow offset down and right, drawn first so the cover hides most of it.
        gfx.m_280509_(4, 5, W + 3, H + 4, 0x50000000);

        // leather covers with stitching running round the edge
        gfx.m_280509_(2, 0, W - 2, H, LEATHER_DARK);
        gfx.m_280509_(0, 2, W, H - 2, LEATHER_DARK);
        gfx.m_280509_(1, 1, W - 1, H - 1, LEATHER_DARK);
        gfx.m_280509_(2, 2, W - 2, H - 2, LEATHER);
        for (int x = 7; x < W - 7; x += 4) {
            gfx.m_280509_(x, 3, x + 2, 4, STITCH);
            gfx.m_280509_(x, H - 4, x + 2, H - 3, STITCH);
        }
        for (int y = 7; y < H - 7; y += 4) {
            gfx.m_280509_(3, y, 4, y + 2, STITCH);
            gfx.m_280509_(W - 4, y, W - 3, y + 2, STITCH);
        }

        // a strap over the fore edge
        gfx.m_280509_(W - 2, 18, W + 3, H - 18, STRAP);
        gfx.m_280509_(W - 2, 18, W - 1, H - 18, STRAP_LIGHT);

        // the page, with a shaded gutter where it meets the binding
        int px0 = pageTop() - 3, px1 = pageBottom() + 3;
        // Drawn from i = 2 down to 0, so the clean page (i = 0) lands on top of the two offset
        // edge strips.
        for (int i = 2; i >= 0; i--) {  // a paper edge seen at an angle, stepping down to the leather
            gfx.m_280509_(7 - i, px0 + i, 180, px1 + i, i == 0 ? PAGE : PAGE_EDGE);
            gfx.m_280509_(180, px0 + i, W - 7 + i, px1 + i, i == 0 ? PAGE : PAGE_EDGE);
        }
        gfx.m_280509_(7, px0, 180, px1, PAGE);
        gfx.m_280509_(180, px0, W - 7, px1, PAGE);

        // Ruled lines every 10 units on the right page, starting just below the first row.
        for (int y = rowsTop() + 9; y < px1 - 2; y += 10) // ruled lines on the notes page
            gfx.m_280509_(188, y, W - 9, y + 1, RULE);

        gfx.m_280509_(notesX() - 3, px0, notesX() - 2, px1, MARGIN); // the margin line
        gfx.m_280509_(173, px0, 178, px1, PAGE_SHADE);               // shade either side of the spine
        gfx.m_280509_(182, px0, 187, px1, PAGE_SHADE);
        gfx.m_280509_(178, px0, 182, px1, SPINE);                    // the spine
        for (int y = px0 + 2; y < px1 - 2; y += 6)                   // stitches down the spine
            gfx.m_280509_(179, y, 181, y + 3, PENCIL);

        int rx = 183;    // a marker ribbon
        gfx.m_280509_(rx, px0 - 3, rx + 5, px0 + 20, RIBBON);
        gfx.m_280509_(rx + 4, px0 - 3, rx + 5, px0 + 20, RIBBON_DARK);
        int tail = px0 + 20;
        gfx.m_280509_(rx, tail, rx + 2, tail + 2, RIBBON);
        gfx.m_280509_(rx + 3, tail, rx + 5, tail + 2, RIBBON_DARK);

        // The fern sits in the bottom-left corner of the left page.
        fern(gfx, plateX() + 2, pageBottom());
    }

    /** A fern pressed into the page corner. */
    private void fern(GuiGraphics gfx, int x, int y) {
        // A 16-pixel stem rising 3 units for every 4 across. Fronds grow on even steps from 2 to
        // 14, with length min(i, 16 - i) / 2, so the longest is 4 at i = 8.
        for (int i = 0; i < 16; i++) {
            int sx = x + i, sy = y - (i * 3) / 4; // rises to the right
            gfx.m_280509_(sx, sy, sx + 1, sy + 1, FERN_DARK);
            if (i > 1 && i < 15 && (i % 2) == 0) {
                int len = Math.max(1, Math.min(i, 16 - i) / 2);
                for (int k = 1; k <= len; k++) {
                    gfx.m_280509_(sx - k, sy - k, sx - k + 1, sy - k + 1, FERN);
                    gfx.m_280509_(sx + k, sy + k / 2 + 1, sx + k + 1, sy + k / 2 + 2, FERN);
                }
            }
        }
    }

    /**
     * Nothing is drawn once the turn is over. While it runs, the page's width follows the size of
     * the cosine over the 173-unit half-page, and the depth of 300 keeps it above the notes and
     * the plate.
     */
    private void drawTurn(GuiGraphics gfx, float partialTick) {
        float t = Mth.m_14036_((ticks + partialTick) / TURN, 0, 1);
        if (t >= 1f) return;
        float c = Mth.m_14089_(t * (float) Math.PI); // 1 flat, 0 edge on, -1 turned over
        int half = W / 2 - 7;
        int w = Math.round(half * Math.abs(c));
        int px0 = pageTop() - 3, px1 = pageBottom() + 3;

        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, 0, 300);
        if (c >= 0) { // the turning page over the right side, shaded at its outer edge
            gfx.m_280509_(W / 2, px0 - 1, W / 2 + w, px1, PAGE);
            // Up to six strips darken toward the page's edge, each one 0x0A less opaque than the
            // last.
            for (int k = 0; k < 6 && k < w; k++)
                gfx.m_280509_(W / 2 + w - 1 - k, px0 - 1, W / 2 + w - k, px1, 0x3C000000 - k * 0x0A000000);
        } else {      // over the left side: a shadow at its outer edge
            // Once the page has crossed the spine, only a fading shadow is drawn on the left page.
            for (int k = 0; k < 6 && k < w; k++)
                gfx.m_280509_(W / 2 - w + k, px0 - 1, W / 2 - w + k + 1, px1, 0x32000000 - k * 0x08000000);
        }
        gfx.m_280168_().m_85849_();
    }

    private void text(GuiGraphics gfx, String s, int x, int y, int color) {
        gfx.m_280056_(this.f_96547_, s, x, y, color, false);
    }

    private void centered(GuiGraphics gfx, String s, int cx, int y, int color) {
        // Centred by subtracting half the text width from the centre x.
        text(gfx, s, cx - this.f_96547_.m_92895_(s) / 2, y, color);
    }

    /** A centred text wrapped to the width; returns the y below it. */
    private int wrapped(GuiGraphics gfx, Component s, int cx, int y, int width, int color) {
        // Each wrapped line moves y down by 10, and the y after the last line is returned so the
        // caller can place the next element.
        for (FormattedCharSequence line : this.f_96547_.m_92923_(s, width)) {
            gfx.m_280649_(this.f_96547_, line, cx - this.f_96547_.m_92724_(line) / 2, y, color, false);
            y += 10;
        }
        return y;
    }

    private void drawNotes(GuiGraphics gfx, int mx, int my) {
        int x = notesX(), w = notesW();

        // the mob type's name, underlined in pencil
        String name = this.f_96547_.m_92834_(preview.m_6095_().m_20676_().getString(), w);
        centered(gfx, name, x + w / 2, pageTop() + 1, INK);
        gfx.m_280509_(x + w / 2 - this.f_96547_.m_92895_(name) / 2 - 2, pageTop() + 11,
            x + w / 2 + this.f_96547_.m_92895_(name) / 2 + 2, pageTop() + 12, PENCIL);

        // a progress bar while the scan runs
        if (learning()) {
            int y = wrapped(gfx, Component.m_237115_("screen.zoosigns.trait_editor.studying"),
                    x + w / 2, rowsTop() + 34, w - 8, INK);
            // total is at least 1 so the division is safe. With 122 units of inner bar, 3 of 12
            // done fills 30 units.
            int done = scanner.done, total = Math.max(1, scanner.total);
            gfx.m_280509_(x + 14, y + 4, x + w - 14, y + 10, GOLD_DARK);
            gfx.m_280509_(x + 15, y + 5, x + w - 15, y + 9, PAGE_SHADE);
            gfx.m_280509_(x + 15, y + 5, x + 15 + (w - 30) * Math.min(done, total) / total, y + 9, GOLD);
            wrapped(gfx, Component.m_237115_("screen.zoosigns.trait_editor.once"),
                    x + w / 2, y + 16, w - 8, INK_SOFT);
            return;
        }

        // A finished scan with no usable rows shows a message instead of an empty list.
        if (rows.isEmpty()) {
            wrapped(gfx, Component.m_237115_("screen.zoosigns.trait_editor.none"),
                x + w / 2, rowsTop() + 40, w - 8, INK_SOFT);
            return;
        }

        // Clipped to the rows area, so partly scrolled rows are cut at its edges.
        scissor(gfx, x - 2, rowsTop() - 1, x + w + 2, rowsBottom());
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            Row row = rows.get(i);
            // Rows entirely above or below the visible area are not drawn at all.
            if (y + rowHeight(row) < rowsTop() || y > rowsBottom()) continue;
            drawRow(gfx, i, x, y, w, mx, my);
        }
        gfx.m_280618_();

        int max = maxRowScroll();
        if (max > 0) {
            int track = rowsBottom() - rowsTop();
            // The thumb shrinks as the overhang grows, but never below 12. A track of 165 with an
            // overhang of 100 gives 165 * 165 / 265, which is 102.
            int bar = Math.max(12, track * track / (track + max));
            int barY = rowsTop() + (track - bar) * rowScroll / max;
            gfx.m_280509_(x + w + 4, rowsTop(), x + w + 5, rowsBottom(), PAGE_SHADE);
            gfx.m_280509_(x + w + 3, barY, x + w + 6, barY + bar, GOLD_DARK);
        }
    }

    private void drawRow(GuiGraphics gfx, int index, int x, int y, int w, int mx, int my) {
        Row row = rows.get(index);
        // Hover only counts inside the visible rows area, so clipped parts of a row never react to
        // the mouse.
        boolean inRows = my >= rowsTop() && my < rowsBottom();

        if (row.slider) {
            text(gfx, row.label, x, y + 2, INK);
            String shown;
            // Scale rows show the value itself; other fractional rows show the value as a multiple
            // of where they started, so 0.75 from 0.5 reads "1.50x". Whole-number rows show a
            // plain integer.
            if (row.scale) shown = String.format(Locale.ROOT, "%.2fx", row.value);
            else if (fractional(row)) shown = String.format(Locale.ROOT, "%.2fx",
                row.value / (row.originalValue > 0 ? row.originalValue : 1));
            else shown = Integer.toString((int) Math.round(row.value));
            // The value is right-aligned, in soft ink while unchanged and in the change colour
            // once moved.
            text(gfx, shown, x + w - this.f_96547_.m_92895_(shown), y + 2,
                row.value == row.originalValue ? INK_SOFT : CHANGED);

            int tx0 = x + 4, tx1 = x + w - 4, ty = y + 17;
            gfx.m_280509_(tx0, ty, tx1, ty + 1, PENCIL);
            // Eleven tick marks, with the 0th, 5th and 10th drawn taller.
            for (int k = 0; k <= 10; k++) {
                int tick = tx0 + (tx1 - tx0) * k / 10;
                gfx.m_280509_(tick, ty - (k % 5 == 0 ? 3 : 1), tick + 1, ty, PENCIL);
            }
            // The knob uses the same position mapping as setSlider, so a click lands the knob
            // under the mouse.
            int kx = tx0 + (int) Math.round((tx1 - tx0) * sliderPos(row));
            // The knob shows as hot while it is being dragged, or when the mouse is over the track
            // band from y + 10 to y + 24.
            boolean hot = sliding == row || (inRows && mx >= tx0 - 3 && mx <= tx1 + 3
                && my >= y + 10 && my < y + 24);
            int drop = hot ? CHANGED : INK;
            gfx.m_280509_(kx - 1, ty - 5, kx + 2, ty - 3, drop);
            gfx.m_280509_(kx - 2, ty - 3, kx + 3, ty + 3, drop);
            gfx.m_280509_(kx - 1, ty + 3, kx + 2, ty + 4, drop);
            gfx.m_280509_(kx - 1, ty - 2, kx, ty, 0x80FFFFFF);
            return;
        }

        // The header's clickable area stops 22 units short of the right edge, leaving that space
        // to the step arrows.
        boolean hotHead = inRows && in(mx, my, x, y, x + w - 22, y + HEAD - 2);
        int arrow = hotHead ? CHANGED : PENCIL;
        if (row.expanded) {
            for (int i = 0; i < 3; i++) gfx.m_280509_(x + 2 + i, y + 4 + i, x + 8 - i, y + 5 + i, arrow);
        } else {
            for (int i = 0; i < 3; i++) gfx.m_280509_(x + 3 + i, y + 3 + i, x + 4 + i, y + 9 - i, arrow);
        }

        // A dotted line along the bottom of each row, including the open grid.
        int under = y + rowHeight(row) - 2;
        for (int dx = x; dx < x + w; dx += 3) gfx.m_280509_(dx, under, dx + 1, under + 1, 0x406B5B48);

        text(gfx, row.label, x + 14, y + 2, INK);
        // These hit areas are the same rectangles the click handler uses for the previous and next
        // arrows.
        step(gfx, x + w - 19, y + 2, false, inRows && in(mx, my, x + w - 19, y + 1, x + w - 10, y + 11));
        step(gfx, x + w - 9, y + 2, true, inRows && in(mx, my, x + w - 9, y + 1, x + w, y + 11));

        int px = x + 14, py = y + 12;
        gfx.m_280509_(px, py, px + 16, py + 16, PAGE_EDGE);
        gfx.m_280509_(px + 1, py + 1, px + 15, py + 15, PLATE);
        // The current choice is drawn small next to the name, scaling the 96-square texture into
        // 14 units.
        ResourceLocation pic = picture(index, row.index);
        if (pic != null) gfx.m_280411_(pic, px + 1, py + 1, 14, 14, 0, 0, 96, 96, 96, 96);
        gfx.m_280509_(px - 2, py - 1, px + 4, py + 2, TAPE);    // tape holding the photo down
        gfx.m_280509_(px + 12, py + PIC - 10, px + 18, py + PIC - 7, TAPE);

        // When the look cannot show yet, the reason replaces the option name, in soft ink.
        String need = needs(row);
        String name = this.f_96547_.m_92834_(need != null ? need : row.names.get(row.index), w - 38);
        text(gfx, name, px + PIC - 4, py + 4, need != null
            ? INK_SOFT : row.index == row.original ? INK_SOFT : CHANGED);

        // The grid of options is only drawn for an open row.
        if (!row.expanded) return;

        int gx = x + 12, gy = y + HEAD;
        int per = perLine();
        for (int i = 0; i < row.values.size(); i++) {
            int cx = gx + (i % per) * CELL;
            int cy = gy + (i / per) * CELL;
            boolean hot = inRows && in(mx, my, cx, cy, cx + PIC, cy + PIC);
            // The last hot cell drawn wins, and render then draws its option's name as a tooltip.
            if (hot) hover = new int[] { index, i };
            boolean chosen = i == row.index;
            if (chosen) gfx.m_280509_(cx - 1, cy - 1, cx + PIC + 1, cy + PIC + 1, CHANGED);
            gfx.m_280509_(cx, cy, cx + PIC, cy + PIC, chosen ? CHANGED : hot ? PENCIL : PAGE_EDGE);
            gfx.m_280509_(cx + 1, cy + 1, cx + PIC - 1, cy + PIC - 1, PLATE);
            ResourceLocation look = picture(index, i);
            if (look != null) gfx.m_280411_(look, cx + 1, cy + 1, PIC - 2, PIC - 2, 0, 0, 96, 96, 96, 96);
            if (chosen) gfx.m_280509_(cx + PIC - 6, cy - 2, cx + PIC + 2, cy + 1, TAPE);
        }
    }

    /** A small pencilled arrow for stepping through the looks. */
    private void step(GuiGraphics gfx, int x, int y, boolean right, boolean hot) {
        // Four one-pixel columns that shrink toward the tip, mirrored for the right arrow.
        for (int i = 0; i < 4; i++) {
            int col = right ? x + 3 + i : x + 6 - i;
            gfx.m_280509_(col, y + 1 + i, col + 1, y + 8 - i, hot ? CHANGED : PENCIL);
        }
    }

    /** Scale and continuous values move smoothly, and their change reads as a multiple. */
    private boolean fractional(Row row) {
        // A saved row counts as fractional unless its tag is an IntTag, so a double or float tag
        // slides in fine steps.
        if (row.scale || row.spec.type == TraitSpec.Type.FLOAT) return true;
        return row.saved() && !(saved.m_128423_(row.spec.key) instanceof IntTag);
    }

    /** Fractional ranges slide in logs, so the small end gets the room a mouse needs. */
    private double sliderPos(Row row) {
        // With a positive minimum, fractional rows map on a log scale. For 0.5 to 2, a value of 1
        // sits at position 0.5, halfway between ln 0.5 and ln 2.
        if (fractional(row) && row.min > 0) {
            double lo = Math.log(Math.max(1e-4, row.min));
            double hi = Math.log(Math.max(1e-4, row.max));
            return hi <= lo ? 0 : (Math.log(Math.max(1e-4, row.value)) - lo) / (hi - lo);
        }
        // A range with no width puts the knob at the left end.
        return row.max <= row.min ? 0 : (row.value - row.min) / (row.max - row.min);
    }

    /**
     * The inverse of sliderPos. Log-scale values are rounded to two decimals, so position 0.5 on
     * 0.5 to 2 gives 1.00, while linear values are rounded to whole numbers. Only a real change
     * runs meet, show and the picture reset.
     */
    private void setSlider(Row row, double pos) {
        pos = Mth.m_14008_(pos, 0, 1);
        double before = row.value;
        if (fractional(row) && row.min > 0) {
            double lo = Math.log(Math.max(1e-4, row.min));
            double hi = Math.log(Math.max(1e-4, row.max));
            row.value = Math.round(Math.exp(lo + (hi - lo) * pos) * 100) / 100.0;
        } else {
            row.value = Math.round(row.min + (row.max - row.min) * pos);
        }
        if (row.value != before) {
            // The wash restarts only once more than half of it has played, so a steady drag does
            // not restart it every frame.
            if (ticks - washAt > WASH_TICKS / 2) washAt = ticks;
            meet(row);
            show(row);
            forgetPictures();
        }
    }

    private void drawPlate(GuiGraphics gfx, int mx, int my, float partialTick) {
        int[] f = frame();

        // headed with the current world day
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The level's time value divided by 24000, plus 1; 50000 gives day 3. With no level, day 1
        // is shown.
        long day = level == null ? 1 : level.m_46468_() / 24000 + 1;
        centered(gfx, Component.m_237110_("screen.zoosigns.trait_editor.figure", day).getString(),
            (f[0] + f[2]) / 2, pageTop() + 2, PENCIL);

        gfx.m_280509_(f[0] + 2, f[1] + 2, f[2] + 2, f[3] + 2, 0x30000000);
        gfx.m_280509_(f[0], f[1], f[2], f[3], PLATE);
        gfx.m_280509_(f[0], f[1], f[2], f[1] + 1, PAGE_EDGE);
        gfx.m_280509_(f[0], f[3] - 1, f[2], f[3], PAGE_EDGE);
        gfx.m_280509_(f[0], f[1], f[0] + 1, f[3], PAGE_EDGE);
        gfx.m_280509_(f[2] - 1, f[1], f[2], f[3], PAGE_EDGE);
        // Clips the mob and the wash to the inside of the frame's border.
        scissor(gfx, f[0] + 1, f[1] + 1, f[2] - 1, f[3] - 1);

        // A 148 by 148 frame gives a base size of about 65, which is then multiplied by zoom and
        // the scale slider's factor.
        float base = Math.min(f[2] - f[0], f[3] - f[1]) * 0.44f;
        float fit = base * zoom * (float) scaleShown();
        try {
            // A failure while drawing the mob leaves the plate empty for that frame instead of
            // breaking the whole screen.
            LookProbe.drawMob(gfx, preview, (f[0] + f[2]) / 2f, (f[1] + f[3]) / 2f, fit, spin);
        } catch (RuntimeException ignored) {
        }

        // after a change a wash of colour sweeps across from the left
        float wash = (ticks + partialTick - washAt) / WASH_TICKS;
        if (wash >= 0 && wash < 1) {
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 250);
            // Opacity falls from 0x96 to 0 over the wash. The edge crosses at 1.7 times that
            // speed, so it reaches the right side at about 0.59 of the way through, with a 4-unit
            // sine wobble on every 2-unit band.
            int alpha = Math.round(0x96 * (1 - wash));
            for (int y = f[1] + 1; y < f[3] - 1; y += 2) {
                int edge = f[0] + Math.round((f[2] - f[0]) * Math.min(1.0f, wash * 1.7f)
                    + 4 * Mth.m_14031_(y * 0.45f + wash * 6));
                if (edge > f[0]) {
                    gfx.m_280509_(f[0] + 1, y, Math.min(edge, f[2] - 1), y + 2, alpha << 24 | 0x4F7FA8);
                    // A darker strip trails the edge, except when the edge is close to the right
                    // side.
                    if (edge < f[2] - 3) gfx.m_280509_(edge - 2, y, edge, y + 2,
                        Math.min(0xFF, alpha * 2) << 24 | 0x2F5A80);
                }
            }
            gfx.m_280168_().m_85849_();
        }

        // Ends the frame clip, so the brackets drawn next can overlap the border.
        gfx.m_280618_();

        gfx.m_280168_().m_85836_(); // corner brackets, above the mob
        gfx.m_280168_().m_252880_(0, 0, 260);
        // Stepped triangles at the four corners, drawn at depth 260 so they sit above the mob.
        int bracket = CORNER, b = 6;
        for (int k = 0; k < b; k++) {
            gfx.m_280509_(f[0] - 1, f[1] - 1 + k, f[0] - 1 + (b - k), f[1] + k, bracket);
            gfx.m_280509_(f[2] - b + 1 + k, f[1] - 1 + k, f[2] + 1, f[1] + k, bracket);
            gfx.m_280509_(f[0] - 1, f[3] - k, f[0] - 1 + (b - k), f[3] + 1 - k, bracket);
            gfx.m_280509_(f[2] - b + 1 + k, f[3] - k, f[2] + 1, f[3] + 1 - k, bracket);
        }
        gfx.m_280168_().m_85849_();

        // Zoom out shows a minus, zoom in a plus, and the third shows a play triangle while paused
        // and two bars while turning.
        for (int i = 0; i < 3; i++) {
            int[] b2 = viewButton(i);
            boolean hot = in(mx, my, b2[0], b2[1], b2[2], b2[3]);
            int c = hot ? CHANGED : PENCIL;
            int cx = (b2[0] + b2[2]) / 2, cy = (b2[1] + b2[3]) / 2;
            // A ring of dots every 15 degrees at a radius of 6.5 units.
            for (int a = 0; a < 360; a += 15) {
                int rx = cx + Math.round(6.5f * Mth.m_14089_(a * 0.017453292f));
                int ry = cy + Math.round(6.5f * Mth.m_14031_(a * 0.017453292f));
                gfx.m_280509_(rx, ry, rx + 1, ry + 1, c);
            }
            if (i == 0 || i == 1) {
                gfx.m_280509_(cx - 3, cy, cx + 4, cy + 1, c);
                if (i == 1) gfx.m_280509_(cx, cy - 3, cx + 1, cy + 4, c);
            } else if (paused) {
                for (int k = 0; k < 4; k++) gfx.m_280509_(cx - 2 + k, cy - 3 + k, cx - 1 + k, cy + 4 - k, c);
            } else {
                gfx.m_280509_(cx - 2, cy - 3, cx - 1, cy + 4, c);
                gfx.m_280509_(cx + 1, cy - 3, cx + 2, cy + 4, c);
            }
        }
    }

    /** The view scales by the SCALE slider when there is one, so the plate answers it. */
    private double scaleShown() {
        // The first scale row's value, bounded to 0.25 to 4, divided by where it started; a value
        // of 2 from 1 doubles the mob. Without a scale row the factor is 1.
        for (Row row : rows)
            if (row.scale) return Math.max(0.25, Math.min(4.0, row.value))
                / Math.max(1e-3, row.originalValue);
        return 1;
    }

    /** A paper tag with an eyelet ring and a string running off its end. */
    private void plaque(GuiGraphics gfx, int[] b, String label, int mx, int my, boolean disabled, int ink) {
        // A disabled plaque never shows as hot, and its paper and ink are greyed.
        boolean hot = !disabled && in(mx, my, b[0], b[1], b[2], b[3]);
        int lift = hot ? -1 : 0; // the tag lifts a pixel when hovered
        int paper = disabled ? 0xFFB9AA88 : hot ? 0xFFFFF6DC : TAG;
        int y0 = b[1] + lift, y1 = b[3] + lift, cy = (y0 + y1) / 2;

        gfx.m_280509_(b[0] + 4, y0 + 2, b[2] + 1, y1 + 1, 0x40000000);  // shadow
        gfx.m_280509_(b[0] + 3, y0, b[2], y1, paper);                    // the body
        gfx.m_280509_(b[0] + 1, y0 + 2, b[0] + 3, y1 - 2, paper);            // the cut end
        gfx.m_280509_(b[0], y0 + 4, b[0] + 1, y1 - 4, paper);                  // pointed to the string

        gfx.m_280509_(b[0] + 4, cy - 2, b[0] + 8, cy + 2, TAG_RING);       // the eyelet ring
        gfx.m_280509_(b[0] + 5, cy - 1, b[0] + 7, cy + 1, LEATHER_DARK);   // the hole
        gfx.m_280509_(b[0] - 6, cy, b[0] + 6, cy + 1, STRING);              // the string
        centered(gfx, label, (b[0] + 8 + b[2]) / 2, y0 + 4, disabled ? 0xFF5E4A30 : ink);
    }

    /**
     * Half-open bounds: the right and bottom edges fall outside, so touching rectangles never both
     * match.
     */
    private static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    // --- input ------------------------------------------------------------------------------

    @Override
    public boolean m_6375_(double screenX, double screenY, int button) {
        // All hit tests below work in book units.
        double mx = bx(screenX), my = by(screenY);
        // The grip is tested first, so it wins over anything else under it.
        if (button == 0 && resizer.clicked(mx, my, W, H)) {
            // A click on the grip that does not start a drag runs the scale and centring step
            // again.
            if (!resizer.dragging()) m_7856_();
            return true;
        }
        for (int i = 0; i < 3; i++) {
            int[] b = bottomButton(i);
            if (!in(mx, my, b[0], b[1], b[2], b[3])) continue;
            // During a scan an apply click is still consumed, but nothing happens.
            if (i == 0 && !learning()) apply();
            else if (i == 1) reset();
            else if (i == 2) m_7379_();
            return true;
        }
        for (int i = 0; i < 3; i++) {
            int[] b = viewButton(i);
            if (!in(mx, my, b[0], b[1], b[2], b[3])) continue;
            // Each press divides or multiplies zoom by 1.25, within 0.3 to 4.
            if (i == 0) zoom = Math.max(0.3f, zoom / 1.25f);
            else if (i == 1) zoom = Math.min(4f, zoom * 1.25f);
            else paused = !paused;
            return true;
        }

        int x = notesX(), w = notesW();
        // Rows ignore clicks while scanning, because they are still empty or about to be rebuilt.
        if (!learning() && in(mx, my, x - 2, rowsTop(), x + w + 2, rowsBottom())) {
            for (int i = 0; i < rows.size(); i++) {
                Row row = rows.get(i);
                int y = rowY(i);
                if (my < y || my >= y + rowHeight(row)) continue;

                if (row.slider) {
                    // Only the track part below the label grabs the slider; a click on the label
                    // itself is consumed without effect.
                    if (my >= y + 10) {
                        sliding = row;
                        // The track runs from x + 4 over w - 8 units, so a click at its middle
                        // gives position 0.5.
                        setSlider(row, (mx - (x + 4)) / (double) (w - 8));
                    }
                } else if (in(mx, my, x + w - 19, y + 1, x + w - 10, y + 11)) {
                    pick(row, row.index - 1);
                } else if (in(mx, my, x + w - 9, y + 1, x + w, y + 11)) {
                    pick(row, row.index + 1);
                } else if (my < y + HEAD) {
                    row.expanded = !row.expanded;
                    rowScroll = Mth.m_14045_(rowScroll, 0, maxRowScroll());
                } else {
                    int per = perLine();
                    // Grid coordinates from the cell size. A click 60 units past the grid start
                    // gives column 2, and line * per + col is the option index.
                    int col = (int) Math.floor((mx - (x + 12)) / (double) CELL);
                    int line = (int) Math.floor((my - (y + HEAD)) / (double) CELL);
                    int at = line * per + col;
                    // Clicks in the gaps past the last column or past the last option do nothing.
                    if (col >= 0 && col < per && at >= 0 && at < row.values.size()) pick(row, at);
                }
                // Any click inside a row is consumed, even when it hits nothing in particular.
                return true;
            }
        }

        int[] f = frame();
        if (in(mx, my, f[0], f[1], f[2], f[3])) {
            // A press on the plate starts a turn drag, which ends on release.
            turning = true; // drag to turn the mob
            return true;
        }
        return super.m_6375_(screenX, screenY, button);
    }

    /**
     * A resize drag comes first, then a held slider, then turning the mob.
     */
    @Override
    public boolean m_7979_(double screenX, double screenY, int button, double dx, double dy) {
        if (resizer.dragging()) {
            scale = resizer.dragged(screenX, screenY, W, H, this.f_96543_, this.f_96544_);
            center();
            return true;
        }
        if (sliding != null) {
            // Uses the same track mapping as the click, so the knob follows the mouse even outside
            // the rows.
            setSlider(sliding, (bx(screenX) - (notesX() + 4)) / (double) (notesW() - 8));
            return true;
        }
        if (turning) {
            // Horizontal drag turns the mob, converted to book units so the feel stays the same at
            // any scale.
            spin -= (float) (dx / scale) * 2;
            return true;
        }
        return super.m_7979_(screenX, screenY, button, dx, dy);
    }

    /**
     * A release ends a resize drag without clearing the slider or turn state; any other release
     * clears both.
     */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (resizer.dragging()) {
            resizer.released(scale);
            return true;
        }
        sliding = null;
        turning = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * The wheel position is converted to book units before the hit test.
     */
    public boolean m_6050_(double mx, double my, double dy) {
        return scrolled(bx(mx), by(my), dy);
    }

    private boolean scrolled(double mx, double my, double dy) {
        int[] f = frame();
        if (in(mx, my, f[0], f[1], f[2], f[3])) {    // wheel zooms the mob
            // Over the plate each notch zooms by 1.1 in or out; elsewhere the wheel scrolls the
            // rows and is always consumed.
            zoom = (float) Mth.m_14008_(zoom * (dy > 0 ? 1.1 : 1 / 1.1), 0.3, 4.0);
            return true;
        }
        // 18 units per notch; scrolling up with positive dy lowers the scroll value.
        rowScroll = Mth.m_14045_(rowScroll - (int) (dy * 18), 0, maxRowScroll());
        return true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // ticks drives the page turn, the wash and the time limit on restarting the wash.
        ticks++;
        // The mob turns by itself unless paused or being dragged.
        if (!paused && !turning) spin += 1.5f;
        // Runs every tick for mobs that LookProbe reports as aquatic.
        if (LookProbe.aquatic(preview)) LookProbe.submerge(preview);
    }

    @Override
    public void m_7861_() {
        // The scanner, the textures and the hold are released on any removal.
        if (scanner != null) scanner.close();
        forgetPictures();
        TraitEditorClient.release();
        super.m_7861_();
    }

    public boolean m_7043_() {
        return false;
    }

    /** Whether the scan is still running, for driving the editor from an automated test. */
    public boolean studying() { return learning(); }

    /** Accept, exactly as the mouse button would. */
    public void debugApply() { if (!learning()) apply(); }

    /** Open a row's drawer. */
    public void debugOpen(int row) {
        // Only list rows can be opened; slider rows have no drawer.
        if (row >= 0 && row < rows.size() && !rows.get(row).slider) rows.get(row).expanded = true;
    }

    /** Log the rows, then pick a look or move a slider the way a click would. */
    public void debugPick(int row, int option) {
        // The summary says whether the rows came from the cache (scanner is null) or from a scan,
        // and how many pictures the scan made.
        LogUtils.getLogger().info("Trait Editor: {} rows for {}{}",
            rows.size(), TraitCache.typeId(probe), scanner == null ? " (remembered)" : " (studied, " + scanner.done + " pictures)");
        for (Row r : rows) {
            if (r.slider) LogUtils.getLogger().info("Trait Editor:   {} - slider {}..{} (now {})",
                    r.label, r.min, r.max, r.value);
            else LogUtils.getLogger().info("Trait Editor:   {} - {} looks (now {}): {}",
                    r.label, r.values.size(), r.names.get(r.index), String.join(", ", r.names));
        }
        if (row >= 0 && row < rows.size()) {
            Row r = rows.get(row);
            // For a slider row the option is read as tenths of the track, so 5 moves the knob to
            // the middle; for a list row it is the option index, and an index out of range is
            // ignored.
            if (r.slider) setSlider(r, option / 10.0);
            else if (option >= 0 && option < r.values.size()) pick(r, option);
        }
    }
}
