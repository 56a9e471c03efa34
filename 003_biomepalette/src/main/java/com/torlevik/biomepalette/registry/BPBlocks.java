/*
 * Holds the mod's block registrations in a deferred register under the "biomepalette" namespace;
 * the tinting table is only built when Forge fires block registration, so register must first
 * attach the register to the mod event bus.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.block.TintingTableBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's block registrations, behind a {@link DeferredRegister}. */
public final class BPBlocks {

    private BPBlocks() {}

    /**
     * BPItems builds the table's item with BPBlocks.TINTING_TABLE.get(), which works because Forge
     * registers blocks before items.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "biomepalette");

    /** The tinting table. */
    public static final RegistryObject<Block> TINTING_TABLE = BLOCKS.register(
            "tinting_table",
            () -> new TintingTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_280658_(NoteBlockInstrument.BASS)
                    .m_60978_(2.5F)
                    .m_60918_(SoundType.f_56736_)
                    .m_278183_()));

    /**
     * Registers the block register onto the given event bus.
     *
     * @param bus the mod's mod event bus
     */
    public static void register(IEventBus bus) {
        // This must run while the mod is being constructed, before registry events fire; otherwise
        // TINTING_TABLE.get() fails.
        BLOCKS.register(bus);
    }
}
