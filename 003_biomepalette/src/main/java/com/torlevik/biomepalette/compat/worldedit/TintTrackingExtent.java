package com.torlevik.biomepalette.compat.worldedit;

import com.torlevik.biomepalette.tint.ServerTintStore;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.AbstractDelegateExtent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Connects block tints on a level with {@link ServerTintStore}. Reads attach the
 * stored tint as a block tag; writes strip the tag before placing the block and
 * record its tint in the store. Writing an untinted block clears the stored tint.
 */
final class TintTrackingExtent extends AbstractDelegateExtent
{
  private final ServerTintStore store;

  /** Reused for every store lookup and write. */
  private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

  TintTrackingExtent(Extent extent, ServerLevel level)
  {
    super(extent);
    this.store = ServerTintStore.get(level);
  }

  @Override
  public BaseBlock getFullBlock(BlockVector3 position)
  {
    BaseBlock block = super.getFullBlock(position);
    if (store.isEmpty())
      return block;
    ResourceLocation biome = store.get(at(position));
    return biome == null ? block : TintTag.attach(block, biome, store.blendAt(at(position)));
  }

  @Override
  public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException
  {
    ResourceLocation biome = TintTag.read(block);
    boolean changed = biome == null
      ? super.setBlock(position, block)
      : super.setBlock(position, TintTag.strip(block));

    // Report a change when either the block or its stored tint changed.
    boolean removed = record(position, biome, TintTag.blend(block));
    return changed || removed;
  }

  /** Stores or clears the tint at a position; returns whether the store changed. */
  private boolean record(BlockVector3 position, @Nullable ResourceLocation biome, int blend)
  {
    BlockPos pos = at(position);
    if (biome == null)
    {
      if (store.isEmpty() || !store.has(pos))
        return false;
      store.set(pos, null);
      return true;
    }
    if (biome.equals(store.get(pos)) && store.blendAt(pos) == blend)
      return false;
    store.set(pos, biome, blend);
    return true;
  }

  private BlockPos at(BlockVector3 position)
  {
    return cursor.m_122178_(position.getBlockX(), position.getBlockY(), position.getBlockZ());
  }
}
