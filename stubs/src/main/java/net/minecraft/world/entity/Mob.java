// Stand-in for Minecraft's Mob (not available here).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A mob: holds what is put in its main hand, and settles its look when it spawns. */
public abstract class Mob extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;
    /** Public, as Forge's access transformer makes it. */
    public final net.minecraft.world.entity.ai.goal.GoalSelector goalSelector = new net.minecraft.world.entity.ai.goal.GoalSelector();
    public final net.minecraft.world.entity.ai.goal.GoalSelector f_21345_ = goalSelector;
    protected net.minecraft.world.entity.ai.control.MoveControl moveControl = new net.minecraft.world.entity.ai.control.MoveControl(this);
    protected net.minecraft.world.entity.ai.control.LookControl lookControl = new net.minecraft.world.entity.ai.control.LookControl(this);
    protected net.minecraft.world.entity.ai.navigation.PathNavigation navigation;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
    }

    protected net.minecraft.world.entity.ai.navigation.PathNavigation createNavigation(Level level) { return new net.minecraft.world.entity.ai.navigation.PathNavigation(this); }

    public net.minecraft.world.entity.ai.control.MoveControl getMoveControl() { return moveControl; }
    public net.minecraft.world.entity.ai.control.LookControl getLookControl() { return lookControl; }
    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }
    /**
     * Always false here; Minecraft reports whether a leash holder is set.
     */
    public boolean isLeashed() { return false; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, InteractionHand hand) { return mobInteract(player, hand); }

    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }

    /** The server's thinking, each tick: the goals (the hook mods inject into). */
    protected void customServerAiStep() {}

    @Override
    public void tick() {
        super.tick();
        // Unlike Minecraft, the target selector, navigation and look control are not ticked; only
        // the goals, customServerAiStep and the move control run.
        if (!level().isClientSide() && !noAi) {
            goalSelector.tick();
            m_8024_();
            moveControl.tick();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (persistenceRequired) tag.putBoolean("PersistenceRequired", true);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }

    public net.minecraft.world.entity.ai.control.MoveControl m_21566_() { return getMoveControl(); }
    public net.minecraft.world.entity.ai.control.LookControl m_21563_() { return getLookControl(); }
    public net.minecraft.world.entity.ai.navigation.PathNavigation m_21573_() { return getNavigation(); }
    public boolean m_21523_() { return isLeashed(); }
    public void m_21530_() { setPersistenceRequired(); }
    public boolean m_21525_() { return isNoAi(); }
    public void m_21557_(boolean noAi) { setNoAi(noAi); }
    protected void m_8024_() { customServerAiStep(); }

    /**
     * Only the main hand exists here: the off hand reads empty and setting it is ignored, while
     * Minecraft's mobs hold both.
     */
    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY; }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; }

    /** What the mob becomes as it spawns (a sheep picks its wool). */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Returns the data unchanged; Minecraft's Mob also picks left-handedness at random and
        // adds a random follow-range modifier.
        return data;
    }
}
