/*
 * Holds every setting of one exhibit sign: the recorded mob's tag, a title and two text lines,
 * style indices into the tables here and in SignStyles, a backdrop and an optional photo. Saved
 * tags, screen edits and copied looks all pass through read(), which clamps each index into its
 * table so later array lookups stay in range; write() stores the same keys. All public setters
 * except loadLook end with changed(), so the new state is saved and sent to clients. A mob tag
 * holding only its id is replaced by a rolled sample on the server, either right away or in a task
 * queued by onLoad.
 */
package com.torlevik.zoosigns;

import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5135;
import net.minecraft.class_7225;

public class ExhibitSignBlockEntity extends class_2586 {
	/** Footprints in blocks, width by height. */
	public static final int[][] SIZES = {{1, 1}, {2, 1}, {2, 2}, {3, 2}};
	/**
	 * Only the count is used in this file: read() clamps Turn to 0..length-1, which with five
	 * entries is 0–4.
	 */
	public static final int[] TURNS = {205, 155, 250, 110, 180};
	/**
	 * read() clamps Outline to 0–3 and uses 1 when the key is absent, matching the field's
	 * default.
	 */
	public static final int OUTLINES = 4;
	/**
	 * The title and both lines are cut to 48 characters by read() and fromItem; longer text is
	 * truncated, not rejected.
	 */
	public static final int MAX_TEXT = 48;
	/** ARGB text colours, picked by index. */
	public static final int[] TEXT_COLOURS = {
			0, -1, -793152, -1523110, -3617580,
			-14804454, -10864094, -4179669, -1671646, -932849,
			-12677567, -15024996, -10637854, -13738072, -7453523, -1470027,
	};
	/** Conservation status codes; index 0 shows none. */
	public static final String[] STATUSES = {"", "LC", "NT", "VU", "EN", "CR", "EW", "EX"};

	/**
	 * Replaced as a whole by setMob, fromItem, read and hatch, never merged.
	 */
	private class_2487 mob = new class_2487();
	private String title = "";
	private String line1 = "";
	private String line2 = "";
	private int finish;
	private int outline = 1;
	private int turn;
	private int size;
	private int status;
	private String finishBlock = "";
	/**
	 * Each is an index into the SignStyles table of the same name, bounded by SignStyles.clamp
	 * with that table's length in read().
	 */
	private int shape, trim, stand, font, words, divider, zoom, align, picture;
	private String photo = "";
	/**
	 * setPhoto keeps width and height in 1–4096, but read() allows 0, which photoAspect handles.
	 */
	private int photoKind, photoW, photoH;
	private boolean usePhoto;
	/**
	 * One TEXT_COLOURS index per text line, three in all, each clamped to 0–15 by read().
	 */
	private int[] colours = new int[3];
	/**
	 * Bit sets of the flags below; the second entry starts as 2, which is ITALIC.
	 */
	private int[] styles = {0, 2, 0};
	/**
	 * Flags are OR-ed together, e.g. BOLD|UNDERLINE = 5; read() keeps only these five bits.
	 */
	public static final int BOLD = 1, ITALIC = 2, UNDERLINE = 4, STRIKE = 8, OBFUSCATED = 16;
	private String backdrop = "plain:sky";

	public ExhibitSignBlockEntity(class_2338 pos, class_2680 state) {
		super(Zoo.EXHIBIT_SIGN_ENTITY.get(), pos, state);
	}

	public class_2487 mob() { return this.mob; }
	public String title() { return this.title; }
	public String line1() { return this.line1; }
	public String line2() { return this.line2; }
	public int finish() { return this.finish; }
	public String finishBlock() { return this.finishBlock; }
	public int outline() { return this.outline; }
	public int turn() { return this.turn; }
	public int size() { return this.size; }
	public String backdrop() { return this.backdrop; }
	/**
	 * Returns an index into TEXT_COLOURS, not an ARGB value; line must be 0–2.
	 */
	public int colour(int line) { return this.colours[line]; }
	/**
	 * Returns a copy of the array, so changes made by the caller don't reach the sign.
	 */
	public int[] colours() { return this.colours.clone(); }
	public int style(int line) { return this.styles[line]; }
	public int[] styles() { return this.styles.clone(); }
	public int status() { return this.status; }
	public int shape() { return this.shape; }
	public int trim() { return this.trim; }
	public int stand() { return this.stand; }
	public int font() { return this.font; }
	public int words() { return this.words; }
	public int divider() { return this.divider; }
	public int zoom() { return this.zoom; }
	public int align() { return this.align; }
	public int picture() { return this.picture; }
	public String photo() { return this.photo; }
	public int photoKind() { return this.photoKind; }
	/**
	 * Both the flag and an id that Photos.validId accepts are required.
	 */
	public boolean showsPhoto() { return this.usePhoto && Photos.validId(this.photo); }
	/**
	 * Width over height, e.g. 1920 by 1080 gives about 1.78; if either side is 0, as read()
	 * allows, the result is 1.
	 */
	public float photoAspect() { return this.photoW > 0 && this.photoH > 0 ? (float) this.photoW / this.photoH : 1f; }

	/** Shows a printed photo's picture on this sign. */
	public void setPhoto(class_2487 printed) {
		// An invalid id leaves every field unchanged and calls no changed().
		if (!Photos.validId(printed.method_10558("Photo"))) return;
		this.photo = printed.method_10558("Photo");
		// Any Kind other than PORTRAIT_KIND is stored as PHOTO.
		this.photoKind = printed.method_10550("Kind") == Photos.PORTRAIT_KIND ? Photos.PORTRAIT_KIND : Photos.PHOTO;
		// Keeping the lower bound at 1 means a photo set here never gives photoAspect a zero side.
		this.photoW = class_3532.method_15340(printed.method_10550("W"), 1, 4096);
		this.photoH = class_3532.method_15340(printed.method_10550("H"), 1, 4096);
		this.usePhoto = true;
		this.changed();
	}

	/**
	 * read() bounds size to 0–3, so the lookup stays in SIZES; size 3 gives a footprint 3 wide and
	 * 2 high.
	 */
	public int width() { return SIZES[this.size][0]; }
	public int height() { return SIZES[this.size][1]; }

	/** Custom title, or the mob type's name. */
	public String shownTitle() {
		if (!this.title.isEmpty()) return this.title;
		// Falls back to the entity type's display name looked up by the tag's id; an id that names
		// no type gives an empty title.
		return class_1299.method_5898(this.mob.method_10558("id")).map(t -> t.method_5897().getString()).orElse("");
	}

	/** Stamps a mob onto the sign, rolling a full sample when only its id is given. */
	public void setMob(class_2487 mob) {
		this.mob = mob.method_10553();
		// Sampling runs before changed(), so the update that goes out already carries the rolled
		// mob.
		this.hatch();
		this.changed();
	}

	/** Rolls a full sample for a mob tag that holds no more than its id. */
	private void hatch() {
		// Returns early when the tag holds more than its id, or when the level is not a server
		// level, as on the client or before a level is set; a null sample keeps the id-only tag.
		if (this.mob.method_10546() > 1 || !(this.field_11863 instanceof class_3218 server)) return;
		class_1299.method_5898(this.mob.method_10558("id")).ifPresent(type -> {
			class_2487 rolled = Zoo.sample(server, type, this.field_11867);
			if (rolled != null) this.mob = rolled;
		});
	}

	public void onLoad() {
		/* Signs saved with only the mob's id get sampled once the server
		 * thread gets to them. */
		if (this.mob.method_10546() == 1 && this.field_11863 instanceof class_3218 server) {
			// The sampling is queued on the server's executor instead of being run during loading.
			server.method_8503().execute(() -> {
				// The checks repeat because the entity may be removed, or its mob replaced, before
				// the task runs; changed() follows only when a sample was taken.
				if (this.method_11015() || this.mob.method_10546() != 1) return;
				this.hatch();
				if (this.mob.method_10546() > 1) this.changed();
			});
		}
	}

	public void setBackdrop(String backdrop) {
		// Null becomes "", and longer names are cut to 128 characters.
		this.backdrop = clip(backdrop, 128);
		this.changed();
	}

	/** One-compound edit from the screen: Mob absent, empty or not living keeps the current one. */
	public void applyEdit(class_2487 edit) {
		// The Mob compound is read before edit is reassigned to the result of method_10553, so the
		// later checks look at what the screen sent.
		class_2487 mob = edit.method_10562("Mob");
		edit = edit.method_10553();
		// Putting the current mob back when the sent one is empty or not living keeps read() from
		// wiping the recorded mob.
		edit.method_10566("Mob", mob.method_33133() || !living(mob) ? this.mob : mob);
		this.read(edit);
		// Only a newly accepted mob is sampled; if it holds only its id, hatch() rolls the rest.
		if (!mob.method_33133() && living(mob)) this.hatch();
		this.changed();
	}

	/** Everything write() keeps, for copying a sign's look. */
	public class_2487 saveLook() {
		class_2487 tag = new class_2487();
		this.write(tag);
		return tag;
	}

	/** Restores a look from saveLook(). */
	public void loadLook(class_2487 tag) {
		// Unlike the other public setters, this calls no changed(), so nothing here marks the
		// entity dirty or sends an update.
		this.read(tag);
	}

	/** Takes the mob and title stamped on the placing item. */
	void fromItem(class_2487 data) {
		// Absent keys leave the current values; the item's mob is taken as it is, without hatch().
		if (data.method_10545("Mob")) this.mob = data.method_10562("Mob");
		if (data.method_10545("Title")) this.title = clip(data.method_10558("Title"), MAX_TEXT);
		this.changed();
	}

	/** Whether the tag's id names a type with default attributes, that is a living mob. */
	private static boolean living(class_2487 mob) {
		// An id that names no type counts as not living.
		return class_1299.method_5898(mob.method_10558("id")).map(class_5135::method_26875).orElse(false);
	}

	private static String clip(String s, int max) {
		s = s == null ? "" : s;
		return s.length() > max ? s.substring(0, max) : s;
	}

	private void changed() {
		this.method_5431();
		// The current state is passed as both the old and the new state with flags 3, so the block
		// is unchanged and only the update goes out.
		if (this.field_11863 != null) this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
	}

	private void write(class_2487 tag) {
		tag.method_10566("Mob", this.mob);
		tag.method_10582("Title", this.title);
		tag.method_10582("Line1", this.line1);
		tag.method_10582("Line2", this.line2);
		tag.method_10569("Finish", this.finish);
		tag.method_10582("FinishBlock", this.finishBlock);
		tag.method_10569("Outline", this.outline);
		tag.method_10569("Turn", this.turn);
		tag.method_10569("Size", this.size);
		tag.method_10582("Backdrop", this.backdrop);
		tag.method_10539("TextColours", this.colours);
		tag.method_10539("TextStyles", this.styles);
		tag.method_10569("Status", this.status);
		tag.method_10569("Shape", this.shape);
		tag.method_10569("Trim", this.trim);
		tag.method_10569("Stand", this.stand);
		tag.method_10569("Font", this.font);
		tag.method_10569("Words", this.words);
		tag.method_10569("Divider", this.divider);
		tag.method_10569("Zoom", this.zoom);
		tag.method_10569("Align", this.align);
		tag.method_10569("Picture", this.picture);
		tag.method_10582("Photo", this.photo);
		tag.method_10569("PhotoKind", this.photoKind);
		tag.method_10569("PhotoW", this.photoW);
		tag.method_10569("PhotoH", this.photoH);
		tag.method_10556("UsePhoto", this.usePhoto);
	}

	private void read(class_2487 tag) {
		this.mob = tag.method_10562("Mob");
		this.title = clip(tag.method_10558("Title"), MAX_TEXT);
		this.line1 = clip(tag.method_10558("Line1"), MAX_TEXT);
		this.line2 = clip(tag.method_10558("Line2"), MAX_TEXT);
		this.finish = SignStyles.clamp(tag.method_10550("Finish"), SignStyles.FINISHES.length);
		this.finishBlock = clip(tag.method_10558("FinishBlock"), 128);
		// A stored 0 stays 0 and a stored 9 becomes 3; only a missing key gives 1.
		this.outline = tag.method_10545("Outline") ? class_3532.method_15340(tag.method_10550("Outline"), 0, OUTLINES - 1) : 1;
		this.turn = class_3532.method_15340(tag.method_10550("Turn"), 0, TURNS.length - 1);
		this.size = class_3532.method_15340(tag.method_10550("Size"), 0, SIZES.length - 1);
		// A missing key gives "plain:sky", while a stored empty string stays empty.
		this.backdrop = tag.method_10545("Backdrop") ? clip(tag.method_10558("Backdrop"), 128) : "plain:sky";
		int[] kept = tag.method_10561("TextColours");
		int all = tag.method_10550("TextColour");
		// Each slot uses the TextColours array when it is long enough, else the single TextColour
		// value; e.g. TextColours {5} with TextColour 9 gives {5, 9, 9}, and values above 15
		// become 15.
		for (int i = 0; i < 3; i++) this.colours[i] = class_3532.method_15340(kept.length > i ? kept[i] : all, 0, TEXT_COLOURS.length - 1);
		/* Without stored styles the second line defaults to italic. */
		int[] styled = tag.method_10561("TextStyles");
		// Masking keeps the five flag bits, so a stored 37 becomes 5, BOLD|UNDERLINE.
		for (int i = 0; i < 3; i++) this.styles[i] = styled.length > i ? styled[i] & 0b11111 : (i == 1 ? ITALIC : 0);
		this.status = class_3532.method_15340(tag.method_10550("Status"), 0, STATUSES.length - 1);
		this.shape = SignStyles.clamp(tag.method_10550("Shape"), SignStyles.SHAPES.length);
		this.trim = SignStyles.clamp(tag.method_10550("Trim"), SignStyles.TRIMS.length);
		this.stand = SignStyles.clamp(tag.method_10550("Stand"), SignStyles.STANDS.length);
		this.font = SignStyles.clamp(tag.method_10550("Font"), SignStyles.FONTS.length);
		this.words = SignStyles.clamp(tag.method_10550("Words"), SignStyles.WORDS.length);
		this.divider = SignStyles.clamp(tag.method_10550("Divider"), SignStyles.DIVIDERS.length);
		this.zoom = SignStyles.clamp(tag.method_10550("Zoom"), SignStyles.ZOOMS.length);
		this.align = SignStyles.clamp(tag.method_10550("Align"), SignStyles.ALIGNS.length);
		this.picture = SignStyles.clamp(tag.method_10550("Picture"), SignStyles.PICTURES.length);
		// An id that fails Photos.validId is dropped to "", which also turns usePhoto off below.
		this.photo = Photos.validId(tag.method_10558("Photo")) ? tag.method_10558("Photo") : "";
		this.photoKind = tag.method_10550("PhotoKind") == Photos.PORTRAIT_KIND ? Photos.PORTRAIT_KIND : Photos.PHOTO;
		this.photoW = class_3532.method_15340(tag.method_10550("PhotoW"), 0, 4096);
		this.photoH = class_3532.method_15340(tag.method_10550("PhotoH"), 0, 4096);
		this.usePhoto = tag.method_10577("UsePhoto") && !this.photo.isEmpty();
	}

	@Override
	protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
		// The superclass data is written first, then this sign's keys are added to the same tag.
		super.method_11007(tag, registries);
		this.write(tag);
	}

	@Override
	protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11014(tag, registries);
		this.read(tag);
	}

	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		// The initial tag sent to clients carries every field write() stores, so a newly loaded
		// sign looks right without a separate update.
		class_2487 tag = super.method_16887(registries);
		this.write(tag);
		return tag;
	}

	public class_2622 getUpdatePacket() {
		return class_2622.method_38585(this);
	}

	/**
	 * Returns the same packet as getUpdatePacket.
	 */
	public class_2596 method_38235() {
		return this.getUpdatePacket();
	}
}
