package com.torlevik.zoosigns;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The save data of one exhibit sign: the animal {@code Mob}, its text and its look, synced to
 * clients whenever it changes.
 */
public class ExhibitSignBlockEntity extends BlockEntity {
    /** Sign sizes as {width, height}: 1x1, 2x1, 2x2 and 3x2. */
    public static final int[][] SIZES = {{1, 1}, {2, 1}, {2, 2}, {3, 2}};

    /** The turns a sign can take, indexed by the saved {@code Turn}. */
    public static final int[] TURNS = {205, 155, 250, 110, 180};

    /** How many frame outlines there are. */
    public static final int OUTLINES = 4;

    /** Each line of an exhibit sign holds up to this many characters. */
    public static final int MAX_TEXT = 48;

    /** The sixteen text colours a line can pick from. */
    public static final int[] TEXT_COLOURS = {
        0, -1, -793152, -1523110,
        -3617580, -14804454, -10864094, -4179669,
        -1671646, -932849, -12677567, -15024996,
        -10637854, -13738072, -7453523, -1470027
    };

    /** Conservation status badges per {@code Status} value, 0 = none. */
    public static final String[] STATUSES = {"", "LC", "NT", "VU", "EN", "CR", "EW", "EX"};

    private CompoundTag mob = new CompoundTag();
    private String title = "";                   // the large top line
    private String line1 = "";                   // the smaller lines under it
    private String line2 = "";
    private int finish;
    private int outline = 1;                     // the frame outline preset (0-3)

    private int turn;                            // <- TURNS
    private int size;                            // <- SIZES
    private int status;                          // <- STATUSES: the conservation badge, 0 = none
    private String finishBlock = "";             // a block id, or "" when unset
    private int shape;                           // the SignStyles choices...
    private int trim;
    private int stand;
    private int font;
    private int words;
    private int divider;
    private int zoom;
    private int align;
    private int picture;
    /** The id of an uploaded photo stored server-side ({@link Photos}), or "". */
    private String photo = "";
    /** That photo's kind ({@link Photos#PHOTO} or {@link Photos#PORTRAIT_KIND}). */
    private int photoKind;
    /** Its pixel dimensions. */
    private int photoW;
    private int photoH;

    /** Whether the photo is shown; off by default. */
    private boolean usePhoto;
    /** Per-line colour indices into {@link #TEXT_COLOURS}. */
    private int[] colours = new int[3];
    /** Per-line style BITS (BOLD / ITALIC / UNDERLINE / STRIKE / OBFUSCATED) — a
     *  fresh sign's middle line defaults to ITALIC. */
    private int[] styles = {0, 2, 0};
    public static final int BOLD = 1, ITALIC = 2, UNDERLINE = 4, STRIKE = 8, OBFUSCATED = 16;

    private String backdrop = "plain:sky";       // the scene backdrop

    public ExhibitSignBlockEntity(BlockPos pos, BlockState state) {
        super(Zoo.EXHIBIT_SIGN_ENTITY.get(), pos, state);
    }

    public CompoundTag mob() { return mob; }

    /** Custom name; empty shows the mob's own name on the sign. */
    public String title() { return title; }

    public String line1() { return line1; }

    public String line2() { return line2; }

    public int finish() { return finish; }

    /** The chosen finish block id, or {@code ""}. */
    public String finishBlock() { return finishBlock; }

    /** The frame outline preset (0-3). */
    public int outline() { return outline; }

    public int turn() { return turn; }

    public int size() { return size; }

    /** The scene backdrop id. */
    public String backdrop() { return backdrop; }

    /** The colour index of one line. */
    public int colour(int line) { return colours[line]; }

    public int[] colours() { return colours.clone(); }

    /** The style BITS (0-31) for a line. */
    public int style(int line) { return styles[line]; }

    public int[] styles() { return styles.clone(); }

    public int status() { return status; }

    public int shape() { return shape; }

    public int trim() { return trim; }

    public int stand() { return stand; }

    public int font() { return font; }

    public int words() { return words; }

    public int divider() { return divider; }

    public int zoom() { return zoom; }

    public int align() { return align; }

    public int picture() { return picture; }

    /** The uploaded photo's id, or {@code ""}. */
    public String photo() { return photo; }

    /** The photo's kind — {@link Photos#PHOTO} or {@link Photos#PORTRAIT_KIND}. */
    public int photoKind() { return photoKind; }

    /** Whether a photo is shown: the switch is on and the id is valid. */
    public boolean showsPhoto() { return usePhoto && Photos.validId(photo); }

    /** The photo's width over its height, or 1 when the size is unknown. */
    public float photoAspect() {
        return photoW <= 0 || photoH <= 0 ? 1f : photoW / (float) photoH;
    }

    /** Shows a printed photo on the sign. */
    public void setPhoto(CompoundTag printed) {
        if (!Photos.validId(printed.m_128461_("Photo"))) return;   // ignore a blank
        this.photo = printed.m_128461_("Photo");
        this.photoKind = printed.m_128451_("Kind") == Photos.PORTRAIT_KIND ? Photos.PORTRAIT_KIND : Photos.PHOTO;
        this.photoW = Mth.m_14045_(printed.m_128451_("W"), 1, 4096);
        this.photoH = Mth.m_14045_(printed.m_128451_("H"), 1, 4096);
        this.usePhoto = true;
        changed();
    }

    /** {@link #SIZES} unpacked. */
    public int width() {
        return SIZES[size][0];
    }

    public int height() {
        return SIZES[size][1];
    }

    /** The large top line, falling back to the mob's own name while left untyped. */
    public String shownTitle() {
        if (!title.isEmpty()) return title;
        return EntityType.m_20632_(mob.m_128461_("id")).map(t -> t.m_20676_().getString()).orElse("");
    }

    /** Sets the animal, hatching it if it is only an id. */
    public void setMob(CompoundTag mob) {
        this.mob = mob.m_6426_();
        hatch();
        changed();
    }

    /**
     * A mob tag holding no more than its id is an egg: on the server it is rolled into a full
     * mob at the sign's position by {@link Zoo#sample}.
     */
    private void hatch() {
        if (mob.m_128440_() > 1 || !(f_58857_ instanceof ServerLevel sl)) return; // already live / no world
        EntityType.m_20632_(mob.m_128461_("id")).ifPresent(t -> {
            CompoundTag born = Zoo.sample(sl, t, f_58858_);
            if (born != null) mob = born;
        });
    }

    /** A mob saved as only its id gets hatched once the sign has loaded into the world. */
    @Override
    public void onLoad() {
        super.onLoad();
        if (mob.m_128440_() == 1 && f_58857_ instanceof ServerLevel sl) {
            sl.m_7654_().execute(() -> {   // after the load finishes
                if (m_58901_() || mob.m_128440_() != 1) return;
                hatch();
                if (mob.m_128440_() > 1) changed();
            });
        }
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = clip(backdrop, 128);
        changed();
    }

    /**
     * The sign editor's save: a FULL rewrite of the look; the animal only changes when the edit
     * names a living one, otherwise the current mob stays.
     */
    public void applyEdit(CompoundTag edit) {
        CompoundTag mob = edit.m_128469_("Mob");
        edit = edit.m_6426_();
        edit.m_128365_("Mob", (mob.m_128456_() || !living(mob)) ? this.mob : mob);
        read(edit); // clips and clamps everything the sign stores
        if (!mob.m_128456_() && living(mob)) hatch(); // a new animal may still be only an id
        changed();
    }

    /** The whole sign state as a tag, written the same way the disk save writes it. */
    public CompoundTag saveLook() {
        CompoundTag t = new CompoundTag();
        write(t);
        return t;
    }

    /** Applies a tag from {@link #saveLook} through the sanitizing read. */
    public void loadLook(CompoundTag t) {
        read(t);
    }

    /** The block item's NBT in: the animal it was made for, and the name that came with it. */
    void fromItem(CompoundTag data) {
        if (data.m_128441_("Mob")) this.mob = data.m_128469_("Mob");
        if (data.m_128441_("Title")) this.title = clip(data.m_128461_("Title"), MAX_TEXT);
        changed();
    }

    /** Whether an id names a mob type that has default attributes. */
    private static boolean living(CompoundTag mob) {
        return EntityType.m_20632_(mob.m_128461_("id"))
            .map(DefaultAttributes::m_22301_).orElse(false);
    }

    private static String clip(String s, int max) {
        s = s == null ? "" : s; // tolerate null
        return s.length() > max ? s.substring(0, max) : s;
    }

    private void changed() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    private void write(CompoundTag tag) {
        tag.m_128365_("Mob", mob);
        tag.m_128359_("Title", title);
        tag.m_128359_("Line1", line1);
        tag.m_128359_("Line2", line2);
        tag.m_128405_("Finish", finish);
        tag.m_128359_("FinishBlock", finishBlock);
        tag.m_128405_("Outline", outline);
        tag.m_128405_("Turn", turn);
        tag.m_128405_("Size", size);
        tag.m_128359_("Backdrop", backdrop);
        tag.m_128385_("TextColours", colours);
        tag.m_128385_("TextStyles", styles);
        tag.m_128405_("Status", status);
        tag.m_128405_("Shape", shape);
        tag.m_128405_("Trim", trim);
        tag.m_128405_("Stand", stand);
        tag.m_128405_("Font", font);
        tag.m_128405_("Words", words);
        tag.m_128405_("Divider", divider);
        tag.m_128405_("Zoom", zoom);
        tag.m_128405_("Align", align);
        tag.m_128405_("Picture", picture);
        tag.m_128359_("Photo", photo);
        tag.m_128405_("PhotoKind", photoKind);
        tag.m_128405_("PhotoW", photoW);
        tag.m_128405_("PhotoH", photoH);
        tag.m_128379_("UsePhoto", usePhoto);
    }

    private void read(CompoundTag tag) {
        this.mob = tag.m_128469_("Mob");
        this.title = clip(tag.m_128461_("Title"), MAX_TEXT);
        this.line1 = clip(tag.m_128461_("Line1"), MAX_TEXT);
        this.line2 = clip(tag.m_128461_("Line2"), MAX_TEXT);
        this.finish = SignStyles.clamp(tag.m_128451_("Finish"), SignStyles.FINISHES.length);
        this.finishBlock = clip(tag.m_128461_("FinishBlock"), 128);
        this.outline = tag.m_128441_("Outline") ? Mth.m_14045_(tag.m_128451_("Outline"), 0, 3) : 1;
        this.turn = Mth.m_14045_(tag.m_128451_("Turn"), 0, TURNS.length - 1);
        this.size = Mth.m_14045_(tag.m_128451_("Size"), 0, SIZES.length - 1);
        this.backdrop = tag.m_128441_("Backdrop") ? clip(tag.m_128461_("Backdrop"), 128) : "plain:sky";
        int[] cs = tag.m_128465_("TextColours");
        int solid = tag.m_128451_("TextColour"); // a single colour for every line
        for (int i = 0; i < 3; i++) {
            this.colours[i] = Mth.m_14045_(cs.length > i ? cs[i] : solid, 0, TEXT_COLOURS.length - 1);
        }
        int[] ss = tag.m_128465_("TextStyles");
        for (int i = 0; i < 3; i++) {
            this.styles[i] = ss.length > i ? (ss[i] & 31) : (i == 1 ? 2 : 0); // middle defaults to italic
        }
        this.status = Mth.m_14045_(tag.m_128451_("Status"), 0, STATUSES.length - 1);
        this.shape = SignStyles.clamp(tag.m_128451_("Shape"), SignStyles.SHAPES.length);
        this.trim = SignStyles.clamp(tag.m_128451_("Trim"), SignStyles.TRIMS.length);
        this.stand = SignStyles.clamp(tag.m_128451_("Stand"), SignStyles.STANDS.length);
        this.font = SignStyles.clamp(tag.m_128451_("Font"), SignStyles.FONTS.length);
        this.words = SignStyles.clamp(tag.m_128451_("Words"), SignStyles.WORDS.length);
        this.divider = SignStyles.clamp(tag.m_128451_("Divider"), SignStyles.DIVIDERS.length);
        this.zoom = SignStyles.clamp(tag.m_128451_("Zoom"), SignStyles.ZOOMS.length);
        this.align = SignStyles.clamp(tag.m_128451_("Align"), SignStyles.ALIGNS.length);
        this.picture = SignStyles.clamp(tag.m_128451_("Picture"), SignStyles.PICTURES.length);
        this.photo = Photos.validId(tag.m_128461_("Photo")) ? tag.m_128461_("Photo") : "";
        this.photoKind = tag.m_128451_("PhotoKind") == Photos.PORTRAIT_KIND ? Photos.PORTRAIT_KIND : Photos.PHOTO;
        this.photoW = Mth.m_14045_(tag.m_128451_("PhotoW"), 0, 4096);
        this.photoH = Mth.m_14045_(tag.m_128451_("PhotoH"), 0, 4096);
        // Shown only when switched on and the photo id is valid.
        this.usePhoto = tag.m_128471_("UsePhoto") && !photo.isEmpty();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        write(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        read(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        write(tag);
        return tag;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // a sign can reach well beyond its own block
        return new AABB(f_58858_).m_82400_(3.0);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
