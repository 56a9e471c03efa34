/*
 * Registers a lowered block, a block entity type bound to that block, and a trowel item with a
 * stack size of one, all in Forge deferred registers under the natureworkshop namespace. Nothing
 * exists until init hands the registers to the mod event bus. After that, each RegistryObject's
 * supplier runs during registration. The block entity supplier calls LOWERED_BLOCK.get(), so it
 * relies on the block already being registered.
 */
package com.torlevik.natureworkshop.trowel;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registrations for the trowel and the block it leaves behind. See {@link LoweredBlock} and
 * {@link TrowelItem}.
 */
public final class Trowel {
    /**
     * Holds only static registrations and is never instantiated.
     */
    private Trowel() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.f_256747_, "natureworkshop");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.f_256913_, "natureworkshop");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.f_256922_, "natureworkshop");

    /**
     * A block lowered by the trowel; it stands in for the block it was made from.
     */
    public static final RegistryObject<LoweredBlock> LOWERED_BLOCK = BLOCKS.register("lowered_block",
            () -> new LoweredBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.5F)
                    .m_60988_()
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * The type is valid only on the lowered block. The null passed to the final builder call is
     * the data-fixer type, so this entity gets no data fixing.
     */
    public static final RegistryObject<BlockEntityType<LoweredBlockEntity>> LOWERED_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("lowered_block",
                    () -> BlockEntityType.Builder.m_155273_(LoweredBlockEntity::new, LOWERED_BLOCK.get()).m_58966_(null));

    /**
     * The trowel itself; it doesn't stack.
     */
    public static final RegistryObject<TrowelItem> TROWEL = ITEMS.register("trowel",
            () -> new TrowelItem(new Item.Properties().m_41487_(1)));

    /**
     * Must be called with the mod event bus before registration fires, or every get() on these
     * objects fails.
     */
    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
