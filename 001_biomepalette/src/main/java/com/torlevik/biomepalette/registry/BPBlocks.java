/*
 * Declares the tinting table block in a deferred block registry under the mod's namespace, and
 * register() commits it.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.block.TintingTableBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public final class BPBlocks {
    /**
     * Must be initialised before TINTING_TABLE below, because static fields initialise in textual
     * order and that field's register call uses this registry.
     */
    public static final BPRegistry<Block> BLOCKS = BPRegistry.create(Registries.BLOCK, "biomepalette");

    private BPBlocks() {}

    private static Block tintingTable() {
        // The resource key uses the same id, tinting_table, as the registration below.
        return new TintingTableBlock(BlockBehaviour.Properties.of()
                .setId(ResourceKey.create(Registries.BLOCK, BiomePalette.id("tinting_table")))
                .mapColor(MapColor.WOOD)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2.5f)
                .sound(SoundType.WOOD)
                .ignitedByLava());
    }

    /**
     * A method reference is passed instead of a block, so the block is built only when the
     * registry calls the factory.
     */
    public static final Supplier<Block> TINTING_TABLE = BLOCKS.register("tinting_table", BPBlocks::tintingTable);

    public static void register() {
        BLOCKS.register();
    }
}
