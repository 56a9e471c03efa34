// Stand-in for Minecraft's UseOnContext (not available here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Bundles the player, hand, held stack, level and block hit of an item used on a block, all fixed
 * at construction; unlike Minecraft's class, this stub has no getHorizontalDirection, getRotation
 * or isSecondaryUseActive.
 */
public class UseOnContext {
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.level(), player, hand, player.getItemInHand(hand), hit);
    }

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hit;
        this.itemStack = stack;
        this.level = level;
    }

    protected final BlockHitResult getHitResult() { return hitResult; }
    public BlockPos getClickedPos() { return hitResult.getBlockPos(); }
    public Direction getClickedFace() { return hitResult.getDirection(); }
    public Vec3 getClickLocation() { return hitResult.getLocation(); }
    public boolean isInside() { return hitResult.isInside(); }
    public ItemStack getItemInHand() { return itemStack; }
    @Nullable public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public Level getLevel() { return level; }

    public BlockPos m_8083_() { return getClickedPos(); }
    public Direction m_43719_() { return getClickedFace(); }
    public Vec3 m_43720_() { return getClickLocation(); }
    public boolean m_43721_() { return isInside(); }
    public ItemStack m_43722_() { return getItemInHand(); }
    @Nullable public Player m_43723_() { return getPlayer(); }
    public InteractionHand m_43724_() { return getHand(); }
    public Level m_43725_() { return getLevel(); }
}
