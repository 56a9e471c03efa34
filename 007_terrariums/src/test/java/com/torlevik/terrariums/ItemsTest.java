/*
 * Uses catching items in the running game: a cryo cell is used on a creature to store it and on
 * the ground to let it out, and a critter net's catch is let out in the habitat of the tank the
 * net is used on. A full cell stands alone with a maximum stack size of 1, while empty cells and
 * other items stack to 16. The last test checks this on stacks built from ItemStack with the size
 * mixin merged in.
 */
package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.compat.StoredMob;
import com.torlevik.terrariums.cryo.CryoCapture;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.mixin.ItemStackSizeMixin;
import com.torlevik.terrariums.registry.ModItems;


import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

/** Cryo cells and critter nets catch and let out creatures; name plates open their editor. */
class ItemsTest {

    @Test
    void aCryoCellCatchesACreatureOnceTheHooksHaveRunAndLetsItOutOnTheGround() {
        BlockPos spot = new BlockPos(220, 64, 40);
        stand(spot);
        Critter critter = Critter.in(level(), spot.offset(2, 0, 0));
        // The hook runs on the creature as it is stored, so the name it sets must come back on the
        // creature that is let out.
        StoredMob.beforeSave(mob -> {
            if (mob == critter) mob.setCustomName(Component.literal("Tidied"));
        });
        hold(new ItemStack(ModItems.CRYO_CELL.get(), 2));
        // An empty cell used on the ground does nothing and passes.
        assertEquals(InteractionResult.PASS, useOn(spot.below()));
        interact(critter);
        assertTrue(critter.isRemoved());
        // With two cells in hand, the filled one is found in slot 1 while one empty cell stays in
        // the hand.
        ItemStack full = player().getInventory().getItem(1);
        assertTrue(CryoCapture.full(full));
        assertEquals(1, player().getMainHandItem().getCount());
        assertEquals(1, full.getMaxStackSize());
        assertEquals(16, player().getMainHandItem().getMaxStackSize());
        hold(full);
        // The full cell lets its creature out on the block above the one used and becomes empty
        // again.
        assertEquals(InteractionResult.CONSUME, useOn(spot.below()));
        assertFalse(CryoCapture.full(full));
        assertTrue(level().getEntities().stream().anyMatch(e -> e instanceof Critter && !e.isRemoved()
                && e.blockPosition().equals(spot) && "Tidied".equals(e.getCustomName().getString())));
    }

    @Test
    void aCritterNetHomesItsCatchInTheHabitatOfTheTankItIsUsedOn() {
        BlockPos pos = new BlockPos(240, 64, 40);
        TerrariumBlockEntity tank = TanksTest.place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        Critter critter = Critter.in(level(), pos.offset(2, 0, 0));
        hold(new ItemStack(ModItems.CRITTER_NET.get()));
        interact(critter);
        assertTrue(CryoCapture.full(player().getMainHandItem()));
        useOn(pos);
        assertFalse(CryoCapture.full(player().getMainHandItem()));
        // The catch lands at the tank's slice origin, moved by the tank's own offset, plus (8, 1,
        // 8).
        BlockPos home = HabitatManager.sliceOrigin(tank.habitatId(), tank.offset()).offset(8, 1, 8);
        assertTrue(HabitatManager.level(GAME.server).getEntities().stream().anyMatch(e -> e instanceof Critter && e.blockPosition().equals(home)));
    }

    @Test
    void theStackSizeMixinLetsAFullCellStandAloneAndLeavesOtherItemsTheirSize() throws Exception {
        // Built through the merged class, so the size mixin's code answers getMaxStackSize on this
        // stack.
        ItemStack cell = (ItemStack) merged(ItemStackSizeMixin.class, ItemStack.class, new Class<?>[] {ItemLike.class, int.class}, ModItems.CRYO_CELL.get(), 1);
        assertEquals(16, cell.getMaxStackSize());
        stand(new BlockPos(250, 64, 40));
        Critter critter = Critter.in(level(), new BlockPos(252, 64, 40));
        hold(cell);
        interact(critter);
        // Once the cell holds a creature, the same stack reports a size of 1.
        assertEquals(1, cell.getMaxStackSize());
        // A second stack made with the merged class's own constructor shows an item that is not a
        // cell keeps its size of 16.
        ItemStack plate = cell.getClass().getConstructor(ItemLike.class, int.class).newInstance(ModItems.NAME_PLATE.get(), 1);
        assertEquals(16, plate.getMaxStackSize());
    }
}
