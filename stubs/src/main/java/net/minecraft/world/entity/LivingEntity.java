// Stand-in for Minecraft's LivingEntity (not available here).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20919_;
    private float health = 20;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private final java.util.Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new java.util.HashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return isAlive(); }

    /** The entity's value of an attribute (each living entity has every one, at its default until set). */
    @org.jetbrains.annotations.Nullable
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        // Every attribute in Attributes.ALL exists for every living entity here; Minecraft gives
        // each type only the attributes of its own supplier and returns null for the rest.
        if (!net.minecraft.world.entity.ai.attributes.Attributes.ALL.contains(attribute)) return null;
        return attributes.computeIfAbsent(attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance::new);
    }

    /**
     * Reads the base value only; Minecraft's max health includes attribute modifiers.
     */
    public float getMaxHealth() { return (float) getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).getBaseValue(); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Starts using the item in the hand, for as long as the item says. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No Forge LivingEntityUseItemEvent.Start is posted here, so listeners can't change or
        // cancel the use duration as they can in Forge.
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().m_8105_(stack);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }

    /** Lets go of the item in use, which may act on it (a bow shoots). */
    public void releaseUsingItem() {
        if (useItem.isEmpty()) return;
        ItemStack used = useItem;
        stopUsingItem();
        used.getItem().m_5551_(used, level(), this, useItemRemaining);
    }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; }

    /** Forge's LivingTickEvent comes first; a listener that cancels it skips the tick. */
    @Override
    public void tick() {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        // Running out of ticks only stops use here; Minecraft completes it, calling the item's
        // finishUsingItem, so food is eaten.
        if (isUsingItem() && (getItemInHand(usedHand) != useItem || --useItemRemaining <= 0)) stopUsingItem();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putShort("HurtTime", (short) f_20916_);
        tag.putShort("DeathTime", (short) f_20919_);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
        f_20916_ = tag.getShort("HurtTime");
        f_20919_ = tag.getShort("DeathTime");
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getItem().m_8105_(useItem) - useItemRemaining : 0; }

    public ItemStack m_21205_() { return getMainHandItem(); }
    public ItemStack m_21206_() { return getOffhandItem(); }
    public InteractionHand m_7655_() { return getUsedItemHand(); }
    public int m_21212_() { return getUseItemRemainingTicks(); }
    public int m_21252_() { return getTicksUsingItem(); }

    public ItemStack m_21120_(InteractionHand hand) { return getItemInHand(hand); }
    @org.jetbrains.annotations.Nullable
    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) { return getAttribute(attribute); }
    public float m_21233_() { return getMaxHealth(); }
    public void m_6672_(InteractionHand hand) { startUsingItem(hand); }
    public boolean m_6117_() { return isUsingItem(); }
    public ItemStack m_21211_() { return getUseItem(); }
}
