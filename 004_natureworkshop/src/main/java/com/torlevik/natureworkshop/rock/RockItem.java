/*
 * A rock item carries stone id, size and shape in the tag from Zoo.data, and the static accessors
 * read them back within the same limits RockBlockEntity.read applies: size 2..16, shape wrapped
 * into RockShapes.NAMES, stone passed through Rocks.stone. of() and set() write that tag, covering
 * rocks dropped from blocks and stone sampled from the world. Used on a block, the item either
 * copies that block's stone (when m_6144_ is set) or places a rock in the cell beyond the clicked
 * face. It adds to an existing rock block there or creates a new one. Used in the air, it opens
 * RockClient's tray.
 */
package com.torlevik.natureworkshop.rock;

import com.torlevik.natureworkshop.rock.client.RockClient;
import com.torlevik.natureworkshop.zoo.Zoo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RockItem extends Item {

	public RockItem(Properties properties) {
		super(properties);
	}

	/**
	 * Passes the raw tag value through Rocks.stone, the same call set() and RockBlockEntity.read
	 * make.
	 */
	public static String stone(ItemStack stack) {
		return Rocks.stone(Zoo.data(stack).m_128461_("Stone"));
	}

	public static int size(ItemStack stack) {
		CompoundTag t = Zoo.data(stack);
		// Only a missing key gives the default 3; a stored 0 becomes 2 and 40 becomes 16.
		return t.m_128441_("Size") ? Math.max(2, Math.min(16, t.m_128451_("Size"))) : 3;
	}

	public static int shape(ItemStack stack) {
		// floorMod keeps the result inside NAMES even for negative stored values, so m_7626_ can
		// index NAMES directly.
		return Math.floorMod(Zoo.data(stack).m_128451_("Shape"), RockShapes.NAMES.length);
	}

	public static ItemStack of(RockShapes.Rock rock) {
		ItemStack stack = new ItemStack(Rocks.ROCK_ITEM.get());
		set(stack, rock.stone(), rock.size(), rock.shape());
		return stack;
	}

	public static void set(ItemStack stack, String stone, int size, int shape) {
		// Builds a fresh tag, so whatever Zoo.data held before is replaced; values are clamped on
		// write as well as on read.
		CompoundTag t = new CompoundTag();
		t.m_128359_("Stone", Rocks.stone(stone));
		t.m_128405_("Size", Math.max(2, Math.min(16, size)));
		t.m_128405_("Shape", Math.floorMod(shape, RockShapes.NAMES.length));
		Zoo.setData(stack, t);
	}

	@Override
	public Component m_7626_(ItemStack stack) {
		// The name combines the stone block's own name with a per-shape key from NAMES.
		Block block = Rocks.stoneBlock(stone(stack));
		return Component.m_237110_("item.natureworkshop.rockwork.of",
				block.m_49954_(),
				Component.m_237115_("item.natureworkshop.rockwork.shape." + RockShapes.NAMES[shape(stack)]));
	}

	/** Right-click opens the tray on the client. */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		// The tray opens only where f_46443_ is set; the boolean tells it whether the item is in
		// the main hand.
		if (level.f_46443_) RockClient.openTray(hand == InteractionHand.MAIN_HAND);
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
	}

	/** Shift-right-click a usable block to copy its stone into this item; otherwise place a rock. */
	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		Player player = ctx.m_43723_();
		// Sampling needs a player with m_6144_ set. A block that Rocks.usable rejects fails at
		// once, otherwise the tag is rewritten with the block's registry id while size and shape
		// are kept.
		if (player != null && player.m_6144_()) {
			BlockState sample = level.m_8055_(ctx.m_8083_());
			if (!Rocks.usable(sample.m_60734_())) return InteractionResult.FAIL;
			if (!level.f_46443_) {
				ItemStack stack = ctx.m_43722_();
				set(stack, BuiltInRegistries.f_256975_.m_7981_(sample.m_60734_()).toString(), size(stack), shape(stack));
				level.m_5594_(null, ctx.m_8083_(), SoundEvents.f_12446_, SoundSource.PLAYERS, 0.7F, 1.4F);
			}
			return InteractionResult.m_19078_(level.f_46443_);
		}

		// nudge the hit point just past the clicked face to find the cell to fill
		Direction face = ctx.m_43719_();
		// Moves 0.002 of a block along the face normal, e.g. a top-face hit at y 64.0 becomes
		// 64.002, so m_274446_ picks the cell above rather than the clicked block.
		Vec3 p = ctx.m_43720_().m_82520_(face.m_122429_() * 0.002D, face.m_122430_() * 0.002D, face.m_122431_() * 0.002D);
		BlockPos space = BlockPos.m_274446_(p);
		BlockState there = level.m_8055_(space);
		boolean rocks = there.m_60734_() instanceof RockBlock;
		// The target cell must hold a rock block or pass m_247087_. Where f_46443_ is set, the
		// method stops here with SUCCESS and placement is left to the other side.
		if (!rocks && !there.m_247087_()) return InteractionResult.FAIL;
		if (level.f_46443_) return InteractionResult.SUCCESS;

		// drop position within the cell, quantized to sixteenths and kept off the wall
		float x = Math.round((p.f_82479_ - space.m_123341_()) * 16.0D);
		float z = Math.round((p.f_82481_ - space.m_123343_()) * 16.0D);
		x = Math.max(1.0F, Math.min(15.0F, x));
		z = Math.max(1.0F, Math.min(15.0F, z));
		// Only a top-face click keeps its hit height, e.g. the top of a rock 3 units tall gives
		// about 3.03.
		float y = (face == Direction.UP) ? (float) Math.max(0.0D, (p.f_82480_ - space.m_123342_()) * 16.0D) : 0.0F;

		RockBlockEntity holder = null;
		if (rocks && level.m_7702_(space) instanceof RockBlockEntity be) {
			holder = be;
			// On a side click into an existing rock block, y rises to top(x, z), so the new rock
			// rests on any rock already covering that column.
			y = Math.max(y, face == Direction.UP ? 0.0F : be.top(x, z));
		}

		if (holder == null) {
			// new rock block: the block below must be sturdy on top, a rock, or at least not replaceable
			if (!level.m_8055_(space.m_7495_()).m_60783_(level, space.m_7495_(), Direction.UP)
					&& !(level.m_8055_(space.m_7495_()).m_60734_() instanceof RockBlock)
					&& level.m_8055_(space.m_7495_()).m_247087_()) {
				return InteractionResult.FAIL;
			}
			// The new block's entity receives the first rock, so add cannot hit MAX here.
			level.m_7731_(space, Rocks.ROCK.get().m_49966_(), 3);
			if (!(level.m_7702_(space) instanceof RockBlockEntity be)) return InteractionResult.FAIL;
			holder = be;
		}

		ItemStack stack = ctx.m_43722_();
		// face the way the player looks, with a small random turn
		float facing = player == null ? 0.0F : player.m_146908_();
		// Adds a random turn to the player's yaw: a value of 0.8 from m_188501_ adds (0.8 - 0.5) ×
		// 30 = 9 degrees.
		float yaw = facing + (level.f_46441_.m_188501_() - 0.5F) * 30.0F;
		// y is snapped to half units, e.g. 3.03 × 2 = 6.06 rounds to 6, giving 3.0. add fails only
		// when the holder already has MAX rocks, and then no item is taken.
		if (!holder.add(new RockShapes.Rock(x, Math.round(y * 2.0F) / 2.0F, z, size(stack), yaw, shape(stack), stone(stack)))) {
			return InteractionResult.FAIL;
		}
		// One item is taken unless the player's f_35937_ flag is set; with no player, one is
		// always taken.
		if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
		// Pitch rises as rocks get smaller: size 3 gives 1.0 + 13 × 0.03 = 1.39, size 16 gives
		// 1.0.
		level.m_5594_(null, space, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.8F, 1.0F + (16 - size(stack)) * 0.03F);
		return InteractionResult.CONSUME;
	}
}
