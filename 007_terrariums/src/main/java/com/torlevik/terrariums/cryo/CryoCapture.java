package com.torlevik.terrariums.cryo;

import com.torlevik.terrariums.Notices;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.compat.StoredMob;
import com.torlevik.terrariums.habitat.HabitatManager;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Catching creatures into cryo cells and critter nets, and letting them out again: into
 * the world, or, onto a tank, into its habitat ("homing").
 */
public final class CryoCapture {
    private CryoCapture() {
    }

    /** A right-click on a creature with an empty cell or net catches it. */
    public static void register() {
        // Other items pass, so other handlers still get the click. A full cell or a target that is
        // not a Mob also passes.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            if (!(held.getItem() instanceof CryoCellItem)) return InteractionResult.PASS;
            if (!(entity instanceof Mob mob) || full(held)) return InteractionResult.PASS;
            // The client only reports success; the capture itself happens on the server, which
            // then consumes the use.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            capture(player, mob, held);
            return InteractionResult.CONSUME;
        });
    }

    /** Whether a cell or net holds a creature. */
    public static boolean full(ItemStack stack) {
        // The tag is copied, so reading it leaves the stack's component untouched.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return data.contains("Mob");
    }

    /** Stores the mob in one cell of the stack (split off when there are more) and takes it from the world. */
    static void capture(Player player, Mob mob, ItemStack held) {
        StoredMob.saving(mob);
        CompoundTag data = new CompoundTag();
        // The type id is stored next to the data, because saveWithoutId leaves the id out.
        data.putString("Mob", BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString());
        TagValueOutput saved = new TagValueOutput();
        mob.saveWithoutId(saved);
        data.put("Data", saved.buildResult());
        // From a stack of several, one cell is split off to hold the mob and the rest stay in
        // hand. A single cell is filled in place.
        ItemStack one = held.getCount() > 1 ? held.split(1) : held;
        one.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // A split-off cell goes into the inventory, or is dropped when the inventory has no room.
        if (one != held && !player.getInventory().add(one)) player.drop(one);
        // Removed only after it has been written to the cell.
        mob.discard();
        Notices.tell(player, Component.translatable("message.terrariums.caught", mob.getName()), true);
    }

    /**
     * Lets the stored creature out beside the face used, or into the tank there (a nano tank's
     * view aimed at); the stack is empty afterwards. False when it holds none.
     */
    public static boolean release(ServerLevel level, BlockPos tankOrGround, Direction face, Vec3 at, ItemStack stack, @Nullable Player player) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!data.contains("Mob")) return false;
        // A missing or unparsable id, or an unknown type, returns false and leaves the stack as it
        // was.
        Identifier id = Identifier.tryParse(data.getStringOr("Mob", ""));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return false;
        TerrariumBlockEntity tank = TerrariumBlock.aimed(level, tankOrGround, face, at);
        ServerLevel habitat = HabitatManager.level(level.getServer());
        // Homing needs an aimed tank that has a habitat, and a loaded habitat level; otherwise the
        // mob goes out beside the face that was used.
        boolean homing = tank != null && tank.hasHabitat() && habitat != null;
        ServerLevel into = homing ? habitat : level;
        Entity mob = type.create(into, EntitySpawnReason.SPAWN_ITEM_USE);
        // The saved data is read with the registries of the level the release came from.
        mob.load(TagValueInput.create(level.registryAccess(), data.getCompoundOrEmpty("Data")));
        // In a habitat the mob goes to the slice origin plus (8, 1, 8): origin (x, y, z) gives
        // (x+8, y+1, z+8), then centred with +0.5 on x and z.
        BlockPos to = homing ? HabitatManager.sliceOrigin(tank.habitatId(), tank.offset()).offset(8, 1, 8) : tankOrGround.relative(face);
        mob.setPos(to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
        into.addFreshEntity(mob);
        // Clearing the data empties the cell, so it can catch again.
        stack.set(DataComponents.CUSTOM_DATA, null);
        Notices.tell(player, Component.translatable(homing ? "message.terrariums.homed" : "message.terrariums.released", mob.getName()), true);
        return true;
    }
}
