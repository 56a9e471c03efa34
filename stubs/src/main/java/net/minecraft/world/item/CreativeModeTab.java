// Stand-in for Minecraft's CreativeModeTab (not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Builder builder) {
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    /** Forge's builder for mod tabs. */
    public static Builder builder() { return new Builder(); }

    /** The stacks the tab's own generator puts in it. */
    public List<ItemStack> generateDisplayItems(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // The visibility is ignored, so every stack lands in one list; Minecraft keeps parent-tab
        // and search-tab items apart.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> items.add(stack));
        return items;
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void m_246342_(ItemStack stack) { accept(stack); }
        default void m_246326_(ItemLike item) { accept(item); }
    }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};

        /**
         * Title and icon are discarded here, unlike Minecraft's builder, which stores them for the
         * tab.
         */
        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }

        public Builder m_257941_(Component title) { return title(title); }
        public Builder m_257737_(Supplier<ItemStack> icon) { return icon(icon); }
        public Builder m_257501_(DisplayItemsGenerator generator) { return displayItems(generator); }
        public CreativeModeTab m_257652_() { return build(); }
    }
}
