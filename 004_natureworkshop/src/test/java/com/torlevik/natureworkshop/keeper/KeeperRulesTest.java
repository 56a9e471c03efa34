/*
 * Checks the rules under the keeper tools by calling Breeding, Clipping and Enclosures directly:
 * feeding and love against the no-breeder flag, eggs refused when a non-layer drops them, a
 * clipped mob's ceiling applied through its mixin handler and on each tick, pastures that merge
 * when painted together and the pull that keeps a tied animal inside, and fence erase packets
 * limited to columns near the sender. Each test stands the player at its own x so entities and
 * pastures from one test do not reach another.
 */
package com.torlevik.natureworkshop.keeper;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.mixin.MobClippedFlightMixin;
import com.torlevik.natureworkshop.zoo.ZooPackets;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The rules under the keeper tools: breeding and laying, ceilings, enclosures. */
class KeeperRulesTest {
    /**
     * Counts only lambs within ten blocks of the spot, so the adult sheep the test spawns are
     * never counted.
     */
    static long sheepAround(BlockPos spot) {
        return level().getEntitiesOfClass(Sheep.class, new AABB(spot).inflate(10), Sheep::isBaby).size();
    }

    @Test
    void aNoBreederHasNoBabiesLosesLoveWhenFedAndANonLayersEggsAreDropped() {
        BlockPos spot = new BlockPos(1200, 63, 0);
        stand(spot);
        Sheep ewe = spawn(EntityType.SHEEP, spot);
        Sheep ram = spawn(EntityType.SHEEP, spot.offset(2, 0, 0));
        hold(new ItemStack(Items.WHEAT, 4));
        interact(ewe);
        interact(ram);
        GAME.tick();
        // Feeding one wheat to each of two sheep puts both in love; one tick later there is one
        // lamb and 2 of the 4 wheat are left.
        assertEquals(1, sheepAround(spot), "two fed sheep have a lamb");
        assertEquals(2, player().getMainHandItem().getCount());

        Sheep other = spawn(EntityType.SHEEP, spot.offset(-2, 0, 0));
        Sheep kept = spawn(EntityType.SHEEP, spot.offset(0, 0, -2));
        // Both flags false makes this sheep a no-breeder and a non-layer; the rest of the test
        // relies on it.
        Breeding.set(kept, false, false);
        interact(kept);
        GAME.tick();
        assertFalse(kept.isInLove(), "fed, a no-breeder's love is taken back");
        kept.setInLoveTime(600);           // love begun some other way
        other.setInLoveTime(600);
        // Love set directly skips the feeding path, yet after the tick both sheep have lost it and
        // no second lamb appears, so the rule also stops the mate, not just the flagged sheep.
        GAME.tick();
        assertEquals(1, sheepAround(spot), "no lamb of a no-breeder");
        assertFalse(kept.isInLove() || other.isInLove());

        ItemEntity laid = new ItemEntity(level(), kept.getX(), kept.getY() + 0.3, kept.getZ(), new ItemStack(Items.EGG));
        // An egg with no owner spawned 0.3 above the non-layer counts as laid by it, and
        // addFreshEntity refuses it.
        assertFalse(level().addFreshEntity(laid), "a non-layer's egg is dropped");
        ItemEntity dropped = new ItemEntity(level(), kept.getX(), kept.getY() + 0.3, kept.getZ(), new ItemStack(Items.EGG));
        // With an owner set, the same egg counts as thrown, so ownership is checked before an egg
        // is refused.
        dropped.setOwner(player());
        assertTrue(level().addFreshEntity(dropped), "an egg someone threw is not");
        // Next to a sheep with default flags an ownerless egg is kept.
        assertTrue(level().addFreshEntity(new ItemEntity(level(), other.getX(), other.getY() + 0.3, other.getZ(), new ItemStack(Items.EGG))));
    }

    @Test
    void aClippedMobIsKeptUnderItsCeilingAndItsMovesAimedBelowIt() throws Exception {
        BlockPos spot = new BlockPos(1220, 63, 0);
        stand(spot);
        // merged builds a Sheep whose class carries the clipped-flight mixin, so its handler can
        // be called by name below.
        Sheep sheep = (Sheep) merged(MobClippedFlightMixin.class, Sheep.class, new Class<?>[] {EntityType.class, Level.class}, EntityType.SHEEP, level());
        sheep.setPos(spot.getX() + 0.5, 64, spot.getZ() + 0.5);
        level().addFreshEntity(sheep);
        // Ceiling at y 70; a wanted Y above it is pinned to 69.5, half a block under.
        Clipping.set(sheep, 70);

        sheep.getMoveControl().setWantedPosition(1225, 80, 0, 1);
        // The handler is called with a CallbackInfo named for customServerAiStep, the method the
        // mixin hooks.
        call(sheep, "terrariums$keepUnderClippedHeight", new CallbackInfo("customServerAiStep", true));
        assertEquals(69.5, sheep.getMoveControl().getWantedY(), "aimed up, pinned under the ceiling");
        sheep.getMoveControl().setWantedPosition(1225, 66, 0, 1);
        call(sheep, "terrariums$keepUnderClippedHeight", new CallbackInfo("customServerAiStep", true));
        // A target at 66, already under the ceiling, is left unchanged.
        assertEquals(66, sheep.getMoveControl().getWantedY());

        sheep.setPos(sheep.getX(), 72, sheep.getZ());
        sheep.setDeltaMovement(0, 0.3, 0);
        GAME.tick();
        // At 72, two above the ceiling of 70, a rising speed of 0.3 is replaced by one falling at
        // 0.1 or faster.
        assertTrue(sheep.getDeltaMovement().y <= -0.1, "over it, it is pushed down");
        sheep.setPos(sheep.getX(), 75, sheep.getZ());
        GAME.tick();
        // At 75 the sheep is set back to about 70; the 0.5 tolerance covers the move it makes in
        // the same tick.
        assertEquals(70, sheep.getY(), 0.5, "far over it, it is put back (then moves on towards where it wants to go)");

        // Passing null removes the ceiling.
        Clipping.set(sheep, null);
        sheep.setPos(sheep.getX(), 75, sheep.getZ());
        GAME.tick();
        assertEquals(75, sheep.getY(), 0.5, "free flight is left alone");
    }

    @Test
    void touchingPasturesJoinTiesFollowAndATiedAnimalIsKeptInside() {
        BlockPos spot = new BlockPos(1240, 63, 0);
        stand(spot);
        // Enclosures.get gives the level's store; paint, erase, at, number and get all act on it,
        // while tie and tiedTo work through the animal.
        Enclosures all = Enclosures.get(level());
        Enclosures.Enclosure west = all.paint(columns(1240, 1242));
        // Columns 1243 to 1245 stay empty, so the two pastures start apart with separate ids and
        // numbers.
        Enclosures.Enclosure east = all.paint(columns(1246, 1248));
        assertTrue(west.id() != east.id() && all.number(west.id()) != all.number(east.id()));
        Sheep sheep = spawn(EntityType.SHEEP, new BlockPos(1247, 63, 0));
        Enclosures.tie(sheep, east.id());
        // Painting the gap makes all three runs touch; the older west pasture keeps its id and
        // absorbs the east one.
        Enclosures.Enclosure joined = all.paint(columns(1243, 1245));
        assertEquals(west.id(), joined.id(), "the older pasture takes the others in");
        // Before any tick the sheep's stored tie still names the east id, yet the lookup already
        // resolves it to the joined pasture; the tick after that rewrites the tie itself.
        assertEquals(joined, all.get(Enclosures.tiedTo(sheep)), "a tie to a joined pasture follows it");
        GAME.tick();
        assertEquals(joined.id(), Enclosures.tiedTo(sheep));

        sheep.setDeltaMovement(0.3, 0, 0.3);
        sheep.setPos(1248.5, 64, 0.5);
        GAME.tick();
        // At 1248.5, the centre of the last painted column, a step of 0.3 in x would leave the
        // pasture, so its x speed is set to 0.
        assertEquals(0, sheep.getDeltaMovement().x, "its step out of the pasture is held back");
        sheep.setPos(1250.5, 64, 0.5);
        GAME.tick();
        // At 1250.5, two blocks past the edge, the sheep gets a negative x speed pulling it back.
        assertTrue(sheep.getDeltaMovement().x < 0, "just outside, it is pulled back");
        sheep.setPos(1260.5, 64, 0.5);
        GAME.tick();
        // At 1260.5 it is far enough out to be placed back at 1248.5, the edge column's centre.
        assertEquals(1248.5, sheep.getX(), "far outside, it is put back");

        // Erasing every painted column removes the pasture, and the next tick clears the tie.
        all.erase(columns(1240, 1248).keySet());
        GAME.tick();
        assertEquals(0, Enclosures.tiedTo(sheep), "the pasture is gone");
    }

    @Test
    void anEraseSentFromTheFenceScreenReachesOnlyColumnsNearThePlayer() {
        stand(new BlockPos(1300, 63, 0));
        Enclosures all = Enclosures.get(level());
        all.paint(columns(1300, 1302));
        all.paint(columns(1500, 1502));
        CompoundTag erase = new CompoundTag();
        erase.putString("Kind", "fence");
        erase.putString("Op", "erase");
        // One column near the player at 1301 and one 200 blocks off at 1501 go in the same packet.
        erase.putLongArray("Cols", new long[]{Enclosures.col(1301, 0), Enclosures.col(1501, 0)});
        // Sent over the channel as the fence screen sends it, so the server's handler, with its
        // reach check, decides what is erased.
        NWNetwork.CHANNEL.sendToServer(new ZooPackets.KeeperEdit(erase));
        GAME.tick();
        assertNull(all.at(1301.5, 0.5));
        assertNotNull(all.at(1501.5, 0.5), "a pasture out of the player's reach is left");
    }

    /** Ground columns on the row z = 0 from x0 to x1. */
    static Map<Long, Integer> columns(int x0, int x1) {
        // Each column maps its packed key from Enclosures.col to ground y 64; both ends are
        // included, so 1240 to 1242 gives three columns.
        Map<Long, Integer> cells = new HashMap<>();
        for (int x = x0; x <= x1; x++) cells.put(Enclosures.col(x, 0), 64);
        return cells;
    }
}
