/*
 * Plays the zoo's items from the player's side: the mob muter, the soundboard block, the catalogue
 * book and the record of where mobs spawn on their own. Shared helpers read the last chat key, try
 * to play a sound at an entity, and wait a few ticks for muted marks. A Forge listener registered
 * once collects every sound the client is asked to play, and a frame's drawn text can be read
 * back. Each test stands at its own spot along the x axis.
 */
package com.torlevik.natureworkshop.zoo;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.zoo.client.CatalogueScreen;
import com.torlevik.natureworkshop.zoo.client.MutedParticle;
import com.torlevik.natureworkshop.zoo.client.SoundboardScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The zoo's catalogue, mob muter, soundboard and sightings, used as a player would. */
class ZooTest {
    static String said() {
        // The cast assumes the last message is translatable; any other kind fails here.
        return ((ComponentContents.Translatable) local().lastMessage().getContents()).getKey();
    }

    static boolean heard(Entity from) {
        // Plays the sheep's ambient sound half a block above the entity and reports whether the
        // manager keeps it active; sounds dropped for a silent mob never become active.
        var sound = new SimpleSoundInstance(new ResourceLocation("entity.sheep.ambient"), SoundSource.NEUTRAL, 1, 1, from.getX(), from.getY() + 0.5, from.getZ(), false);
        client().getSoundManager().play(sound);
        return client().getSoundManager().isActive(sound);
    }

    /** Whether a muted mark shows within the five ticks the client takes to put them up. */
    static boolean marked() {
        for (int i = 0; i < 5; i++) {
            GAME.tick();
            if (client().particleEngine.particles().stream().anyMatch(p -> p instanceof MutedParticle)) return true;
        }
        return false;
    }

    /** The sounds the client has been asked to play, newest last. */
    static final List<SoundInstance> PLAYED = new ArrayList<>();

    static {
        // Registered once per class load; the list grows across tests and is cleared only where a
        // test clears it.
        MinecraftForge.EVENT_BUS.addListener((PlaySoundEvent event) -> PLAYED.add(event.getSound()));
    }

    static String lastPlayed() {
        SoundInstance last = PLAYED.get(PLAYED.size() - 1);
        return last.getLocation() + "@" + last.getPitch();
    }

    /** What the screen draws in a frame. */
    static List<String> drawn(Screen screen) {
        GuiGraphics gfx = new GuiGraphics(client());
        // Draws one frame with the mouse at 0, 0 into a fresh graphics object, whose collected
        // texts are returned.
        screen.m_88315_(gfx, 0, 0, 0);
        return gfx.texts();
    }

    @Test
    void theMobMuterSilencesOneOrAllOfAKindWhoseSoundsTheClientDropsAndMarks() {
        BlockPos spot = new BlockPos(2000, 63, 0);
        stand(spot);
        Sheep sheep = spawn(EntityType.SHEEP, spot);
        Sheep other = spawn(EntityType.SHEEP, spot.offset(6, 0, 0));
        Pig pig = spawn(EntityType.PIG, spot.offset(-3, 0, 0));
        hold(new ItemStack(NWItems.MOB_MUTER.get()));
        // The muter passes on a player, leaving it unmuted.
        assertEquals(InteractionResult.PASS, interact(local()), "players are left alone");
        assertTrue(heard(sheep));
        // A plain use mutes only this sheep; the other sheep six blocks away still makes sound.
        interact(sheep);
        assertTrue(sheep.isSilent() && !other.isSilent());
        assertEquals("message.natureworkshop.mob_muter.muted", said());
        assertFalse(heard(sheep), "the client drops a silent mob's sounds");
        assertTrue(heard(pig));
        assertTrue(marked(), "marked while the muter is held");

        player().setShiftKeyDown(true);
        local().setShiftKeyDown(true);
        // A sneaking use on an unmuted sheep mutes every sheep but not the pig. The next sneaking
        // use on a muted sheep unmutes them all.
        interact(other);
        assertTrue(other.isSilent() && sheep.isSilent() && !pig.isSilent());
        assertEquals("message.natureworkshop.mob_muter.muted_many", said());
        interact(sheep);
        assertFalse(other.isSilent() || sheep.isSilent());
        // The pig is muted by hand and the muter put away, so the missing mark shows marks need
        // the muter in hand, not just a silent mob.
        pig.setSilent(true);
        hold(ItemStack.EMPTY);
        assertFalse(marked(), "only while a muter is held");
    }

    @Test
    void theSoundboardIsSetOnItsScreenPlaysWhenPressedOrPoweredAndKeepsItsSound() {
        BlockPos spot = new BlockPos(2020, 63, 0);
        stand(spot);
        BlockPos board = spot.above();
        hold(new ItemStack(Zoo.SOUNDBOARD_ITEM.get()));
        // Placing the soundboard on top of spot puts its block entity one block up.
        useOn(spot);
        SoundboardBlockEntity entity = assertInstanceOf(SoundboardBlockEntity.class, level().getBlockEntity(board));
        hold(ItemStack.EMPTY);
        // With no sound set, pressing it only sends the empty message; the 31 ticks pass before it
        // is opened for setting.
        useOn(board);
        assertEquals("message.natureworkshop.soundboard.empty", said());
        GAME.tick(31);

        player().setShiftKeyDown(true);
        local().setShiftKeyDown(true);
        clientUseOn(board);
        SoundboardScreen screen = assertInstanceOf(SoundboardScreen.class, client().screen);
        // Typing "sheep" filters the list, so the click lands on the sheep.
        for (char c : "sheep".toCharArray()) screen.m_5534_(c, 0);
        click(screen, 360, 236, 50, 60);        // the sheep
        screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);   // audition its first sound
        assertEquals("minecraft:entity.sheep.shear@1.0", lastPlayed());
        // Twenty blocks away the Keep click stores nothing; 2.5 blocks away it stores the
        // auditioned shear sound.
        player().setPos(spot.getX() + 20.5, spot.getY() + 1, spot.getZ());
        click(screen, 360, 236, 230, 214);      // Keep, from too far away
        GAME.tick();
        assertNull(entity.sound());
        player().setPos(spot.getX() + 0.5, spot.getY() + 1, spot.getZ() + 2.5);
        click(screen, 360, 236, 230, 214);      // Keep
        GAME.tick();
        assertEquals("minecraft:entity.sheep.shear", String.valueOf(entity.sound()));
        assertEquals("message.natureworkshop.soundboard.set", said());
        client().setScreen(null);
        player().setShiftKeyDown(false);
        local().setShiftKeyDown(false);

        // The pitch is set straight on the block entity, and a press plays the sound at 1.5.
        entity.set(entity.mob(), entity.sound(), 1.5F);
        useOn(board);
        assertEquals("minecraft:entity.sheep.shear@1.5", lastPlayed());
        // The 31 ticks let the press run out, and the list is cleared so only the redstone plays
        // are counted.
        GAME.tick(31);
        PLAYED.clear();
        set(board.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals("minecraft:entity.sheep.shear@1.5", lastPlayed(), "a rising signal after the press has run out plays it");
        set(board.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(1, PLAYED.size(), "a signal that stays on does not");

        // The client's copy has the pitch too, and a full save and reload keeps mob, sound and
        // pitch.
        SoundboardBlockEntity seen = (SoundboardBlockEntity) client().level.getBlockEntity(board);
        assertEquals(1.5F, seen.pitch());
        SoundboardBlockEntity loaded = (SoundboardBlockEntity) BlockEntity.loadStatic(board, entity.getBlockState(), entity.saveWithFullMetadata());
        assertEquals(List.of("minecraft:sheep", "minecraft:entity.sheep.shear", 1.5F), List.of(String.valueOf(loaded.mob()), String.valueOf(loaded.sound()), loaded.pitch()));
    }

    @Test
    void theCatalogueOpensAtTheMobTicksItsSpeciesAndShowsItsFiguresAndHabitat() {
        BlockPos spot = new BlockPos(2040, 63, 0);
        stand(spot);
        Pig pig = spawn(EntityType.PIG, spot);
        ItemStack book = hold(new ItemStack(Zoo.CATALOGUE.get()));
        // Used on the pig, the book opens at the pig, and the drawn text shows its namespace and
        // id, the breeds line and its rounded health.
        interact(pig);
        CatalogueScreen screen = assertInstanceOf(CatalogueScreen.class, client().screen);
        GAME.tick(15);                      // the book opens
        List<String> about = drawn(screen);
        assertTrue(about.contains("minecraft  ·  minecraft:pig") && about.contains("screen.natureworkshop.catalogue.breeds")
                && about.stream().anyMatch(text -> text.startsWith(Math.round(pig.getMaxHealth()) + " screen")), about.toString());

        // A click on the pig's box adds it to the item's checked set; a second click removes it.
        click(screen, 384, 232, 27, 52 + 11 + 5);       // the pig's box (under the mod's heading)
        GAME.tick();
        assertEquals(List.of("minecraft:pig"), List.copyOf(CatalogueItem.checked(book)));
        click(screen, 384, 232, 27, 52 + 11 + 5);
        GAME.tick();
        assertTrue(CatalogueItem.checked(book).isEmpty());


        // Opened in the air, it is at the last mob; the sheep lives in the plains, and is seen there once one spawns.
        client().setScreen(null);
        // Used in the air, the book reopens at the last mob shown, the pig.
        use();
        screen = assertInstanceOf(CatalogueScreen.class, client().screen);
        GAME.tick(15);
        assertTrue(drawn(screen).contains("minecraft  ·  minecraft:pig"));
        screen.m_7933_(264, 0, 0);                       // down: the sheep
        // Four hundred ticks give a sheep time to spawn naturally in the plains, which sightings
        // must record.
        GAME.tick(400);
        assertTrue(Sightings.get(GAME.server).of("minecraft:sheep").contains("minecraft:plains"), "a natural spawn was seen");
        // Moving up and back down selects the sheep again after the sighting, before the Habitat
        // tab is read.
        screen.m_7933_(265, 0, 0);
        screen.m_7933_(264, 0, 0);
        GAME.tick();
        click(screen, 384, 232, 355, 6);                 // the Habitat tab
        List<String> habitat = drawn(screen);
        // Plains shows twice: once from the spawn table and once from the sighting.
        assertEquals(2, habitat.stream().filter("Plains"::equals).count(), "from the spawn table, and seen: " + habitat);
    }

    @Test
    void sightingsRecordTheBiomesOfSpawnsOnTheirOwnNotOfSpawnEggsAndAreSaved() {
        BlockPos spot = new BlockPos(2060, 63, 0);
        stand(spot);
        // A mob put down through sample, as a spawn egg would, is not recorded as a sighting.
        Zoo.sample(level(), EntityType.PIG, spot.above());
        assertTrue(Sightings.get(GAME.server).of("minecraft:pig").isEmpty(), "a spawn egg's mob is not a sighting");
        Pig pig = EntityType.PIG.create(level());
        pig.moveTo(spot.getX() + 0.5, spot.getY() + 1, spot.getZ() + 0.5, 0, 0);
        // Finalizing a pig spawn as chunk generation records its biome after a tick, and loading
        // the saved "terrariums_sightings" data back keeps it.
        ForgeEventFactory.onFinalizeSpawn(pig, level(), level().getCurrentDifficultyAt(spot), MobSpawnType.CHUNK_GENERATION, null, null);
        GAME.tick();
        Sightings seen = Sightings.get(GAME.server);
        assertEquals(Set.of("minecraft:plains"), seen.of("minecraft:pig"));
        assertEquals(Set.of("minecraft:plains"), reloaded(level(), Sightings::load, "terrariums_sightings").of("minecraft:pig"));
    }
}
