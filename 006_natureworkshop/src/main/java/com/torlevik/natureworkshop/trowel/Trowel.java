/*
 * Declares three deferred registers under the natureworkshop namespace and adds the lowered block,
 * its block-entity type and the trowel item to them as suppliers rather than built objects. The
 * block-entity supplier reads the block holder, so it depends on the block entry resolving first.
 */
package com.torlevik.natureworkshop.trowel;

import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

/**
 * The trowel registry. The block's behavior lives in {@link LoweredBlock} and
 * its state in {@link LoweredBlockEntity}; this class only names them.
 */
public final class Trowel {

	/**
	 * The private constructor keeps the class from being instantiated, since it only holds static
	 * registry fields.
	 */
	private Trowel() {

	}

	public static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(class_7924.field_41254, "natureworkshop");
	public static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create(class_7924.field_41197, "natureworkshop");
	public static final DeferredRegister<class_2591<?>> BLOCK_ENTITIES = DeferredRegister.create(class_7924.field_41255, "natureworkshop");

	/**
	 * The lambda defers building the block until the register calls the supplier, so nothing is
	 * constructed at class load.
	 */
	public static final DeferredHolder<class_2248, LoweredBlock> LOWERED_BLOCK = BLOCKS.register("lowered_block", () -> new LoweredBlock(class_4970.class_2251.method_9637()
			.method_9632(0.5F)
			.method_9624()
			.method_22488()
			.method_50012(class_3619.field_15972)));

	/**
	 * The supplier calls LOWERED_BLOCK.get(), binding this type to that one block, so it can only
	 * run once the block entry exists.
	 */
	public static final DeferredHolder<class_2591<?>, class_2591<LoweredBlockEntity>> LOWERED_BLOCK_ENTITY = BLOCK_ENTITIES.register("lowered_block", () -> class_2591.class_2592.method_20528(LoweredBlockEntity::new, LOWERED_BLOCK.get()).method_11034(null));

	public static final DeferredHolder<class_1792, TrowelItem> TROWEL = ITEMS.register("trowel", () -> new TrowelItem(new class_1792.class_1793().method_7889(1)));

	/**
	 * Calls register with a null argument on each register, blocks first, then items, then block
	 * entities.
	 */
	public static void init() {
		BLOCKS.register(null);
		ITEMS.register(null);
		BLOCK_ENTITIES.register(null);
	}
}
