package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.item.BiomePaintItem;
import com.torlevik.biomepalette.item.TintedBlockItem;
import com.torlevik.biomepalette.item.TintedWaterBucketItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's item registrations, behind a {@link DeferredRegister}. */
public final class BPItems {

    private BPItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "biomepalette");

    /** The item form of {@link BPBlocks#TINTING_TABLE}. */
    public static final RegistryObject<Item> TINTING_TABLE =
            ITEMS.register("tinting_table", () -> new BlockItem(BPBlocks.TINTING_TABLE.get(), new Item.Properties()));

    public static final RegistryObject<Item> TINTED_BLOCK = ITEMS.register(
            "tinted_block", () -> new TintedBlockItem(new Item.Properties()));

    /** A tinted water bucket; stacks to one and leaves an empty bucket behind when crafted with. */
    public static final RegistryObject<Item> TINTED_BUCKET = ITEMS.register(
            "tinted_bucket",
            () -> new TintedWaterBucketItem(new Item.Properties().m_41487_(1).m_41495_(Items.f_42446_)));

    public static final RegistryObject<Item> BIOME_BRUSH =
            ITEMS.register("biome_brush", () -> new BiomePaintItem(new Item.Properties().m_41487_(1), false));

    public static final RegistryObject<Item> BIOME_BUCKET =
            ITEMS.register("biome_bucket", () -> new BiomePaintItem(new Item.Properties().m_41487_(1), true));

    /**
     * Registers the item register onto the given event bus.
     *
     * @param bus the mod's mod event bus
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
