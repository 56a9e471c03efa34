/*
 * Declares the mod's items in a deferred item registry: a block item for the tinting table, a
 * tinted block, a tinted water bucket, and two paint tools. Each factory sets a resource key that
 * matches its registered name, and register() commits the entries.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.item.BiomePaintItem;
import com.torlevik.biomepalette.item.TintedBlockItem;
import com.torlevik.biomepalette.item.TintedWaterBucketItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BPItems {
    /**
     * Declared before the item suppliers because static fields initialise in textual order and
     * each register call uses this registry.
     */
    public static final BPRegistry<Item> ITEMS = BPRegistry.create(Registries.ITEM, "biomepalette");

    private BPItems() {}

    /**
     * The block is fetched through BPBlocks.TINTING_TABLE only when this factory runs, so that
     * supplier must resolve by then; useBlockDescriptionPrefix takes the item's name key from the
     * block.
     */
    public static final Supplier<Item> TINTING_TABLE = ITEMS.register("tinting_table", () ->
            new BlockItem(BPBlocks.TINTING_TABLE.get(), new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, BiomePalette.id("tinting_table")))
                    .useBlockDescriptionPrefix()));

    public static final Supplier<Item> TINTED_BLOCK = ITEMS.register("tinted_block", () ->
            new TintedBlockItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, BiomePalette.id("tinted_block")))));

    /**
     * Stacks to one, and using it in a crafting recipe leaves an empty bucket in the grid.
     */
    public static final Supplier<Item> TINTED_BUCKET = ITEMS.register("tinted_bucket", () ->
            new TintedWaterBucketItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, BiomePalette.id("tinted_bucket")))
                    .stacksTo(1)
                    .craftRemainder(Items.BUCKET)));

    /** The painting tools: the brush and the biome bucket; the flag marks the area tool. */
    public static final Supplier<Item> BIOME_BRUSH = ITEMS.register("biome_brush", () ->
            new BiomePaintItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, BiomePalette.id("biome_brush")))
                    .stacksTo(1),
                               false));

    /**
     * Built with true, so PaintToolSettings keeps radius and target for this tool, while the
     * brush, built with false, gets 0 for both.
     */
    public static final Supplier<Item> BIOME_BUCKET = ITEMS.register("biome_bucket", () ->
            new BiomePaintItem(new Item.Properties()
                                       .setId(ResourceKey.create(Registries.ITEM, BiomePalette.id("biome_bucket")))
                                       .stacksTo(1),
                               true));

    public static void register() {
        ITEMS.register();
    }
}
