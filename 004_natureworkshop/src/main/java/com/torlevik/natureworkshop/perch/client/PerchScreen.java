/*
 * Shows a perch's mob list, four numbers and a leaves switch, all copied from the block entity
 * when the screen opens. The player edits them locally; draw and clicked share the same hard-coded
 * geometry, so a button's drawn box and its hit box are the same rectangle. The leaves toggle and
 * the shoo button each send their own tagged message at once through KeeperClient. Done sends a
 * SetPerch packet with the mob list, range and both stays, sends rest as a separate tagged
 * message, and then closes the screen.
 */
package com.torlevik.natureworkshop.perch.client;

import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.perch.PerchBlockEntity;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The settings of a perch network: which mobs come to it, how far they look for it, how long
 * they stay and rest, and its leaves. Mobs are added by typing their id; steppers set the
 * numbers. Done sends the settings to the server; leaves and shooing go at once.
 */
public class PerchScreen extends FittedScreen {
    private static final int INK = 0xFF3B2A18;
    private static final int PAPER = 0xFFEFE3C4;
    private static final int EDGE = 0xFF8A6A3E;
    private static final int CHIP = 0xFFD9C59A;
    private static final int HOT = 0xFFC4A46A;
    /**
     * Row pitch of both the mob-id rows and the number rows; draw and clicked each compute row
     * tops from it, so both follow any change.
     */
    private static final int ROW = 14;
    /** The rows of numbers: range, shortest stay, longest stay, rest. */
    private static final String[] NUMBERS = {"range", "stay_min", "stay_max", "rest"};
    /**
     * Top of the first number row, which lies below the mob rows and the entry box at 78..90.
     */
    private static final int NUMBERS_Y = 96;

    private final BlockPos pos;
    /**
     * Ids are kept as strings so that duplicate checks and the packet can use the text as typed
     * and parsed.
     */
    private final List<String> who = new ArrayList<>();
    /** Range, shortest stay, longest stay and rest, as shown. */
    private final int[] values = new int[4];
    private boolean leaves;
    /**
     * Text of the entry box, built up by typed characters and cleared by add.
     */
    private String typing = "";

    public PerchScreen(BlockPos pos, PerchBlockEntity be) {
        super(Component.m_237115_("screen.natureworkshop.perch"), 200, 176, "perch");
        this.pos = pos;
        for (ResourceLocation id : be.who()) who.add(id.toString());
        values[0] = be.range();
        values[1] = be.stayMin();
        values[2] = be.stayMax();
        values[3] = be.rest();
        // The switch shows on whenever the block entity has any leaves value.
        leaves = be.leaves() != null;
    }

    /**
     * Looks up a translation under this screen's key prefix and returns its text, e.g. "range"
     * yields the label for the first number row.
     */
    private static String say(String key) {
        return Component.m_237115_("screen.natureworkshop.perch." + key).getString();
    }

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        rounded(gfx, 0, 0, W, H, 4, EDGE);
        rounded(gfx, 2, 2, W - 2, H - 2, 3, PAPER);
        centered(gfx, this.f_96539_.getString(), W / 2, 6, INK);
        // Only the first four ids get a row; any further ids stay in the list and are sent by
        // Done, but cannot be seen or removed here.
        for (int i = 0; i < Math.min(who.size(), 4); i++) {
            int y = 20 + i * ROW;
            text(gfx, this.f_96547_.m_92834_(who.get(i), W - 40), 10, y + 3, INK);
            button(gfx, "x", W - 24, y, W - 10, y + 12, mx, my);
        }
        gfx.m_280509_(10, 78, W - 60, 90, CHIP);
        text(gfx, typing.isEmpty() ? say("add") : typing + "_", 12, 80, INK);
        button(gfx, "+", W - 56, 78, W - 42, 90, mx, my);
        for (int i = 0; i < NUMBERS.length; i++) {
            int y = NUMBERS_Y + i * ROW;
            text(gfx, say(NUMBERS[i]), 10, y + 3, INK);
            button(gfx, "-", W - 70, y, W - 56, y + 12, mx, my);
            // The forever label is only for the two stays and rest; range always shows its number.
            centered(gfx, i > 0 && values[i] >= PerchBlockEntity.FOREVER ? say("forever") : String.valueOf(values[i]), W - 38, y + 3, INK);
            button(gfx, "+", W - 24, y, W - 10, y + 12, mx, my);
        }
        button(gfx, say(leaves ? "leaves_on" : "leaves_off"), 10, H - 20, 66, H - 8, mx, my);
        button(gfx, say("shoo"), 72, H - 20, 128, H - 8, mx, my);
        button(gfx, Component.m_237115_("gui.done").getString(), 134, H - 20, W - 10, H - 8, mx, my);
    }

    private void button(GuiGraphics gfx, String label, int x0, int y0, int x1, int y1, int mx, int my) {
        // The hovered button is drawn in the hot shade; the label is shrunk to the inner width, 4
        // less than the box, and centred on its middle.
        rounded(gfx, x0, y0, x1, y1, 2, in(mx, my, x0, y0, x1, y1) ? HOT : CHIP);
        fitted(gfx, label, (x0 + x1) / 2f, (y0 + y1) / 2f + 0.5f, x1 - x0 - 4, INK);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        for (int i = 0; i < Math.min(who.size(), 4); i++) {
            int y = 20 + i * ROW;
            if (in(mx, my, W - 24, y, W - 10, y + 12)) {
                // Returns at once because removing shifts the later ids up a row, so the indices
                // of the rows still to be tested would no longer match.
                who.remove(i);
                return true;
            }
        }
        if (in(mx, my, W - 56, 78, W - 42, 90)) {
            add();
            return true;
        }
        for (int i = 0; i < NUMBERS.length; i++) {
            int y = NUMBERS_Y + i * ROW;
            if (in(mx, my, W - 70, y, W - 56, y + 12)) step(i, -1);
            else if (in(mx, my, W - 24, y, W - 10, y + 12)) step(i, 1);
            else continue;
            return true;
        }
        if (in(mx, my, 10, H - 20, 66, H - 8)) {
            leaves = !leaves;
            CompoundTag tag = edit("perch_leaves");
            tag.m_128379_("On", leaves);
            KeeperClient.send(tag);
        } else if (in(mx, my, 72, H - 20, 128, H - 8)) {
            KeeperClient.send(edit("perch_shoo"));
        } else if (in(mx, my, 134, H - 20, W - 10, H - 8)) {
            done();
        } else {
            return false;
        }
        return true;
    }

    /** A step of a number: range by one block; stays by five seconds, past 1200 forever; rest by ten. */
    private void step(int i, int by) {
        // Range moves by 1 within 2..48 and rest by 10 within 0..600. For a stay, 1195 plus a step
        // gives 1200, while 1200 plus a step gives 1205, which is over 1200 and so becomes
        // FOREVER. Stepping down from FOREVER gives 1200, and a step down from 5 is held at 5.
        if (i == 0) values[0] = Mth.m_14045_(values[0] + by, 2, 48);
        else if (i == 3) values[3] = Mth.m_14045_(values[3] + by * 10, 0, 600);
        else if (values[i] >= PerchBlockEntity.FOREVER) values[i] = by < 0 ? 1200 : PerchBlockEntity.FOREVER;
        else values[i] = values[i] + by * 5 > 1200 ? PerchBlockEntity.FOREVER : Math.max(5, values[i] + by * 5);
    }

    /** Adds the typed id when it names an entity type. */
    private void add() {
        // A text that does not parse gives null and is ignored; the box is cleared whether or not
        // the id was accepted.
        ResourceLocation id = ResourceLocation.m_135820_(typing.trim());
        if (id != null && BuiltInRegistries.f_256780_.m_7804_(id) && !who.contains(id.toString())) who.add(id.toString());
        typing = "";
    }

    /**
     * The position is packed into one long under "Pos", so each message names the perch it edits.
     */
    private CompoundTag edit(String kind) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Kind", kind);
        tag.m_128356_("Pos", pos.m_121878_());
        return tag;
    }

    private void done() {
        // The list is copied so that later edits do not change the packet's data.
        NWNetwork.CHANNEL.sendToServer(new ZooPackets.SetPerch(pos, List.copyOf(who), values[0], values[1], values[2]));
        CompoundTag tag = edit("perch_rest");
        tag.m_128405_("Rest", values[3]);
        KeeperClient.send(tag);
        m_7379_();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Accepts only letters, digits and the punctuation an id may contain, folded to lower
        // case, up to 64 characters; anything else goes to the default handling.
        if (typing.length() < 64 && (Character.isLetterOrDigit(c) || c == ':' || c == '_' || c == '/' || c == '.' || c == '-')) {
            typing += Character.toLowerCase(c);
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // These two keys submit the entry just as the + button does.
        if (key == 257 || key == 335) {
            add();
            return true;
        }
        // This key deletes the last typed character; with an empty entry it goes to the default
        // handling.
        if (key == 259 && !typing.isEmpty()) {
            typing = typing.substring(0, typing.length() - 1);
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
