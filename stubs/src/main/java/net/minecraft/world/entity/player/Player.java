// Stand-in for Minecraft's Player (not available here).
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int permissionLevel;
    public final InventoryMenu inventoryMenu;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu containerMenu;
    public AbstractContainerMenu f_36096_;
    private final String name;

    protected Player(Level level, UUID uuid, String name) {
        super(net.minecraft.world.entity.EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory);
        this.f_36095_ = inventoryMenu;
        setContainerMenu(inventoryMenu);
    }

    /** Sets the open menu under both names of the field. */
    public void setContainerMenu(AbstractContainerMenu menu) {
        this.containerMenu = menu;
        this.f_36096_ = menu;
    }

    public Inventory getInventory() { return inventory; }
    public com.mojang.authlib.GameProfile getGameProfile() { return new com.mojang.authlib.GameProfile(uuid, name); }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }

    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.m_6877_(this);
        setContainerMenu(inventoryMenu);
    }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    public void sendOverlayMessage(Component message) { displayClientMessage(message, true); }

    /**
     * Only checks mayBuild, unlike Minecraft, which still allows use in adventure mode when the
     * stack's CanPlaceOn tag names the block.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    /**
     * Does nothing here, unlike Minecraft, which plays the sound in the level at the player.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The boolean is ignored, and the entity gets no thrower, pickup delay or throw motion, all of
     * which Minecraft sets.
     */
    @Nullable public ItemEntity drop(ItemStack stack, boolean all) { return drop(stack); }

    @Nullable public ItemEntity drop(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    @Override public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** Whether the player may use a command of the level (a server operator's). */
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    /** The player's permission level (an operator's is 2 or more). */
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Forge: how far the player reaches to blocks. */
    public double getBlockReach() { return isCreative() ? 5.0 : 4.5; }

    public Inventory m_150109_() { return getInventory(); }
    public boolean m_20310_(int level) { return hasPermissions(level); }
    public boolean m_7500_() { return isCreative(); }
    public boolean m_36341_() { return isSecondaryUseActive(); }
    public com.mojang.authlib.GameProfile m_36316_() { return getGameProfile(); }
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean all) { return drop(stack, all); }
    public Abilities m_150110_() { return getAbilities(); }
    public ItemCooldowns m_36335_() { return getCooldowns(); }
    public OptionalInt m_5893_(@Nullable MenuProvider provider) { return openMenu(provider); }
    public void m_5661_(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return mayUseItemAt(pos, face, stack); }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { playSound(sound, volume, pitch); }
}
