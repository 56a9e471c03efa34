package com.torlevik.biomepalette.tint;

import com.torlevik.biomepalette.registry.BPDataComponents;
import com.torlevik.biomepalette.registry.BPItems;

import net.minecraft.class_1747;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and builds tinted stacks: a carrier stack whose {@link BPDataComponents#TINT} component
 * names the item it imitates and the biome it is recolored to.
 */
public final class TintData {
	private TintData() {
	}

	/**
	 * The carrier for a new tint of {@code source}: the tinted bucket for bucket sources, the
	 * tinted block otherwise.
	 */
	private static class_1792 carrierFor(class_1792 source) {
		return source instanceof class_1755 ? BPItems.TINTED_BUCKET.get() : BPItems.TINTED_BLOCK.get();
	}

	/** A tinted stack that also records a blend level; see {@link #create(class_1792, class_2960)}. */
	public static class_1799 create(class_1792 source, class_2960 biome, int count, int blend) {
		class_1799 stack = create(source, biome, count);
		class_2487 tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
		tag.method_10569("BiomePaletteBlend", blend);
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
		return stack;
	}

	/** The blend level recorded on a stack; zero when absent, clamped to 0 to 2. */
	public static int blend(class_1799 stack) {
		return Math.max(0, Math.min(2,
			stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461()
				.method_10550("BiomePaletteBlend")
		));
	}

	/** A tinted imitation of {@code source}, recolored to {@code biome}, with {@code count} items. */
	public static class_1799 create(class_1792 source, class_2960 biome, int count) {
		class_1799 stack = new class_1799(carrierFor(source), count);
		stack.method_57379(BPDataComponents.TINT.get(), new TintInfo(class_7923.field_41178.method_10221(source), biome));
		return stack;
	}

	/** A tinted imitation of {@code source}, recolored to {@code biome}. */
	public static class_1799 create(class_1792 source, class_2960 biome) {
		return create(source, biome, 1);
	}

	@Nullable
	private static TintInfo info(class_1799 stack) {
		return stack.method_57824(BPDataComponents.TINT.get());
	}

	/**
	 * The item this stack imitates; null when not a tinted stack or when the source id resolves
	 * to air.
	 */
	@Nullable
	public static class_1792 sourceItem(class_1799 stack) {
		TintInfo info = info(stack);
		if (info == null) {
			return null;
		}
		class_1792 item = class_7923.field_41178.method_10223(info.source());
		return item == class_1802.field_8162 ? null : item;
	}

	/** The block this stack imitates, when the source is a block item. */
	@Nullable
	public static class_2248 sourceBlock(class_1799 stack) {
		class_1792 item = sourceItem(stack);
		return item instanceof class_1747 blockItem ? blockItem.method_7711() : null;
	}

	/** The biome this stack recolors to, whether or not the source resolves. */
	@Nullable
	public static class_2960 biome(class_1799 stack) {
		TintInfo info = info(stack);
		return info == null ? null : info.biome();
	}

	/** True for a complete tinted stack: carrier item plus resolvable source and biome. */
	public static boolean isTinted(class_1799 stack) {
		boolean carrier = stack.method_31574(BPItems.TINTED_BLOCK.get()) || stack.method_31574(BPItems.TINTED_BUCKET.get());
		return carrier && sourceItem(stack) != null && biome(stack) != null;
	}

	/**
	 * The item that stands for {@code stack}: its source when tinted, otherwise the stack's own item.
	 */
	public static class_1792 baseItemOf(class_1799 stack) {
		class_1792 source = sourceItem(stack);
		return source != null ? source : stack.method_7909();
	}
}
