package com.torlevik.biomepalette.compat.worldedit;

import com.torlevik.biomepalette.tint.TintableBlocks;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import java.util.UUID;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Decides whether a block can carry a tint: blocks holding water, and blocks that
 * {@link TintableBlocks} accepts for the acting player.
 */
final class Tintability
{
  private Tintability()
  {
  }

  static boolean canTint(BlockStateHolder<?> block, @Nullable UUID actor)
  {
    BlockState state = ForgeAdapter.adapt(block.toImmutableState());
    return state.m_60819_().m_205070_(FluidTags.f_13131_) || TintableBlocks.canTint(state, actor);
  }

  /** The id of the actor behind the parse, or null when there is none. */
  @Nullable
  static UUID actorOf(ParserContext context)
  {
    Actor actor = context.getActor();
    return actor == null ? null : actor.getUniqueId();
  }
}
