/*
 * Builds WorldEdit masks that select blocks by tint. parseFromInput sends input that starts with
 * #tinted (any case) to parseAnyTinted, and any other input that contains '@' to parseBlockList.
 * Everything else gets null. Block lists split on commas outside brackets. Each entry becomes a
 * plain block mask, or, when it contains '@', a block mask intersected with a TintedMask. The
 * entries are then joined in a union. TintedMask reads the tag from the extent at test time.
 */
package com.torlevik.biomepalette.compat.worldedit;

import com.sk89q.util.StringUtil;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.BlockMask;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.function.mask.Mask2D;
import com.sk89q.worldedit.function.mask.MaskIntersection;
import com.sk89q.worldedit.function.mask.MaskUnion;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Parses {@code #tinted}, {@code #tinted[<biome>]} and block lists containing
 * {@code <block>@<biome>} into masks over block tint tags.
 */
public class TintedMaskParser extends InputParser<Mask>
{
  private static final String TINTED = "#tinted";

  public TintedMaskParser(WorldEdit worldEdit)
  {
    super(worldEdit);
  }

  @Override
  public Mask parseFromInput(String rawInput, ParserContext context) throws InputParseException
  {
    String input = rawInput.toLowerCase(Locale.ROOT);
    // The prefix test uses the lower-cased copy, but the argument is cut from rawInput, so the
    // biome keeps its original case. Input such as "#tintedx" also lands here and throws there.
    if (input.startsWith(TINTED))
      return parseAnyTinted(rawInput.substring(TINTED.length()), context);
    if (rawInput.indexOf('@') < 0)
      return null; // Not ours; let WorldEdit try other mask parsers.
    return parseBlockList(rawInput, context);
  }

  private Mask parseAnyTinted(String arg, ParserContext context) throws InputParseException
  {
    if (arg.isEmpty())
      // A null biome means "any tint".
      return new TintedMask(context.requireExtent(), null);
    // "[swamp]" is stripped to "swamp" before resolving.
    if (!arg.startsWith("[") || !arg.endsWith("]"))
      throw new InputParseException("Use #tinted or #tinted[<biome>].");
    return new TintedMask(context.requireExtent(), requireBiome(arg.substring(1, arg.length() - 1)));
  }

  private Mask parseBlockList(String input, ParserContext context) throws InputParseException
  {
    Extent extent = context.requireExtent();
    List<Mask> masks = new ArrayList<>();
    // A limit of -1 keeps trailing empty pieces. parseListInQuotes rejoins pieces between '[' and
    // ']', so "fence[east=true,west=true]@swamp" stays one component.
    for (String component : StringUtil.parseListInQuotes(input.split(",", -1), ',', '[', ']', true))
    {
      int separator = component.indexOf('@');
      if (separator < 0)
      {
        // A plain block matches by type regardless of tint.
        masks.add(blockMask(component, extent, context));
        continue;
      }

      String block = component.substring(0, separator);
      if (block.isEmpty())
        throw new InputParseException("Missing a block before '@' in '" + component + "'.");
      // The entry matches only where both the block type and the biome tint match.
      masks.add(new MaskIntersection(
        blockMask(block, extent, context),
        new TintedMask(extent, requireBiome(component.substring(separator + 1)))));
    }
    // A single entry is returned as is, without a union around it.
    return masks.size() == 1 ? masks.get(0) : new MaskUnion(masks);
  }

  private Mask blockMask(String input, Extent extent, ParserContext context) throws InputParseException
  {
    // Copies the context so these settings do not change the caller's context. Lifting the
    // restriction and preferring wildcards lets a name like "stone" match every state of that
    // block.
    ParserContext matching = new ParserContext(context);
    matching.setRestricted(false);
    matching.setPreferringWildcard(true);
    Set<BaseBlock> blocks = worldEdit.getBlockFactory().parseFromListInput(input, matching);
    // An empty set would give a mask that matches nothing, so it is reported as an unknown block.
    if (blocks.isEmpty())
      throw new InputParseException("Unknown block '" + input + "'.");
    return new BlockMask(extent, blocks);
  }

  private static ResourceLocation requireBiome(String input) throws InputParseException
  {
    ResourceLocation biome = WorldEditBiomes.resolve(input);
    if (biome == null)
      throw new InputParseException("Unknown biome '" + input + "'. Use a full id such as minecraft:swamp if the name is shared by more than one mod.");
    return biome;
  }

  @Override
  public Stream<String> getSuggestions(String input)
  {
    // lastIndexOf completes only the last biome, so "stone@swamp,dirt@pl" keeps
    // "stone@swamp,dirt@" as the prefix.
    int at = input.lastIndexOf('@');
    if (at >= 0)
    {
      String prefix = input.substring(0, at + 1);
      return WorldEditBiomes.suggest(input.substring(at + 1)).map(biome -> prefix + biome);
    }

    String lower = input.toLowerCase(Locale.ROOT);
    // Empty input or a partial prefix such as "#ti" offers both #tinted and the opening of its
    // bracket form.
    if (input.isEmpty() || TINTED.startsWith(lower))
      return Stream.of(TINTED, TINTED + "[");
    if (!lower.startsWith(TINTED))
      return Stream.empty();

    String arg = input.substring(TINTED.length());
    // "#tinted[sw" completes to entries like "#tinted[" + biome + "]". An argument that is already
    // closed, or that lacks '[', gets no suggestions.
    return arg.isEmpty() ? Stream.of(TINTED, TINTED + "[") :
      arg.startsWith("[") && !arg.endsWith("]")
        ? WorldEditBiomes.suggest(arg.substring(1)).map(biome -> TINTED + "[" + biome + "]")
        : Stream.empty();
  }

  /** A null biome accepts any tint. */
  private record TintedMask(Extent extent, @Nullable ResourceLocation biome) implements Mask
  {
    @Override
    public boolean test(BlockVector3 position)
    {
      ResourceLocation tint = TintTag.read(extent.getFullBlock(position));
      // Blocks with no tint tag never match, even when biome is null.
      return tint != null && (biome == null || biome.equals(tint));
    }

    @Override
    public Mask2D toMask2D()
    {
      return null;
    }
  }
}
