package com.torlevik.natureworkshop.trowel;

import com.torlevik.terrariums.platform.ModelDataBlockEntity;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * The state a lowered block is hiding, plus a trim of up to fifteen pixels
 * for each of its six faces.
 *
 * <p>Both are saved with the chunk and sent to clients through the update
 * tag and the block entity data packet.
 */
public class LoweredBlockEntity extends class_2586 implements ModelDataBlockEntity {

	private class_2680 original = class_2246.field_10566.method_9564();
	private final byte[] trims = new byte[6];
	private boolean heard;

	public LoweredBlockEntity(class_2338 pos, class_2680 state) {
		super(Trowel.LOWERED_BLOCK_ENTITY.get(), pos, state);
	}

	public class_2680 original() {
		return original;
	}

	public boolean heard() {
		return heard;
	}

	/** How many pixels the given face is trimmed by. */
	public int trim(class_2350 face) {
		return trims[face.method_10146()];
	}

	/** All six trims in four bits each. */
	public int packedTrims() {
		int packed = 0;
		for (int i = 0; i < 6; i++) {
			packed |= (trims[i] & 0xf) << (i * 4);
		}

		return packed;
	}

	/** True when no face is trimmed at all. */
	public boolean untrimmed() {
		for (byte trim : trims) {
			if (trim != 0) {
				return false;
			}
		}

		return true;
	}

	void setOriginal(class_2680 original) {
		this.original = original;
		this.heard = true;
		changed();
	}

	void setTrim(class_2350 face, int pixels) {
		trims[face.method_10146()] = (byte) Math.max(0, Math.min(15, pixels));
		changed();
	}

	/** Mark dirty, send a block update to clients and recheck the light here. */
	private void changed() {
		method_5431();

		if (field_11863 == null) {
			return;
		}

		field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
		field_11863.method_8398().method_12130().method_15513(field_11867);
	}

	/**
	 * Accept a saved or synced state.
	 *
	 * <p>On the logical client this erases any prediction the block made for
	 * this position, and redraws the block if anything changed.
	 */
	private void read(class_2487 tag) {
		class_2680 previousOriginal = original;
		int previousTrims = packedTrims();

		if (tag.method_10545("Original")) {
			original = class_2512.method_10681(class_7923.field_41175.method_46771(), tag.method_10562("Original"));
			heard = true;
		}

		if (original.method_26215()) {
			original = class_2246.field_10566.method_9564();
		}

		if (tag.method_10545("Trims")) {
			byte[] read = tag.method_10547("Trims");

			for (int i = 0; i < 6; i++) {
				trims[i] = i < read.length ? read[i] : (byte) 0;
			}
		} else if (heard && untrimmed()) {
			// No trims saved: recover the top trim from the block's height property.
			class_2680 state = method_11010();

			if (state.method_28498(LoweredBlock.HEIGHT)) {
				trims[class_2350.field_11036.method_10146()] = (byte) (16 - state.method_11654(LoweredBlock.HEIGHT));
			}
		}

		if (field_11863 != null && field_11863.field_9236) {
			LoweredBlock.PREDICTED.remove(field_11867.method_10063());

			if (previousOriginal != original || previousTrims != packedTrims()) {
				requestModelDataUpdate();
				field_11863.method_8413(field_11867, method_11010(), method_11010(), 8);
				field_11863.method_8398().method_12130().method_15513(field_11867);
			}
		}
	}

	private void write(class_2487 tag) {
		tag.method_10566("Original", class_2512.method_10686(original));
		tag.method_10570("Trims", trims.clone());
	}

	@Override
	protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11007(tag, registries);
		write(tag);
	}

	@Override
	protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11014(tag, registries);
		read(tag);
	}

	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		class_2487 tag = super.method_16887(registries);
		write(tag);
		return tag;
	}

	@Override
	public class_2596<class_2602> method_38235() {
		return class_2622.method_38585(this);
	}
}
