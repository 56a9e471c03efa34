/*
 * Runs a client-side editor for an exhibit sign that works on an NBT draft. The draft is taken
 * from the sign's look at construction, and every control reads and writes it. Edits stay in the
 * draft until save() sends it to the server with the sign's position. Each frame, draw() paints
 * the cork board, slides in the option card with its words, board and picture tabs, drops in the
 * easel, and renders a separate preview block entity loaded from the draft. Clicks, the wheel and
 * keys go first to an open swatch book, then to an open palette, then to the tags, note, tabs,
 * option rows and word controls. Layout helpers return boxes as {x0, y0, x1, y1} arrays, so
 * drawing and click tests share the same numbers.
 */
package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.SignStyles;
import com.torlevik.zoosigns.ZooPackets;
import com.torlevik.zoosigns.ZooSigns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.lwjgl.glfw.GLFW;

/**
 * Edits an exhibit sign: a card of options pinned to a cork board, with a
 * live preview of the sign standing on an easel beside it.
 */
public class ExhibitSignScreen extends FittedScreen {
    /**
     * Cork texture that drawBoard() tiles in 32-pixel squares across the board inside its frame.
     */
    private static final ResourceLocation CORK =
            ZooSigns.id("textures/gui/sign_workshop/cork.png");

    // --- geometry -------------------------------------------------------
    private static final int FIELD_H = 15;
    /**
     * Height of one option row; choiceY() spaces rows 13 pixels apart, and the arrow click boxes
     * stop 2 pixels short of the next row.
     */
    private static final int OPTION_H = 13;

    /**
     * Display names for the Size value, indexed by it in valueName() and shown as written rather
     * than through a translation key.
     */
    private static final String[] SIZE_NAMES = {"1 × 1", "2 × 1", "2 × 2", "3 × 2"};

    // --- tabs -----------------------------------------------------------
    private static final int WORDS = 0, BOARD = 1, PICTURE = 2;
    /**
     * Translation suffixes for the tab labels, in the same order as the WORDS, BOARD and PICTURE
     * indices and the rows of CHOICES.
     */
    private static final String[] TAB_KEYS = {"words", "board", "picture"};

    // --- colours --------------------------------------------------------
    private static final int FRAME_DARK = 0xFF4A2E16;
    /**
     * Colours are ARGB; the frame uses three shades, dark for outlines and light for the lit top
     * and left edges.
     */
    private static final int FRAME = 0xFF8A5E30;
    private static final int FRAME_LIGHT = 0xFFB98A52;
    private static final int PAPER = 0xFFF6EED8;
    private static final int PAPER_EDGE = 0xFFD8CCAA;
    /**
     * RULE and MARGIN carry partial alpha so the paper shows through the notebook lines.
     */
    private static final int RULE = 0x3A5F8FC8;
    private static final int MARGIN = 0x55D04A4A;
    private static final int INK = 0xFF22335A;
    private static final int PENCIL = 0xFF6E6A66;
    /**
     * CHOSEN marks picked values, the border of the chosen book swatch and the scroll thumb.
     */
    private static final int CHOSEN = 0xFF8A2A1C;
    private static final int PIN = 0xFFC8322A;
    private static final int PIN_LIGHT = 0xFFF08070;
    private static final int TAG = 0xFFE7C88A;
    private static final int TAG_EDGE = 0xFF9A7A3E;
    private static final int EASEL = 0xFF7A5230;
    private static final int EASEL_DARK = 0xFF4E321A;
    private static final int NOTE = 0xFFFFF7C2;
    private static final int NOTE_EDGE = 0xFFE0D490;
    private static final int BOOK = 0xFF2F4A3A;
    private static final int BOOK_LIGHT = 0xFF4E7A5E;
    private static final int BOOK_PAGE = 0xFFFBF6E6;

    // --- the card -------------------------------------------------------
    private static final int CX0 = 14;
    /**
     * The card spans x 14 to 200 and y 14 to 206; the book box sits 4 pixels inside it.
     */
    private static final int CY0 = 14;
    private static final int CX1 = 200;
    private static final int CY1 = 206;

    // --- the easel ------------------------------------------------------
    private static final int EX0 = 208;
    /**
     * EX0 and EX1 bound the easel column, 138 pixels wide; drawEasel() centres both the sign and
     * its note between them.
     */
    private static final int EX1 = 346;

    // --- controls -------------------------------------------------------
    private static final int CHIP_W = 11;
    private static final int CHIP_H = 10;
    private static final int TOGGLE = 11;
    /**
     * Palette rows are 11 pixels tall and each of its two columns 84 wide, so the palette box is
     * 174 by 94.
     */
    private static final int PALETTE_ROW = 11;
    private static final int PALETTE_COL = 84;

    private static final int[] TOGGLES = {1, 2, 4, 8, 16};
    private static final String[] TOGGLE_LETTERS = {"B", "I", "U", "S", "?"};
    private static final String[] TOGGLE_KEYS = {
            "bold", "italic", "underline", "strike", "obfuscated"
    };

    /**
     * Ticks the entrance takes; arrived() reaches 1 once age plus the partial tick passes 8.
     */
    private static final float ENTRANCE = 8f;

    private final BlockPos pos;
    /**
     * The real block entity: read once for the starting draft, then checked every tick so the
     * screen closes if it goes away.
     */
    private final ExhibitSignBlockEntity sign;
    /**
     * A second block entity at the same position and state, loaded from the draft every frame so
     * the preview never touches the real sign.
     */
    private final ExhibitSignBlockEntity preview;
    /**
     * Working copy of the sign's look; every option reads and writes here, and only save() sends
     * it on.
     */
    private final CompoundTag draft;
    /**
     * Text being typed for the title and the two lines; written() copies them into the draft.
     */
    private final StringBuilder[] fields = new StringBuilder[3];
    /**
     * Index into fields of the line that receives typing, colour and style changes; clicks and the
     * arrow keys keep it within 0 to 2.
     */
    private int focus = 0;
    private int tab = WORDS;
    /**
     * True while the colour picker is open; the other word controls pass !palette into their hover
     * checks, and the next click closes it.
     */
    private boolean palette;
    /**
     * Backdrop ids that stepping cycles through: the built-in list plus any other id brought in by
     * the sign or the book, so value() can find the current one.
     */
    private final List<String> backdrops = new ArrayList<>();
    /**
     * Click box of the animal note, rewritten by drawEasel() every frame because the note's place
     * depends on the sign size; all zeros until the first draw.
     */
    private int[] animalNote = {0, 0, 0, 0};
    /**
     * True while the swatch book covers the card; it then takes every click, wheel turn and key.
     */
    private boolean book;
    /**
     * Whether the book lists materials, meaning finishes and blocks, or backdrops.
     */
    private boolean bookForMaterial;
    private final StringBuilder search = new StringBuilder();
    /**
     * First visible book row; the wheel can push it out of range, and drawBook() clamps it to 0
     * through maxScroll on the next frame.
     */
    private int bookScroll;
    /**
     * Entry under the mouse, set while drawBook() runs and named at the book's foot.
     */
    private String bookHover;
    /**
     * Static lists of block ids built lazily, one for backdrops and one for materials; once built
     * they are reused by every later screen.
     */
    private static List<String> allBlocks;
    private static List<String> allMaterials;

    /**
     * Copies the sign's look and text up front, so Cancel or Escape leaves the sign exactly as it
     * was.
     */
    ExhibitSignScreen(BlockPos pos, ExhibitSignBlockEntity sign) {
        super(Component.m_237115_("screen.zoosigns.exhibit_sign"), 360, 224, "exhibit_sign");
        this.pos = pos;
        this.sign = sign;
        this.draft = sign.saveLook();
        fields[0] = new StringBuilder(sign.title());
        fields[1] = new StringBuilder(sign.line1());
        fields[2] = new StringBuilder(sign.line2());

        backdrops.addAll(List.of(SignLook.BACKDROPS));
        // The sign's own backdrop may not be built in; appending it keeps value("Backdrop") from
        // falling back to index 0, so stepping starts from the right place.
        if (!backdrops.contains(sign.backdrop())) {
            backdrops.add(sign.backdrop());
        }

        // The preview shares the sign's position and block state and is given the client level.
        this.preview = new ExhibitSignBlockEntity(pos, sign.m_58900_());
        this.preview.m_142339_(Minecraft.m_91087_().f_91073_);
    }

    // --- draft access ---------------------------------------------------

    private int get(String key) {
        // Reads an integer option; an absent key yields 0, which each option treats as its first
        // value.
        return draft.m_128451_(key);
    }

    private void set(String key, int value) {
        draft.m_128405_(key, value);
    }

    /**
     * Per-line text colour indices; a missing or malformed array becomes three zeros, so every
     * line uses the finish's own ink.
     */
    private int[] colours() {
        int[] c = draft.m_128465_("TextColours");
        return c.length == 3 ? c : new int[3];
    }

    /**
     * Per-line style flags; without a valid three-entry array, the default {0, 2, 0} sets only the
     * italic bit (2), and only on line1.
     */
    private int[] styles() {
        int[] s = draft.m_128465_("TextStyles");
        return s.length == 3 ? s : new int[] {0, 2, 0};
    }

    private String backdrop() {
        return draft.m_128461_("Backdrop");
    }

    /**
     * Combines the Finish index with the FinishBlock id, which is empty unless a block was picked
     * in the book.
     */
    private SignBoard.Finish material() {
        return SignBoard.finish(get("Finish"), draft.m_128461_("FinishBlock"));
    }

    private CompoundTag mob() {
        return draft.m_128469_("Mob");
    }

    /** Writes the typed lines into the draft and returns it. */
    private CompoundTag written() {
        // Called each frame by drawEasel() and by save(), so the preview and the sent packet both
        // carry the current text.
        draft.m_128359_("Title", fields[0].toString());
        draft.m_128359_("Line1", fields[1].toString());
        draft.m_128359_("Line2", fields[2].toString());
        return draft;
    }

    // --- setting values -------------------------------------------------

    private int count(String key) {
        // Number of values for each option, which step() wraps around. Align and any unlisted key
        // fall to the default, ALIGNS, and Outline has four fixed values. UsePhoto has two values
        // only while the draft names a valid photo; with none, floorMod by 1 pins it at 0.
        return switch (key) {
            case "Font" -> SignStyles.FONTS.length;
            case "Words" -> SignStyles.WORDS.length;
            case "Divider" -> SignStyles.DIVIDERS.length;
            case "Shape" -> SignStyles.SHAPES.length;
            case "Finish" -> SignStyles.FINISHES.length;
            case "Trim" -> SignStyles.TRIMS.length;
            case "Backdrop" -> backdrops.size();
            case "Stand" -> SignStyles.STANDS.length;
            case "Size" -> ExhibitSignBlockEntity.SIZES.length;
            case "Turn" -> ExhibitSignBlockEntity.TURNS.length;
            case "Outline" -> 4;
            case "Zoom" -> SignStyles.ZOOMS.length;
            case "Picture" -> SignStyles.PICTURES.length;
            case "UsePhoto" -> Photos.validId(draft.m_128461_("Photo")) ? 2 : 1;
            default -> SignStyles.ALIGNS.length;
        };
    }

    /**
     * Current index of an option. Backdrop is stored as an id, so its index is looked up in
     * backdrops, and an unknown id reads as 0; UsePhoto is stored as a boolean and read as 0 or 1.
     */
    private int value(String key) {
        if (key.equals("Backdrop")) {
            return Math.max(0, backdrops.indexOf(backdrop()));
        }
        if (key.equals("UsePhoto")) {
            return draft.m_128471_("UsePhoto") ? 1 : 0;
        }
        return get(key);
    }

    /**
     * Moves an option by -1 or +1 and wraps. With four values, 0 stepped by -1 gives floorMod(-1,
     * 4) = 3, and 3 stepped by +1 gives 0.
     */
    private void step(String key, int by) {
        int next = Math.floorMod(value(key) + by, count(key));
        if (key.equals("Finish")) {
            // Stepping the finish drops any block chosen as the material.
            draft.m_128359_("FinishBlock", "");
        }
        // Each option is written back in its stored form: the backdrop as an id, UsePhoto as a
        // boolean, the rest as an index.
        if (key.equals("Backdrop")) {
            draft.m_128359_("Backdrop", backdrops.get(next));
        } else if (key.equals("UsePhoto")) {
            draft.m_128379_("UsePhoto", next == 1);
        } else {
            set(key, next);
        }
    }

    /**
     * Name for an option's current value, built from a per-option translation key and the value's
     * entry in the matching SignStyles array. A picked finish block is named as a backdrop would
     * be, ahead of the indexed finish. UsePhoto reads "photo" when on; otherwise it reads "animal"
     * when a photo could be chosen, or "animal_only" when none is valid.
     */
    private Component valueName(String key) {
        int v = value(key);
        String k = "screen.zoosigns.exhibit_sign.";
        return switch (key) {
            case "Font" -> Component.m_237115_(k + "font." + SignStyles.FONTS[v]);
            case "Words" -> Component.m_237115_(k + "words." + SignStyles.WORDS[v]);
            case "Divider" -> Component.m_237115_(k + "rule." + SignStyles.DIVIDERS[v]);
            case "Shape" -> Component.m_237115_(k + "shape." + SignStyles.SHAPES[v]);
            case "Finish" -> !draft.m_128461_("FinishBlock").isEmpty()
                    ? SignLook.backdropName(draft.m_128461_("FinishBlock"))
                    : finishName(v);
            case "Trim" -> Component.m_237115_(k + "frame." + SignStyles.TRIMS[v]);
            case "Backdrop" -> SignLook.backdropName(backdrop());
            case "Stand" -> Component.m_237115_(k + "stand." + SignStyles.STANDS[v]);
            case "Size" -> Component.m_237113_(SIZE_NAMES[v]);
            case "Turn" -> Component.m_237115_(k + "view." + v);
            case "Outline" -> Component.m_237115_(k + "outline." + v);
            case "Zoom" -> Component.m_237115_(k + "zoom." + SignStyles.ZOOM_NAMES[v]);
            case "Picture" -> Component.m_237115_(k + "framing." + SignStyles.PICTURES[v]);
            case "UsePhoto" -> Component.m_237115_(k + (v == 1
                    ? "shows.photo" : count("UsePhoto") > 1 ? "shows.animal" : "shows.animal_only"));
            default -> Component.m_237115_(k + "place." + SignStyles.ALIGNS[v]);
        };
    }

    /** The first eight finishes use the plate's names; the rest have this screen's own. */
    private static Component finishName(int v) {
        // For example, finish 3 reads the plate_finish.zoosigns key for its name, while finish 8
        // reads this screen's own finish key.
        return v < 8
                ? Component.m_237115_("plate_finish.zoosigns." + SignStyles.FINISHES[v])
                : Component.m_237115_("screen.zoosigns.exhibit_sign.finish." + SignStyles.FINISHES[v]);
    }

    /**
     * Translated name of the draft animal's entity type. It is empty when Mob has no id, when the
     * id names no known type, or when resolving throws; callers show a placeholder for empty.
     */
    private String kindName() {
        try {
            return EntityType.m_20632_(mob().m_128461_("id"))
                    .map(e -> e.m_20676_().getString()).orElse("");
        } catch (RuntimeException broken) {
            return "";
        }
    }

    /**
     * Callback handed to the mob picker; replaces the whole Mob tag with the picked look.
     */
    void chooseMob(CompoundTag look) {
        draft.m_128365_("Mob", look.m_6426_());
    }

    // --- layout ---------------------------------------------------------

    private int top() {
        return 40;
    }

    /**
     * Text fields sit 15 pixels apart from y 40, at 40, 55 and 70.
     */
    private int fieldY(int i) {
        return top() + i * FIELD_H;
    }

    /**
     * The colour and style row takes the slot after the third field: fieldY(3) + 3 = 88.
     */
    private int coloursY() {
        return fieldY(3) + 3;
    }

    /**
     * Row y for option i, which depends on the tab. On the words tab the options follow the style
     * row at 103, 116 and 129. On the picture tab they leave 16 pixels for the animal button and
     * start at 56. On the board tab they start at 40.
     */
    private int choiceY(int i) {
        return switch (tab) {
            case WORDS -> coloursY() + FIELD_H + i * OPTION_H;
            case PICTURE -> top() + 16 + i * OPTION_H;
            default -> top() + i * OPTION_H;
        };
    }

    /**
     * On the words tab, with three options, choiceY(3) = 142, so the status chips sit at y 145.
     */
    private int statusY() {
        // Below the last option rather than on top of it.
        return choiceY(3) + 3;
    }

    /** Where the controls start, right of their labels. */
    private int toolX() {
        // toolX() = 34 + 30 = 64; the colour button and the palette both start here.
        return labelX() + 30;
    }

    private int labelX() {
        return 34;
    }

    private int valueX() {
        return 86;
    }

    private int rightEdge() {
        return 192;
    }

    /**
     * Tabs are 53 wide with 2-pixel gaps from x 34, so they span 34 to 87, 89 to 142 and 144 to
     * 197, all between y 20 and 34.
     */
    private int[] tabBox(int i) {
        int w = 53;
        int x = 34 + i * (w + 2);
        return new int[]{x, 20, x + w, 34};
    }

    /**
     * The colour button is 66 wide from toolX, covering x 64 to 130 on the style row; the toggles
     * start 4 pixels after it.
     */
    private int[] colourButton() {
        return new int[]{toolX(), coloursY(), toolX() + 66, coloursY() + TOGGLE};
    }

    /**
     * Toggle k starts at x 134 + 13k, giving 134, 147, 160, 173 and 186.
     */
    private int[] toggle(int k) {
        int x = toolX() + 70 + k * 13;
        return new int[]{x, coloursY(), x + TOGGLE, coloursY() + TOGGLE};
    }

    /**
     * The palette opens just under the colour button at y 101 and measures 174 by 94, so it
     * reaches x 238, past the card's right edge at 200 and over the easel.
     */
    private int[] paletteBox() {
        int x = toolX();
        int y0 = coloursY() + PALETTE_ROW + 2;
        return new int[]{x, y0, x + PALETTE_COL * 2 + 6, y0 + PALETTE_ROW * 8 + 6};
    }

    /** A swatch slot: eight rows to a column. */
    private int[] paletteEntry(int i) {
        // Colour i goes to column i / 8 and row i % 8; colour 9 lands in column 1, row 1, at x 151
        // and y 115.
        int[] box = paletteBox();
        int x = box[0] + 3 + (i / 8) * PALETTE_COL;
        int y = box[1] + 3 + (i % 8) * PALETTE_ROW;
        return new int[]{x, y, x + PALETTE_COL - 1, y + PALETTE_ROW};
    }

    /**
     * The animal button fills the first row of the picture tab, which choiceY() leaves free by
     * starting that tab's options 16 pixels lower.
     */
    private int[] animalButton() {
        return new int[]{valueX(), top(), rightEdge(), top() + OPTION_H - 1};
    }

    /**
     * Status chips are 11 wide with 1-pixel gaps from x 86, on the row statusY() gives.
     */
    private int[] chip(int i) {
        int x = valueX() + i * (CHIP_W + 1);
        int y = statusY();
        return new int[]{x, y, x + CHIP_W, y + CHIP_H};
    }

    /**
     * Done and Cancel overlap between x 270 and 272; clicked() tests Done first, so a click there
     * saves.
     */
    private int[] doneTag() {
        return new int[]{214, 196, 272, 213};
    }

    private int[] cancelTag() {
        return new int[]{270, 196, 328, 213};
    }

    /** The book of materials or backdrops, laid over the card. */
    private int[] bookBox() {
        return new int[]{18, 18, 196, 202};
    }

    /**
     * (184 - 46) / 18 = 7 full rows of swatches fit between the book's header and its name line.
     */
    private int bookRows() {
        return (bookBox()[3] - bookBox()[1] - 46) / 18;
    }

    /**
     * Nine swatches to a row, each 16 pixels on an 18-pixel pitch, starting 30 below the book's
     * top; slot 10 is in column 1, row 1, at x 44 and y 66.
     */
    private int[] swatch(int slot) {
        int[] b = bookBox();
        int x = b[0] + 8 + slot % 9 * 18;
        int y = b[1] + 30 + slot / 9 * 18;
        return new int[]{x, y, x + 16, y + 16};
    }

    /** Eased 0..1 as the card flies in and lands. */
    private float arrived(float partialTick) {
        // Progress p is clamped to 0..1 and eased with 1 - (1 - p)^3, fast at first and slowing as
        // the card lands. At p = 0.5 the result is 0.875, so draw() still has the card 25 pixels
        // off to the left.
        float p = Mth.m_14036_((age + partialTick) / ENTRANCE, 0f, 1f);
        return 1f - (1f - p) * (1f - p) * (1f - p);
    }

    // --- drawing --------------------------------------------------------

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        float e = arrived(partialTick);

        // The board first - it stays put while the card lands on it.
        drawBoard(gfx);

        // The card slides in from the left.
        gfx.m_280168_().m_85836_();
        // The card starts 200 pixels to the left and the easel 160 pixels up; both come to rest
        // when the eased value reaches 1.
        gfx.m_280168_().m_252880_(-(1f - e) * 200f, 0f, 0f);
        // Mouse x becomes -999, far from every control, while the entrance runs, and for the card
        // also while the book is open, so nothing shows as hovered until things settle.
        drawCard(gfx, e < 1f || book ? -999 : mx, my);
        gfx.m_280168_().m_85849_();

        // The easel drops in from above.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0f, -(1f - e) * 160f, 0f);
        drawEasel(gfx, e < 1f ? -999 : mx, my);
        gfx.m_280168_().m_85849_();

        // Done and Cancel tags.
        tag(gfx, doneTag(), Component.m_237115_("gui.done").getString(), mx, my);
        tag(gfx, cancelTag(), Component.m_237115_("gui.cancel").getString(), mx, my);

        // The book is drawn after the tags, on its own raised layer, so it covers the card.
        if (book) {
            drawBook(gfx, mx, my);
        }
    }

    private void drawBoard(GuiGraphics gfx) {
        // Layers from back to front: drop shadow, dark outer frame, main frame with lit top and
        // left edges, then a dark inset, the tiled cork and a soft shadow along the cork's top and
        // left.
        gfx.m_280509_(3, 4, W + 3, H + 4, 0x60000000);
        gfx.m_280509_(0, 0, W, H, FRAME_DARK);
        gfx.m_280509_(1, 1, W - 1, H - 1, FRAME);
        gfx.m_280509_(1, 1, W - 1, 2, FRAME_LIGHT);
        gfx.m_280509_(1, 1, 2, H - 1, FRAME_LIGHT);

        gfx.m_280509_(6, 6, W - 6, H - 6, FRAME_DARK);
        tile(gfx, CORK, 32, 7, 7, W - 7, H - 7);
        gfx.m_280509_(7, 7, W - 7, 9, 0x40000000);
        gfx.m_280509_(7, 7, 9, H - 7, 0x40000000);
    }

    private void drawCard(GuiGraphics gfx, int mx, int my) {
        // Shadow, edge and paper are three nested fills offset by one pixel each.
        gfx.m_280509_(CX0 + 3, CY0 + 3, CX1 + 3, CY1 + 3, 0x50000000);
        gfx.m_280509_(CX0, CY0, CX1, CY1, PAPER_EDGE);
        gfx.m_280509_(CX0 + 1, CY0 + 1, CX1 - 1, CY1 - 1, PAPER);

        // Ruled paper and a margin.
        for (int y = CY0 + 24; y < CY1 - 4; y += 12) {
            // Rules run every 12 pixels from y 38 until they would pass 202, so the tab strip
            // stays unruled.
            gfx.m_280509_(CX0 + 2, y, CX1 - 2, y + 1, RULE);
        }
        gfx.m_280509_(CX0 + 16, CY0 + 1, CX0 + 17, CY1 - 1, MARGIN);

        // The pin is three discs: a shadow offset down and right, the red head, and a highlight of
        // radius 1.
        disc(gfx, CX0 + 9, CY0 + 6, 3, 0x50000000);
        disc(gfx, CX0 + 8, CY0 + 5, 3, PIN);
        disc(gfx, CX0 + 7, CY0 + 4, 1, PIN_LIGHT);

        // Tabs, like notebook dividers.
        for (int i = 0; i < 3; i++) {
            int[] t = tabBox(i);
            boolean open = i == tab;
            boolean hot = in(mx, my, t[0], t[1], t[2], t[3]);
            // Only the open tab or the hovered tab gets a paper fill; the open tab also gets an
            // ink underline.
            if (open || hot) {
                gfx.m_280509_(t[0], t[1], t[2], t[3], open ? 0xFFEDE2C4 : 0xFFF2EAD2);
            }
            gfx.m_280509_(t[0], t[3] - 1, t[2], t[3], open ? INK : PAPER_EDGE);
            centered(gfx, Component.m_237115_(
                            "screen.zoosigns.exhibit_sign.tab." + TAB_KEYS[i]).getString(),
                    (t[0] + t[2]) / 2, t[1] + 3, open ? INK : PENCIL);
        }

        // Each tab draws its fixed controls first; drawChoices() then adds that tab's option rows
        // from CHOICES.
        switch (tab) {
            case WORDS -> drawWords(gfx, mx, my);
            case BOARD -> drawBoardTab(gfx, mx, my);
            default -> drawPictureTab(gfx, mx, my);
        }
        drawChoices(gfx, mx, my);

        // The palette is drawn last among the card's parts so it covers the controls beneath it.
        if (palette && tab == WORDS) {
            drawPalette(gfx, mx, my);
        }
    }

    private void drawWords(GuiGraphics gfx, int mx, int my) {
        // Labels match fields by index: the title first, then the two lines.
        String[] labels = {"name", "line1", "line2"};
        SignBoard.Finish finish = material();
        int[] colours = colours();
        int[] styles = styles();

        for (int i = 0; i < 3; i++) {
            int y = fieldY(i);
            text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign." + labels[i]).getString(),
                    labelX(), y + 2, PENCIL);

            // A field, with a dab of its text colour beside it.
            int fx = valueX(), fw = rightEdge() - fx;
            boolean focused = i == focus;
            // Colour index 0 means the line follows the finish's ink; any other index is read from
            // TEXT_COLOURS.
            int dab = colours[i] == 0 ? finish.ink() : ExhibitSignBlockEntity.TEXT_COLOURS[colours[i]];
            gfx.m_280509_(fx - 10, y + 2, fx - 4, y + 8, focused ? INK : PAPER_EDGE);
            gfx.m_280509_(fx - 9, y + 3, fx - 5, y + 7, dab);
            gfx.m_280509_(fx, y + 11, rightEdge(), y + 12, focused ? INK : PAPER_EDGE);

            String s = fields[i].toString();
            // An empty title shows the animal's name in grey as a hint, cut to the field's width.
            if (s.isEmpty() && i == 0) {
                text(gfx, f_96547_.m_92834_(kindName(), fw - 6),
                        fx + 4, y + 2, 0xFFA8A090);
            }
            // Long text scrolls so its end stays in view; obfuscation is
            // left off so the field stays readable.
            Style look = SignLook.style(styles[i] & ~0x10);
            String shown = s;
            // Drops leading characters until the styled text fits in fw - 6 = 100 pixels, since
            // the field runs from x 86 to 192; an empty string ends the loop at once.
            while (f_96547_.m_92852_(Component.m_237113_(shown).m_130948_(look)) > fw - 6) {
                shown = shown.substring(1);
            }
            Component written = Component.m_237113_(shown).m_130948_(look);
            gfx.m_280614_(f_96547_, written, fx + 1, y + 2, INK, false);
            // The caret blinks, showing while age / 6 is even, and sits just after the visible
            // text.
            if (focused && (age / 6) % 2 == 0) {
                int cx = fx + 1 + f_96547_.m_92852_(written);
                gfx.m_280509_(cx, y + 1, cx + 2, y + 10, INK);
            }
        }

        // The colour button opens the palette.
        text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign.text_style").getString(),
                labelX(), coloursY() + 2, PENCIL);
        int[] cb = colourButton();
        boolean hotColour = !palette && in(mx, my, cb[0], cb[1], cb[2], cb[3]);
        gfx.m_280509_(cb[0], cb[1], cb[2], cb[3], palette || hotColour ? INK : PAPER_EDGE);
        gfx.m_280509_(cb[0] + 1, cb[1] + 1, cb[2] - 1, cb[3] - 1, hotColour ? 0xFFFFFBEA : PAPER);
        // The button shows the swatch and colour name of the focused line only.
        swatchOf(gfx, colours[focus], cb[0] + 3, cb[1] + 2, 7);
        String colourName = Component.m_237115_(
                "screen.zoosigns.exhibit_sign.colour." + colours[focus]).getString();
        text(gfx, f_96547_.m_92834_(colourName, cb[2] - cb[0] - 22), cb[0] + 13, cb[1] + 2, INK);
        // A three-row triangle narrowing from 5 pixels to 1. With the palette closed its widest
        // row is lowest, so it points up; with the palette open the rows flip and it points down.
        for (int k = 0; k < 3; k++) {
            int ay = palette ? cb[1] + 4 + k : cb[1] + 6 - k;
            gfx.m_280509_(cb[2] - 8 + k, ay, cb[2] - 3 - k, ay + 1, INK);
        }

        // Bold, italic, the rest - one click flips a style on the focused
        // line.
        for (int k = 0; k < TOGGLES.length; k++) {
            int[] t = toggle(k);
            // A toggle reads as on when its bit is set in the focused line's flags.
            boolean on = (styles[focus] & TOGGLES[k]) != 0;
            boolean hot = !palette && in(mx, my, t[0], t[1], t[2], t[3]);
            gfx.m_280509_(t[0], t[1], t[2], t[3], on || hot ? INK : PAPER_EDGE);
            gfx.m_280509_(t[0] + 1, t[1] + 1, t[2] - 1, t[3] - 1,
                    on ? INK : hot ? 0xFFFFFBEA : PAPER);
            Component letter = Component.m_237113_(TOGGLE_LETTERS[k])
                    .m_130948_(SignLook.style(TOGGLES[k] & ~0x10));
            gfx.m_280614_(f_96547_, letter, (t[0] + t[2]) / 2 - f_96547_.m_92852_(letter) / 2 + 1,
                    t[1] + 2, on ? PAPER : INK, false);
            if (hot) {
                tooltip = Component.m_237115_(
                        "screen.zoosigns.exhibit_sign." + TOGGLE_KEYS[k]);
            }
        }

        // Status 0 gets a paper chip marked with a dash; the other chips use STATUS_COLOUR and
        // their code from STATUSES.
        int status = get("Status");
        text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign.status").getString(),
                labelX(), statusY() + 1, PENCIL);
        for (int i = 0; i < ExhibitSignBlockEntity.STATUSES.length; i++) {
            int[] b = chip(i);
            boolean chosen = i == status;
            boolean hot = !palette && in(mx, my, b[0], b[1], b[2], b[3]);
            int colour = i == 0 ? PAPER : SignLook.STATUS_COLOUR[i];
            gfx.m_280509_(b[0] - 1, b[1] - 1, b[2] + 1, b[3] + 1, chosen ? INK : hot ? PENCIL : PAPER_EDGE);
            gfx.m_280509_(b[0], b[1], b[2], b[3], colour);
            // The status code, drawn small on its chip.
            String code = i == 0 ? "-" : ExhibitSignBlockEntity.STATUSES[i];
            // Chips from index 5 on get white lettering; the rest get near-black.
            int ink = i >= 5 ? 0xFFFFFFFF : 0xFF141414;
            gfx.m_280168_().m_85836_();
            // The code is scaled to 0.7 about the chip's centre so it fits the 11-pixel chip.
            gfx.m_280168_().m_252880_((b[0] + b[2]) / 2f, b[1] + 2.5f, 0f);
            gfx.m_280168_().m_85841_(0.7f, 0.7f, 1f);
            gfx.m_280056_(f_96547_, code, -f_96547_.m_92895_(code) / 2, 0, ink, false);
            gfx.m_280168_().m_85849_();
            if (hot) {
                tooltip = Component.m_237115_("screen.zoosigns.exhibit_sign.status." + i);
            }
        }
    }

    private void drawBoardTab(GuiGraphics gfx, int mx, int my) {
        // Draws only the tip; every other control on the board tab is an option row from
        // drawChoices().
        Component tip = Component.m_237115_("screen.zoosigns.exhibit_sign.backdrop_tip");
        // The tip, drawn small along the bottom of the card.
        float tipScale = 0.8f;
        List<FormattedCharSequence> tipLines = f_96547_.m_92923_(tip, (int) (160 / tipScale));
        float ty = CY1 - 4f - tipLines.size() * 9 * tipScale;
        for (FormattedCharSequence line : tipLines) {
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(115f, ty, 0f);
            gfx.m_280168_().m_85841_(tipScale, tipScale, 1f);
            gfx.m_280649_(f_96547_, line, -f_96547_.m_92724_(line) / 2, 0, PENCIL, false);
            gfx.m_280168_().m_85849_();
            ty += 9f * tipScale;
        }
    }

    /**
     * Shows the animal button above the picture options; both this button and the note on the
     * easel open the mob picker.
     */
    private void drawPictureTab(GuiGraphics gfx, int mx, int my) {
        text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign.animal_label").getString(),
                labelX(), top() + 2, PENCIL);
        int[] b = animalButton();
        boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
        gfx.m_280509_(b[0], b[1], b[2], b[3], hot ? INK : PAPER_EDGE);
        gfx.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, hot ? 0xFFFFFBEA : PAPER);
        String name = kindName();
        String shown = name.isEmpty() ? Component.m_237115_(
                "screen.zoosigns.exhibit_sign.no_animal").getString() : name;
        text(gfx, f_96547_.m_92834_(shown, b[2] - b[0] - 8), b[0] + 4, b[1] + 2, CHOSEN);
    }

    /**
     * Each option row shows its label, an optional sample, the value name cut to fit before the
     * arrows, and two arrows whose hover boxes match the ones clicked() tests.
     */
    private void drawChoices(GuiGraphics gfx, int mx, int my) {
        Choice[] list = CHOICES[tab];
        for (int i = 0; i < list.length; i++) {
            Choice c = list[i];
            int y = choiceY(i);
            text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign." + c.label()).getString(),
                    labelX(), y + 2, PENCIL);

            int vx = valueX();
            int sample = sample(gfx, c.key(), vx, y + 1);
            // The list says what it holds.
            String full = valueName(c.key()).getString();
            // The value gets 192 - 20 - 86 = 86 pixels, or 71 when a 15-pixel sample sits in front
            // of it.
            String value = f_96547_.m_92834_(full, rightEdge() - 20 - vx - sample);
            text(gfx, value, vx + sample, y + 2, CHOSEN);

            arrow(gfx, rightEdge() - 17, y + 1, false,
                    !palette && in(mx, my, rightEdge() - 18, y, rightEdge() - 9, y + OPTION_H - 2));
            arrow(gfx, rightEdge() - 7, y + 1, true,
                    !palette && in(mx, my, rightEdge() - 8, y, rightEdge() + 1, y + OPTION_H - 2));
        }
    }

    /** The colour picker - drawn last and raised, so nothing hides it. */
    private void drawPalette(GuiGraphics gfx, int mx, int my) {
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0f, 0f, 200f);
        int[] box = paletteBox();
        int[] colours = colours();
        gfx.m_280509_(box[0] + 2, box[1] + 2, box[2] + 2, box[3] + 2, 0x50000000);
        gfx.m_280509_(box[0], box[1], box[2], box[3], INK);
        gfx.m_280509_(box[0] + 1, box[1] + 1, box[2] - 1, box[3] - 1, PAPER);

        // One entry for each TEXT_COLOURS colour, eight to a column; the focused line's colour
        // gets a darker highlight than a hovered one.
        for (int i = 0; i < ExhibitSignBlockEntity.TEXT_COLOURS.length; i++) {
            int[] e = paletteEntry(i);
            boolean chosen = i == colours[focus];
            boolean hot = in(mx, my, e[0], e[1], e[2], e[3]);
            if (chosen || hot) {
                gfx.m_280509_(e[0], e[1], e[2], e[3], chosen ? 0xFFE6DCC0 : 0xFFF2EBD6);
            }
            swatchOf(gfx, i, e[0] + 2, e[1] + 2, 7);
            text(gfx, f_96547_.m_92834_(Component.m_237115_(
                            "screen.zoosigns.exhibit_sign.colour." + i).getString(), 68),
                    e[0] + 13, e[1] + 2, INK);
        }
        gfx.m_280168_().m_85849_();
    }

    /** A small swatch of a text colour; colour 0 shows the finish's own ink. */
    private void swatchOf(GuiGraphics gfx, int colour, int x, int y, int size) {
        // Colour 0 has no colour of its own, so it is drawn as a diagonal split: the finish's
        // shine, with its ink filling a triangle whose rows shrink by one pixel each.
        SignBoard.Finish finish = material();
        gfx.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, INK);
        if (colour == 0) {
            gfx.m_280509_(x, y, x + size, y + size, finish.shine());
            for (int k = 0; k < size; k++) {
                gfx.m_280509_(x, y + k, x + size - k, y + k + 1, finish.ink());
            }
        } else {
            gfx.m_280509_(x, y, x + size, y + size, ExhibitSignBlockEntity.TEXT_COLOURS[colour]);
        }
    }

    /** Draws a small preview of the choice's value; returns its width. */
    private int sample(GuiGraphics gfx, String key, int x, int y) {
        // Finish draws the material's sprite tinted by its RGB, then resets the tint to white so
        // later draws are untouched. Both samples are 12 wide plus a 3-pixel gap, hence the
        // returned 15.
        if (key.equals("Finish")) {
            gfx.m_280509_(x, y, x + 12, y + 9, 0xFF1E181A);
            SignBoard.Finish m = material();
            gfx.m_280246_(
                    ((m.tint() >> 16) & 0xFF) / 255f, ((m.tint() >> 8) & 0xFF) / 255f,
                    (m.tint() & 0xFF) / 255f, 1f);
            gfx.m_280159_(x + 1, y + 1, 0, 10, 7, SignBoard.sprite(m.sprite()));
            gfx.m_280246_(1f, 1f, 1f, 1f);
            return 15;
        }
        if (key.equals("Backdrop")) {
            gfx.m_280509_(x, y, x + 12, y + 9, 0xFF1E181A);
            // A backdrop sample passes px 14, so drawBackdrop() tiles it in 7-pixel squares.
            drawBackdrop(gfx, backdrop(), x + 1, y + 1, x + 11, y + 8, 14);
            return 15;
        }
        return 0;
    }

    private void arrow(GuiGraphics gfx, int x, int y, boolean right, boolean hot) {
        // Four one-pixel columns with heights 8, 6, 4 and 2 form the triangle. For the left arrow
        // the tallest column is rightmost, so it points left; the right arrow mirrors it.
        int c = hot ? CHOSEN : PENCIL;
        for (int i = 0; i < 4; i++) {
            int col = right ? x + 2 + i : x + 5 - i;
            gfx.m_280509_(col, y + 1 + i, col + 1, y + 9 - i, c);
        }
    }

    /** A paper tag with a hole for its cord; lifts when hovered. */
    private void tag(GuiGraphics gfx, int[] b, String label, int mx, int my) {
        // Hover is ignored while the book is open; a hovered tag lifts by 1 pixel and lightens.
        boolean hot = !book && in(mx, my, b[0], b[1], b[2], b[3]);
        int lift = hot ? -1 : 0;
        gfx.m_280509_(b[0] + 2, b[1] + 2, b[2] + 2, b[3] + 2, 0x50000000);
        // The left end is cut to a point by four edge strips of growing height, with three
        // tag-coloured strips stepped inside them.
        for (int i = 0; i < 4; i++) {
            gfx.m_280509_(b[0] + 4 - i, b[1] + lift + i, b[0] + 5, b[3] + lift - i, TAG_EDGE);
        }
        gfx.m_280509_(b[0] + 4, b[1] + lift, b[2], b[3] + lift, TAG_EDGE);
        for (int i = 0; i < 3; i++) {
            gfx.m_280509_(b[0] + 5 - i, b[1] + lift + 1 + i, b[0] + 6, b[3] + lift - 1 - i, TAG);
        }
        gfx.m_280509_(b[0] + 5, b[1] + lift + 1, b[2] - 1, b[3] + lift - 1, hot ? 0xFFF2DCA8 : TAG);
        // The hole the cord goes through.
        disc(gfx, b[0] + 8, (b[1] + b[3]) / 2 + lift, 1, FRAME_DARK);
        centered(gfx, label, (b[0] + b[2]) / 2 + 4, b[1] + lift + 5, INK);
    }

    private static void disc(GuiGraphics gfx, int cx, int cy, int r, int color) {
        // Each row spans floor(sqrt(r² - dy² + 0.5)) pixels either side of the centre; for r = 3
        // the middle row is 7 pixels wide and the top and bottom rows are 1.
        for (int dy = -r; dy <= r; dy++) {
            int half = (int) Math.floor(Math.sqrt(r * r - dy * dy + 0.5));
            gfx.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    private void drawEasel(GuiGraphics gfx, int mx, int my) {
        // Size is clamped to a valid index, so an out-of-range value in the draft still picks a
        // shape.
        int[] size = ExhibitSignBlockEntity.SIZES[
                Mth.m_14045_(get("Size"), 0, ExhibitSignBlockEntity.SIZES.length - 1)];
        int sw = size[0];
        int sh = size[1];
        int areaTop = CY0 + 8;
        int areaH = 118;
        int rw = EX1 - EX0;
        // Pixels per sign unit: the smallest of the width share (138 - 16) / sw, the height share
        // 118 / sh, and 84. A 1 × 1 sign gets 84; a sign 3 wide and 2 high gets min(40, 59, 84) =
        // 40.
        int px = Math.min(Math.min((rw - 16) / sw, areaH / sh), 84);
        int x0 = EX0 + (rw - px * sw) / 2;
        int y0 = areaTop + (areaH - px * sh) / 2;

        // The easel: three legs, a cap, and the ledge the sign rests on.
        int cx = (EX0 + EX1) / 2;
        // The ledge sits 2 pixels below the sign and the easel's cap 10 above it, while the legs
        // always end at y 190.
        int ledge = y0 + px * sh + 2;
        int top = y0 - 10;
        int foot = 190;
        leg(gfx, cx, top, cx - 46, foot, EASEL_DARK);
        leg(gfx, cx, top, cx + 46, foot, EASEL);
        leg(gfx, cx, top, cx - 44, foot, EASEL);
        gfx.m_280509_(cx - 2, top - 2, cx + 2, top + 3, EASEL_DARK);
        gfx.m_280509_(x0 - 8, ledge, x0 + px * sw + 8, ledge + 4, EASEL);
        gfx.m_280509_(x0 - 8, ledge + 3, x0 + px * sw + 8, ledge + 4, EASEL_DARK);

        // The sign itself, drawn by its own renderer.
        preview.loadLook(written());
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        // The preview is reloaded from the draft just above, so every change shows at once. The
        // origin moves to the sign's bottom-left corner, the negated y scale turns the renderer's
        // upward y into the screen's downward y, and z 100 lifts the sign above the card.
        pose.m_252880_(x0, y0 + px * sh, 100f);
        pose.m_85841_(px, -px, px);
        // Lighting is switched for the block render and switched back only after the buffered
        // geometry is flushed, so the rest of the screen keeps its own lighting.
        Lighting.m_84930_();
        ExhibitSignRenderer.drawPreview(preview, pose, gfx.m_280091_(), 0xF000F0);
        gfx.m_280262_();
        Lighting.m_84931_();
        pose.m_85849_();

        // A note naming the animal; clicking it opens the picker.
        String name = kindName();
        Component first = name.isEmpty()
                ? Component.m_237115_("screen.zoosigns.exhibit_sign.no_animal")
                : Component.m_237110_("screen.zoosigns.exhibit_sign.animal", name);
        Component second = Component.m_237115_("screen.zoosigns.exhibit_sign.choose");
        // The note is 12 pixels wider than its longer line but never wider than 122; only the
        // first wrapped line of the name is drawn.
        int nw = Math.min(rw - 16, Math.max(f_96547_.m_92852_(first), f_96547_.m_92852_(second)) + 12);
        int nx = (EX0 + EX1) / 2 - nw / 2;
        // The note sits 10 pixels below the ledge but never above y 152; for a 1 × 1 sign the
        // ledge is at 125, so the note stays at 152.
        int ny = Math.max(ledge + 10, 152);
        // Recording the box here lets clicked() test the note where it was last drawn.
        animalNote = new int[]{nx, ny, nx + nw, ny + 25};
        boolean hot = !book && in(mx, my, nx, ny, nx + nw, ny + 25);
        int lift = hot ? -1 : 0;
        gfx.m_280509_(nx + 2, ny + 2, nx + nw + 2, ny + 27, 0x40000000);
        gfx.m_280509_(nx, ny + lift, nx + nw, ny + 25 + lift, hot ? 0xFFFFFBD8 : NOTE);
        gfx.m_280509_(nx, ny + 24 + lift, nx + nw, ny + 25 + lift, NOTE_EDGE);
        disc(gfx, (nx + nx + nw) / 2, ny + 1 + lift, 2, 0xFF3A7AC8);
        FormattedCharSequence firstLine = f_96547_.m_92923_(first, nw - 6).get(0);
        gfx.m_280649_(f_96547_, firstLine,
                (nx + nx + nw) / 2 - f_96547_.m_92724_(firstLine) / 2, ny + 5 + lift, INK, false);
        centered(gfx, f_96547_.m_92834_(second.getString(), nw - 6),
                (nx + nx + nw) / 2, ny + 15 + lift, PENCIL);
    }

    private static void leg(GuiGraphics gfx, int x0, int y0, int x1, int y1, int color) {
        // One 3-pixel-wide step per row from (x0, y0) to (x1, y1), with x interpolated in
        // integers; steps is at least 1, so a leg with no height does not divide by zero.
        int steps = Math.max(1, y1 - y0);
        for (int i = 0; i <= steps; i++) {
            int x = x0 + (x1 - x0) * i / steps;
            gfx.m_280509_(x - 1, y0 + i, x + 2, y0 + i + 1, color);
        }
    }

    /** Tiles the block's own texture, tinted with its block colour; plain
     *  backdrops are a gradient. */
    private void drawBackdrop(GuiGraphics gfx, String id, int x0, int y0, int x1, int y1, int px) {
        // Three cases. A plain backdrop draws its two-colour gradient; an id with no usable block
        // face gets a flat fill; otherwise the face's sprite is tinted and tiled.
        int[] plain = SignLook.plain(id);
        if (plain != null) {
            gfx.m_280024_(x0, y0, x1, y1, plain[0], plain[1]);
            return;
        }
        Object[] face = face(id, pos);
        if (face == null) {
            gfx.m_280509_(x0, y0, x1, y1, 0xFFD2E8F6);
            return;
        }
        TextureAtlasSprite sprite = (TextureAtlasSprite) face[0];
        int colour = (Integer) face[1];
        scissor(gfx, x0, y0, x1, y1);
        gfx.m_280246_(
                ((colour >> 16) & 0xFF) / 255f, ((colour >> 8) & 0xFF) / 255f,
                (colour & 0xFF) / 255f, 1f);
        // Tiles are half of px but at least 4 pixels. Rows run from the bottom up, so a partial
        // tile is cut at the top by the scissor.
        int tile = Math.max(4, px / 2);
        for (int y = y1 - tile; y > y0 - tile; y -= tile) {
            for (int x = x0; x < x1; x += tile) {
                gfx.m_280159_(x, y, 0, tile, tile, sprite);
            }
        }
        gfx.m_280246_(1f, 1f, 1f, 1f);
        gfx.m_280618_();
    }

    /**
     * Static cache of {sprite, tint} for each backdrop id, never cleared; failures are stored as
     * null so they are not retried.
     */
    private static final Map<String, Object[]> FACES = new HashMap<>();

    /**
     * The tint is worked out at the position of the first call for an id and reused for every
     * later call.
     */
    private static Object[] face(String id, BlockPos pos) {
        if (FACES.containsKey(id)) {
            return FACES.get(id);
        }
        Object[] out = null;
        BlockState block = SignLook.backdropState(id);
        Minecraft mc = Minecraft.m_91087_();
        if (block != null) {
            try {
                // Blocks with an axis show their side; the rest their top.
                Direction side = block.m_61138_(BlockStateProperties.f_61365_)
                        ? Direction.NORTH : Direction.UP;
                BakedModel model = mc.m_91289_().m_110910_(block);
                // The fixed seed 42 makes the chosen quads the same on every call. When the
                // preferred side has no quads, the quads tied to no side are tried, and failing
                // those the sprite from m_6160_ is used.
                List<BakedQuad> quads = model.m_213637_(block, side, RandomSource.m_216335_(42L));
                if (quads.isEmpty()) {
                    quads = model.m_213637_(block, null, RandomSource.m_216335_(42L));
                }
                TextureAtlasSprite sprite = quads.isEmpty()
                        ? model.m_6160_() : quads.get(0).m_173410_();
                int colour = 0xFFFFFF;
                // A tinted first quad takes the block colour at pos for its tint index, but only
                // while a level is loaded; otherwise the tint stays white.
                if (!quads.isEmpty() && quads.get(0).m_111304_() && mc.f_91073_ != null) {
                    colour = mc.m_91298_().m_92577_(block, mc.f_91073_,
                            pos, quads.get(0).m_111305_());
                }
                out = new Object[]{sprite, colour};
            } catch (RuntimeException broken) {
                out = null;
            }
        }
        FACES.put(id, out);
        return out;
    }

    // --- the book -------------------------------------------------------

    private static List<String> allBlocks(boolean material) {
        // Builds the ids the book can offer, once for each flag. It keeps blocks that are not air,
        // render as a model, have an item, and give quads on the side that will be shown.
        // Materials always test the north face; backdrops follow the same rule as face().
        List<String> cached = material ? allMaterials : allBlocks;
        if (cached != null) {
            return cached;
        }
        List<String> out = new ArrayList<>();
        Minecraft mc = Minecraft.m_91087_();
        // Walks every registered block in registry order, which sets the order of the book's block
        // pages.
        for (Block block : BuiltInRegistries.f_256975_) {
            BlockState state = block.m_49966_();
            if (state.m_60795_() || state.m_60799_() != RenderShape.MODEL
                    || block.m_5456_() == Items.f_41852_) {
                continue;
            }
            Direction side = material || state.m_61138_(BlockStateProperties.f_61365_)
                    ? Direction.NORTH : Direction.UP;
            // A block whose model throws is left out rather than ending the scan.
            try {
                if (mc.m_91289_().m_110910_(state)
                        .m_213637_(state, side, RandomSource.m_216335_(42L)).isEmpty()) {
                    continue;
                }
            } catch (RuntimeException broken) {
                continue;
            }
            out.add(BuiltInRegistries.f_256975_.m_7981_(block).toString());
        }
        if (material) {
            allMaterials = out;
        } else {
            allBlocks = out;
        }
        return out;
    }

    /** The book's list: finishes or plain backdrops first, then every
     *  block, filtered by the search. */
    private List<String> bookEntries() {
        // The query is lowercased and trimmed; block ids are matched on it directly and names on
        // their lowercase translated text. Finish entries are encoded as "finish:" plus the index,
        // which bookName(), drawSwatch() and choose() decode.
        String q = search.toString().toLowerCase(Locale.ROOT).trim();
        List<String> out = new ArrayList<>();
        if (bookForMaterial) {
            for (int i = 0; i < SignStyles.FINISHES.length; i++) {
                if (q.isEmpty() || finishName(i).getString().toLowerCase(Locale.ROOT).contains(q)) {
                    out.add("finish:" + i);
                }
            }
        } else {
            // Only the plain backdrops come from the built-in list here; block backdrops come from
            // the registry scan below.
            for (String id : SignLook.BACKDROPS) {
                if (id.startsWith("plain:") && (q.isEmpty()
                        || SignLook.backdropName(id).getString().toLowerCase(Locale.ROOT).contains(q))) {
                    out.add(id);
                }
            }
        }
        for (String id : allBlocks(bookForMaterial)) {
            if (q.isEmpty() || id.contains(q)
                    || SignLook.backdropName(id).getString().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(id);
            }
        }
        return out;
    }

    /**
     * Uses the same encoding as bookEntries(), so the current choice can be highlighted and found;
     * with no block picked, finish 3 appears as "finish:3".
     */
    private String bookChosen() {
        if (!bookForMaterial) {
            return backdrop();
        }
        String block = draft.m_128461_("FinishBlock");
        return block.isEmpty() ? "finish:" + get("Finish") : block;
    }

    private Component bookName(String entry) {
        return entry.startsWith("finish:")
                ? finishName(Integer.parseInt(entry.substring(7)))
                : SignLook.backdropName(entry);
    }

    /** One swatch in the book. */
    private void drawSwatch(GuiGraphics gfx, String entry, int x0, int y0, int x1, int y1) {
        // Finish entries show their sprite untinted. Material blocks are shown through
        // SignBoard.finish(0, id) with its tint. Backdrops reuse drawBackdrop() at px 32, giving
        // 16-pixel tiles that fill the swatch.
        if (entry.startsWith("finish:")) {
            SignBoard.Finish f = SignBoard.finish(Integer.parseInt(entry.substring(7)));
            gfx.m_280159_(x0, y0, 0, x1 - x0, y1 - y0, SignBoard.sprite(f.sprite()));
            return;
        }
        if (bookForMaterial) {
            SignBoard.Finish f = SignBoard.finish(0, entry);
            gfx.m_280246_(
                    ((f.tint() >> 16) & 0xFF) / 255f, ((f.tint() >> 8) & 0xFF) / 255f,
                    (f.tint() & 0xFF) / 255f, 1f);
            gfx.m_280159_(x0, y0, 0, x1 - x0, y1 - y0, SignBoard.sprite(f.sprite()));
            gfx.m_280246_(1f, 1f, 1f, 1f);
            return;
        }
        drawBackdrop(gfx, entry, x0, y0, x1, y1, 32);
    }

    private void drawBook(GuiGraphics gfx, int mx, int my) {
        gfx.m_280168_().m_85836_();
        // Raised to z 300, above the palette's 200.
        gfx.m_280168_().m_252880_(0f, 0f, 300f);
        int[] b = bookBox();
        gfx.m_280509_(b[0] + 3, b[1] + 3, b[2] + 3, b[3] + 3, 0x60000000);
        gfx.m_280509_(b[0], b[1], b[2], b[3], BOOK);
        gfx.m_280509_(b[0] + 3, b[1] + 3, b[2] - 3, b[3] - 3, BOOK_PAGE);
        gfx.m_280509_(b[0] + 3, b[1] + 3, b[2] - 3, b[1] + 4, 0xFFE4D8B8);

        text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign."
                + (bookForMaterial ? "materials" : "backdrops")).getString(),
                b[0] + 8, b[1] + 8, INK);
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(b[0] + 8, b[1] + 19, 0f);
        gfx.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        gfx.m_280614_(f_96547_, Component.m_237115_("screen.zoosigns.exhibit_sign."
                + (bookForMaterial ? "materials_note" : "backdrops_note")),
                0, 0, PENCIL, false);
        gfx.m_280168_().m_85849_();

        // The search line.
        int sx = b[0] + 70, sy = b[1] + 7;
        // The search text starts 70 pixels right of the book's edge and is cut to the line's
        // width; the caret follows the shown text, not the full query.
        gfx.m_280509_(sx, sy + 10, b[2] - 8, sy + 11, INK);
        String q = search.toString();
        if (q.isEmpty()) {
            text(gfx, Component.m_237115_("screen.zoosigns.exhibit_sign.search").getString(),
                    sx + 2, sy + 1, 0xFFA8A090);
        } else {
            text(gfx, f_96547_.m_92834_(q, b[2] - sx - 14), sx + 2, sy + 1, INK);
        }
        if ((age / 6) % 2 == 0) {
            int cx = sx + 2 + f_96547_.m_92895_(f_96547_.m_92834_(q, b[2] - sx - 14));
            gfx.m_280509_(cx, sy, cx + 1, sy + 9, INK);
        }

        List<String> entries = bookEntries();
        int rows = bookRows();
        // Scroll limit in rows: ceil(entries / 9) minus the visible rows. With 100 entries, (100 +
        // 8) / 9 = 12 rows, so with 7 visible the limit is 5.
        int maxScroll = Math.max(0, (entries.size() + 8) / 9 - rows);
        bookScroll = Mth.m_14045_(bookScroll, 0, maxScroll);
        // Hover is worked out again every frame and stays null while the mouse is over no swatch.
        bookHover = null;
        for (int slot = 0; slot < rows * 9; slot++) {
            int i = bookScroll * 9 + slot;
            if (i >= entries.size()) {
                break;
            }
            String id = entries.get(i);
            int[] s = swatch(slot);
            boolean chosen = id.equals(bookChosen());
            boolean hot = in(mx, my, s[0], s[1], s[2], s[3]);
            gfx.m_280509_(s[0] - 1, s[1] - 1, s[2] + 1, s[3] + 1,
                    chosen ? CHOSEN : hot ? INK : 0xFF9A9080);
            drawSwatch(gfx, id, s[0], s[1], s[2], s[3]);
            if (hot) {
                bookHover = id;
            }
        }
        if (maxScroll > 0) {
            int t0 = b[1] + 30, t1 = b[1] + 30 + rows * 18;
            // The 10-pixel thumb travels the track's height less its own. With 7 rows the track is
            // 126 tall, so at scroll 5 of 5 the thumb sits 116 pixels down.
            int y = t0 + (t1 - t0 - 10) * bookScroll / maxScroll;
            gfx.m_280509_(b[2] - 7, t0, b[2] - 5, t1, 0xFFE4D8B8);
            gfx.m_280509_(b[2] - 8, y, b[2] - 4, y + 10, CHOSEN);
        }

        // The name of the one you are looking at - and of the one you
        // picked, when you are looking at nothing.
        String shown = bookHover != null ? bookHover : bookChosen();
        text(gfx, f_96547_.m_92834_(bookName(shown).getString(), b[2] - b[0] - 16),
                b[0] + 8, b[3] - 13, CHOSEN);
        gfx.m_280168_().m_85849_();
    }

    // --- input ----------------------------------------------------------

    private record Choice(String key, String label) {}
    /**
     * Option rows per tab, indexed by WORDS, BOARD and PICTURE; key is the draft key that step()
     * edits and label is the translation suffix. The order sets each row's y through choiceY().
     */
    private static final Choice[][] CHOICES = {
            {new Choice("Font", "font"), new Choice("Words", "words"),
                    new Choice("Divider", "rule")},
            {new Choice("Shape", "shape"), new Choice("Finish", "material"),
                    new Choice("Trim", "frame"), new Choice("Backdrop", "backdrop"),
                    new Choice("Stand", "stand"), new Choice("Size", "size")},
            {new Choice("UsePhoto", "shows"), new Choice("Picture", "framing"),
                    new Choice("Turn", "view"), new Choice("Outline", "outline"),
                    new Choice("Zoom", "zoom"), new Choice("Align", "place")}
    };

    /**
     * An open book or palette takes every click. Otherwise Done, Cancel, the note, the tabs, the
     * option rows, the animal button and the word-tab controls are tried in that order, and the
     * first hit wins.
     */
    @Override
    protected boolean clicked(double mx, double my, int button) {
        if (book) {
            // Clicking outside closes the book; a swatch is chosen and
            // closes it too.
            int[] b = bookBox();
            if (!in(mx, my, b[0], b[1], b[2], b[3])) {
                book = false;
                return true;
            }
            List<String> entries = bookEntries();
            for (int slot = 0; slot < bookRows() * 9; slot++) {
                int i = bookScroll * 9 + slot;
                if (i >= entries.size()) {
                    break;
                }
                int[] s = swatch(slot);
                if (in(mx, my, s[0], s[1], s[2], s[3])) {
                    choose(entries.get(i));
                    book = false;
                    return true;
                }
            }
            // Clicks inside the book that miss every swatch, such as on the header or the search
            // line, are swallowed and leave it open.
            return true;
        }
        if (palette) {
            // Any click closes the palette; one on an entry picks it.
            int[] colours = colours();
            for (int i = 0; i < ExhibitSignBlockEntity.TEXT_COLOURS.length; i++) {
                int[] e = paletteEntry(i);
                if (in(mx, my, e[0], e[1], e[2], e[3])) {
                    colours[focus] = i;
                }
            }
            draft.m_128385_("TextColours", colours);
            palette = false;
            return true;
        }

        int[] done = doneTag();
        int[] cancel = cancelTag();
        int[] note = animalNote;
        if (in(mx, my, done[0], done[1], done[2], done[3])) {
            // Done sends the draft before closing; Cancel closes without sending, so the draft is
            // dropped.
            save();
            m_7379_();
            return true;
        }
        if (in(mx, my, cancel[0], cancel[1], cancel[2], cancel[3])) {
            m_7379_();
            return true;
        }
        // The note box is whatever drawEasel() last recorded.
        if (in(mx, my, note[0], note[1], note[2], note[3])) {
            openPicker();
            return true;
        }

        for (int i = 0; i < 3; i++) {
            int[] t = tabBox(i);
            if (in(mx, my, t[0], t[1], t[2], t[3])) {
                tab = i;
                return true;
            }
        }

        Choice[] list = CHOICES[tab];
        for (int i = 0; i < list.length; i++) {
            int y = choiceY(i);
            int by = 0;
            // The left arrow steps back and the right arrow forward. The rest of the row up to the
            // arrows steps forward on a left click and back on button 1, except the Backdrop and
            // Finish rows, which open the book instead.
            if (in(mx, my, rightEdge() - 18, y, rightEdge() - 9, y + OPTION_H - 2)) {
                by = -1;
            } else if (in(mx, my, rightEdge() - 8, y, rightEdge() + 1, y + OPTION_H - 2)) {
                by = 1;
            } else if (in(mx, my, labelX(), y, rightEdge() - 19, y + OPTION_H - 2)) {
                if (list[i].key().equals("Backdrop") || list[i].key().equals("Finish")) {
                    openBook(list[i].key().equals("Finish"));
                    return true;
                }
                by = button == 1 ? -1 : 1;
            }
            if (by != 0) {
                step(list[i].key(), by);
                return true;
            }
        }

        // The animal button exists only on the picture tab, so its box is tested only there.
        if (tab == PICTURE) {
            int[] b = animalButton();
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                openPicker();
                return true;
            }
        }

        // The remaining controls exist only on the words tab.
        if (tab != WORDS) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            int y = fieldY(i);
            if (in(mx, my, labelX(), y, rightEdge(), y + FIELD_H - 2)) {
                focus = i;
                return true;
            }
        }
        int[] cb = colourButton();
        if (in(mx, my, cb[0], cb[1], cb[2], cb[3])) {
            palette = true;
            return true;
        }
        int[] styles = styles();
        for (int k = 0; k < TOGGLES.length; k++) {
            int[] t = toggle(k);
            if (in(mx, my, t[0], t[1], t[2], t[3])) {
                // Toggling XORs the bit, so a second click on the same toggle clears it.
                styles[focus] ^= TOGGLES[k];
                draft.m_128385_("TextStyles", styles);
                return true;
            }
        }
        for (int i = 0; i < ExhibitSignBlockEntity.STATUSES.length; i++) {
            int[] b = chip(i);
            // Chips take clicks on their 1-pixel border too, matching the border drawn around
            // them.
            if (in(mx, my, b[0] - 1, b[1] - 1, b[2] + 1, b[3] + 1)) {
                set("Status", i);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a book entry. A backdrop is stored as its id and added to the cycle list, so
     * stepping continues from it. A finish entry sets the index and clears any block. A block
     * entry sets FinishBlock and leaves the index as it was.
     */
    private void choose(String entry) {
        if (!bookForMaterial) {
            draft.m_128359_("Backdrop", entry);
            if (!backdrops.contains(entry)) {
                backdrops.add(entry);
            }
        } else if (entry.startsWith("finish:")) {
            set("Finish", Integer.parseInt(entry.substring(7)));
            draft.m_128359_("FinishBlock", "");
        } else {
            draft.m_128359_("FinishBlock", entry);
        }
    }

    /**
     * Clears the search and scrolls so the current choice shows on the second visible row; entry
     * 40 is in row 4, so the book opens at row 3.
     */
    private void openBook(boolean material) {
        bookForMaterial = material;
        book = true;
        palette = false;
        search.setLength(0);
        int at = bookEntries().indexOf(bookChosen());
        bookScroll = at < 0 ? 0 : Math.max(0, at / 9 - 1);
    }

    /**
     * The picker gets this screen and chooseMob, so its pick lands in the draft.
     */
    private void openPicker() {
        Minecraft.m_91087_().m_91152_(new MobPickerScreen(
                this, mob(), this::chooseMob));
    }

    /**
     * Wheel up (positive dy) moves back one row or one value, wheel down forward. In the book the
     * scroll is not clamped here; drawBook() clamps it. Over an option row, from the label through
     * the arrows, the value steps; elsewhere the wheel is still consumed.
     */
    public boolean m_6050_(double screenX, double screenY, double dy) {
        double mx = bx(screenX), my = by(screenY);
        if (book) {
            bookScroll += dy > 0 ? -1 : 1;
            return true;
        }
        Choice[] list = CHOICES[tab];
        for (int i = 0; i < list.length; i++) {
            int y = choiceY(i);
            if (in(mx, my, labelX(), y, rightEdge() + 1, y + OPTION_H - 2)) {
                step(list[i].key(), dy > 0 ? -1 : 1);
                return true;
            }
        }
        return true;
    }

    /**
     * Characters below 32 are control codes and are left to the key handler. The book's search
     * takes up to 32 characters and returns to the first row on each one; the focused field takes
     * up to 48, and only on the words tab.
     */
    public boolean m_5534_(char c, int modifiers) {
        if (c < 32) {
            return false;
        }
        if (book) {
            if (search.length() < 32) {
                search.append(c);
            }
            bookScroll = 0;
            return true;
        }
        if (tab == WORDS && fields[focus].length() < 48) {
            fields[focus].append(c);
            return true;
        }
        return false;
    }

    /**
     * With the book open every key is consumed: 256 (Escape) closes only the book and 259
     * (Backspace) trims the search. Escape with the palette open closes only the palette. Enter on
     * any tab saves and closes.
     */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (book) {
            if (key == 256) {
                book = false;
            } else if (key == 259 && search.length() > 0) {
                search.setLength(search.length() - 1);
            }
            return true;
        }
        if (palette && key == 256) {
            palette = false;
            return true;
        }
        StringBuilder field = fields[focus];
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            save();
            m_7379_();
            return true;
        }
        if (tab == WORDS) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                // With Ctrl, Alt or Super held, backspace wipes the field.
                if ((modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER)) != 0) {
                    field.setLength(0);
                } else if (field.length() > 0) {
                    field.setLength(field.length() - 1);
                }
                return true;
            }
            // Tab and Down move focus forward and Up moves it back, wrapping; from the title, Up
            // goes to the last line since (0 + 2) % 3 = 2.
            if (key == GLFW.GLFW_KEY_TAB || key == GLFW.GLFW_KEY_DOWN) {
                focus = (focus + 1) % 3;
                return true;
            }
            if (key == GLFW.GLFW_KEY_UP) {
                focus = (focus + 2) % 3;
                return true;
            }
            // Paste, with line breaks turned into spaces.
            if (key == GLFW.GLFW_KEY_V && m_96637_()) {
                // Pasted text is cut to what still fits in 48 characters; a full field takes none
                // of it.
                String paste = Minecraft.m_91087_().f_91068_.m_90876_().replaceAll("[\\r\\n]", " ");
                field.append(paste, 0, Math.min(paste.length(), 48 - field.length()));
                return true;
            }
        }
        // Escape goes to the base class without saving; every other key is consumed and does
        // nothing else here.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            return super.m_7933_(key, scan, modifiers);
        }
        return true;
    }

    /**
     * Sends the sign's position and the written draft; nothing is changed on the client's sign.
     */
    private void save() {
        ZooPackets.CHANNEL.sendToServer(new ZooPackets.EditSign(pos, written().m_6426_()));
    }

    /**
     * The base class's grip takes the frame's light and dark shades.
     */
    @Override
    protected int gripLight() {
        return FRAME_LIGHT;
    }

    @Override
    protected int gripDark() {
        return FRAME_DARK;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Closes the screen as soon as the edited sign block entity reports that it has been
        // removed.
        if (sign.m_58901_()) {
            m_7379_();
        }
    }

    /**
     * Writes a raw option value without wrapping it into range.
     */
    public void debugSet(String key, int value) {
        set(key, value);
    }

    /**
     * Sets the tab, clamped to 0 through 2, then either closes the book or opens it with a
     * starting search. An "m:" prefix selects materials and is stripped, and the text is appended
     * after openBook() has cleared the search.
     */
    public void debugTab(int tab, String search) {
        this.tab = Mth.m_14045_(tab, WORDS, PICTURE);
        if (search != null) {
            boolean material = search.startsWith("m:");
            openBook(material);
            this.search.append(material ? search.substring(2) : search);
        } else {
            book = false;
        }
    }

    /**
     * Sets a backdrop id directly and, as choose() does, adds it to the cycle list.
     */
    public void debugBackdrop(String id) {
        draft.m_128359_("Backdrop", id);
        if (!backdrops.contains(id)) {
            backdrops.add(id);
        }
    }

    /** Replaces a field's text. */
    public void debugType(int field, String text) {
        // Replaces the text without the 48-character cap that typing and pasting keep.
        fields[field].setLength(0);
        fields[field].append(text);
    }

    /**
     * Sets the focused line's colour and the status in one call.
     */
    public void debugColour(int colour, int status) {
        int[] colours = colours();
        colours[focus] = colour;
        draft.m_128385_("TextColours", colours);
        set("Status", status);
    }

    public void debugPicker() {
        openPicker();
    }

    /**
     * Focuses a line, sets its style flags outright, opens or closes the palette, and switches to
     * the words tab, the only tab that draws the palette.
     */
    public void debugStyle(int line, int flags, boolean palette) {
        focus = line;
        int[] styles = styles();
        styles[line] = flags;
        draft.m_128385_("TextStyles", styles);
        this.palette = palette;
        tab = WORDS;
    }

    /**
     * Acts like the Done tag: sends the draft, then closes.
     */
    public void debugDone() {
        save();
        m_7379_();
    }
}
