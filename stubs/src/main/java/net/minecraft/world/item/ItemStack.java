// Stand-in for Minecraft's ItemStack (not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

import org.jetbrains.annotations.Nullable;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    public static final ItemStack f_41583_ = EMPTY;

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private Component customName;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return net.minecraft.core.registries.BuiltInRegistries.ITEM.isIn(tag, getItem()); }
    public boolean m_204117_(net.minecraft.tags.TagKey<Item> tag) { return is(tag); }
    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    @Nullable public CompoundTag getTag() { return tag; }
    public void setTag(@Nullable CompoundTag tag) { this.tag = tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** The stack's data components: its stack size, its custom data (kept as the stack's tag) and its custom name. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<T> type) {
        // This is always the item's own limit, because a stack here cannot hold a MAX_STACK_SIZE
        // of its own as Minecraft's stack can.
        if (type == net.minecraft.core.component.DataComponents.MAX_STACK_SIZE) return (T) Integer.valueOf(getItem().getMaxStackSize());
        if (type == net.minecraft.core.component.DataComponents.CUSTOM_NAME) return (T) customName;
        return type == net.minecraft.core.component.DataComponents.CUSTOM_DATA && tag != null ? (T) CustomData.of(tag) : null;
    }

    public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /**
     * Only custom data and custom name are stored, and a value of any other component type is
     * ignored, where Minecraft's stack keeps it.
     */
    public <T> void set(net.minecraft.core.component.DataComponentType<T> type, @Nullable T value) {
        if (type == net.minecraft.core.component.DataComponents.CUSTOM_DATA) tag = value == null ? null : ((CustomData) value).copyTag();
        if (type == net.minecraft.core.component.DataComponents.CUSTOM_NAME) customName = (Component) value;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        copy.customName = customName;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(count);
        return copy;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.tag, b.tag) && Objects.equals(a.customName, b.customName);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.getCount() == b.getCount() && isSameItemSameTags(a, b);
    }

    /** The custom name, if it has one; else the item's name. */
    public Component getHoverName() { return customName != null ? customName : getItem().m_7626_(this); }
    public Component m_41786_() { return getHoverName(); }

    /**
     * Only the name and the item's own lines are listed, while Minecraft's also adds enchantment,
     * attribute and advanced lines and Forge posts its tooltip event.
     */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().m_7373_(this, player == null ? null : player.level(), lines, flag);
        return lines;
    }

    /** Using the stack on a block, through Forge's placement hook (place events and snapshots). */
    public InteractionResult useOn(UseOnContext context) {
        return ForgeHooks.onPlaceItemIntoWorld(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().m_7203_(level, player, hand);
    }

    public boolean m_41619_() { return isEmpty(); }
    public int m_41613_() { return getCount(); }
    public Item m_41720_() { return getItem(); }
    public boolean m_150930_(Item other) { return is(other); }
    public void m_41774_(int n) { shrink(n); }
    public ItemStack m_41777_() { return copy(); }
    @Nullable public CompoundTag m_41783_() { return getTag(); }
    public CompoundTag m_41784_() { return getOrCreateTag(); }
    public void m_41751_(@Nullable CompoundTag tag) { setTag(tag); }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return isSameItemSameTags(a, b); }

    @Override public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + (tag == null ? "" : tag.toString());
    }
}
