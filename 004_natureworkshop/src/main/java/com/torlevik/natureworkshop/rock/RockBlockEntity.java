/*
 * Stores one rock block's rocks as an ordered list of RockShapes.Rock capped at MAX. Every edit
 * goes through add, replace or remove, each of which calls changed() to drop the cached shape,
 * call m_6596_ and push a block update. Positions are block-local sixteenths: at() finds the rock
 * nearest a point, top() gives the resting height for a column, and shape() unions the rock boxes
 * clipped to the cell. write and read keep the list under a "Rocks" tag for both saving and
 * syncing. read clamps every field, and where f_46443_ is set it also requests fresh model data,
 * handed out through ROCKS as an unmodifiable copy.
 */
package com.torlevik.natureworkshop.rock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;

public class RockBlockEntity extends BlockEntity {

	/** Most rocks one block can hold. */
	public static final int MAX = 12;

	/**
	 * Key under which getModelData publishes the rock list for the model.
	 */
	public static final ModelProperty<List<RockShapes.Rock>> ROCKS = new ModelProperty<>();

	/**
	 * Indices from at() are passed to replace and remove, so an index stays valid only until the
	 * next change to this list.
	 */
	private final List<RockShapes.Rock> rocks = new ArrayList<>();
	/**
	 * Lazily built union of rock boxes; null marks it stale and is set by changed() and read().
	 */
	private VoxelShape shape;

	public RockBlockEntity(BlockPos pos, BlockState state) {
		super(Rocks.ROCK_ENTITY.get(), pos, state);
	}

	/**
	 * Returns the live list itself, not a copy; only add, replace and remove enforce MAX and call
	 * changed().
	 */
	public List<RockShapes.Rock> rocks() {
		return this.rocks;
	}

	public boolean add(RockShapes.Rock rock) {
		// At MAX nothing changes and false is returned, which RockItem treats as a failed
		// placement.
		if (this.rocks.size() >= MAX) return false;
		this.rocks.add(rock);
		changed();
		return true;
	}

	/**
	 * i must be a valid index, or List.set throws before changed() runs.
	 */
	public void replace(int i, RockShapes.Rock rock) {
		this.rocks.set(i, rock);
		changed();
	}

	public RockShapes.Rock remove(int i) {
		RockShapes.Rock gone = this.rocks.remove(i);
		changed();
		return gone;
	}

	/** The rock whose bounds sit closest to the given block-local point (0..16 units), or -1. */
	public int at(double px, double py, double pz) {
		// Measures squared distance from the point to each rock's box, zero when inside, reading
		// bounds as minX, minZ, maxX, maxZ, minY, maxY. E.g. box x 4..8, z 4..8, y 0..3 and point
		// (10, 1, 6) gives dx 2, dy 0, dz 0, so d is 4. The strict < means a tie keeps the lower
		// index. An empty list returns -1.
		int best = -1;
		double near = Double.MAX_VALUE;
		for (int i = 0; i < this.rocks.size(); i++) {
			float[] b = RockShapes.bounds(this.rocks.get(i));
			double dx = Math.max(0.0D, Math.max(b[0] - px, px - b[2]));
			double dz = Math.max(0.0D, Math.max(b[1] - pz, pz - b[3]));
			double dy = Math.max(0.0D, Math.max(b[4] - py, py - b[5]));
			double d = dx * dx + dy * dy + dz * dz;
			if (d < near) {
				near = d;
				best = i;
			}
		}
		return best;
	}

	/** Tallest rock covering this (x,z) column, in units -- the surface a stacked rock rests on. */
	public float top(double px, double pz) {
		// Starts at 0, so a column that no rock covers rests on the floor. Edges count as covered.
		// E.g. two rocks over the column that top out at 3 and 5 give 5.
		float top = 0.0F;
		for (RockShapes.Rock r : this.rocks) {
			float[] b = RockShapes.bounds(r);
			if (px >= b[0] && px <= b[2] && pz >= b[1] && pz <= b[3]) top = Math.max(top, b[5]);
		}
		return top;
	}

	public VoxelShape shape() {
		if (this.shape == null) {
			VoxelShape s = Shapes.m_83040_();
			for (RockShapes.Rock r : this.rocks) {
				float[] b = RockShapes.bounds(r);
				// Bounds can reach past the cell, since read allows x and z from -8 to 24 and y up
				// to 32, so each edge is clamped to 0..16 before a box is built.
				double x0 = Mth.m_14036_(b[0], 0.0F, 16.0F);
				double z0 = Mth.m_14036_(b[1], 0.0F, 16.0F);
				double x1 = Mth.m_14036_(b[2], 0.0F, 16.0F);
				double z1 = Mth.m_14036_(b[3], 0.0F, 16.0F);
				double y0 = Mth.m_14036_(b[4], 0.0F, 16.0F);
				double y1 = Mth.m_14036_(b[5], 0.0F, 16.0F);
				// skip boxes that are (nearly) empty once clamped to the block
				if (x1 - x0 > 0.01D && z1 - z0 > 0.01D && y1 - y0 > 0.01D) {
					s = Shapes.m_83110_(s, Block.m_49796_(x0, y0, z0, x1, y1, z1));
				}
			}
			// nothing left inside the block -- fall back to a small default box
			this.shape = s.m_83281_() ? Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 2.0D, 10.0D) : s.m_83296_();
		}
		return this.shape;
	}

	/**
	 * Clearing the cache first makes the next shape() call rebuild from the edited list.
	 */
	private void changed() {
		this.shape = null;
		m_6596_();
		// Skipped while f_58857_ is null.
		if (this.f_58857_ != null) this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
	}

	@NotNull
	@Override
	public ModelData getModelData() {
		// A copy, so later edits to this list do not alter what the model already received.
		return ModelData.builder().with(ROCKS, List.copyOf(this.rocks)).build();
	}

	/**
	 * One compound per rock, using the keys read() expects: floats for position and yaw, ints for
	 * size and shape, a string for stone.
	 */
	private void write(CompoundTag tag) {
		ListTag list = new ListTag();
		for (RockShapes.Rock r : this.rocks) {
			CompoundTag t = new CompoundTag();
			t.m_128350_("X", r.x());
			t.m_128350_("Y", r.y());
			t.m_128350_("Z", r.z());
			t.m_128405_("Size", r.size());
			t.m_128350_("Yaw", r.yaw());
			t.m_128405_("Shape", r.shape());
			t.m_128359_("Stone", r.stone());
			list.add(t);
		}
		tag.m_128365_("Rocks", list);
	}

	private void read(CompoundTag tag) {
		this.rocks.clear();
		ListTag list = tag.m_128437_("Rocks", 10);
		// Entries beyond MAX are dropped and each field is clamped: x and z to -8..24, y to 0..32,
		// size to 2..16, and shape wrapped with floorMod, so -1 becomes NAMES.length - 1.
		for (int i = 0; i < list.size() && i < MAX; i++) {
			CompoundTag t = list.m_128728_(i);
			this.rocks.add(new RockShapes.Rock(
					Mth.m_14036_(t.m_128457_("X"), -8.0F, 24.0F),
					Mth.m_14036_(t.m_128457_("Y"), 0.0F, 32.0F),
					Mth.m_14036_(t.m_128457_("Z"), -8.0F, 24.0F),
					Mth.m_14045_(t.m_128451_("Size"), 2, 16),
					t.m_128457_("Yaw"),
					Math.floorMod(t.m_128451_("Shape"), RockShapes.NAMES.length),
					Rocks.stone(t.m_128461_("Stone"))
			));
		}
		// read replaces the list without going through changed(), so the cache is cleared here.
		this.shape = null;
		if (this.f_58857_ != null && this.f_58857_.f_46443_) {
			requestModelDataUpdate();
			this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 8);
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		write(tag);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		read(tag);
	}

	/**
	 * Carries the same Rocks list as the save tag, so the data sent through m_58483_ rebuilds the
	 * whole list in read().
	 */
	@Override
	public CompoundTag m_5995_() {
		CompoundTag tag = super.m_5995_();
		write(tag);
		return tag;
	}

	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}
}
