/*
 * Checks the trait editor's rules against two sheep subclasses. Marked adds five synched integer
 * slots and ties its wool colour and height to them. Owned keeps a copy of the last tag it read
 * and throws on owner or broken keys. The save and study helpers build tags and run a TraitScanner
 * to the end. The tests cover slot lookup and editability, what a study offers, Reset in the
 * editor screen, how a preview is loaded, and the cache file across a simulated restart. The cache
 * test and restarted share the file at FILE and TraitCache's static state, so that test clears the
 * cache before and after it runs.
 */
package com.torlevik.natureworkshop.traiteditor.client;

import static launcher.Play.client;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.traiteditor.SynchedData;
import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** What the trait editor may touch, what its study offers, what a reset puts back, and the file it remembers studies in. */
class LookRulesTest {
    /**
     * A sheep whose wool shows its shell pattern, its sound and (when it is a dye's) its eye colour,
     * whose height is its body size, and whose tail type shows nothing.
     */
    static class Marked extends Sheep {
        /**
         * defineId numbers these in declaration order after the slots Sheep already holds, so
         * their ids follow the inherited ones.
         */
        static final EntityDataAccessor<Integer> DATA_SHELL_PATTERN = SynchedEntityData.defineId(Marked.class);
        static final EntityDataAccessor<Integer> DATA_TAIL_TYPE = SynchedEntityData.defineId(Marked.class);
        static final EntityDataAccessor<Integer> DATA_SOUND_VARIANT = SynchedEntityData.defineId(Marked.class);
        static final EntityDataAccessor<Integer> DATA_BODY_SIZE = SynchedEntityData.defineId(Marked.class);
        static final EntityDataAccessor<Integer> DATA_EYE_COLOR = SynchedEntityData.defineId(Marked.class);

        Marked() { super(EntityType.SHEEP, launcher.Play.level()); }

        @Override
        protected void defineSynchedData() {
            super.defineSynchedData();
            entityData.define(DATA_SHELL_PATTERN, 0);
            entityData.define(DATA_TAIL_TYPE, 0);
            entityData.define(DATA_SOUND_VARIANT, 0);
            // A body size of 10 gives a height of 1.0 through getBbHeight, and 25 would give 2.5.
            entityData.define(DATA_BODY_SIZE, 10);
            entityData.define(DATA_EYE_COLOR, 0xF9FFFE);
        }

        @Override
        public DyeColor getColor() {
            // Dye id 0 is never matched, so a slot value only counts as an eye colour when it
            // equals a non-zero dye's firework colour. Otherwise the colour comes from the pattern
            // plus four times the sound: pattern 1 with sound 2 gives byId(9).
            for (DyeColor dye : DyeColor.values()) if (dye.getId() > 0 && dye.getFireworkColor() == entityData.get(DATA_EYE_COLOR)) return dye;
            return DyeColor.byId(entityData.get(DATA_SHELL_PATTERN) + 4 * entityData.get(DATA_SOUND_VARIANT));
        }

        @Override
        public float getBbHeight() { return entityData.get(DATA_BODY_SIZE) / 10F; }
    }

    /** A sheep that keeps what it last read, and cannot read an owner or a broken save. */
    static class Owned extends Sheep {
        /**
         * Stays null until a load succeeds.
         */
        CompoundTag read;

        Owned() { super(EntityType.SHEEP, launcher.Play.level()); }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            // The throw comes before the copy, so a failed load leaves read holding the previous
            // tag.
            if (tag.contains("Owner") || tag.contains("Broken")) throw new IllegalStateException("not read");
            read = tag.copy();
        }
    }

    /**
     * Every key gets the string "x", and a repeated key gives only one entry.
     */
    static CompoundTag save(String... keys) {
        CompoundTag tag = new CompoundTag();
        for (String key : keys) tag.putString(key, "x");
        return tag;
    }

    /**
     * Each step gets a very large budget and the loop has no cap, so a scanner that never reports
     * finished stalls the test.
     */
    static List<TraitSpec> study(Sheep mob, CompoundTag saved) {
        TraitScanner scanner = new TraitScanner(mob, saved);
        while (!scanner.finished()) scanner.step(1_000_000_000L);
        return scanner.result();
    }

    @Test
    void slotsAreReadFromTheEntitysStoreAndEditableByTheirFieldsNames() {
        Marked mob = new Marked();
        SynchedEntityData data = mob.getEntityData();
        assertEquals(6, SynchedData.items(data).size());
        assertEquals(0xF9FFFE, SynchedData.item(data, Marked.DATA_EYE_COLOR.getId()).getValue());
        assertNull(SynchedData.item(data, 99));
        assertTrue(TraitRules.editable(mob, Marked.DATA_SHELL_PATTERN.getId()));
        assertTrue(TraitRules.editable(mob, 0), "the wool of the sheep it is");
        assertFalse(TraitRules.editable(mob, Marked.DATA_SOUND_VARIANT.getId()), "a sound is no look");
        assertFalse(TraitRules.editable(mob, 99), "a slot no field declares");
    }

    @Test
    void aStudyOffersTheSlotsThatShowUnderALookNameAsChoicesASliderOrDyes() {
        Marked mob = new Marked();
        // The study reads the mob's own full save, so whatever that save holds is seen as the
        // mob's current look.
        List<TraitSpec> specs = study(mob, mob.saveWithoutId(new CompoundTag()));
        // The tail type shows nothing, the sound is no look, the wool is hidden by the pattern and every UUID looks alike.
        assertEquals(List.of("Body Size", "Shell Pattern", "Eye Color"), specs.stream().map(spec -> spec.label).toList());
        assertTrue(specs.get(0).slider);
        // Both sides are compared as strings, so the check holds whatever number type the values
        // are stored as.
        assertEquals(IntStream.range(0, 16).mapToObj(String::valueOf).toList(), specs.get(1).values.stream().map(String::valueOf).toList(),
                "patterns past 15 look like the first and are dropped");
        assertEquals(16, specs.get(2).values.size());
        assertTrue(specs.get(2).names.containsAll(List.of("Orange", "Black", "screen.natureworkshop.trait_editor.custom")),
                "a colour is offered the dyes, and its own as a custom one");
    }

    @Test
    void resetPutsBackALookTheSaveDoesNotHold() {
        Marked preview = new Marked();
        // Picks are applied to the first Marked (the preview), which is the one the assertions
        // read.
        TraitEditorScreen editor = new TraitEditorScreen(-1, preview, new Marked(), preview.saveWithoutId(new CompoundTag()));
        client().setScreen(editor);
        GuiGraphics gfx = new GuiGraphics(client());
        // The study advances while frames render, and the loop stops at 500 frames even if the
        // editor is still studying.
        for (int frame = 0; frame < 500 && editor.studying(); frame++) editor.m_88315_(gfx, 0, 0, 0);
        // Spec 1 is Shell Pattern, whose values run 0 to 15, so index 5 writes 5 into the slot.
        editor.debugPick(1, 5);         // the sixth shell pattern
        assertEquals(5, preview.getEntityData().get(Marked.DATA_SHELL_PATTERN));
        launcher.Play.click(editor, 360, 220, 112, 206);    // Reset
        assertEquals(0, preview.getEntityData().get(Marked.DATA_SHELL_PATTERN));
        // Closing the screen keeps the editor from staying open into later tests.
        client().setScreen(null);
    }

    @Test
    void aPreviewLoadsWithoutPetKeysAndWithoutOwnerKeysOnceOnlyTheyStopItsTypeLoading() {
        Owned mob = new Owned();
        // Owned throws while Owner is present, so the first attempt fails and the load only
        // succeeds once Owner is dropped. PetColor survives because its name holds a look.
        TraitEditorClient.load(mob, save("PetName", "PetColor", "Owner"));
        assertEquals(Set.of("PetColor"), mob.read.getAllKeys(), "pet keys go, unless they name a look; the owner is dropped on retry");
        // Owner is dropped this time before any failed attempt, so Color is read straight away.
        TraitEditorClient.load(mob, save("Owner", "Color"));
        assertEquals(Set.of("Color"), mob.read.getAllKeys(), "from then on for its type");
        // Broken is still there after every key is dropped that the loader knows to drop, so the
        // exception comes through to the caller.
        assertThrows(IllegalStateException.class, () -> TraitEditorClient.load(mob, save("Broken")), "a save no shape of loads fails");
    }

    @Test
    void theCacheFileServesAStudyAfterARestartUnlessItsDetectorOrAnInvolvedModChanged() throws Exception {
        Sheep sheep = EntityType.SHEEP.create(launcher.Play.level());
        CompoundTag saved = sheep.saveWithoutId(new CompoundTag());
        // Clearing first leaves this sheep's entry as the only one in the file.
        TraitCache.clear();
        TraitCache.store(sheep, saved, study(sheep, saved));
        // The saved text is the base for each corrupted variant below.
        String kept = Files.readString(FILE);
        assertEquals(List.of("Wool"), restarted(sheep, saved, kept).stream().map(spec -> spec.label).toList());
        assertNull(TraitCache.find(new Marked(), saved), "another shape of data is another lesson");
        assertNull(restarted(sheep, saved, kept.replace("\"detector\":" + TraitCache.DETECTOR, "\"detector\":1")));
        // Adds a mod entry that is not loaded to the involved map, which is enough to reject the
        // whole entry.
        assertNull(restarted(sheep, saved, kept.replace("\"involved\":{", "\"involved\":{\"gone\":\"1.0\",")), "a mod it involved is gone");
        // A file that cannot be parsed gives null rather than an exception.
        assertNull(restarted(sheep, saved, "{ broken"));
        TraitCache.clear();
    }

    @Test
    void aLookGatedOnARegistryValueFindsThatValueAlsoInTheCacheFile() {
        // Called only for its side effect of bringing the game up before block registries are
        // used.
        launcher.Play.level();
        TraitSpec gated = new TraitSpec("Pattern", TraitSpec.Kind.SYNCHED, 18, null, -1, TraitSpec.Type.INT, null, 0,
                List.of(), List.of(), false, 0, 0)
                .requiring(17, TraitSpec.encode(Blocks.DIRT), TraitSpec.typeOf(Blocks.DIRT), TraitSpec.registryOf(Blocks.DIRT));
        assertSame(Blocks.DIRT, gated.requiredValue());
        // A JSON round trip and a relabel both keep the requirement and resolve it to the same
        // registry instance.
        assertSame(Blocks.DIRT, TraitSpec.fromJson(gated.toJson()).relabel("Spots").requiredValue());
    }

    static final Path FILE = client().gameDirectory.toPath().resolve("terrariums/trait_editor_cache.json");

    /** What the cache finds for the sheep once the game restarts with this file. */
    static List<TraitSpec> restarted(Sheep sheep, CompoundTag saved, String file) throws Exception {
        Files.writeString(FILE, file);
        // Clearing the static local field with reflection makes the next find read the file again,
        // as after a restart.
        Field local = TraitCache.class.getDeclaredField("local");
        local.setAccessible(true);
        local.set(null, null);
        return TraitCache.find(sheep, saved);
    }
}
