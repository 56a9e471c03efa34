/*
 * Drives the exhibit sign through simulated player actions from launcher.Play. A held sign is used
 * on mobs to record them into the item, used on block faces to place it, and the placed sign is
 * then right-clicked with different items. The placed helper is also used by WorldTest, and it
 * always reads the block entity one block above the ground it clicks. Each test works at its own x
 * coordinate, so blocks and mobs left by one test stay clear of the next.
 */
package com.torlevik.zoosigns;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.zoosigns.client.ExhibitSignScreen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The exhibit sign: capturing a mob with its item, placing it, and right-clicking it. */
class SignTest {
    /**
     * Centres the sheep on the block by adding 0.5 to x and z, so a sheep at block (40, 64, -1)
     * stands at (40.5, 64, -0.5) with its feet on the block's y.
     */
    static Sheep sheep(BlockPos at) {
        Sheep sheep = EntityType.SHEEP.create(level());
        sheep.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level().addFreshEntity(sheep);
        return sheep;
    }

    /** Places a sign on top of the block (standing), as the player would, and returns its block entity. */
    static ExhibitSignBlockEntity placed(BlockPos ground, CompoundTag itemTag) {
        ItemStack sign = new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get());
        // A null tag leaves the stack without sign data, which gives a blank sign.
        if (itemTag != null) Zoo.setData(sign, itemTag);
        hold(sign);
        aim(ground);
        player().gameMode.useItemOn(sign, InteractionHand.MAIN_HAND, hitTop(ground));
        // A sign placed on the clicked top face takes the space over the ground block, which is
        // why the block entity is looked up at ground.above().
        return (ExhibitSignBlockEntity) level().getBlockEntity(ground.above());
    }

    @Test
    void capturingAMobStoresItsLookAndName() {
        BlockPos spot = new BlockPos(40, 63, 0);
        stand(spot);
        // The sheep stands one block up and one block north of the player's spot.
        Sheep sheep = sheep(spot.above().relative(Direction.NORTH));
        sheep.setCustomName(Component.literal("Dolly"));
        ItemStack sign = hold(new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get()));
        // The capture is written into the held stack itself, which is why the same sign stack is
        // read back afterwards.
        assertTrue(interact(sheep).consumesAction());
        CompoundTag mob = Zoo.data(sign).getCompound("Mob");
        assertEquals("minecraft:sheep", mob.getString("id"));
        assertTrue(mob.contains("Color"));
        // The stored look keeps the type id and its appearance, such as the wool colour, but none
        // of this sheep's position, health or motion.
        assertFalse(mob.contains("Pos") || mob.contains("Health") || mob.contains("Motion"));
        assertEquals("Dolly", Zoo.data(sign).getString("Title"));

        // Capturing the same sheep again without a name replaces the item data, and the Title is
        // dropped rather than kept from the first capture.
        sheep.setCustomName(null);
        interact(sheep);
        assertFalse(Zoo.data(sign).contains("Title"));
        List<Component> tip = sign.getTooltipLines(player(), TooltipFlag.NORMAL);
        ComponentContents.Translatable shows = (ComponentContents.Translatable) tip.get(1).getContents();
        assertEquals("item.zoosigns.exhibit_sign.shows", shows.getKey());
        assertEquals("entity.minecraft.sheep", ((Component) shows.args()[0]).getString());

        ArmorStand stand = EntityType.ARMOR_STAND.create(level());
        stand.setPos(40.5, 64, -1.5);
        level().addFreshEntity(stand);
        ItemStack fresh = hold(new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get()));
        // Neither an armor stand nor the player is captured: both calls PASS, and the fresh stack
        // is given no tag at all.
        assertEquals(InteractionResult.PASS, interact(stand));
        assertNull(fresh.getTag());
        assertEquals(InteractionResult.PASS, interact(local()));
    }

    @Test
    void aPlacedSignTakesItsMountFromTheFaceAndTheMobFromTheItem() {
        BlockPos spot = new BlockPos(50, 63, 0);
        stand(spot);
        // Item data for a sign that already carries a sampled sheep and a title; placing it must
        // move both into the block entity.
        CompoundTag data = new CompoundTag();
        data.put("Mob", Zoo.sample(level(), EntityType.SHEEP, spot));
        data.putString("Title", "Larry");
        ExhibitSignBlockEntity standing = placed(spot, data);
        BlockState state = standing.getBlockState();
        assertTrue(state.getValue(ExhibitSignBlock.STANDING));
        // Placed on the ground from the player's standing spot, the sign faces south.
        assertEquals(Direction.SOUTH, state.getValue(ExhibitSignBlock.FACING));
        assertEquals("Larry", standing.title());
        assertEquals("minecraft:sheep", standing.mob().getString("id"));

        BlockPos wall = new BlockPos(52, 64, 0);
        set(wall, Blocks.STONE.defaultBlockState());
        hold(new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get()));
        useOn(wall);
        // The sign ends up at wall.south(), fixed to that side of the stone, with neither the
        // STANDING nor the HANGING flag set.
        BlockState onWall = level().getBlockState(wall.south());
        assertFalse(onWall.getValue(ExhibitSignBlock.STANDING) || onWall.getValue(ExhibitSignBlock.HANGING));
        assertEquals(Direction.SOUTH, onWall.getValue(ExhibitSignBlock.FACING));

        BlockPos ceiling = new BlockPos(54, 66, 0);
        set(ceiling, Blocks.STONE.defaultBlockState());
        ItemStack sign = hold(new ItemStack(Zoo.EXHIBIT_SIGN_ITEM.get()));
        // A hit on the DOWN face of the ceiling block hangs the sign from it, one block below at
        // ceiling.below().
        player().gameMode.useItemOn(sign, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ceiling), Direction.DOWN, ceiling, false));
        assertTrue(level().getBlockState(ceiling.below()).getValue(ExhibitSignBlock.HANGING));

        // A mob given only by its id hatches into a whole one once the sign is loaded.
        CompoundTag egg = new CompoundTag();
        egg.put("Mob", new CompoundTag());
        egg.getCompound("Mob").putString("id", "minecraft:sheep");
        ExhibitSignBlockEntity hatching = placed(new BlockPos(56, 63, 0), egg);
        // Right after placing, the mob tag holds a single entry, its id.
        assertEquals(1, hatching.mob().size());
        // Two ticks give the loaded block entity time to replace the bare id with a full sample,
        // which then includes Color.
        GAME.tick(2);
        assertTrue(hatching.mob().contains("Color"));
    }

    @Test
    void rightClickingTheSignDependsOnWhatIsHeld() {
        BlockPos spot = new BlockPos(60, 63, 0);
        stand(spot);
        // A blank sign, so every change below starts from the default look.
        ExhibitSignBlockEntity sign = placed(spot, null);
        BlockPos at = sign.getBlockPos();

        // A portrait photo item with 64 and 32 as its size numbers; using it on the sign stores
        // the photo id and switches the sign to show the photo.
        hold(Photos.photo("0f8e4a52-1c2d-4e5f-9a0b-1c2d3e4f5a6b", Photos.PORTRAIT_KIND, 64, 32, "minecraft:pig", "Player"));
        clientUseOn(at);
        assertEquals("0f8e4a52-1c2d-4e5f-9a0b-1c2d3e4f5a6b", sign.photo());
        assertTrue(sign.showsPhoto());
        // The aspect comes out as 64 / 32 = 2.
        assertEquals(2f, sign.photoAspect());

        hold(new ItemStack(Items.PIG_SPAWN_EGG));
        clientUseOn(at);
        assertEquals("minecraft:pig", sign.mob().getString("id"));
        // More than one entry shows the spawn egg's type was sampled into a whole look, not stored
        // as a bare id.
        assertTrue(sign.mob().size() > 1);

        hold(new ItemStack(Items.DIRT));
        clientUseOn(at);
        // A plain block item becomes the sign's backdrop, stored as that block's id.
        assertEquals("minecraft:dirt", sign.backdrop());

        hold(ItemStack.EMPTY);
        clientUseOn(at);
        assertInstanceOf(ExhibitSignScreen.class, client().screen);

        client().setScreen(null);
        hold(new ItemStack(Items.STICK));
        // Sneaking is set on both the server player and the client player so each side sees it;
        // while sneaking with a stick, no editor opens.
        player().setShiftKeyDown(true);
        local().setShiftKeyDown(true);
        clientUseOn(at);
        assertNull(client().screen);
    }
}
