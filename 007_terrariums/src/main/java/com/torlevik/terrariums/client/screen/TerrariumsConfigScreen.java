/*
 * Keeps a static list of boolean rules, added from anywhere, and draws them as a centred column of
 * rows with label and ON or OFF. A left click on a row flips its rule and runs its save; closing
 * returns to the parent screen.
 */
package com.torlevik.terrariums.client.screen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.jetbrains.annotations.Nullable;

/**
 * The shared settings screen: one switch per rule that a mod adds. A click on a rule flips it
 * and saves its config at once.
 */
public class TerrariumsConfigScreen extends Screen {
    private static final int ROW = 24;
    private static final int TOP = 40;
    private static final int WIDTH = 220;
    /**
     * A copy-on-write list, so rules added while the screen iterates it cause no
     * concurrent-modification error.
     */
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    /** A switch: its label's translation key, how it is read and set, and how its config is saved. */
    public record Rule(String labelKey, BooleanSupplier get, Consumer<Boolean> set, Runnable save) {
    }

    @Nullable
    private final Screen parent;

    public TerrariumsConfigScreen(@Nullable Screen parent) {
        super(Component.m_237115_("screen.terrariums.config"));
        this.parent = parent;
    }

    public static void addRule(Rule rule) {
        RULES.add(rule);
    }

    /** Makes this screen the settings screen of the mod being set up. */
    public static void register() {
        // The factory ignores the game instance.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new TerrariumsConfigScreen(parent)));
    }

    /**
     * Left edge of the centred column: a 400-wide window gives (400 - 220) / 2 = 90.
     */
    private int left() {
        return (this.f_96543_ - WIDTH) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_280273_(gfx);
        gfx.m_280056_(this.f_96547_, this.f_96539_.getString(), left(), TOP - 20, 0xFFFFFFFF, false);
        for (int i = 0; i < RULES.size(); i++) {
            Rule rule = RULES.get(i);
            int y = TOP + i * ROW;
            boolean on = rule.get().getAsBoolean();
            // Each box is 20 tall, leaving a 4-pixel gap before the next row at TOP + i * 24.
            gfx.m_280509_(left(), y, left() + WIDTH, y + ROW - 4, 0xFF303030);
            gfx.m_280056_(this.f_96547_, Component.m_237115_(rule.labelKey()).getString(), left() + 6, y + 6, 0xFFE0E0E0, false);
            gfx.m_280056_(this.f_96547_, on ? "ON" : "OFF", left() + WIDTH - 26, y + 6, on ? 0xFF80FF80 : 0xFFFF8080, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Floor gives the row: mouseY 90 is (90 - 40) / 24 = 2.08, row 2; the gap under a row
        // still counts as that row.
        int i = (int) Math.floor((mouseY - TOP) / ROW);
        if (button == 0 && mouseX >= left() && mouseX < left() + WIDTH && mouseY >= TOP && i < RULES.size()) {
            Rule rule = RULES.get(i);
            rule.set().accept(!rule.get().getAsBoolean());
            // Saved after the flip, so the stored config holds the new value.
            rule.save().run();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
