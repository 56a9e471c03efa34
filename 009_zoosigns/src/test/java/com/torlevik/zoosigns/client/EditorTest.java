/*
 * Drives the sign editor, mob picker and trait editor the way a player would, by clicking panel
 * coordinates and typing characters into live screens, then reads the results back. The sign tests
 * place an exhibit sign, open its editor, click through tabs and controls, and check the server's
 * block entity after a game tick. Cancel, distance and game-mode cases check that those edits
 * leave the stored title unchanged. The picker and trait tests pass a list's add method as the
 * callback, so the chosen tag can be checked once control returns to the parent screen.
 */
package com.torlevik.zoosigns.client;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.Zoo;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The sign editor, the mob picker and the trait editor, used as a player would. */
class EditorTest {
    /** A left click at a point of a fitted screen's panel. */
    static void click(FittedScreen screen, double x, double y) {
        // The fitted screen's own W and H are passed as the panel size, so test coordinates stay
        // relative to its panel.
        launcher.Play.click(screen, screen.W, screen.H, x, y);
    }

    static void type(Screen screen, String text) {
        // One call per character, always with 0 as the second argument.
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
    }

    /** A standing sign in front of the player, and its editor opened by a right-click. */
    static ExhibitSignScreen editor(BlockPos spot) {
        // Places the sign on the top face of spot, so it stands at spot.above().
        stand(spot);
        hold(new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get()));
        aim(spot);
        player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND, hitTop(spot));
        // The later use of spot.above() is made with an empty hand.
        hold(ItemStack.EMPTY);
        clientUseOn(spot.above());
        return assertInstanceOf(ExhibitSignScreen.class, client().screen);
    }

    /**
     * Reads the server level's entity one block above spot, where editor placed the sign.
     */
    static ExhibitSignBlockEntity sign(BlockPos spot) { return (ExhibitSignBlockEntity) level().getBlockEntity(spot.above()); }

    @Test
    void theSignEditorChangesTheDraftAndDoneSendsIt() {
        // Each test stands at its own x (80, 90, 100), so their signs and positions stay apart.
        BlockPos spot = new BlockPos(80, 63, 0);
        ExhibitSignScreen editor = editor(spot);
        type(editor, "Lena");
        click(editor, 70, 92);          // the colour button opens the palette
        click(editor, 70, 140);         // its fourth colour
        click(editor, 138, 92);         // bold
        click(editor, 138, 150);        // the fifth status chip
        click(editor, 100, 25);         // the board tab
        click(editor, 188, 45);         // the next shape
        click(editor, 150, 25);         // the picture tab
        click(editor, 188, 87);         // the next view (turn)
        click(editor, 240, 204);        // Done
        assertNull(client().screen);
        // One tick lets the server take the sent draft before its block entity is read.
        GAME.tick();
        ExhibitSignBlockEntity sign = sign(spot);
        assertEquals("Lena", sign.title());
        // Choices are counted from zero: the fourth colour is 3, and the fifth status chip is 4.
        assertEquals(3, sign.colour(0));
        assertEquals(ExhibitSignBlockEntity.BOLD, sign.style(0));
        assertEquals(4, sign.status());
        assertEquals(1, sign.shape());
        assertEquals(1, sign.turn());
        // Compares the server's copy with the client level's copy, so the change also reached the
        // client.
        assertEquals(List.of("Lena", 3), List.of(sign(spot).title(), ((ExhibitSignBlockEntity) client().level.getBlockEntity(spot.above())).colour(0)));

        // Cancel sends nothing; nor is an edit taken from a player more than ten blocks away.
        editor = editor(spot);
        type(editor, "x");
        // The click at x 300 is Cancel; at 240 it is Done.
        click(editor, 300, 204);
        GAME.tick();
        assertEquals("Lena", sign(spot).title());
        editor = editor(spot);
        type(editor, "y");
        // Moves the player 20.5 blocks along x, past the ten-block limit, before pressing Done.
        player().setPos(spot.getX() + 20.5, spot.getY() + 1, spot.getZ());
        click(editor, 240, 204);
        GAME.tick();
        assertEquals("Lena", sign(spot).title());
        editor = editor(spot);
        type(editor, "z");
        // Adventure mode is the case of a player who may not build; survival is restored
        // afterwards.
        player().setGameMode(GameType.ADVENTURE);
        click(editor, 240, 204);
        GAME.tick();
        player().setGameMode(GameType.SURVIVAL);
        assertEquals("Lena", sign(spot).title(), "nor from one who may not build");

        // The editor closes once its sign is gone.
        editor = editor(spot);
        set(spot.above(), Blocks.AIR.defaultBlockState());
        // The tick lets the editor see that its sign block is now air.
        GAME.tick();
        assertNull(client().screen);
    }

    @Test
    void theMobPickerListsMobsAsksForASampleAndGivesTheLookBack() {
        stand(new BlockPos(90, 63, 0));
        Screen parent = new Screen(Component.literal("parent")) {};
        List<CompoundTag> chosen = new ArrayList<>();
        MobPickerScreen picker = new MobPickerScreen(parent, new CompoundTag(), chosen::add);
        client().setScreen(picker);
        // Catalog lines whose mob is null are skipped, so only pig and sheep remain.
        assertEquals(List.of("minecraft:pig", "minecraft:sheep"), MobCatalog.lines("").stream()
                .filter(line -> line.mob() != null).map(line -> line.mob().id().toString()).toList());
        type(picker, "she");
        // After filtering by "she", the first mob row is the sheep.
        click(picker, 50, 59);          // the first mob under the mod's header
        // The tick lets the server's sample arrive before Use is pressed.
        GAME.tick();
        click(picker, 270, 188);        // Use
        assertSame(parent, client().screen);
        assertEquals("minecraft:sheep", chosen.get(0).getString("id"));
        assertTrue(chosen.get(0).contains("Color"), "the server's sample replaced the bare id");
    }

    @Test
    void theTraitEditorFindsTheWoolAndApplyGivesThePickedLook() {
        stand(new BlockPos(100, 63, 0));
        assertTrue(TraitPicker.available());
        Screen parent = new Screen(Component.literal("parent")) {};
        client().setScreen(parent);
        List<CompoundTag> picked = new ArrayList<>();
        TraitPicker.pick(EntityType.SHEEP, new CompoundTag(), parent, picked::add);
        TraitEditorScreen editor = assertInstanceOf(TraitEditorScreen.class, client().screen);
        GuiGraphics gfx = new GuiGraphics(client());
        // Renders up to 500 frames, stopping as soon as the editor is no longer studying.
        for (int frame = 0; frame < 500 && editor.studying(); frame++) editor.m_88315_(gfx, 0, 0, 0);
        editor.debugPick(0, 5);
        // The trait editor's panel size is given directly as 360 by 220.
        launcher.Play.click(editor, 360, 220, 30, 205); // Apply
        assertSame(parent, client().screen);
        assertEquals(5, picked.get(0).getByte("Color"));
        assertTrue(Files.exists(client().gameDirectory.toPath().resolve("zoosigns/trait_editor_cache.json")));
        // With the cache file written, a second pick starts without studying.
        TraitPicker.pick(EntityType.SHEEP, new CompoundTag(), parent, picked::add);
        assertFalse(assertInstanceOf(TraitEditorScreen.class, client().screen).studying(), "the remembered scan is used");
    }

    @Test
    void aTraitGatedOnARegistryValueFindsThatValueAlsoInTheCacheFile() {
        level();
        // A "Pattern" trait at index 18 that is gated on entry 17 holding dirt.
        TraitSpec gated = new TraitSpec("Pattern", TraitSpec.Kind.SYNCHED, 18, null, -1, TraitSpec.Type.INT, null, 0,
                List.of(), List.of(), false, 0, 0)
                .requiring(17, TraitSpec.encode(Blocks.DIRT), TraitSpec.typeOf(Blocks.DIRT), TraitSpec.registryOf(Blocks.DIRT));
        assertSame(Blocks.DIRT, gated.requiredValue());
        // Both the JSON round trip and the relabel keep the gated value.
        assertSame(Blocks.DIRT, TraitSpec.fromJson(gated.toJson()).relabel("Spots").requiredValue());
    }
}
