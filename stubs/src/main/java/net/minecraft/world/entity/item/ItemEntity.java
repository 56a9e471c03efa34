// Stand-in for Minecraft's ItemEntity (not available here).
package net.minecraft.world.entity.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemEntity extends Entity {
    private final ItemStack item;

    /**
     * Unlike Minecraft's, this constructor gives the drop no random starting motion.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    @Nullable private Entity owner;

    public ItemStack getItem() { return item; }

    /** Who dropped or threw it, if anyone. */
    @Nullable public Entity getOwner() { return owner; }
    public void setOwner(@Nullable Entity owner) { this.owner = owner; }

    public ItemStack m_32055_() { return getItem(); }
    @Nullable public Entity m_19749_() { return getOwner(); }
}
