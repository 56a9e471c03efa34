/*
 * Uses each keeper tool as a player would, through interact, use, clicks on client screens and
 * game ticks, and then checks the state it leaves: Breeding flags, Clipping limits, Netting and
 * the client's NetView, and Enclosures pastures and ties. Screen clicks are fixed coordinates
 * within a stated screen size, so a layout change in BreedingChartScreen, WingClipperScreen or
 * FenceScreen means changing these numbers. A tool whose screen is open keeps the animal in no-AI
 * until the screen closes or another animal is taken.
 */
package com.torlevik.natureworkshop.keeper;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.torlevik.natureworkshop.keeper.client.BreedingChartScreen;
import com.torlevik.natureworkshop.keeper.client.FenceScreen;
import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.keeper.client.NetView;
import com.torlevik.natureworkshop.keeper.client.WingClipperScreen;
import com.torlevik.natureworkshop.mixin.MobNettedMoveMixin;
import com.torlevik.terrariums.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The keeper tools, used on animals as a player would. */
class KeeperTest {

    @Test
    void theVetClipboardHoldsTheAnimalAndFilesItsBreedingChart() {
        BlockPos spot = new BlockPos(1000, 63, 0);
        stand(spot);
        Sheep sheep = spawn(EntityType.SHEEP, spot);
        hold(new ItemStack(Keepers.VET_CLIPBOARD.get()));
        // Using the clipboard on the local player passes, so charts open only for animals.
        assertEquals(InteractionResult.PASS, interact(local()), "a player is no animal");
        interact(sheep);
        GAME.tick();
        // The sheep is held with no-AI by the time the chart screen is up on the client.
        assertTrue(sheep.isNoAi(), "held still while the chart is open");
        BreedingChartScreen chart = assertInstanceOf(BreedingChartScreen.class, client().screen);
        click(chart, 260, 218, 190, 110);   // the Breeds stamp: no
        click(chart, 260, 218, 190, 147);   // the Lays stamp: no
        click(chart, 260, 218, 198, 190);   // file it
        GAME.tick();
        assertNull(client().screen);
        // Both stamps were set to no, so after filing both flags read false.
        assertFalse(Breeding.breeds(sheep) || Breeding.lays(sheep));
        assertFalse(sheep.isNoAi(), "closing the chart lets go");
    }

    @Test
    void theWingClippersSetACeilingOrFreeFlight() {
        BlockPos spot = new BlockPos(1020, 63, 0);
        stand(spot);
        Sheep sheep = spawn(EntityType.SHEEP, spot);
        hold(new ItemStack(Keepers.WING_CLIPPERS.get()));
        interact(sheep);
        GAME.tick();
        WingClipperScreen chart = assertInstanceOf(WingClipperScreen.class, client().screen);
        click(chart, 280, 214, 30, 184);    // the Y field
        // The characters go one at a time to the screen's m_5534_, so the Y field holds 70 when
        // Done is clicked.
        for (char c : "70".toCharArray()) chart.m_5534_(c, 0);
        click(chart, 280, 214, 240, 184);   // Done
        GAME.tick();
        assertEquals(70, Clipping.limit(sheep));
        assertFalse(sheep.isNoAi());

        interact(sheep);
        GAME.tick();
        chart = assertInstanceOf(WingClipperScreen.class, client().screen);
        click(chart, 280, 214, 100, 20);    // dragged into the top strip: free
        click(chart, 280, 214, 240, 184);
        GAME.tick();
        // The top strip means no ceiling, so the limit reads null rather than a height.
        assertNull(Clipping.limit(sheep));
    }

    @Test
    void releaseThawsWhatTheKeeperHeldAndOnlyThat() {
        BlockPos spot = new BlockPos(1040, 63, 0);
        stand(spot);
        Sheep first = spawn(EntityType.SHEEP, spot);
        Sheep still = spawn(EntityType.SHEEP, spot.east());
        // This sheep is frozen before any tool touches it.
        still.setNoAi(true);
        hold(new ItemStack(Keepers.WING_CLIPPERS.get()));
        interact(first);
        interact(still);
        GAME.tick();
        // Only one animal is held at a time: taking the second lets go of the first.
        assertFalse(first.isNoAi(), "holding another lets go of the first");
        assertTrue(still.isNoAi());
        KeeperClient.release();
        GAME.tick();
        // Release brings each held animal back to its own earlier state, so this one stays frozen
        // and no marker of the hold is left in its data.
        assertTrue(still.isNoAi(), "what was still before it was held stays still");
        assertFalse(still.getPersistentData().contains("terrariums_trait_editor_froze"));
    }

    @Test
    void theNetGunNetsWithStringTheNetHoldsTheMobRunsOutAndIsTakenOffBeforeStoring() throws Exception {
        BlockPos spot = new BlockPos(1060, 63, 0);
        stand(spot);
        Sheep sheep = spawn(EntityType.SHEEP, spot.offset(0, 0, -6));
        hold(new ItemStack(Keepers.NET_GUN.get()));
        aim(spot.offset(0, 0, -6).above());
        use();
        // Without string in the inventory, this draw and release nets nothing.
        GAME.tick(10);
        release();
        assertFalse(Netting.netted(sheep), "without string nothing happens");

        // Two string in slot 1; with a stone block two blocks short of the sheep the next shot is
        // blocked.
        player().getInventory().setItem(1, new ItemStack(Items.STRING, 2));
        set(spot.offset(0, 0, -3).above(), Blocks.STONE.defaultBlockState());
        shoot(spot.offset(0, 0, -6).above());
        assertFalse(Netting.netted(sheep), "not behind a wall");
        set(spot.offset(0, 0, -3).above(), Blocks.AIR.defaultBlockState());
        // The blocked shot started the gun's cooldown; ticking the cooldowns and the game lets the
        // next shot fire.
        player().getCooldowns().tick();
        GAME.tick(20);
        shoot(spot.offset(0, 0, -6).above());
        assertTrue(Netting.netted(sheep));
        // Two string for two shots: the shot stopped by the wall spent one as well, leaving slot 1
        // empty.
        assertEquals(0, player().getInventory().getItem(1).getCount(), "one string a shot");
        assertTrue(player().getCooldowns().isOnCooldown(Keepers.NET_GUN.get()));
        // The server's net message reached the client's NetView, and it still reports the sheep
        // after a rendered frame.
        assertTrue(NetView.netted(sheep), "the client keeps it for the overlay");
        client().renderFrame(0);
        assertTrue(NetView.netted(sheep));

        // The mob's own moves are cut to falling (the mixin's handler, as the runtime would call it).
        Sheep held = (Sheep) merged(MobNettedMoveMixin.class, Sheep.class, new Class<?>[] {EntityType.class, Level.class}, EntityType.SHEEP, level());
        Vec3 step = new Vec3(1, 0.5, 1);
        // Not netted, the handler hands back the very same Vec3.
        assertSame(step, call(held, "terrariums$heldByNet", step));
        Netting.net(held);
        // Netted, the step (1, 0.5, 1) becomes (0, -0.25, 0): nothing sideways or upward, only a
        // fall.
        assertEquals(new Vec3(0, -0.25, 0).toString(), call(held, "terrariums$heldByNet", step).toString());
        // net stores game time plus TICKS, 200, and netted asks for a stored time later than now,
        // so after 200 ticks the two are equal and the net is off.
        GAME.tick(Netting.TICKS);
        assertFalse(Netting.netted(held), "the net runs out");

        // A netted mob caught in a cryo cell is stored without its net.
        hold(new ItemStack(ModItems.CRYO_CELL.get()));
        // Catching the sheep in the cryo cell writes it to the held stack's tag; its empty
        // ForgeData shows the net flag was removed before saving, and the client, told 0 ticks, no
        // longer shows the net.
        interact(sheep);
        CompoundTag stored = player().getMainHandItem().getTag();
        assertTrue(stored.getCompound("Data").getCompound("ForgeData").isEmpty(), stored.toString());
        assertFalse(NetView.netted(sheep));
    }

    static void shoot(BlockPos at) {
        aim(at);
        use();
        // Holding use for DRAW plus one tick draws the gun fully; the tick after release lets the
        // shot land.
        GAME.tick(NetGunItem.DRAW + 1);
        release();
        GAME.tick();
    }

    @Test
    void theInvisibleFencePaintsErasesTiesAndItsScreenEditsReachTheServer() {
        BlockPos spot = new BlockPos(1100, 63, 0);
        stand(spot);
        // hold returns the stack in hand, so the brush read later sees what the panel wrote to it.
        ItemStack fence = hold(new ItemStack(Keepers.INVISIBLE_FENCE.get()));
        useOn(spot);
        Enclosures all = Enclosures.get(level());
        Enclosures.Enclosure pen = all.at(1100.5, 0.5);
        // Using the fence on the block the player stands on paints that column with ground y 64.
        assertEquals(64, pen.ground().get(Enclosures.col(1100, 0)));
        assertEquals(1, pen.ground().size(), "brush 1: one column");

        // Tied where it stands, untied by a second use; outside every pen there is nothing to tie to.
        Sheep sheep = spawn(EntityType.SHEEP, spot);
        // Four blocks west, outside the one-column pen.
        Sheep stray = spawn(EntityType.SHEEP, spot.offset(-4, 0, 0));
        // A first interact ties the sheep to the pen under it and a second unties it, so the tool
        // toggles.
        interact(sheep);
        assertEquals(pen.id(), Enclosures.tiedTo(sheep));
        interact(sheep);
        assertEquals(0, Enclosures.tiedTo(sheep));
        interact(stray);
        assertEquals(0, Enclosures.tiedTo(stray));

        // The panel: brush 5, a stroke on the map, a name, tie all.
        use();
        GAME.tick();
        FenceScreen screen = assertInstanceOf(FenceScreen.class, client().screen);
        click(screen, 380, 272, 350, 59);                   // brush 5
        GAME.tick();
        // The brush 5 button stores 2 on the item, and a stroke with it covers 25 columns, a 5 by
        // 5 square, so the stored value is the reach either side of the centre column.
        assertEquals(2, InvisibleFenceItem.brush(fence));
        // Map cells are 3.25 pixels wide from an origin at 18, 32; 32 cells across and 30 down,
        // plus 1.6 into the cell, hits the column at x 1100, z 0.
        click(screen, 380, 272, 18 + 32 * 3.25 + 1.6, 32 + 30 * 3.25 + 1.6);   // the map at (1100, 0)
        screen.m_6348_(0, 0, 0);
        click(screen, 380, 272, 260, 157);                  // rename
        for (char c : "Paddock".toCharArray()) screen.m_5534_(c, 0);
        screen.m_7933_(257, 0, 0);
        click(screen, 380, 272, 300, 175);                  // tie all
        // One tick carries the panel's edits to the server; pen is looked up again because the
        // store's entry for that spot has changed.
        GAME.tick();
        pen = all.at(1100.5, 0.5);
        assertEquals(25, pen.ground().size());
        assertEquals("Paddock", all.name(pen.id()));
        assertEquals(pen.id(), Enclosures.tiedTo(sheep));
        // Tie all ties only animals standing in the pen: the sheep at its centre, not the stray at
        // x 1096, outside the square from 1098 to 1102.
        assertEquals(0, Enclosures.tiedTo(stray), "only animals inside");

        // Deleting the pen unties what was tied to it; sneaking erases with the brush.
        click(screen, 380, 272, 330, 157);                  // delete
        // Two ticks let the delete reach the server and untie the sheep.
        GAME.tick(2);
        assertNull(all.at(1100.5, 0.5));
        assertEquals(0, Enclosures.tiedTo(sheep));
        click(screen, 380, 272, 330, 254);                  // Done
        useOn(spot);
        // The panel is closed and the item still carries brush 5, so using it on the spot paints
        // 25 columns again.
        assertEquals(25, all.at(1100.5, 0.5).ground().size());
        // Held, the fence's read-out reaches the client, which draws the pasture on the ground round the player (seen from above).
        GAME.tick(20);
        TextureTarget frame = new TextureTarget(64, 64, true, false);
        frame.bindWrite(false);
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        // The matrix sends world x and z to the frame's axes at one eighth each and drops height,
        // so the 64 by 64 frame spans 8 blocks either side of the camera, 4 pixels a block.
        RenderSystem.setProjectionMatrix(new Matrix4f().set(1 / 8f, 0, 0, 0, 0, 0, 0, 0, 0, 1 / 8f, 0, 0, 0, 0, 0, 1), VertexSorting.ORTHOGRAPHIC_Z);
        try {
            client().renderFrame(0);
        } finally {
            // Restores the default target and the saved projection even if rendering throws, so
            // later tests draw normally.
            RenderSystem.bindWrite(null);
            RenderSystem.setProjectionMatrix(projection, VertexSorting.ORTHOGRAPHIC_Z);
        }
        // Pixel (32, 24) is 8 pixels, two blocks, from the centre and inside the 5 by 5 pasture;
        // (2, 2) lies about 7.5 blocks out on both axes, beyond it.
        assertTrue(frame.getPixel(32, 24) != 0 && frame.getPixel(2, 2) == 0, "the pasture, two blocks in front of the player");
        // Sneaking turns the same use into an erase with the 5 by 5 brush, so a corner column such
        // as (1098, 2) is gone.
        player().setShiftKeyDown(true);
        useOn(spot);
        player().setShiftKeyDown(false);
        assertNull(all.at(1098.5, 2.5));
    }
}
