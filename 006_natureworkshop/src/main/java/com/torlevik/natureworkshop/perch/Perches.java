/*
 * Registers two perch blocks, an item for each, and one block entity type shared by both, through
 * three deferred registers in the "natureworkshop" namespace. The item and block entity suppliers
 * call BIRD_PERCH.get() and BAT_CREVICE.get() when they run, so they depend on the block holders
 * already holding their blocks. Two static helpers support perch placement: goodBark tests a block
 * state, and leavesFor works out a leaves state from a log's registry id by string suffixes.
 */
package com.torlevik.natureworkshop.perch;

import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;

import java.util.Optional;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2397;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/** Perch blocks, their items and block entity type, plus helpers for bark and matching leaves. */
public final class Perches {
	private Perches() {}

	public static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(class_7924.field_41254, "natureworkshop");
	public static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create(class_7924.field_41197, "natureworkshop");
	public static final DeferredRegister<class_2591<?>> BLOCK_ENTITIES = DeferredRegister.create(class_7924.field_41255, "natureworkshop");

	/** Branch perch for birds. */
	public static final DeferredHolder<class_2248, BranchBlock> BIRD_PERCH = BLOCKS.register("bird_perch", () -> new BranchBlock(
			class_4970.class_2251.method_9637().method_31710(class_3620.field_15996).method_9632(1.0F)
					.method_9626(class_2498.field_11547).method_22488()));

	/** Crevice perch for bats. */
	public static final DeferredHolder<class_2248, CreviceBlock> BAT_CREVICE = BLOCKS.register("bat_crevice",
			() -> new CreviceBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023)
					.method_9632(1.0F).method_9626(class_2498.field_11544).method_22488().method_9634()));

	/**
	 * The block is resolved inside the supplier, at registration time rather than class load.
	 */
	public static final DeferredHolder<class_1792, class_1747> BIRD_PERCH_ITEM = ITEMS.register("bird_perch",
			() -> new class_1747(BIRD_PERCH.get(), new class_1792.class_1793()));

	public static final DeferredHolder<class_1792, class_1747> BAT_CREVICE_ITEM = ITEMS.register("bat_crevice",
			() -> new class_1747(BAT_CREVICE.get(), new class_1792.class_1793()));

	/**
	 * A single block entity type is built for both perch blocks, so each PerchBlockEntity serves
	 * either kind.
	 */
	public static final DeferredHolder<class_2591<?>, class_2591<PerchBlockEntity>> PERCH_ENTITY =
			BLOCK_ENTITIES.register("perch", () -> class_2591.class_2592.method_20528(PerchBlockEntity::new,
					BIRD_PERCH.get(), BAT_CREVICE.get()).method_11034(null));

	/** Bark a perch can attach to: a non-air full-cube model block without a block entity. */
	public static boolean goodBark(class_2680 state) {
		return !state.method_26215() && !(state.method_26204() instanceof class_2343)
				&& state.method_26217() == class_2464.field_11458
				&& class_2248.method_9614(state.method_26218(class_2682.field_12294, class_2338.field_10980));
	}

	/** Persistent leaves named after the log's wood type, or null when there are none. */
	@Nullable
	public static class_2680 leavesFor(class_2680 bark) {
		class_2960 id = class_7923.field_41175.method_10221(bark.method_26204());
		// The prefix is removed, so "stripped_oak_log" becomes "oak_log" and finds the same leaves
		// as the plain log.
		String path = id.method_12832().replace("stripped_", "");
		// No suffix ends another, so at most one matches; for example "oak_log" drops four
		// characters to "oak", giving "oak_leaves" in the log's namespace.
		for (String end : new String[]{"_log", "_wood", "_stem", "_hyphae"})
			if (path.endsWith(end)) {
				class_2960 leaf = class_2960.method_60655(id.method_12836(),
						path.substring(0, path.length() - end.length()) + "_leaves");
				Optional<class_2248> block = class_7923.field_41175.method_17966(leaf);
				// If no block is registered under the derived id, the method ends up returning
				// null.
				if (block.isPresent()) {
					class_2680 leaves = block.get().method_9564();
					// The property is set only when the state has it, so leaves without it come
					// back in their default state.
					return leaves.method_28498(class_2397.field_11200)
							? leaves.method_11657(class_2397.field_11200, true) : leaves;
				}
			}
		return null;
	}

	/** Registers the blocks, items and block entity type. */
	public static void init() {
		// Blocks go first because the item and block entity suppliers read the block holders.
		BLOCKS.register(null);
		ITEMS.register(null);
		BLOCK_ENTITIES.register(null);
	}
}
