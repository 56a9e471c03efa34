package com.torlevik.natureworkshop.traiteditor.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.traiteditor.SynchedData;
import com.torlevik.natureworkshop.traiteditor.TraitEditorPackets;
import com.torlevik.natureworkshop.traiteditor.TraitRules;
import com.torlevik.terrariums.client.screen.GuiResizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
import net.minecraft.core.Registry;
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
 * The trait editor, drawn as a book.
 *
 * Left page: the mob turning on a white plate, with zoom and pause
 * buttons under it. Right page: every look there is to pick and every
 * value to dial - greyed while the scanner studies the mob, then ready
 * to go.
 */
public class TraitEditorScreen extends Screen {

	/**
	 * Everything is laid out in this 360 by 220 book space. The resizer's scale and origin map it
	 * to the screen.
	 */
	private static final int W = 360;
	private static final int H = 220;

	// A picture square is a pressable frame; the insets give the ring
	// of paper the frame sits on.
	private static final int CELL = 26;
	/**
	 * A 24 picture in a 26 cell leaves a 2-pixel gap between squares.
	 */
	private static final int PIC = 24;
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
	// The wash that sweeps the plate when a look changes.
	private static final int WASH = 0x4F7FA8;
	private static final float TURN = 12F;
	private static final float WASH_TICKS = 14F;

	private static final int LEATHER = 0xFF4A5233;
	private static final int LEATHER_DARK = 0xFF262B19;
	private static final int GOLD = 0xFFD4AF37;
	private static final int GOLD_LIGHT = 0xFFF6DE8C;
	private static final int GOLD_DARK = 0xFF8C6A1C;
	private static final int PAGE = 0xFFF2E8CF;
	private static final int PAGE_SHADE = 0xFFE3D5B2;
	private static final int PAGE_EDGE = 0xFFD2C29A;
	private static final int SPINE = 0xFFC9B78E;
	private static final int INK = 0xFF3A2614;
	private static final int INK_SOFT = 0xFF85694A;
	private static final int FRAME = 0xFFE9DDBF;
	private static final int CHANGED = 0xFF7A3E10;
	private static final int RIBBON = 0xFF9E2A2B;
	private static final int RIBBON_DARK = 0xFF6E1A1B;

	private static final class Row {
		final TraitSpec spec;
		final String label;
		EntityDataAccessor<?> accessor;
		final List<Object> values = new ArrayList<Object>();
		final List<String> names = new ArrayList<String>();
		int index;
		int original;
		boolean slider;
		// Options are folded away until opened; a collapsed row shows
		// its current look so the choice never needs opening.
		boolean expanded;
		double min;
		double max;
		double value;
		double originalValue;
		// Marks the body-scale slider.
		boolean scale;

		Row(TraitSpec spec, String label) {
			this.spec = spec;
			this.label = label;
		}

		boolean identity() {
			return spec != null && spec.kind == TraitSpec.Kind.IDENTITY;
		}

		boolean saved() {
			return spec != null && spec.kind == TraitSpec.Kind.SAVED;
		}

		boolean synched() {
			return spec != null && spec.kind == TraitSpec.Kind.SYNCHED;
		}
	}

	private final int entityId;
	private final LivingEntity preview;
	private final LivingEntity probe;
	private final CompoundTag saved;
	private final UUID originalUuid;
	private TraitScanner scanner;
	private final List<Row> rows = new ArrayList<Row>();
	private final Map<Integer, Object> originals = new HashMap<Integer, Object>();
	// Whether the preview currently wears a changed save.
	private boolean savedChanged;
	// The list scrolls when the rows outgrow the page; heights vary
	// with how many rows are open.
	private int rowScroll;
	private float spin = 200F;
	private float zoom = 1.0F;
	private boolean paused;
	private boolean turning;
	private Row sliding;
	// The book's scale on the screen, from the resizer.
	private float scale = 1.0F;
	// The book's corner on the screen, recomputed every layout: nothing
	// below cares about pixels.
	private float originX;
	private float originY;
	// The option grid: real pictures of every look, drawn once each,
	// a slice of time per frame.
	private final Map<Long, ResourceLocation> pictures = new HashMap<Long, ResourceLocation>();
	private final LinkedHashSet<Long> wanted = new LinkedHashSet<Long>();
	// Whether the spare body (the probe) wears the current choices; it
	// tries on the looks so rendering them never disturbs the preview.
	private boolean probeSynced;
	private int ticks;
	// When the wash over the plate last started.
	private float washAt = -100F;
	// The page-turn sound plays once, on the first frame.
	private boolean turnedPage;
	// The picture framing: found once, so every picture is filmed from
	// the same seat.
	private LookProbe.Framing framing;
	private int pictureCount;
	// Where the pointer rests over an option row, for its hover name.
	private int[] hover;
	// When picking: the screen to go back to, and who takes the chosen
	// look instead of it being sent to the server.
	private Screen returnTo;
	private Consumer<CompoundTag> picked;

	private final GuiResizer resizer = new GuiResizer("trait_editor");

	TraitEditorScreen(int entityId, LivingEntity preview, LivingEntity probe, CompoundTag saved) {
		super(Component.m_237115_("screen.natureworkshop.trait_editor"));
		this.entityId = entityId;
		this.preview = preview;
		this.probe = probe;
		this.saved = saved;
		this.originalUuid = preview.m_20148_();
		// Captured before any edit, keyed by data id. reset and apply compare against these.
		for (SynchedEntityData.DataItem<?> item : SynchedData.items(preview.m_20088_()))
			originals.put(item.m_135396_().m_135015_(), item.m_135403_());
		// Held until the screen is removed, where release() is called.
		TraitEditorClient.hold();
		// A mob studied before is read back at once.
		List<TraitSpec> known = TraitCache.find(probe, saved);
		// A remembered result builds the rows at once, and no scanner is made.
		if (known != null) build(known);
		else {
			// Otherwise the scanner studies it, a slice per frame.
			scanner = new TraitScanner(probe, saved);
		}
	}

	private boolean learning() {
		return scanner != null && !scanner.finished();
	}

	// Builds the rows from the studied or remembered specs.
	private void build(List<TraitSpec> specs) {
		rows.clear();
		for (TraitSpec spec : specs) {
			Row row = new Row(spec, spec.label);
			Object current;
			if (spec.kind == TraitSpec.Kind.SYNCHED) {
				SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), spec.dataId);
				// A spec whose data item this mob lacks is skipped.
				if (item == null) continue;
				row.accessor = item.m_135396_();
				current = item.m_135403_();
				if (spec.lane >= 0) {
					// Lane rows need an int word to cut a byte from.
					if (!(current instanceof Integer)) continue;
					// Keeps only this row's byte of the shared int. For 0x00123456 in lane 1 it is
					// (0x00123456 >> 8) & 0xFF = 0x34, and TraitScanner.compose puts such a byte
					// back into the whole word.
					current = (Integer) current >> (8 * spec.lane) & 0xFF;
				}
			} else if (spec.kind == TraitSpec.Kind.IDENTITY) {
				current = originalUuid.toString();
			} else {
				current = saved.m_128423_(spec.key);
				// A saved trait the save does not hold gets no row.
				if (current == null) continue;
			}
			if (spec.slider) {
				row.slider = true;
				double v = number(current);
				// The range widens to take in the current value, so the knob always sits on the
				// track. Spec 0..10 with a current 14 gives 0..14.
				row.min = Math.min(spec.min, v);
				row.max = Math.max(spec.max, v);
				row.originalValue = v;
				row.value = v;
				rows.add(row);
				continue;
			}
			for (int i = 0; i < spec.values.size(); i++) {
				Object v = spec.decode(spec.values.get(i));
				if (v == null) continue;
				row.values.add(v);
				row.names.add(spec.names.get(i));
			}
			// The current look always shows, named by its own texture.
			int at = row.values.indexOf(current);
			// Identity options are UUID strings, and the mob's own UUID matches none of them by
			// equality. The current one is matched by the texture it puts on the spare body
			// instead.
			if (row.identity() && at < 0) {
				// UUID strings never match each other, so match the look
				// some other way: its texture.
				ResourceLocation own = identityTexture(spec, (String) current);
				for (int i = 0; i < row.values.size() && own != null; i++)
					if (own.equals(identityTexture(spec, (String) row.values.get(i)))) {
						// The matching option takes the mob's own UUID, so keeping this look keeps
						// the mob's identity unchanged.
						row.values.set(i, current);
						at = i;
						break;
					}
				// No option shares the texture, or the texture is unknown, so the mob's own look
				// is added as the first option.
				if (at < 0) {
					row.values.add(0, current);
					row.names.add(0, currentName(row, own));
					at = 0;
				}
			} else if (at < 0) {
				row.values.add(0, current);
				row.names.add(0, currentName(row, LookProbe.texture(preview)));
				at = 0;
			}
			// A row with fewer than two options offers no choice, so it is left out, even after
			// the current look was added.
			if (row.values.size() < 2) continue;
			row.original = at;
			row.index = at;
			rows.add(row);
		}
	}

	/** The texture the spare body wears under the given uuid. */
	private ResourceLocation identityTexture(TraitSpec spec, String uuid) {
		// Borrows the spare body. It sets the required trait and the UUID, reads the texture, then
		// always puts both back in the finally block. Null means the spare would not take that
		// UUID.
		UUID before = probe.m_20148_();
		var need = spec.requiresId >= 0 ? SynchedData.item(probe.m_20088_(), spec.requiresId) : null;
		Object needBefore = need == null ? null : need.m_135403_();
		try {
			if (need != null && spec.requiredValue() != null) write(probe.m_20088_(), need.m_135396_(), spec.requiredValue());
			probe.m_20084_(UUID.fromString(uuid));
			return LookProbe.texture(probe);
		} catch (RuntimeException odd) {
			return null;
		} finally {
			probe.m_20084_(before);
			try {
				if (need != null) write(probe.m_20088_(), need.m_135396_(), needBefore);
			} catch (RuntimeException e) {
				// Letting go of the requirement never matters.
			}
		}
	}

	/** What a look is called, when nobody wrote it down - its texture, or the value itself. */
	private String currentName(Row row, ResourceLocation texture) {
		if (texture != null) {
			// A name from the texture wins only when it is non-blank and not already used by
			// another option.
			List<String> named = TraitNames.forTextures(List.of(texture), BuiltInRegistries.f_256780_.m_7981_(preview.m_6095_()).m_135815_());
			String name = named == null || named.isEmpty() ? null : named.get(0);
			if (name != null && !name.isBlank() && !row.names.contains(name)) return name;
		}
		Object v = row.values.isEmpty() ? null : row.values.get(0);
		// Identity looks are numbered by how many options the row has.
		if (row.identity()) return Component.m_237110_("screen.natureworkshop.trait_editor.look", row.values.size()).getString();
		if (v instanceof Number n) return row.label + " " + n;
		if (v instanceof Holder<?> h) return h.m_203543_()
				.map(key -> TraitNames.pretty(key.m_135782_().m_135815_())).orElse(row.label);
		String s = v == null ? "" : TraitNames.pretty(String.valueOf(v).replace("\"", ""));
		return s.isBlank() ? row.label : s;
	}

	private static double number(Object v) {
		// Non-numeric values read as 0, so such a slider starts at the bottom of its range.
		if (v instanceof NumericTag n) return n.m_7061_();
		if (v instanceof Number n) return n.doubleValue();
		return 0;
	}

	// Entity data is written untyped here; every value belongs to the accessor it goes to.
	@SuppressWarnings("unchecked")
	private static void write(SynchedEntityData data, EntityDataAccessor<?> accessor, Object value) {
		data.m_135381_((EntityDataAccessor<Object>) accessor, value);
	}

	private Object chosen(Row row) {
		if (row.slider) {
			if (row.saved()) {
				Tag was = saved.m_128423_(row.spec.key);
				// A saved slider writes back the tag type the save already holds. Int rounds, a
				// double stays exact, and anything else becomes a float.
				if (was instanceof IntTag) return IntTag.m_128679_((int) Math.round(row.value));
				if (was instanceof DoubleTag) return DoubleTag.m_128500_(row.value);
				return FloatTag.m_128566_((float) row.value);
			}
			// Synched sliders give a value of the spec's type. BYTE and the default both round, so
			// 2.5 becomes 3.
			switch (row.spec.type) {
				case FLOAT:
					return (float) row.value;
				case BYTE:
					return (byte) Math.round(row.value);
				default:
					return (int) Math.round(row.value);
			}
		}
		return row.values.get(row.index);
	}

	/**
	 * The twin item that takes this synched row's value too, if it has
	 * one holding the same type. Skipped for the upper lanes of a shared
	 * word - a shared value is only the right number for the whole word.
	 */
	private SynchedEntityData.DataItem<?> twinOf(Row row, SynchedEntityData data, Object value) {
		// Returns null unless a twin exists and its current value has exactly the same class as
		// the value. Lane -1 (a whole word) and lane 0 still pass.
		if (row.spec == null || row.spec.twinId < 0 || value == null || row.spec.lane > 0) return null;
		SynchedEntityData.DataItem<?> twin = SynchedData.item(data, row.spec.twinId);
		return twin != null && twin.m_135403_() != null && twin.m_135403_().getClass() == value.getClass() ? twin : null;
	}

	private void show(Row row) {
		if (row.scale) {
			applyScale();
			return;
		}
		if (row.saved()) {
			showSaved();
			return;
		}
		if (row.identity()) {
			// The identity row's value is always a UUID string, so it parses directly.
			preview.m_20084_(UUID.fromString((String) chosen(row)));
			return;
		}
		Object v = chosen(row);
		if (v == null) return;
		try {
			// The word is read fresh each time, so lane rows sharing one int each change only
			// their own byte.
			Object whole = preview.m_20088_().m_135370_(row.accessor);
			write(preview.m_20088_(), row.accessor, TraitScanner.compose(row.spec.lane, whole, v));
			// The twin takes the same value.
			SynchedEntityData.DataItem<?> twin = twinOf(row, preview.m_20088_(), v);
			if (twin != null) write(preview.m_20088_(), twin.m_135396_(), v);
		} catch (RuntimeException ignored) {
			// The option is there but the mob will not wear it yet.
		}
	}

	// Saved traits ride the vanilla save round trip, so reloading the
	// current values into the preview shows them live without touching
	// the world's entity.
	private void showSaved() {
		// Starts from a copy of the save with every saved row's current choice laid over it. The
		// save held by the screen is never changed.
		CompoundTag changed = saved.m_6426_();
		boolean any = false;
		for (Row row : rows) {
			if (!row.saved()) continue;
			Tag tag = (Tag) chosen(row);
			if (!Objects.equals(tag, saved.m_128423_(row.spec.key))) any = true;
			changed.m_128365_(row.spec.key, tag);
		}
		// Nothing changed now or before: the preview already matches.
		if (!any && !savedChanged) return;
		// savedChanged lets this run once more when every row is back to its saved value, so the
		// preview drops the earlier change.
		try {
			TraitEditorClient.load(preview, changed);
		} catch (RuntimeException unreadable) {
			// A save out of our range simply shows nothing.
		}
		TraitEditorClient.settle(preview);
		savedChanged = any;
		// Reloading the save overwrites the synched data and the UUID, so those choices are worn
		// again afterwards. Keep this after the load.
		for (Row row : rows) if (row.synched() || row.identity()) show(row);
		applyScale();
	}

	private void applyScale() {
		// The plate shows scale through scaleShown().
	}

	/** A look chosen: remember the option, wear it, forget the pictures. */
	private void pick(Row row, int index) {
		washAt = ticks;
		// Wraps instead of clamping, so stepping left from the first option lands on the last:
		// index -1 with 5 options gives 4.
		row.index = Mth.m_14100_(index, row.values.size());
		meet(row);
		show(row);
		forgetPictures();
	}

	/**
	 * Some looks only show with another trait at a required value. So a
	 * chosen look sets that trait too, and moves its row along.
	 */
	private void meet(Row row) {
		// Nothing happens unless the spec names a required value and its data item exists with
		// some other value.
		Object need = row.spec == null ? null : row.spec.requiredValue();
		if (need == null) return;
		SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), row.spec.requiresId);
		if (item == null || Objects.equals(item.m_135403_(), need)) return;
		try {
			write(preview.m_20088_(), item.m_135396_(), need);
		} catch (RuntimeException ignored) {
			return;
		}
		// Rows backed by the required data item move to the forced value. A lane row compares only
		// its own byte, and a row that offers no such option keeps its index.
		for (Row other : rows) if (other.synched() && other.accessor.m_135015_() == row.spec.requiresId) {
			Object part = other.spec.lane >= 0 && need instanceof Integer w
					? (w >> (8 * other.spec.lane)) & 0xFF : need;
			int at = other.values.indexOf(part);
			if (at >= 0) other.index = at;
		}
	}

	/**
	 * What the chosen look is still waiting on (see {@link #meet}): the
	 * row and option it needs, or a general note when no row offers it.
	 * Null means the requirement is already worn.
	 */
	private String needs(Row row) {
		Object need = row.spec == null ? null : row.spec.requiredValue();
		if (need == null) return null;
		SynchedEntityData.DataItem<?> item = SynchedData.item(preview.m_20088_(), row.spec.requiresId);
		// Null when there is no requirement or it is already worn, so the row shows its option
		// name instead.
		if (item == null || Objects.equals(item.m_135403_(), need)) return null;
		for (Row other : rows) if (other.synched() && other.accessor.m_135015_() == row.spec.requiresId) {
			Object part = other.spec.lane >= 0 && need instanceof Integer w ? (w >> (8 * other.spec.lane)) & 0xFF : need;
			int at = other.values.indexOf(part);
			if (at >= 0) return Component.m_237110_("screen.natureworkshop.trait_editor.needs", other.label, other.names.get(at)).getString();
		}
		return Component.m_237115_("screen.natureworkshop.trait_editor.needs_other").getString();
	}

	private void reset() {
		washAt = ticks;
		try {
			// The saved data goes back first, then the UUID and the synched values captured at
			// opening. The load could overwrite those, so the order matters.
			TraitEditorClient.load(preview, saved);
		} catch (RuntimeException unreadable) {
			// Nothing to restore means nothing was lost.
		}
		TraitEditorClient.settle(preview);
		preview.m_20084_(originalUuid);
		// Synched values the save does not hold go back one by one.
		for (SynchedEntityData.DataItem<?> item : SynchedData.items(preview.m_20088_())) {
			Object was = originals.get(item.m_135396_().m_135015_());
			if (was == null) continue;
			try {
				write(preview.m_20088_(), item.m_135396_(), was);
			} catch (RuntimeException ignored) {
				// A value the mob will not take back stays as it is.
			}
		}
		savedChanged = false;
		for (Row row : rows) {
			row.index = row.original;
			row.value = row.originalValue;
		}
		applyScale();
		forgetPictures();
	}

	TraitEditorScreen picking(Screen returnTo, Consumer<CompoundTag> picked) {
		this.returnTo = returnTo;
		this.picked = picked;
		return this;
	}

	@Override
	public void m_7379_() {
		// While picking, closing returns to the screen that opened this one instead of leaving all
		// screens.
		if (returnTo != null) f_96541_.m_91152_(returnTo);
		else super.m_7379_();
	}

	private void apply() {
		// When picking, hand the look back instead of sending it.
		if (picked != null) {
			// In picking mode nothing goes to the server. The preview's full save, with its type
			// id added under "id", goes to the consumer, and the screen then goes back to
			// returnTo.
			CompoundTag look = preview.m_20240_(new CompoundTag());
			look.m_128359_("id", EntityType.m_20613_(preview.m_6095_()).toString());
			picked.accept(look);
			m_7379_();
			return;
		}
		List<TraitEditorPackets.Change> changes = new ArrayList<TraitEditorPackets.Change>();
		// Keyed by data id and in insertion order, so a word shared by several lane rows or a twin
		// is sent once, with the whole value now on the preview.
		Map<Integer, EntityDataAccessor<?>> touched = new LinkedHashMap<Integer, EntityDataAccessor<?>>();
		float scale = Float.NaN;
		for (Row row : rows) {
			if (row.scale) {
				if (row.value != row.originalValue) scale = (float) row.value;
				continue;
			}
			if (row.saved()) {
				Object tag = chosen(row);
				if (tag != null && !Objects.equals(tag, saved.m_128423_(row.spec.key)))
					changes.add(new TraitEditorPackets.Change(0, 6, 0.0, row.spec.key, tag.toString()));
				continue;
			}
			if (row.identity()) {
				if (row.index != row.original)
					changes.add(new TraitEditorPackets.Change(0, 7, 0.0, (String) chosen(row)));
				continue;
			}
			touched.put(row.accessor.m_135015_(), row.accessor);
			SynchedEntityData.DataItem<?> twin = twinOf(row, preview.m_20088_(), chosen(row));
			if (twin != null) touched.put(twin.m_135396_().m_135015_(), twin.m_135396_());
		}
		for (Map.Entry<Integer, EntityDataAccessor<?>> e : touched.entrySet()) {
			int id = e.getKey();
			Object value = preview.m_20088_().m_135370_(e.getValue());
			// Compares against the values captured in the constructor, so an item changed and then
			// changed back sends nothing.
			if (value == null || Objects.equals(value, originals.get(id))) continue;
			// The second Change argument tells the value's kind as this method assigns it: 0 int,
			// 1 byte, 2 boolean (as 1.0 or 0.0), 3 float, 4 registry key, 5 string, 6 saved tag, 7
			// identity.
			if (value instanceof Integer) changes.add(new TraitEditorPackets.Change(id, 0, (Integer) value, ""));
			else if (value instanceof Byte) changes.add(new TraitEditorPackets.Change(id, 1, (Byte) value, ""));
			else if (value instanceof Boolean) changes.add(new TraitEditorPackets.Change(id, 2, (Boolean) value ? 1.0 : 0.0, ""));
			else if (value instanceof Float) changes.add(new TraitEditorPackets.Change(id, 3, (Float) value, ""));
			else if (value instanceof String) changes.add(new TraitEditorPackets.Change(id, 5, 0.0, (String) value));
			else if (value instanceof Holder<?> h) h.m_203543_().ifPresent(k -> changes.add(new TraitEditorPackets.Change(id, 4, 0.0, k.m_135782_().toString())));
			else {
				// Other registry values go by their registry key.
				Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
				// A value with no builtin registry, or no key in it, is not sent.
				ResourceLocation key = builtin == null ? null : builtin.m_7981_(value);
				if (key != null) changes.add(new TraitEditorPackets.Change(id, 4, 0.0, key.toString()));
			}
		}
		// With no changes no packet goes out, but the screen still closes.
		if (!changes.isEmpty()) NWNetwork.CHANNEL.sendToServer(new TraitEditorPackets.Apply(entityId, changes));
		m_7379_();
	}

	// ----- option pictures -----

	private static final ResourceLocation NO_PICTURE = new ResourceLocation("terrariums", "trait_editor/none");

	/** The option's picture, drawn soon, or null for a cell of paper meanwhile. */
	private ResourceLocation picture(int row, int option) {
		// Packs row and option into one key: the row above bit 20, the option in the low 20 bits.
		// Row 3, option 5 gives (3 << 20) | 5 = 3145733, and drawPictures splits it back the same
		// way, so an option index must stay below 1 << 20.
		long key = ((long) row << 20) | option;
		ResourceLocation done = pictures.get(key);
		// NO_PICTURE marks an option whose picture failed. It reads as null like a pending picture
		// but is not asked for again until forgetPictures.
		if (done != null) return done == NO_PICTURE ? null : done;
		// A LinkedHashSet, so a cell asked for every frame is queued once, and pictures are drawn
		// in the order first asked.
		wanted.add(key);
		return null;
	}

	/** Draws wanted pictures for a slice of the frame - never the whole list at once. */
	private void drawPictures(long nanos) {
		if (wanted.isEmpty()) return;
		long end = System.nanoTime() + nanos;
		if (!probeSynced) syncProbe();
		if (framing == null) {
			NativeImage first = LookProbe.render(probe);
			// The framing comes from the first picture of the spare wearing the current choices.
			// Every later picture reuses it, so the miniatures share one scale and centre.
			framing = first == null ? LookProbe.Framing.NONE : LookProbe.Framing.of(first);
			if (first != null) first.close();
		}
		Iterator<Long> it = wanted.iterator();
		// The clock is checked before each picture, so one slow picture can run past the slice,
		// and at least one is drawn whenever time remains.
		while (it.hasNext() && System.nanoTime() < end) {
			long key = it.next();
			it.remove();
			int r = (int) (key >> 20);
			int o = (int) (key & 0xFFFFF);
			// Keys queued before the rows were rebuilt may point past the end and are dropped.
			if (r >= rows.size() || o >= rows.get(r).values.size()) continue;
			NativeImage image = drawOption(rows.get(r), o);
			if (image == null) {
				pictures.put(key, NO_PICTURE);
				continue;
			}
			// The counter gives each texture a name of its own. Names are never reused within the
			// screen, even after forgetPictures releases them.
			ResourceLocation id = new ResourceLocation("terrariums", "trait_editor/look_" + pictureCount++);
			f_96541_.m_91097_().m_118495_(id, new DynamicTexture(image));
			pictures.put(key, id);
		}
	}

	/** One option, painted on the spare body. */
	private NativeImage drawOption(Row row, int option) {
		Object value = row.values.get(option);
		if (row.saved()) {
			// A saved look is tried on by reloading the spare with it.
			CompoundTag changed = currentSave();
			// The candidate tag replaces only this row's key. The other saved rows keep their
			// current choices from currentSave.
			changed.m_128365_(row.spec.key, (Tag) value);
			loadProbe(changed);
			copyChoices();
			// The next synched or identity picture reloads the spare from the current save before
			// it paints.
			probeSynced = false; // the spare no longer matches the current save
			return LookProbe.render(probe, framing);
		}
		if (!probeSynced) syncProbe();
		SynchedEntityData data = probe.m_20088_();
		Object need = row.spec.requiredValue();
		SynchedEntityData.DataItem<?> needItem = need == null ? null
				: SynchedData.item(data, row.spec.requiresId);
		Object needWas = needItem == null ? null : needItem.m_135403_();
		SynchedEntityData.DataItem<?> twin = twinOf(row, data, value);
		Object twinWas = twin == null ? null : twin.m_135403_();
		if (row.identity()) {
			UUID before = probe.m_20148_();
			try {
				if (needItem != null) write(data, needItem.m_135396_(), need);
				probe.m_20084_(UUID.fromString((String) value));
				return LookProbe.render(probe, framing);
			} catch (RuntimeException rejected) {
				return null;
			} finally {
				probe.m_20084_(before);
				// The required trait goes back too.
				try {
					if (needItem != null) write(data, needItem.m_135396_(), needWas);
				} catch (RuntimeException ignored) { }
			}
		}
		Object whole = data.m_135370_(row.accessor);
		try {
			// The requirement first, so the look it needs is wearable.
			if (needItem != null) write(data, needItem.m_135396_(), need);
			// The twin takes the same value, so the miniature reads true too.
			if (twin != null) write(data, twin.m_135396_(), value);
			write(data, row.accessor, TraitScanner.compose(row.spec.lane, whole, value));
			return LookProbe.render(probe, framing);
		} catch (RuntimeException rejected) {
			return null;
		} finally {
			// Everything borrowed goes back.
			try {
				// Puts back in reverse order of the borrowing: the row's word, then the twin, then
				// the requirement.
				write(data, row.accessor, whole);
				if (twin != null) write(data, twin.m_135396_(), twinWas);
				if (needItem != null) write(data, needItem.m_135396_(), needWas);
			} catch (RuntimeException ignored) { }
		}
	}

	private CompoundTag currentSave() {
		CompoundTag out = saved.m_6426_();
		for (Row row : rows) if (row.saved()) out.m_128365_(row.spec.key, (Tag) chosen(row));
		return out;
	}

	private void loadProbe(CompoundTag save) {
		try {
			TraitEditorClient.load(probe, save);
		} catch (RuntimeException unreadable) {
			// Nothing to paint beats a crash.
		}
		TraitEditorClient.settle(probe);
	}

	private void copyChoices() {
		for (Row row : rows) {
			if (row.synched())
				try {
					write(probe.m_20088_(), row.accessor, preview.m_20088_().m_135370_(row.accessor));
				} catch (RuntimeException ignored) { }
			else if (row.identity()) probe.m_20084_(preview.m_20148_());
		}
	}

	/** Mirrors the preview's current choices onto the spare. */
	private void syncProbe() {
		loadProbe(currentSave());
		copyChoices();
		probeSynced = true;
	}

	private void forgetPictures() {
		// Each picture shows the other rows' current choices too, so any change makes them all
		// stale. The textures are released, not only forgotten.
		for (ResourceLocation id : pictures.values()) if (id != NO_PICTURE) f_96541_.m_91097_().m_118513_(id);
		pictures.clear();
		wanted.clear();
		probeSynced = false;
	}

	// ----- layout -----

	private int pageTop() {
		return 8;
	}

	private int pageBottom() {
		// Leaves room under the pages for the bottom plaques.
		return 192;
	}

	private int notesX() {
		return 192;
	}

	private int notesW() {
		return 152;
	}

	// The preview plate on the left page.
	private int plateX() {
		return 13;
	}

	private int plateW() {
		return 156;
	}

	// The rows live in a scrollable region between here and rowsBottom().
	private int rowsTop() {
		return pageTop() + 17;
	}

	private int rowsBottom() {
		return pageBottom() - 2;
	}

	private int perLine() {
		// (152 - 12) / 26 = 5 cells a line. The max keeps it at least 1, since rowHeight divides
		// by it.
		return Math.max(1, (notesW() - 12) / CELL);
	}

	private int rowHeight(Row row) {
		if (row.slider) return SLIDER_H;
		// Collapsed is one line - the row names itself with its current
		// look, so nothing needs pressing to see a choice.
		if (!row.expanded) return HEAD;
		// Rounds up. 7 options make 2 lines, so an open row is 30 + 2 * 26 + 4 = 86 high.
		int lines = (row.values.size() + perLine() - 1) / perLine();
		return HEAD + lines * CELL + 4;
	}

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

	private int maxRowScroll() {
		// The visible band is rowsBottom - rowsTop = 190 - 25 = 165, so scrolling starts once the
		// rows pass 165 in total.
		return Math.max(0, contentHeight() - (rowsBottom() - rowsTop()));
	}

	/** The preview frame - shared by the view buttons, the plate and the wash. */
	private int[] frame() {
		// With the current layout the frame is x 17..165, y 22..170.
		return new int[] {plateX() + 4, pageTop() + 14, plateX() + plateW() - 4, pageBottom() - 22};
	}

	/** The three view buttons under the plate: -, +, pause - centered. */
	private int[] viewButton(int i) {
		int[] f = frame();
		// Centres three 16-wide buttons 21 apart around the frame's middle, x 91: they start at
		// 62, 83 and 104.
		int x = (f[0] + f[2]) / 2 - 29 + i * 21;
		return new int[] {x, f[3] + 5, x + 16, f[3] + 19};
	}

	// Apply / Reset / Cancel as tag plaques under the pages.
	private int[] bottomButton(int i) {
		int y = 200 - 1;
		// Apply and Reset sit at x 16 and 82 from the left, and Cancel at W - 76 = 284, each 60
		// wide.
		int x = i == 2 ? W - 76 : 16 + i * 66;
		return new int[] {x, y, x + 60, y + 15};
	}

	@Override
	protected void m_7856_() {
		this.scale = resizer.scale(W, H, this.f_96543_, this.f_96544_);
		center();
		rowScroll = Mth.m_14045_(rowScroll, 0, maxRowScroll());
	}

	private void center() {
		// Round, so the pixel-art never lands on half a pixel.
		this.originX = Math.round((this.f_96543_ - W * this.scale) / 2F);
		this.originY = Math.round((this.f_96544_ - H * this.scale) / 2F);
		// Every relayout clamps the scroll, since a new scale does not change the content but init
		// may run after rows changed.
		rowScroll = Mth.m_14045_(rowScroll, 0, maxRowScroll());
	}

	/** Mouse into book space - every layout constant below is pixels of the book. */
	private double bx(double screenX) {
		return (screenX - originX) / this.scale;
	}

	private double by(double screenY) {
		return (screenY - originY) / this.scale;
	}

	/** Scissor in book space. */
	private void scissor(GuiGraphics gfx, int x0, int y0, int x1, int y1) {
		gfx.m_280588_(
				(int) Math.floor(originX + x0 * this.scale), (int) Math.floor(originY + y0 * this.scale),
				(int) Math.ceil(originX + x1 * this.scale), (int) Math.ceil(originY + y1 * this.scale));
	}

	@Override
	public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
		gfx.m_280262_();
		if (learning()) {
			// The scanner gets 30 ms of each frame. Pictures wait until it finishes, because the
			// spare body is its to use until then.
			scanner.step(30_000_000L);
			if (scanner.finished()) {
				// A blank result is still used for this screen but not cached, so the mob is
				// studied again next time.
				if (!scanner.blank()) TraitCache.store(probe, saved, scanner.result());
				build(scanner.result());
				// Rows are new, so any option keys queued so far mean nothing.
				forgetPictures();
			}
		} else {
			// Option pictures are drawn a slice of time per frame.
			drawPictures(6_000_000L);
		}
		m_280273_(gfx);
		int mx = (int) Math.floor(bx(mouseX));
		int my = (int) Math.floor(by(mouseY));
		// Cleared every frame; drawRow sets it again for the cell under the pointer.
		hover = null;
		// Everything below is in book space; the hover names read
		// through this too so they land on the option under the cursor.
		gfx.m_280168_().m_85836_();
		gfx.m_280168_().m_252880_(originX, originY, 0);
		gfx.m_280168_().m_85841_(this.scale, this.scale, 1F);
		// The page-turn sound plays on the first frame.
		if (!turnedPage) {
			turnedPage = true;
			Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1F));
		}
		drawBook(gfx);
		drawNotes(gfx, mx, my);
		// While the page turns, the plate shows only on the part of the
		// left page the turning page has uncovered.
		float turn = Mth.m_14036_((ticks + partialTick) / TURN, 0F, 1F);
		if (turn >= 1F) {
			drawPlate(gfx, mx, my, partialTick);
		} else if (turn > 0.5F) {
			// Past the half turn, the uncovered strip grows from the spine: landed = round(173 *
			// -cos(turn * pi)), about 122 at turn 0.75. Before the half turn the plate is not
			// drawn.
			int landed = Math.round((W / 2F - 7) * -Mth.m_14089_(turn * (float) Math.PI));
			scissor(gfx, W / 2 - landed, 0, W / 2, H);
			drawPlate(gfx, mx, my, partialTick);
			gfx.m_280618_();
		}
		// Drawn after the plate, so the turning page covers it.
		drawTurn(gfx, partialTick);
		int[] inks = {0xFF2E6A2A, 0xFF3A2614, 0xFF8A2A1E};
		for (int i = 0; i < 3; i++) {
			String key = i == 0 ? "screen.natureworkshop.trait_editor.apply"
					: i == 1 ? "screen.natureworkshop.trait_editor.reset" : "gui.cancel";
			plaque(gfx, bottomButton(i), Component.m_237115_(key).getString(), mx, my, i == 0 && learning(), inks[i]);
		}
		// Resize grip in the cover corner, with its hint.
		boolean gripHot = resizer.dragging() || GuiResizer.onGrip(mx, my, W, H);
		GuiResizer.draw(gfx, W, H, 0xFFC9BC8E, 0xFF262B19, gripHot);
		if (gripHot && !resizer.dragging() && hover == null) {
			gfx.m_280168_().m_85836_();
			// Lifted to z 400, above the wash (250), the corner mounts (260) and the turning page
			// (300).
			gfx.m_280168_().m_252880_(0, 0, 400F);
			gfx.m_280557_(this.f_96547_, Component.m_237115_("screen.terrariums.resize"), mx, my);
			gfx.m_280168_().m_85849_();
		}
		// The hovered option's name, above everything in the book.
		if (hover != null) {
			Row row = rows.get(hover[0]);
			gfx.m_280168_().m_85836_();
			gfx.m_280168_().m_252880_(0, 0, 400F);
			gfx.m_280557_(this.f_96547_, Component.m_237113_(row.names.get(hover[1])), mx, my);
			gfx.m_280168_().m_85849_();
		}
		gfx.m_280168_().m_85849_();
	}

	private void drawBook(GuiGraphics gfx) {
		// Drop shadow, then the stitched leather cover.
		gfx.m_280509_(4, 5, W + 3, H + 4, 0x50000000);
		// The cover edge: a rounded halo one shade darker.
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
		// The strap, fixed to the right edge.
		gfx.m_280509_(W - 2, 18, W + 3, H - 18, STRAP);
		gfx.m_280509_(W - 2, 18, W - 1, H - 18, STRAP_LIGHT);

		int py0 = pageTop() - 3;
		int py1 = pageBottom() + 3;
		// Three sheets, each one pixel further out and lower, so the edges show under the top
		// page.
		for (int i = 2; i >= 0; i--) {
			gfx.m_280509_(7 - i, py0 + i, W / 2, py1 + i, i == 0 ? PAGE : PAGE_EDGE);
			gfx.m_280509_(W / 2, py0 + i, W - 7 + i, py1 + i, i == 0 ? PAGE : PAGE_EDGE);
		}
		gfx.m_280509_(7, py0, W / 2, py1, PAGE);
		gfx.m_280509_(W / 2, py0, W - 7, py1, PAGE);
		for (int y = rowsTop() + 9; y < py1 - 2; y += 10) gfx.m_280509_(W / 2 + 8, y, W - 9, y + 1, RULE);
		gfx.m_280509_(notesX() - 3, py0, notesX() - 2, py1, MARGIN);
		// A thin centre hinge where the gutter bows.
		gfx.m_280509_(W / 2 - 7, py0, W / 2 - 2, py1, PAGE_SHADE);
		gfx.m_280509_(W / 2 + 2, py0, W / 2 + 7, py1, PAGE_SHADE);
		gfx.m_280509_(W / 2 - 2, py0, W / 2 + 2, py1, SPINE);
		for (int y = py0 + 2; y < py1 - 2; y += 6) gfx.m_280509_(W / 2 - 1, y, W / 2 + 1, y + 3, PENCIL);
		// The bookmark ribbon, V-notched at the foot.
		int rx = W / 2 + 3;
		gfx.m_280509_(rx, py0 - 3, rx + 5, py0 + 20, RIBBON);
		gfx.m_280509_(rx + 4, py0 - 3, rx + 5, py0 + 20, RIBBON_DARK);
		gfx.m_280509_(rx, py0 + 20, rx + 2, py0 + 22, RIBBON);
		gfx.m_280509_(rx + 3, py0 + 20, rx + 5, py0 + 22, RIBBON_DARK);
		// A sprig of fern at the foot of the plate page.
		fern(gfx, plateX() + 2, pageBottom());
	}

	/** One rising frond. */
	private void fern(GuiGraphics gfx, int x, int y) {
		for (int i = 0; i < 16; i++) {
			int sx = x + i;
			int sy = y - i * 3 / 4;
			gfx.m_280509_(sx, sy, sx + 1, sy + 1, FERN_DARK);
			if (i > 1 && i < 15 && i % 2 == 0) {
				int len = Math.max(1, Math.min(i, 16 - i) / 2);
				for (int k = 1; k <= len; k++) {
					gfx.m_280509_(sx - k, sy - k, sx - k + 1, sy - k + 1, FERN);
					gfx.m_280509_(sx + k, sy + k / 2 + 1, sx + k + 1, sy + k / 2 + 2, FERN);
				}
			}
		}
	}

	/** The page turning over from the right page to the left on opening. */
	private void drawTurn(GuiGraphics gfx, float partialTick) {
		float t = Mth.m_14036_((ticks + partialTick) / TURN, 0F, 1F);
		if (t >= 1F) return;
		// c runs from 1 to -1. While it is positive the page still lies over the right page and
		// narrows, and after the spine only a fading shadow crosses the left page.
		float c = Mth.m_14089_(t * (float) Math.PI);
		int half = W / 2 - 7;
		int w = Math.round(half * Math.abs(c));
		int py0 = pageTop() - 3;
		int py1 = pageBottom() + 3;
		gfx.m_280168_().m_85836_();
		gfx.m_280168_().m_252880_(0, 0, 300F);
		if (c >= 0) {
			gfx.m_280509_(W / 2, py0 - 1, W / 2 + w, py1, PAGE);
			for (int k = 0; k < 6 && k < w; k++) gfx.m_280509_(W / 2 + w - 1 - k, py0 - 1, W / 2 + w - k, py1, (60 - k * 10) << 24);
		} else {
			for (int k = 0; k < 6 && k < w; k++) gfx.m_280509_(W / 2 - w + k, py0 - 1, W / 2 - w + k + 1, py1, (50 - k * 8) << 24);
		}
		gfx.m_280168_().m_85849_();
	}

	private void text(GuiGraphics gfx, String s, int x, int y, int color) {
		gfx.m_280056_(this.f_96547_, s, x, y, color, false);
	}

	private void centered(GuiGraphics gfx, String s, int cx, int y, int color) {
		text(gfx, s, cx - this.f_96547_.m_92895_(s) / 2, y, color);
	}

	private int wrapped(GuiGraphics gfx, Component s, int cx, int y, int width, int color) {
		for (FormattedCharSequence line : this.f_96547_.m_92923_(s, width)) {
			gfx.m_280649_(this.f_96547_, line, cx - this.f_96547_.m_92724_(line) / 2, y, color, false);
			y += 10;
		}
		return y;
	}

	private void drawNotes(GuiGraphics gfx, int mx, int my) {
		int x = notesX();
		int w = notesW();
		String name = this.f_96547_.m_92834_(preview.m_6095_().m_20676_().getString(), w);
		centered(gfx, name, x + w / 2, pageTop() + 1, INK);
		gfx.m_280509_(x + w / 2 - this.f_96547_.m_92895_(name) / 2 - 2, pageTop() + 11,
				x + w / 2 + this.f_96547_.m_92895_(name) / 2 + 2, pageTop() + 12, PENCIL);

		if (learning()) {
			int y = wrapped(gfx, Component.m_237115_("screen.natureworkshop.trait_editor.studying"), x + w / 2, rowsTop() + 34, w - 8, INK);
			int done = scanner.done;
			// At least 1, so the bar never divides by zero before the scanner knows its total. min
			// keeps the bar inside its frame.
			int total = Math.max(1, scanner.total);
			gfx.m_280509_(x + 14, y + 4, x + w - 14, y + 10, 0xFF8C6A1C);
			gfx.m_280509_(x + 15, y + 5, x + w - 15, y + 9, PAGE_SHADE);
			gfx.m_280509_(x + 15, y + 5, x + 15 + (w - 30) * Math.min(done, total) / total, y + 9, GOLD);
			wrapped(gfx, Component.m_237115_("screen.natureworkshop.trait_editor.once"), x + w / 2, y + 16, w - 8, INK_SOFT);
			return;
		}
		if (rows.isEmpty()) {
			wrapped(gfx, Component.m_237115_("screen.natureworkshop.trait_editor.none"), x + w / 2, rowsTop() + 40, w - 8, INK_SOFT);
			return;
		}

		scissor(gfx, x - 2, rowsTop() - 1, x + w + 2, rowsBottom());
		for (int i = 0; i < rows.size(); i++) {
			int y = rowY(i);
			Row row = rows.get(i);
			// Rows wholly outside the band are skipped. The scissor clips the ones that straddle
			// it.
			if (y + rowHeight(row) < rowsTop() || y > rowsBottom()) continue;
			drawRow(gfx, i, x, y, w, mx, my);
		}
		gfx.m_280618_();

		// The page's thin bookmark gutter shows how far the rows run.
		int max = maxRowScroll();
		if (max > 0) {
			int track = rowsBottom() - rowsTop();
			// The bar shrinks as the overflow grows but never below 12. Track 165 with 100 to
			// scroll gives 27225 / 265, about 102.
			int bar = Math.max(12, track * track / (track + max));
			int barY = rowsTop() + (track - bar) * rowScroll / max;
			gfx.m_280509_(x + w + 4, rowsTop(), x + w + 5, rowsBottom(), PAGE_SHADE);
			gfx.m_280509_(x + w + 3, barY, x + w + 6, barY + bar, GOLD_DARK);
		}
	}

	private void drawRow(GuiGraphics gfx, int index, int x, int y, int w, int mx, int my) {
		Row row = rows.get(index);
		boolean inRows = my >= rowsTop() && my < rowsBottom();
		if (row.slider) {
			text(gfx, row.label, x, y + 2, INK);
			// The scale row shows its raw value. Other fractional rows show a ratio to their
			// original (an original at or below 0 counts as 1), and whole-number rows show the
			// rounded value.
			String shown = row.scale ? String.format(Locale.ROOT, "%.2fx", row.value)
					: fractional(row) ? String.format(Locale.ROOT, "%.2fx", row.value / (row.originalValue > 0 ? row.originalValue : 1))
					: Integer.toString((int) Math.round(row.value));
			text(gfx, shown, x + w - this.f_96547_.m_92895_(shown), y + 2,
					(row.value == row.originalValue ? INK_SOFT : CHANGED));
			int tx0 = x + 4;
			int tx1 = x + w - 4;
			int ty = y + 17;
			// The tick tally along the scale.
			gfx.m_280509_(tx0, ty, tx1, ty + 1, PENCIL);
			for (int k = 0; k <= 10; k++) {
				int tick = tx0 + (tx1 - tx0) * k / 10;
				gfx.m_280509_(tick, ty - (k % 5 == 0 ? 3 : 1), tick + 1, ty, PENCIL);
			}
			// The knob is a tack.
			int kx = tx0 + (int) Math.round((tx1 - tx0) * sliderPos(row));
			boolean hot = sliding == row || (inRows && mx >= tx0 - 3 && mx <= tx1 + 3 && my >= y + 10 && my < y + 24);
			int drop = hot ? CHANGED : INK;
			gfx.m_280509_(kx - 1, ty - 5, kx + 2, ty - 3, drop);
			gfx.m_280509_(kx - 2, ty - 3, kx + 3, ty + 3, drop);
			gfx.m_280509_(kx - 1, ty + 3, kx + 2, ty + 4, drop);
			gfx.m_280509_(kx - 1, ty - 2, kx, ty, 0x80FFFFFF);
			return;
		}
		boolean hotHead = inRows && in(mx, my, x, y, x + w - 22, y + HEAD - 2);
		// The disclosure mark: down when open, right when folded.
		int arrow = hotHead ? CHANGED : PENCIL;
		if (row.expanded) for (int i = 0; i < 3; i++) gfx.m_280509_(x + 2 + i, y + 4 + i, x + 8 - i, y + 5 + i, arrow);
		else for (int i = 0; i < 3; i++) gfx.m_280509_(x + 3 + i, y + 3 + i, x + 4 + i, y + 9 - i, arrow);
		// Faint dots under the row.
		int under = y + rowHeight(row) - 2;
		for (int dx = x; dx < x + w; dx += 3) gfx.m_280509_(dx, under, dx + 1, under + 1, 0x406B5B48);
		text(gfx, row.label, x + 14, y + 2, INK);
		step(gfx, x + w - 19, y + 2, false, inRows && in(mx, my, x + w - 19, y + 1, x + w - 10, y + 11));
		step(gfx, x + w - 9, y + 2, true, inRows && in(mx, my, x + w - 9, y + 1, x + w, y + 11));
		// The current choice, stamped small beside its row head, so
		// collapsed rows still show what they mean.
		int px = x + 14;
		int py = y + 12;
		gfx.m_280509_(px, py, px + 16, py + 16, PAGE_EDGE);
		gfx.m_280509_(px + 1, py + 1, px + 15, py + 15, PLATE);
		// The stamp uses the same picture key as the grid cell for the chosen option, so one
		// texture serves both.
		ResourceLocation pic = picture(index, row.index);
		if (pic != null) gfx.m_280411_(pic, px + 1, py + 1, 14, 14, 0, 0, 96, 96, 96, 96);
		// Tape at two corners holds the stamp.
		gfx.m_280509_(px - 2, py - 1, px + 4, py + 2, TAPE);
		gfx.m_280509_(px + 12, py + 14, px + 18, py + 17, TAPE);
		// While a chosen look waits on a required trait, the note takes the place of the option's
		// name.
		String need = needs(row);
		String name = this.f_96547_.m_92834_(need != null ? need : row.names.get(row.index), w - 38);
		text(gfx, name, px + 20, py + 4, need != null ? INK_SOFT
				: row.index == row.original ? INK_SOFT : CHANGED);
		if (!row.expanded) return;

		// The option grid: squares of the mob itself.
		int gx = x + 12;
		int gy = y + HEAD;
		int per = perLine();
		for (int i = 0; i < row.values.size(); i++) {
			int cx = gx + (i % per) * CELL;
			int cy = gy + (i / per) * CELL;
			boolean hot = inRows && in(mx, my, cx, cy, cx + PIC, cy + PIC);
			// Only the grid cells set hover, and only for the last cell drawn under the pointer.
			if (hot) hover = new int[] {index, i};
			boolean chosen = i == row.index;
			if (chosen) gfx.m_280509_(cx - 1, cy - 1, cx + PIC + 1, cy + PIC + 1, CHANGED);
			gfx.m_280509_(cx, cy, cx + PIC, cy + PIC, chosen ? CHANGED : hot ? PENCIL : PAGE_EDGE);
			gfx.m_280509_(cx + 1, cy + 1, cx + PIC - 1, cy + PIC - 1, PLATE);
			ResourceLocation look = picture(index, i);
			if (look != null) gfx.m_280411_(look, cx + 1, cy + 1, 22, 22, 0, 0, 96, 96, 96, 96);
			// The chosen picture gets a strip of tape on its corner.
			if (chosen) gfx.m_280509_(cx + PIC - 6, cy - 2, cx + PIC + 2, cy + 1, TAPE);
		}
	}

	private void step(GuiGraphics gfx, int x, int y, boolean right, boolean hot) {
		for (int i = 0; i < 4; i++) {
			int col = right ? x + 3 + i : x + 6 - i;
			gfx.m_280509_(col, y + 1 + i, col + 1, y + 8 - i, hot ? CHANGED : PENCIL);
		}
	}

	/**
	 * Whether this slider holds a fractional value: it reads as a
	 * proportion of the original and moves along a logarithmic scale.
	 */
	private boolean fractional(Row row) {
		// Scale and float rows are fractional. A saved row is fractional unless its saved tag is
		// an IntTag, which includes a saved tag that is absent.
		if (row.scale || row.spec.type == TraitSpec.Type.FLOAT) return true;
		if (row.saved()) return !(saved.m_128423_(row.spec.key) instanceof IntTag);
		return false;
	}

	private double sliderPos(Row row) {
		// Fractional sliders with a positive minimum move on a log scale. With min 0.5, max 2 and
		// value 1, pos = (ln 1 - ln 0.5) / (ln 2 - ln 0.5) = 0.5.
		if (fractional(row) && row.min > 0) {
			double lo = Math.log(Math.max(1e-4, row.min));
			double hi = Math.log(Math.max(1e-4, row.max));
			return hi <= lo ? 0 : (Math.log(Math.max(1e-4, row.value)) - lo) / (hi - lo);
		}
		// Equal bounds put the knob at the left end instead of dividing by zero.
		return row.max <= row.min ? 0 : (row.value - row.min) / (row.max - row.min);
	}

	private void setSlider(Row row, double pos) {
		pos = Mth.m_14008_(pos, 0D, 1D);
		double before = row.value;
		if (fractional(row) && row.min > 0) {
			double lo = Math.log(Math.max(1e-4, row.min));
			double hi = Math.log(Math.max(1e-4, row.max));
			// The inverse of sliderPos, rounded to two decimals. pos 0.5 on 0.5..2 gives exp(0) =
			// 1.00.
			row.value = Math.round(Math.exp(lo + (hi - lo) * pos) * 100.0) / 100.0;
		} else {
			// Linear sliders land on whole numbers only.
			row.value = Math.round(row.min + (row.max - row.min) * pos);
		}
		// A changed value starts the wash (with a cooldown, so a fast
		// drag does not strobe).
		if (row.value != before) {
			// The wash restarts at most once every WASH_TICKS / 2 = 7 ticks while dragging, but
			// every changed value is still worn and the pictures dropped.
			if (ticks - washAt > WASH_TICKS / 2) washAt = ticks;
			meet(row);
			show(row);
			forgetPictures();
		}
	}

	/** The plate: the mob, the corner mounts, and the view buttons, in book space. */
	private void drawPlate(GuiGraphics gfx, int mx, int my, float partialTick) {
		int[] f = frame();
		// The date stamped over the plate, in pencil.
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		// A Minecraft day is 24000 ticks. Day time 50000 shows day 3, and with no level loaded day
		// 1 shows.
		long day = level == null ? 1L : level.m_46468_() / 24000L + 1L;
		centered(gfx, Component.m_237110_("screen.natureworkshop.trait_editor.figure", day).getString(), (f[0] + f[2]) / 2, pageTop() + 2, PENCIL);
		// The plate is one sheet of white paper pinned in place.
		gfx.m_280509_(f[0] + 2, f[1] + 2, f[2] + 2, f[3] + 2, 0x30000000);
		gfx.m_280509_(f[0], f[1], f[2], f[3], PLATE);
		gfx.m_280509_(f[0], f[1], f[2], f[1] + 1, PAGE_EDGE);
		gfx.m_280509_(f[0], f[3] - 1, f[2], f[3], PAGE_EDGE);
		gfx.m_280509_(f[0], f[1], f[0] + 1, f[3], PAGE_EDGE);
		gfx.m_280509_(f[2] - 1, f[1], f[2], f[3], PAGE_EDGE);
		scissor(gfx, f[0] + 1, f[1] + 1, f[2] - 1, f[3] - 1);
		// Sized to the plate, then by the zoom and the scale row.
		float base = Math.min(f[2] - f[0], f[3] - f[1]) * 0.44F;
		float fit = base * zoom * (float) scaleShown();
		try {
			LookProbe.drawMob(gfx, preview, (f[0] + f[2]) / 2F, (f[1] + f[3]) / 2F, fit, spin);
		} catch (RuntimeException broken) {
			LookProbe.threw(broken);
		}
		// The wash sweeps across the plate from the left, its edge
		// wavering, and fades as it goes.
		float wash = (ticks + partialTick - washAt) / WASH_TICKS;
		// The wash runs over WASH_TICKS. washAt starts at -100, so on opening wash is (0 + 100) /
		// 14, about 7, and nothing shows until a look changes.
		if (wash >= 0F && wash < 1F) {
			gfx.m_280168_().m_85836_();
			gfx.m_280168_().m_252880_(0, 0, 250F);
			int alpha = Math.round(150F * (1F - wash));
			for (int y = f[1] + 1; y < f[3] - 1; y += 2) {
				// The edge reaches the far side at wash = 1 / 1.7, about 0.59, and wavers up to 4
				// book pixels by a sine over y. Alpha falls from 150 to 0.
				int edge = f[0] + Math.round((f[2] - f[0]) * Math.min(1F, wash * 1.7F)
						+ 4F * Mth.m_14031_(y * 0.45F + wash * 6F));
				if (edge > f[0]) {
					gfx.m_280509_(f[0] + 1, y, Math.min(edge, f[2] - 1), y + 2, alpha << 24 | WASH);
					if (edge < f[2] - 3) gfx.m_280509_(edge - 2, y, edge, y + 2, Math.min(255, alpha * 2) << 24 | 0x2F5A80);
				}
			}
			gfx.m_280168_().m_85849_();
		}
		// The scissor ends before the corner mounts, so they can overhang the plate edge.
		gfx.m_280618_();
		// The corners: mounts pinning the sheet to the page.
		gfx.m_280168_().m_85836_();
		gfx.m_280168_().m_252880_(0, 0, 260F);
		for (int k = 0; k < 6; k++) {
			gfx.m_280509_(f[0] - 1, f[1] - 1 + k, f[0] + 5 - k, f[1] + k, CORNER);
			gfx.m_280509_(f[2] - 5 + k, f[1] - 1 + k, f[2] + 1, f[1] + k, CORNER);
			gfx.m_280509_(f[0] - 1, f[3] - k, f[0] + 5 - k, f[3] + 1 - k, CORNER);
			gfx.m_280509_(f[2] - 5 + k, f[3] - k, f[2] + 1, f[3] + 1 - k, CORNER);
		}
		gfx.m_280168_().m_85849_();
		// View buttons: zoom out, zoom in, pause or play.
		for (int i = 0; i < 3; i++) {
			int[] b = viewButton(i);
			boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
			int c = hot ? CHANGED : PENCIL;
			int cx = (b[0] + b[2]) / 2;
			int cy = (b[1] + b[3]) / 2;
			for (int a = 0; a < 360; a += 15) {
				int rx = cx + Math.round(6.5F * Mth.m_14089_(a * 0.017453292F));
				int ry = cy + Math.round(6.5F * Mth.m_14031_(a * 0.017453292F));
				gfx.m_280509_(rx, ry, rx + 1, ry + 1, c);
			}
			if (i == 0 || i == 1) {
				gfx.m_280509_(cx - 3, cy, cx + 4, cy + 1, c);
				if (i == 1) gfx.m_280509_(cx, cy - 3, cx + 1, cy + 4, c);
			} else if (paused) {
				for (int k = 0; k < 4; k++) {
					gfx.m_280509_(cx - 2 + k, cy - 3 + k, cx - 1 + k, cy + 4 - k, c);
				}
			} else {
				gfx.m_280509_(cx - 2, cy - 3, cx - 1, cy + 4, c);
				gfx.m_280509_(cx + 1, cy - 3, cx + 2, cy + 4, c);
			}
		}
	}

	/** The SCALE row's value as the plate should show it. */
	private double scaleShown() {
		// The plate shows the scale row relative to its original, clamped to 0.25..4. Value 2 with
		// original 1 draws the mob twice as big, and an unchanged row gives 1.
		for (Row row : rows) if (row.scale) return Math.max(0.25, Math.min(4, row.value)) / Math.max(1e-3, row.originalValue);
		return 1;
	}

	private void plaque(GuiGraphics gfx, int[] b, String label, int mx, int my, boolean disabled, int ink) {
		// A disabled plaque never lights up under the pointer.
		boolean hot = !disabled && in(mx, my, b[0], b[1], b[2], b[3]);
		int lift = hot ? -1 : 0;
		int paper = disabled ? 0xFFB9AA88 : hot ? 0xFFFFF6DC : TAG;
		int y0 = b[1] + lift;
		int y1 = b[3] + lift;
		int cy = (y0 + y1) / 2;
		// Cast shadow, leaning right.
		gfx.m_280509_(b[0] + 4, y0 + 2, b[2] + 1, y1 + 1, 0x40000000);
		// The tag, its left end cut to a point.
		gfx.m_280509_(b[0] + 3, y0, b[2], y1, paper);
		gfx.m_280509_(b[0] + 1, y0 + 2, b[0] + 3, y1 - 2, paper);
		gfx.m_280509_(b[0], y0 + 4, b[0] + 1, y1 - 4, paper);
		// Ring and string at the left end.
		gfx.m_280509_(b[0] + 4, cy - 2, b[0] + 8, cy + 2, TAG_RING);
		gfx.m_280509_(b[0] + 5, cy - 1, b[0] + 7, cy + 1, 0xFF262B19);
		gfx.m_280509_(b[0] - 6, cy, b[0] + 6, cy + 1, STRING);
		centered(gfx, label, (b[0] + 8 + b[2]) / 2, y0 + 4, disabled ? 0xFF5E4A30 : ink);
	}

	private static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
		return mx >= x0 && mx < x1 && my >= y0 && my < y1;
	}

	@Override
	public boolean m_6375_(double screenX, double screenY, int button) {
		// Everything below works in book space.
		double mx = bx(screenX);
		double my = by(screenY);
		// The resize grip comes first, so a click on it never reaches the buttons or rows.
		if (button == 0 && resizer.clicked(mx, my, W, H)) {
			// A click that did not start a drag lays the screen out again.
			if (!resizer.dragging()) m_7856_();
			return true;
		}
		for (int i = 0; i < 3; i++) {
			int[] b = bottomButton(i);
			if (in(mx, my, b[0], b[1], b[2], b[3])) {
				// Apply is ignored while studying, but the click is still taken so nothing behind
				// the plaque reacts.
				if (i == 0 && !learning()) apply();
				else if (i == 1) reset();
				else if (i == 2) m_7379_();
				return true;
			}
		}
		for (int i = 0; i < 3; i++) {
			int[] b = viewButton(i);
			if (!in(mx, my, b[0], b[1], b[2], b[3])) continue;
			// Each press zooms by 1.25, held within 0.3 to 4.
			if (i == 0) zoom = Math.max(0.3F, zoom / 1.25F);
			else if (i == 1) zoom = Math.min(4F, zoom * 1.25F);
			else paused = !paused;
			return true;
		}
		int x = notesX();
		int w = notesW();
		// Rows take clicks only once studying is done and only inside the scrolled band, so rows
		// scrolled out of sight cannot be hit.
		if (!learning() && in(mx, my, x - 2, rowsTop(), x + w + 2, rowsBottom())) {
			for (int i = 0; i < rows.size(); i++) {
				Row row = rows.get(i);
				int y = rowY(i);
				if (my < y || my >= y + rowHeight(row)) continue;
				if (row.slider) {
					// The knob jumps to wherever the click lands.
					if (my >= y + 10) {
						// Clicks in the label strip above y + 10 are taken but do not move the
						// knob.
						sliding = row;
						setSlider(row, (mx - (x + 4)) / (w - 8));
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
					// Each cell counts its 2-pixel gap as its own, so a click in a gap picks that
					// cell.
					int col = (int) Math.floor((mx - (x + 12)) / (double) CELL);
					int line = (int) Math.floor((my - (y + HEAD)) / (double) CELL);
					int at = line * per + col;
					// Clicks past the last option or beside the grid are taken and do nothing.
					if (col < 0 || col >= per || at < 0 || at >= row.values.size()) return true;
					pick(row, at);
				}
				return true;
			}
		}
		int[] f = frame();
		if (in(mx, my, f[0], f[1], f[2], f[3])) {
			// A press on the plate starts a turning drag. Ticking spin stops until release.
			turning = true;
			return true;
		}
		return super.m_6375_(screenX, screenY, button);
	}

	@Override
	public boolean m_7979_(double screenX, double screenY, int button, double dx, double dy) {
		if (resizer.dragging()) {
			// A resize drag outranks slider and turning drags.
			this.scale = resizer.dragged(screenX, screenY, W, H, this.f_96543_, this.f_96544_);
			center();
			return true;
		}
		if (sliding != null) {
			setSlider(sliding, (bx(screenX) - (notesX() + 4)) / (notesW() - 8));
			return true;
		}
		if (turning) {
			// The drag is measured in book pixels, so a turn feels the same at any book scale.
			spin -= (float) (dx / this.scale) * 2F;
			return true;
		}
		return super.m_7979_(screenX, screenY, button, dx, dy);
	}

	@Override
	public boolean m_6348_(double mx, double my, int button) {
		if (resizer.dragging()) {
			resizer.released(this.scale);
			return true;
		}
		// Only cleared when no resize is under way. A release that ends a resize returns before
		// this.
		sliding = null;
		turning = false;
		return super.m_6348_(mx, my, button);
	}

	@Override
	public boolean m_6050_(double mx, double my, double dy) {
		return scrolled(bx(mx), by(my), dy);
	}

	private boolean scrolled(double mx, double my, double dy) {
		int[] f = frame();
		// A tenth a notch over the plate, clamped; elsewhere the rows scroll.
		if (in(mx, my, f[0], f[1], f[2], f[3])) {
			// Each notch zooms by 1.1 within 0.3 to 4, the same bounds as the buttons.
			zoom = (float) Mth.m_14008_(zoom * (dy > 0 ? 1.1 : 1 / 1.1), 0.3, 4.0);
			return true;
		}
		// 18 book pixels per notch, clamped to the content.
		rowScroll = Mth.m_14045_(rowScroll - (int) (dy * 18), 0, maxRowScroll());
		return true;
	}

	@Override
	public void m_86600_() {
		super.m_86600_();
		ticks++;
		// 1.5 per tick, held while paused or while the plate is dragged.
		if (!paused && !turning) spin += 1.5F;
		if (LookProbe.aquatic(preview)) LookProbe.submerge(preview);
	}

	@Override
	public void m_7861_() {
		// The scanner may still be mid-study when the screen is removed.
		if (scanner != null) scanner.close();
		forgetPictures();
		// A negative entity id has no server entity to tell. Picking screens can open that way.
		if (entityId >= 0) NWNetwork.CHANNEL.sendToServer(new TraitEditorPackets.Close(entityId));
		// Pairs with hold() in the constructor. It runs whenever the screen is removed.
		TraitEditorClient.release();
		super.m_7861_();
	}

	@Override
	public boolean m_7043_() {
		// The game keeps running while the book is open.
		return false;
	}

	// Debug hooks.

	public boolean studying() {
		return learning();
	}

	public void debugApply() {
		if (!learning()) apply();
	}

	public void debugOpen(int row) {
		if (row >= 0 && row < rows.size() && !rows.get(row).slider) rows.get(row).expanded = true;
	}

	public void debugPick(int row, int option) {
		LogUtils.getLogger().info(
				"Trait Editor: {} rows for {}{}", rows.size(), TraitCache.typeId(probe),
				scanner == null ? " (remembered)" : " (studied, " + scanner.done + " of " + scanner.total
						+ " pictures, phase " + scanner.phase() + ")");
		for (Row r : rows) {
			if (r.slider) LogUtils.getLogger().info("Trait Editor:   {} - slider {}..{} (now {})", r.label, r.min, r.max, r.value);
			else LogUtils.getLogger().info("Trait Editor:   {} - {} looks (now {}): {}", r.label, r.values.size(), r.names.get(r.index), String.join(", ", r.names));
		}
		if (row < 0 || row >= rows.size()) return;
		Row r = rows.get(row);
		if (r.slider) setSlider(r, option / 10.0);
		else if (option >= 0 && option < r.values.size()) pick(r, option);
	}
}
