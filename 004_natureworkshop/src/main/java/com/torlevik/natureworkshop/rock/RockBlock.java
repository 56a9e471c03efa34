/*
 * Holds several individual rocks inside one cell, with RockBlockEntity owning the rock list and
 * this block turning player actions into edits on it. Its shape comes from the entity's cached
 * union of rock boxes, falling back to a 4x2x4-unit box centred horizontally on the floor of the
 * cell. A click and a break both turn the hit point into block-local sixteenths and ask
 * RockBlockEntity.at for the nearest rock, so each acts on one rock. The block itself is broken
 * only when it holds at most one rock, and m_6240_ then drops one RockItem per rock still stored.
 */
package com.torlevik.natureworkshop.rock;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class RockBlock extends Block implements EntityBlock {

	public RockBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		// The fallback box is the same default that RockBlockEntity.shape uses when no rock box
		// lies inside the cell.
		return level.m_7702_(pos) instanceof RockBlockEntity rocks
				? rocks.shape()
				: Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 2.0D, 10.0D);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Both guards return PASS, leaving the click to other handlers; the second also covers a
		// missing entity or an empty rock list.
		if (!player.m_21205_().m_41619_()) return InteractionResult.PASS;
		if (!(level.m_7702_(pos) instanceof RockBlockEntity rocks) || rocks.rocks().isEmpty()) return InteractionResult.PASS;

		if (!level.f_46443_) {
			// Turns the hit into block-local units, e.g. a hit at world x 10.25 inside block x 10
			// becomes 0.25 × 16 = 4.0, the same 0..16 space that RockShapes.bounds and at() use.
			Vec3 at = hit.m_82450_().m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_82490_(16.0D);
			int i = rocks.at(at.f_82479_, at.f_82480_, at.f_82481_);
			// at() returns -1 when it found no rock.
			if (i < 0) return InteractionResult.PASS;

			RockShapes.Rock rock = rocks.rocks().get(i);
			// One branch removes the chosen rock, dropping its item unless the player's f_35937_
			// flag is set. The other rotates it in place.
			if (player.m_6144_()) {
				rocks.remove(i);
				if (!player.m_150110_().f_35937_) Block.m_49840_(level, pos, RockItem.of(rock));
				level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS, 0.6F, 1.4F);
				// Removing the last rock removes the block too, so a rock block never stays with
				// an empty list.
				if (rocks.rocks().isEmpty()) level.m_7471_(pos, false);
			} else {
				// Rock is rebuilt with yaw + 45, so eight rotations turn it a full circle; yaw is
				// never wrapped and keeps growing.
				rocks.replace(i, new RockShapes.Rock(rock.x(), rock.y(), rock.z(), rock.size(), rock.yaw() + 45.0F, rock.shape(), rock.stone()));
				level.m_5594_(null, pos, SoundEvents.f_12446_, SoundSource.BLOCKS, 0.6F, 1.2F);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		// With two or more rocks, breaking takes out only the rock nearest the aimed point and
		// returns false, so the block and the other rocks stay.
		if (level.m_7702_(pos) instanceof RockBlockEntity rocks && rocks.rocks().size() > 1) {
			if (!level.f_46443_) {
				// The ray is cast again with reach plus 1 to recover the aimed point; if it hits
				// another block, Vec3.m_82512_(pos) is used instead.
				HitResult hit = player.m_19907_(player.getBlockReach() + 1.0D, 1.0F, false);
				Vec3 at = (hit instanceof BlockHitResult block && block.m_82425_().equals(pos)
						? hit.m_82450_()
						: Vec3.m_82512_(pos))
						.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
						.m_82490_(16.0D);
				int i = rocks.at(at.f_82479_, at.f_82480_, at.f_82481_);
				if (i >= 0) {
					RockShapes.Rock rock = rocks.remove(i);
					if (!player.m_150110_().f_35937_) Block.m_49840_(level, pos, RockItem.of(rock));
					level.m_46796_(2001, pos, Block.m_49956_(Rocks.stoneBlock(rock.stone()).m_49966_()));
				}
			}
			return false;
		}
		// One rock, or no rock entity: the normal break runs, and m_6240_ then drops that rock as
		// an item.
		return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
	}

	@Override
	public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
		super.m_6240_(level, player, pos, state, be, tool);
		// be is @Nullable, and the instanceof test also skips a null or foreign entity; each
		// stored rock yields its own RockItem with its stone, size and shape.
		if (be instanceof RockBlockEntity rocks) {
			for (RockShapes.Rock rock : rocks.rocks()) Block.m_49840_(level, pos, RockItem.of(rock));
		}
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new RockBlockEntity(pos, state);
	}
}
