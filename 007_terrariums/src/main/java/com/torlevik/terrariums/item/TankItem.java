/*
 * Places a tank block as a plain block item, with no behaviour of its own.
 */
package com.torlevik.terrariums.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** Places a tank. */
public class TankItem extends BlockItem {
    public TankItem(Block block, Properties properties) {
        super(block, properties);
    }
}
