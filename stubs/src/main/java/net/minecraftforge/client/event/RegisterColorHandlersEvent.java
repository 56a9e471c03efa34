// Stand-in for Forge's RegisterColorHandlersEvent (not available here).
package net.minecraftforge.client.event;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /** Fired on the mod buses to register block colour providers into the client's BlockColors. */
    public static class Block extends RegisterColorHandlersEvent {
        private final net.minecraft.client.color.block.BlockColors blockColors;

        public Block(net.minecraft.client.color.block.BlockColors blockColors) { this.blockColors = blockColors; }

        public void register(net.minecraft.client.color.block.BlockColor color, net.minecraft.world.level.block.Block... blocks) { blockColors.register(color, blocks); }
    }

    /** Fired on the mod buses to register item colour providers into the client's ItemColors. */
    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        public Item(ItemColors itemColors, BlockColors blockColors) {
            this.itemColors = itemColors;
        }

        public void register(ItemColor color, ItemLike... items) { itemColors.register(color, items); }
    }
}
