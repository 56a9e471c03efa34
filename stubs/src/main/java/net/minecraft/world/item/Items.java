// Stand-in for Minecraft's Items (not available here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** The vanilla items the stand-in and the mods use. */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new AirItem());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item GRASS = block(Blocks.GRASS);
    public static final Item FERN = block(Blocks.FERN);
    public static final Item TALL_GRASS = block(Blocks.TALL_GRASS);
    public static final Item LARGE_FERN = block(Blocks.LARGE_FERN);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item VINE = block(Blocks.VINE);
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().stacksTo(1)));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.PIG, 0xE8A0A0, 0xC86060, new Item.Properties()));
    public static final Item SHEEP_SPAWN_EGG = register("sheep_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.SHEEP, 0xE0E0E0, 0xF0B8B8, new Item.Properties()));

    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    /**
     * Cobweb is a plain item here, not a block item as in vanilla, so it places nothing and its
     * description id starts with item.
     */
    public static final Item COBWEB = register("cobweb", new Item(new Item.Properties()));
    /**
     * Egg, bone meal, sword and chestplate are plain items here, so using them does nothing,
     * unlike vanilla's throwing, fertilising, weapon and armour items.
     */
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));

    public static final Item f_41852_ = AIR;
    public static final Item f_42401_ = STRING;
    public static final Item f_41863_ = COBWEB;
    public static final Item f_42521_ = EGG;
    public static final Item f_42499_ = BONE_MEAL;
    public static final Item f_42500_ = BONE;
    public static final Item f_42501_ = SUGAR;
    public static final Item f_42383_ = IRON_SWORD;
    public static final Item f_42469_ = IRON_CHESTPLATE;
    public static final Item f_42402_ = FEATHER;
    public static final Item f_42405_ = WHEAT;
    public static final Item f_42583_ = ROTTEN_FLESH;
    public static final Item f_42276_ = GRASS_BLOCK;
    public static final Item f_41864_ = GRASS;
    public static final Item f_42210_ = TALL_GRASS;
    public static final Item f_41865_ = FERN;
    public static final Item f_42211_ = LARGE_FERN;
    public static final Item f_41896_ = OAK_LEAVES;
    public static final Item f_42029_ = VINE;
    public static final Item f_41909_ = SUGAR_CANE;
    public static final Item f_42446_ = BUCKET;
    public static final Item f_42447_ = WATER_BUCKET;
    public static final Item f_42516_ = PAPER;

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation(name), item);
        return item;
    }

    private static final class AirItem extends Item {
        AirItem() { super(new Item.Properties()); }
    }
}
