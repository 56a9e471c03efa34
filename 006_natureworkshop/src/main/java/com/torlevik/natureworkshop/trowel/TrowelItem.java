package com.torlevik.natureworkshop.trowel;

import com.torlevik.terrariums.Notices;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * A trowel trims the clicked face of a block one pixel per use; sneaking
 * takes a pixel back.
 */
public class TrowelItem extends class_1792 {

	public TrowelItem(class_1792.class_1793 properties) {
		super(properties);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 level = context.method_8045();
		class_2338 pos = context.method_8037();
		class_1657 player = context.method_8036();
		class_2680 state = level.method_8320(pos);
		class_2350 face = context.method_8038();
		boolean raise = player != null && player.method_21823();

		// Already lowered: trim the clicked face one pixel further, or one back when sneaking.
		if (state.method_26204() instanceof LoweredBlock) {
			if (!(level.method_8321(pos) instanceof LoweredBlockEntity lowered)) {
				return class_1269.field_5814;
			}

			int current = lowered.trim(face);
			int opposite = lowered.trim(face.method_10153());
			int to = raise ? current - 1 : current + 1;

			if (to < 0) {
				if (!level.field_9236) {
					tell(player, class_2561.method_43471("message.natureworkshop.trowel.none"));
				}

				return class_1269.field_5814;
			}

			if (to + opposite > 15) {
				if (!level.field_9236) {
					tell(player, class_2561.method_43471("message.natureworkshop.trowel.bottom"));
				}

				return class_1269.field_5814;
			}

			if (level instanceof class_3218 server) {
				// The hidden block's state, used for the dig effects.
				class_2680 original = lowered.original();

				lowered.setTrim(face, to);

				// No trims left: put the original block back.
				if (lowered.untrimmed()) {
					LoweredBlock.restore(level, pos);
				} else if (state.method_11654(LoweredBlock.WATERLOGGED) && !LoweredBlock.holdsWater(lowered.packedTrims())) {
					level.method_8652(pos, state.method_11657(LoweredBlock.WATERLOGGED, false), 3);
				}

				dig(server, pos, original, 16 - to, face);
				tell(player, class_2561.method_43469("message.natureworkshop.trowel.height", 16 - to));
			}

			return class_1269.method_29236(level.field_9236);
		}

		// Sneaking on an ordinary block has nothing to raise.
		if (raise) {
			return class_1269.field_5811;
		}

		if (!LoweredBlock.canLower(level, pos, state)) {
			if (!level.field_9236) {
				tell(player, class_2561.method_43469("message.natureworkshop.trowel.cant", state.method_26204().method_9518()));
			}

			return class_1269.field_5814;
		}

		if (level instanceof class_3218 server) {
			LoweredBlock.lower(level, pos, state, face);
			dig(server, pos, state, 15, face);
			tell(player, class_2561.method_43469("message.natureworkshop.trowel.height", 15));
		} else {
			// Predict the first step on the client until the server's data arrives.
			LoweredBlock.PREDICTED.put(pos.method_10063(), new LoweredBlock.Predicted(state, LoweredBlock.withTrim(0, face, 1)));
		}

		return class_1269.method_29236(level.field_9236);
	}

	/**
	 * Sound and particles for one step of digging, placed at the height of
	 * the trimmed face.
	 */
	private static void dig(class_3218 level, class_2338 pos, class_2680 original, int height, class_2350 face) {
		class_2498 sound = original.method_26231();
		level.method_8396(null, pos, sound.method_10596(), class_3419.field_15245, (sound.method_10597() + 1.0F) / 4.0F, sound.method_10599() * 0.9F);

		// Offset from the block's center towards the trimmed face.
		double depth = height / 16.0 - 0.48;
		level.method_14199(new class_2388(class_2398.field_11217, original), pos.method_10263() + 0.5 + face.method_10148() * depth, pos.method_10264() + 0.5 + face.method_10164() * depth, pos.method_10260() + 0.5 + face.method_10165() * depth, 6, face.method_10166() == class_2350.class_2351.field_11048 ? 0.02 : 0.25, face.method_10166() == class_2350.class_2351.field_11052 ? 0.02 : 0.25, face.method_10166() == class_2350.class_2351.field_11051 ? 0.02 : 0.25, 0.05);
	}

	/** Sends a notice to the player, if there is one. */
	private static void tell(class_1657 player, class_2561 message) {
		if (player != null) {
			Notices.tell(player, message, true);
		}
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
		super.method_7851(stack, context, tooltip, flag);
		tooltip.add(class_2561.method_43471("item.natureworkshop.trowel.hint").method_27692(class_124.field_1080));
	}
}
