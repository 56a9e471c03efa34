package com.torlevik.biomepalette.compat.worldedit;

import com.sk89q.jnbt.CompoundTag;
import com.sk89q.jnbt.CompoundTagBuilder;
import com.sk89q.jnbt.StringTag;
import com.sk89q.jnbt.Tag;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Reads, writes, and strips the tint a block carries as NBT. Attaching keeps any
 * NBT the block already had; stripping keeps a real block-entity tag and otherwise
 * drops the tag entirely.
 */
public final class TintTag
{
  public static final String KEY = "BiomePaletteTint";

  private TintTag()
  {
  }

  /**
   * The tint this block carries, or null. Only {@link BaseBlock}s carry NBT.
   */
  @Nullable
  public static ResourceLocation read(BlockStateHolder<?> block)
  {
    if (!(block instanceof BaseBlock base))
      return null;
    CompoundTag data = base.getNbtData();
    return data == null || !data.containsKey(KEY) ? null
      : ResourceLocation.m_135820_(data.getString(KEY));
  }

  /**
   * Returns this block carrying the selected biome, keeping any NBT it already had.
   */
  public static BaseBlock attach(BlockStateHolder<?> block, ResourceLocation biome)
  {
    return attach(block, biome, 0);
  }

  /** This block's saved blend mode, clamped to 0..2, or 0 when none is stored. */
  public static int blend(BlockStateHolder<?> block)
  {
    CompoundTag data = block instanceof BaseBlock base ? base.getNbtData() : null;
    return data == null ? 0 : Math.max(0, Math.min(2, data.getInt("BiomePaletteBlend")));
  }

  public static BaseBlock attach(BlockStateHolder<?> block, ResourceLocation biome, int blend)
  {
    CompoundTag data = block instanceof BaseBlock base ? base.getNbtData() : null;
    CompoundTagBuilder tag = data == null ? CompoundTagBuilder.create() : data.createBuilder();
    return block.toImmutableState().toBaseBlock(
      tag.putString(KEY, biome.toString()).putInt("BiomePaletteBlend", blend).build());
  }

  /**
   * Returns this block with no tint. Blocks with a block-entity id keep the rest of
   * their tag; any other tinted block loses its tag entirely.
   */
  public static BaseBlock strip(BlockStateHolder<?> block)
  {
    if (!(block instanceof BaseBlock base))
      return block.toBaseBlock();
    CompoundTag data = base.getNbtData();
    if (data == null || !data.containsKey(KEY))
      return base;

    Map<String, Tag> values = new HashMap<>(data.getValue());
    values.remove(KEY);
    values.remove("BiomePaletteBlend");
    if (!isBlockEntity(values))
      return base.toImmutableState().toBaseBlock();
    return base.toImmutableState().toBaseBlock(new CompoundTag(values));
  }

  private static boolean isBlockEntity(Map<String, Tag> values)
  {
    return values.get("id") instanceof StringTag id && !id.getValue().isEmpty();
  }
}
