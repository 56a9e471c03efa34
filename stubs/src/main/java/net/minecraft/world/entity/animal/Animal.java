// Stand-in for Minecraft's Animal (not available here): a mob that can be fed and fall in love; two
// of a kind in love within eight blocks of each other have a baby (Forge's BabyEntitySpawnEvent may stop it).
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public boolean isFood(ItemStack stack) { return false; }
    public boolean isInLove() { return inLove > 0; }
    public void setInLoveTime(int ticks) { inLove = ticks; }
    public void resetLove() { inLove = 0; }

    /** Fed its food, a grown animal not in love uses one and falls in love. */
    @Override
    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack) || getAge() != 0 || isInLove()) return super.mobInteract(player, hand);
        if (!level().isClientSide()) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            setInLoveTime(600);
        }
        return net.minecraft.world.InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove <= 0 || level().isClientSide() || isRemoved()) return;
        inLove--;
        for (Animal partner : level().getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8), other -> other != this && other.getType() == getType() && other.isInLove())) {
            spawnChildFromBreeding((net.minecraft.server.level.ServerLevel) level(), partner);
            return;
        }
    }

    /** The pair's baby joins the level, unless a listener of BabyEntitySpawnEvent cancels it; both rest for 6000 ticks. */
    public void spawnChildFromBreeding(net.minecraft.server.level.ServerLevel level, Animal partner) {
        AgeableMob child = (AgeableMob) getType().create(level);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.BabyEntitySpawnEvent(this, partner, child))) return;
        for (Animal parent : new Animal[] {this, partner}) {
            parent.setAge(6000);
            parent.resetLove();
        }
        child.setAge(-24000);
        child.moveTo(getX(), getY(), getZ(), 0, 0);
        level.addFreshEntity(child);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("InLove", inLove);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.getInt("InLove");
    }

    public boolean m_6898_(ItemStack stack) { return isFood(stack); }
    public void m_27594_() { resetLove(); }
}
