// Stand-in for Minecraft's Mob (not available here).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A mob: holds nothing in its hands, and settles its look when it spawns. */
public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Override public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {}

    /** What the mob becomes as it spawns (a sheep picks its wool). */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }
}
