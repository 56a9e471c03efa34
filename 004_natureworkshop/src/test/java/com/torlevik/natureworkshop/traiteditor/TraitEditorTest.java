/*
 * Uses the trait editor on live sheep as a player would, through launcher.Play. It places a sheep,
 * uses the editor on it, and lets drawn frames run the study. It then clicks at book coordinates
 * measured from the book's corner at 247,130. Some tests send TraitEditorPackets and ZooPackets
 * straight to the server, so the server's own checks run without the screen. The tests share one
 * static config flag, TRAIT_EDITOR_CREATIVE_ONLY, which each test that sets it to true sets back
 * to false afterwards. They also share a study cache in the game directory. Each test uses its own
 * z position, so mobs left by one test do not sit in another's way.
 */
package com.torlevik.natureworkshop.traiteditor;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.NatureWorkshopConfig;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.traiteditor.TraitEditorPackets.Apply;
import com.torlevik.natureworkshop.traiteditor.TraitEditorPackets.Change;
import com.torlevik.natureworkshop.traiteditor.client.TraitEditorClient;
import com.torlevik.natureworkshop.traiteditor.client.TraitEditorScreen;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.registry.ModItems;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ComponentContents.Translatable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** The trait editor, used as a player would: one test a job. */
class TraitEditorTest {
    /** A sheep on the ground in front of the player standing at the spot, with the editor in hand. */
    static Sheep sheep(BlockPos spot) {
        // The player stands at spot first, and the sheep is then placed at the block centre one
        // block higher.
        stand(spot);
        Sheep sheep = EntityType.SHEEP.create(level());
        sheep.setPos(spot.getX() + 0.5, spot.getY() + 1, spot.getZ() + 0.5);
        level().addFreshEntity(sheep);
        hold(new ItemStack(NWItems.TRAIT_EDITOR.get()));
        return sheep;
    }

    /** The editor used on the mob, its study done. */
    static TraitEditorScreen open(Sheep sheep) {
        interact(sheep);
        TraitEditorScreen editor = assertInstanceOf(TraitEditorScreen.class, client().screen);
        // Drawing frames is what moves the study on. The cap of 500 keeps a stalled study from
        // hanging the test, and the screen is returned whether or not studying has ended.
        for (int frame = 0; frame < 500 && editor.studying(); frame++) frame(editor);
        return editor;
    }

    /** The texts one frame of the screen draws. */
    static List<String> frame(Screen screen) {
        // A fresh GuiGraphics is used each time, so texts() holds only what this one frame drew.
        GuiGraphics gfx = new GuiGraphics(client());
        screen.m_88315_(gfx, 0, 0, 0);
        return gfx.texts();
    }

    /** A left click at a point of the book (at its first scale, centred in the window). */
    static void click(Screen screen, double x, double y) { screen.m_6375_(247 + x, 130 + y, 0); }

    static Object field(Object screen, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so the fields read here (spin,
        // zoom, scale) must be declared there and not inherited.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /**
     * Chat contents are compared by equality with this Translatable, so the key and every argument
     * must match, such as the counts 1 and 0.
     */
    static Translatable message(String key, Object... args) { return new Translatable(key, args); }

    @Test
    void theEditorFreezesTheMobAndOpensOnItUnlessOnlyCreativePlayersMayUseIt() {
        Sheep sheep = sheep(new BlockPos(0, 63, 300));
        // The flag is set before the try so the finally block always restores it. Permission level
        // 2 is the level the test grants to pass the creative-only check.
        NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY.set(true);
        try {
            // While creative-only is on and the player has level 0, the use opens nothing and does
            // not freeze the sheep; it only sends the message checked below.
            interact(sheep);
            assertNull(client().screen);
            assertFalse(sheep.isNoAi());
            assertEquals(message("message.natureworkshop.trait_editor.creative_only"), local().lastMessage().getContents());
            player().setPermissionLevel(2);
            interact(sheep);
        } finally {
            NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY.set(false);
            player().setPermissionLevel(0);
        }
        // These checks come after the finally, so the config is already restored even if they
        // fail.
        assertInstanceOf(TraitEditorScreen.class, client().screen);
        assertTrue(sheep.isNoAi());
    }

    @Test
    void theEditorStudiesAMobOnceAndShowsItsRowsWithZoomPauseSpinAndAResizeGrip() throws Exception {
        Sheep sheep = sheep(new BlockPos(0, 63, 310));
        // The remembered studies are cleared so that this opening really studies the sheep and
        // writes the cache file checked next.
        TraitEditorClient.forget();
        TraitEditorScreen editor = open(sheep);
        assertTrue(Files.exists(client().gameDirectory.toPath().resolve("terrariums/trait_editor_cache.json")));
        assertTrue(frame(editor).containsAll(List.of("entity.minecraft.sheep", "Wool", "White")));
        click(editor, 340, 30);         // the Wool row's next look
        assertTrue(frame(editor).contains("Orange"));

        float spin = (float) field(editor, "spin");
        GAME.tick();
        // One tick turns the display by 1.5.
        assertEquals(spin + 1.5F, field(editor, "spin"));
        click(editor, 112, 182);        // pause
        GAME.tick();
        assertEquals(spin + 1.5F, field(editor, "spin"));
        editor.m_6375_(247 + 91, 130 + 100, 0);
        // The drag moves 10 to the right, and with the tick above spin ends at spin + 1.5 − 20 =
        // spin − 18.5, so a drag turns the other way at 2 per unit moved.
        editor.m_7979_(247 + 101, 130 + 100, 0, 10, 0);
        editor.m_6348_(247 + 101, 130 + 100, 0);
        assertEquals(spin - 18.5F, field(editor, "spin"), "dragging the plate turns the mob");
        click(editor, 91, 182);         // zoom in
        assertEquals(1.25F, field(editor, "zoom"));
        click(editor, 70, 182);         // zoom out
        // The zoom-in click gives 1.25. After the zoom-out click, one scroll step over the plate
        // ends at 1.1.
        editor.m_6050_(247 + 91, 130 + 100, 1);
        assertEquals(1.1F, (float) field(editor, "zoom"), 1e-6);

        // The grip sits at book point 355,215, which is 602,345 in the window. The deltas −85 and
        // −105 bring it to 517,240, which halves the scale.
        editor.m_6375_(247 + 355, 130 + 215, 0);       // the grip, dragged to half size
        editor.m_7979_(517, 240, 0, -85, -105);
        editor.m_6348_(517, 240, 0);
        assertEquals(0.5F, field(editor, "scale"));
        client().setScreen(null);
        // Opening again after closing reuses the study cached above and keeps the scale of 0.5.
        editor = open(sheep);
        assertFalse(editor.studying(), "the remembered study is used");
        assertEquals(0.5F, field(editor, "scale"), "the size is kept");
        // At half scale the book's corner moves from 247,130 to 337,185, and the grip point is
        // halved to 177.5,107.5. That is why this press adds those numbers to the new corner.
        editor.m_6375_(337 + 177.5, 185 + 107.5, 0);   // back to full size
        editor.m_7979_(607, 240, 0, 0, 0);
        editor.m_6348_(607, 240, 0);
        assertEquals(1F, field(editor, "scale"));
        client().setScreen(null);
    }

    @Test
    void applyRestylesTheMobOnTheServerAndThawsItWhileResetCancelAndAnApplyFromAfarChangeNothing() {
        Sheep sheep = sheep(new BlockPos(0, 63, 320));
        TraitEditorScreen editor = open(sheep);
        click(editor, 230, 35);         // the Wool row opens
        // The sixth look on the Wool row shows Lime. Reset then puts back White, and picking it
        // again before Apply proves that Apply sends what is picked.
        click(editor, 216, 93);         // its sixth look
        assertTrue(frame(editor).contains("Lime"));
        click(editor, 112, 206);        // Reset
        assertTrue(frame(editor).contains("White"));
        click(editor, 216, 93);
        click(editor, 46, 206);         // Apply
        // Apply closes the screen at once, but the server applies the change only on the next
        // tick.
        assertNull(client().screen);
        GAME.tick();
        assertEquals(DyeColor.LIME, sheep.getColor());
        assertFalse(sheep.isNoAi());
        // The two arguments, 1 and 0, are compared against later runs: two changes give 2, 0, and
        // one the mob reverses gives 0, 1.
        assertEquals(message("message.natureworkshop.trait_editor.applied", 1, 0), local().lastMessage().getContents());

        click(open(sheep), 340, 30);
        // Cancel leaves the colour Lime but still unfreezes the sheep.
        click(client().screen, 314, 206);               // Cancel
        GAME.tick();
        assertEquals(DyeColor.LIME, sheep.getColor());
        assertFalse(sheep.isNoAi());
        click(open(sheep), 340, 30);
        // 20 blocks to the side, an Apply from the screen changes nothing, yet the sheep is still
        // thawed.
        player().setPos(sheep.getX() + 20, sheep.getY(), sheep.getZ());
        click(client().screen, 46, 206);
        GAME.tick();
        assertEquals(DyeColor.LIME, sheep.getColor());
        assertFalse(sheep.isNoAi());

        // Only an allowed player's edits count; a saved key and an individual look (the mob comes back
        // under the chosen UUID); a value its mob changes back is counted so.
        stand(new BlockPos(0, 63, 320));
        // The editor is opened on the sheep again before the packets are sent straight to the
        // server below.
        interact(sheep);
        NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY.set(true);
        // The packet bypasses the screen, so only the server's own creative-only check can block
        // it; it does, and the flag is cleared again right after the tick.
        NWNetwork.CHANNEL.sendToServer(new Apply(sheep.getId(), List.of(new Change(0, 6, 0, "Color", "14b"))));
        GAME.tick();
        NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY.set(false);
        assertEquals(DyeColor.LIME, sheep.getColor(), "the server asks again whether the player may");
        assertEquals(message("message.natureworkshop.trait_editor.creative_only"), local().lastMessage().getContents());
        UUID chosen = UUID.randomUUID();
        // The second Change carries the chosen UUID as a string. The sheep is removed and comes
        // back as a twin under that UUID, with the colour change also applied.
        NWNetwork.CHANNEL.sendToServer(new Apply(sheep.getId(), List.of(new Change(0, 6, 0, "Color", "14b"), new Change(0, 7, 0, chosen.toString()))));
        GAME.tick();
        Sheep twin = assertInstanceOf(Sheep.class, level().getEntity(chosen));
        assertTrue(sheep.isRemoved());
        assertEquals(DyeColor.RED, twin.getColor());
        assertFalse(twin.isNoAi());
        assertEquals(message("message.natureworkshop.trait_editor.applied", 2, 0), local().lastMessage().getContents());
        // The mob changes this value back, so the server reports it as partly done with 0 and 1
        // instead of applied.
        NWNetwork.CHANNEL.sendToServer(new Apply(twin.getId(), List.of(new Change(0, 6, 0, "Color", "40b"))));
        GAME.tick();
        assertEquals(message("message.natureworkshop.trait_editor.partly", 0, 1), local().lastMessage().getContents());
        client().setScreen(null);
    }

    @Test
    void aFrozenMobThawsWhenItJoinsWhenItsEditorLeavesOrLetsGoAndBeforeItIsStored() {
        Sheep sheep = sheep(new BlockPos(0, 63, 330));
        open(sheep);
        // The save is taken while the sheep is frozen by the open editor, so the copy starts with
        // the editor's freeze in its data.
        CompoundTag save = sheep.saveWithoutId(new CompoundTag());
        Sheep copy = EntityType.SHEEP.create(level());
        copy.load(save);
        // A new UUID lets the level take the copy next to the original sheep.
        copy.setUUID(UUID.randomUUID());
        level().addFreshEntity(copy);
        assertFalse(copy.isNoAi(), "a frozen mob loaded into the world thaws");

        GAME.reconnect();
        assertFalse(sheep.isNoAi(), "its player logging out thaws it");
        GAME.tick();
        // The flag is set by hand before opening, so that a later release must give back true and
        // not just clear it.
        sheep.setNoAi(true);
        open(sheep);
        // A keeper release sent to the server ends the editor's hold: the screen stays open on the
        // client, but the sheep keeps its own NoAI flag and loses the
        // terrariums_trait_editor_froze marker.
        NWNetwork.CHANNEL.sendToServer(new ZooPackets.KeeperEdit(with("Kind", "release")));
        GAME.tick();
        assertInstanceOf(TraitEditorScreen.class, client().screen);
        assertTrue(sheep.isNoAi(), "a keeper letting go gives back the mob's own flag");
        assertFalse(sheep.getPersistentData().contains("terrariums_trait_editor_froze"));

        sheep.setNoAi(false);
        open(sheep);
        // Using a cryo cell on a mob that the editor has frozen stores it, and the stored data
        // must have neither NoAI nor the marker.
        hold(new ItemStack(ModItems.CRYO_CELL.get()));
        interact(sheep);
        CompoundTag stored = player().getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().getCompound("Data");
        assertTrue(sheep.isRemoved());
        assertFalse(stored.getBoolean("NoAI"), "a mob is thawed before it is stored");
        assertFalse(stored.getCompound("ForgeData").contains("terrariums_trait_editor_froze"));
        client().setScreen(null);
    }

    /**
     * Builds the one-entry tag a KeeperEdit carries, such as Kind = release.
     */
    static CompoundTag with(String key, String value) {
        CompoundTag tag = new CompoundTag();
        tag.putString(key, value);
        return tag;
    }

    @Test
    void afterTheEditorClosesThePlayersLookIsHeldAgainstSuddenJumpsForAFewTicks() {
        Sheep sheep = sheep(new BlockPos(0, 63, 340));
        local().setYRot(10);
        open(sheep);
        // The turn to 100 happens while the editor is open, and closing puts the yaw back to 10,
        // where it was when the editor opened.
        local().setYRot(100);
        client().setScreen(null);
        assertEquals(10, local().getYRot(), "closing puts the look back where it was");
        local().setYRot(70);
        GAME.tick();
        // A jump of 60 on the first tick after closing is set back to 10.
        assertEquals(10, local().getYRot(), "a jump is pinned back");
        local().setYRot(25);
        GAME.tick();
        // A turn of 15 is let through, and the new yaw stands.
        assertEquals(25, local().getYRot(), "a small turn passes");
        GAME.tick(3);
        local().setYRot(120);
        GAME.tick();
        // After 2 + 3 ticks, the jump of 95 from 25 to 120 is no longer held back.
        assertEquals(120, local().getYRot(), "the guard has run out");
    }

    @Test
    void theSettingsScreenSwitchesCreativeOnlyAndSavesItsFile() throws Exception {
        stand(new BlockPos(0, 63, 350));
        // The screen is built the way the mod list opens a mod's settings: through the
        // ConfigScreenFactory extension, with no parent screen.
        Screen screen = ModList.get().getModContainerById(NatureWorkshop.MODID).orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow().screenFunction().apply(client(), null);
        client().setScreen(screen);
        // The same point is pressed twice: the first press turns creative-only on and writes
        // natureworkshop-common.toml, and the second turns it back off for the other tests.
        screen.m_6375_(327, 45, 0);
        assertTrue(NatureWorkshopConfig.traitEditorCreativeOnly());
        assertTrue(Files.readString(GAME.runDir.resolve("config/natureworkshop-common.toml")).contains("traitEditorCreativeOnly = true"));
        screen.m_6375_(327, 45, 0);
        assertFalse(NatureWorkshopConfig.traitEditorCreativeOnly());
        client().setScreen(null);
    }
}
