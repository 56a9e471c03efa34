// Stand-in for Minecraft's Item (not available here).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * An item. The stand-in calls each hook by its SRG name, whose default body calls the
 * Mojang-named method holding the vanilla behaviour.
 */
public class Item implements ItemLike {
    private final int maxStackSize;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        // Whatever client extensions the item hands over are dropped by this empty consumer; Forge
        // keeps them for rendering the item.
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist.isClient()) initializeClient(extensions -> {});
    }

    /** Forge: hands the item's client-side drawing hooks to the game. */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {}

    @Override public Item asItem() { return this; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /**
     * Always passes here; vanilla's Item.use starts eating when the item is edible.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Used on a living entity (a name tag, shears); nothing by default. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, net.minecraft.world.entity.LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** How many ticks the item can be kept in use; 0 for an item that is not held in use. */
    public int getUseDuration(ItemStack stack) { return 0; }

    /** Let go while in use, with that many ticks left. */
    public void releaseUsing(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity user, int timeLeft) {}

    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = (this instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public int getMaxStackSize() { return maxStackSize; }

    /** Forge's stack-aware stack size. */
    public int getMaxStackSize(ItemStack stack) { return getMaxStackSize(); }

    /** The block the player looks at within reach, by a ray from the player's eyes. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        // Reach is fixed at 5 blocks, vanilla's distance, whatever reach the player has.
        Vec3 end = eye.add(player.getViewVector().scale(5.0));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    public InteractionResult m_6225_(UseOnContext context) { return useOn(context); }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return use(level, player, hand); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { appendHoverText(stack, level, tooltip, flag); }
    public Component m_7626_(ItemStack stack) { return getName(stack); }
    public InteractionResult m_6880_(ItemStack stack, Player player, net.minecraft.world.entity.LivingEntity target, InteractionHand hand) { return interactLivingEntity(stack, player, target, hand); }
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    public int m_8105_(ItemStack stack) { return getUseDuration(stack); }
    public UseAnim m_6164_(ItemStack stack) { return getUseAnimation(stack); }
    public void m_5551_(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity user, int timeLeft) { releaseUsing(stack, level, user, timeLeft); }
    public Component m_41466_() { return getDescription(); }
    public final int m_41459_() { return getMaxStackSize(); }
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluidMode) { return getPlayerPOVHitResult(level, player, fluidMode); }

    /**
     * Gives the full key with its namespace, where vanilla gives only the path.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
        public Properties setId(net.minecraft.resources.ResourceKey<Item> id) { return this; }
        public Properties useBlockDescriptionPrefix() { return this; }
        /**
         * The remainder is dropped here, so no item stays in the crafting grid; vanilla keeps it.
         */
        public Properties craftRemainder(Item item) { return this; }

        public Properties m_41487_(int size) { return stacksTo(size); }
        public Properties m_41495_(Item item) { return craftRemainder(item); }
    }
}
