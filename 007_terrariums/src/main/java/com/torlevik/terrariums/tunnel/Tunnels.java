/*
 * For each host glass in GLASSES, creates an arch block, a dome block and a block item for each of
 * them. All of these are registered from the static initializer the first time the class loads,
 * and their holders are kept in maps keyed by the glass name. With the one glass listed, the names
 * become glass_arch and glass_dome. The init body is empty, and calling it only forces the class
 * to load.
 */
package com.torlevik.terrariums.tunnel;

import com.torlevik.terrariums.platform.DeferredBlock;
import com.torlevik.terrariums.platform.DeferredItem;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Glass tunnel pieces, an arch and a dome per host glass, keyed by the glass's name. */
public final class Tunnels {
    /** The host glasses, by name. */
    private static final Map<String, Block> GLASSES = Map.of("glass", Blocks.GLASS);

    /**
     * These maps keep insertion order, so iterating them follows the order in which the pieces
     * were registered.
     */
    public static final Map<String, DeferredBlock<Block>> ARCHES = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> DOMES = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> ARCH_ITEMS = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> DOME_ITEMS = new LinkedHashMap<>();

    static {
        GLASSES.forEach((name, glass) -> {
            DeferredBlock<Block> arch = ModBlocks.BLOCKS.register(name + "_arch", key -> new GlassArchBlock(props(key), glass));
            DeferredBlock<Block> dome = ModBlocks.BLOCKS.register(name + "_dome", key -> new GlassDomeBlock(props(key), glass));
            ARCHES.put(name, arch);
            DOMES.put(name, dome);
            // The item factory calls arch.get(), which works because the block was registered two
            // lines earlier.
            ARCH_ITEMS.put(name, ModItems.ITEMS.register(name + "_arch", key -> new BlockItem(arch.get(), itemProps(key))));
            DOME_ITEMS.put(name, ModItems.ITEMS.register(name + "_dome", key -> new BlockItem(dome.get(), itemProps(key))));
        });
    }

    private Tunnels() {
    }

    /** Registers the pieces (on first use of this class). */
    public static void init() {
    }

    private static BlockBehaviour.Properties props(net.minecraft.resources.Identifier key) {
        // noOcclusion keeps the faces of neighbouring blocks drawn, since the thin shell does not
        // fill its block.
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, key))
                .strength(0.3F).sound(SoundType.GLASS).noOcclusion();
    }

    private static Item.Properties itemProps(net.minecraft.resources.Identifier key) {
        // useBlockDescriptionPrefix gives the item the block's translation key.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key)).useBlockDescriptionPrefix();
    }
}
