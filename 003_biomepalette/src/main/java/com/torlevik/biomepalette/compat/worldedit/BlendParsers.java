/*
 * Parses WorldEdit input for blend modes into a pattern (#blend[...]) and a mask (#flat, #blended,
 * #blended[...]). Both parsers lower-case the input and return null for text they do not
 * recognise, so WorldEdit can try other parsers. Each takes its extent from the parser context
 * when parsing. The pattern and mask then read that extent's block at each position and look at
 * its tint through TintTag. The mode helper maps blend names to the integer codes that both
 * parsers share.
 */
package com.torlevik.biomepalette.compat.worldedit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.function.mask.Mask2D;
import com.sk89q.worldedit.function.pattern.Pattern;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class BlendParsers
{
  private BlendParsers() {}

  /**
   * Matching ignores case, so "Surroundings" gives 2 and "OFF" gives 0. Any name outside the five
   * listed throws, which stops parsing with the usage message.
   */
  public static int mode(String value) throws InputParseException
  {
    return switch (value.toLowerCase(Locale.ROOT))
    {
      case "off", "flat" -> 0;
      case "painted" -> 1;
      case "natural", "surroundings" -> 2;
      default -> throw new InputParseException("Blend mode must be off, painted, or natural.");
    };
  }

  // Changes the blend mode of already tinted blocks; untinted blocks pass through unchanged.
  public static final class Patterns extends InputParser<Pattern>
  {
    public Patterns(WorldEdit worldEdit) { super(worldEdit); }

    @Override
    public Pattern parseFromInput(String input, ParserContext context) throws InputParseException
    {
      String value = input.toLowerCase(Locale.ROOT);
      // A bare "#blend" passes this check and then fails the next one, so it gives the usage error
      // instead of null.
      if (!value.equals("#blend") && !value.startsWith("#blend[")) return null;
      if (!value.startsWith("#blend[") || !value.endsWith("]"))
        throw new InputParseException("Use #blend[off], #blend[painted], or #blend[natural].");

      // Skips the 7 characters of "#blend[" and the closing bracket, so "#blend[painted]" yields
      // "painted" and mode 1.
      int mode = mode(value.substring(7, value.length() - 1));
      Extent extent = context.requireExtent();
      return new Pattern()
      {
        @Override
        public BaseBlock applyBlock(BlockVector3 position)
        {
          // Reads the block already stored at the position, so applying the pattern keeps the same
          // block and only re-tags its blend mode.
          BaseBlock block = extent.getFullBlock(position);
          ResourceLocation biome = TintTag.read(block);
          return biome == null ? block : TintTag.attach(block, biome, mode);
        }
      };
    }

    @Override
    public Stream<String> getSuggestions(String input)
    {
      // Input is lower-cased to match the lower-case options, so "#BL" still offers all three.
      return Stream.of("#blend[off]", "#blend[painted]", "#blend[natural]")
        .filter(value -> value.startsWith(input.toLowerCase(Locale.ROOT)));
    }
  }

  // Selectors for tinted state, optionally narrowed to one style of blending.
  public static final class Masks extends InputParser<Mask>
  {
    public Masks(WorldEdit worldEdit) { super(worldEdit); }

    @Override
    public Mask parseFromInput(String input, ParserContext context) throws InputParseException
    {
      String value = input.toLowerCase(Locale.ROOT);
      int wanted;
      // Codes: 0 selects flat tinted blocks, and -1 selects any positive blend. A parsed mode
      // selects exactly that mode, and "#blended[off]" gives 0 just like #flat.
      if (value.equals("#flat")) wanted = 0;
      else if (value.equals("#blended")) wanted = -1;
      else if (value.startsWith("#blended["))
      {
        if (!value.endsWith("]"))
          throw new InputParseException("Use #blended[painted] or #blended[natural].");
        // Skips the 9 characters of "#blended[", so "#blended[natural]" yields mode 2.
        wanted = mode(value.substring(9, value.length() - 1));
      }
      else return null;

      Extent extent = context.requireExtent();
      return new Mask()
      {
        @Override
        public boolean test(BlockVector3 position)
        {
          BaseBlock block = extent.getFullBlock(position);
          // Blocks without a tint never match, not even #flat. When wanted is -1, both painted (1)
          // and natural (2) blocks pass.
          return TintTag.read(block) != null && (wanted < 0
            ? TintTag.blend(block) > 0
            : TintTag.blend(block) == wanted);
        }

        @Override
        public Mask2D toMask2D()
        {
          return null;
        }
      };
    }

    @Override
    public Stream<String> getSuggestions(String input)
    {
      return Stream.of("#flat", "#blended", "#blended[painted]", "#blended[natural]")
        .filter(value -> value.startsWith(input.toLowerCase(Locale.ROOT)));
    }
  }
}
