package com.torlevik.biomepalette.compat.worldedit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.pattern.Pattern;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Parses {@code #tint[<biome>]} and {@code #tint[<biome>,<blend>]} into a pattern
 * that tints existing blocks in place and leaves blocks that do not respond to
 * biome colour unchanged. Without a blend argument the blend mode is 0.
 * {@code #untint} removes the tint from selected blocks.
 */
public class TintPatternParser extends InputParser<Pattern>
{
  private static final String TINT = "#tint";
  private static final String UNTINT = "#untint";

  public TintPatternParser(WorldEdit worldEdit)
  {
    super(worldEdit);
  }

  @Override
  public Pattern parseFromInput(String rawInput, ParserContext context) throws InputParseException
  {
    String input = rawInput.toLowerCase(Locale.ROOT);

    if (input.equals(UNTINT))
      // A null biome makes the pattern strip the tint.
      return new TintPattern(context.requireExtent(), null, null, 0);
    if (!input.startsWith(TINT))
      return null; // Not ours to parse; let WorldEdit try others.

    String rest = rawInput.substring(TINT.length());
    if (!rest.startsWith("[") || !rest.endsWith("]"))
      throw new InputParseException("Use #tint[<biome>], for example #tint[swamp].");

    String[] args = rest.substring(1, rest.length() - 1).split(",", -1);
    if (args.length > 2)
      throw new InputParseException("Use #tint[biome] or #tint[biome,mode].");

    String biomePart = args[0];
    int blend = args.length == 2 ? BlendParsers.mode(args[1]) : 0;
    ResourceLocation biome = WorldEditBiomes.resolve(biomePart);
    if (biome == null)
      throw new InputParseException("Unknown biome '" + biomePart + "'. Use a full id such as minecraft:swamp if the name is shared by more than one mod.");

    return new TintPattern(context.requireExtent(), biome, Tintability.actorOf(context), blend);
  }

  @Override
  public Stream<String> getSuggestions(String input)
  {
    if (input.isEmpty())
      return Stream.of("#tint[", UNTINT);

    String lower = input.toLowerCase(Locale.ROOT);
    if (UNTINT.startsWith(lower))
      return TINT.startsWith(lower) ? Stream.of("#tint[", UNTINT) : Stream.of(UNTINT);
    if (!lower.startsWith(TINT))
    {
      return TINT.startsWith(lower) ? Stream.of("#tint[") : Stream.empty();
    }

    String arg = input.substring(TINT.length());
    if (!arg.startsWith("["))
      return arg.isEmpty() ? Stream.of("#tint[") : Stream.empty();

    String inner = arg.substring(1);
    if (inner.endsWith("]"))
      return Stream.empty(); // closed off, nothing more to offer

    int comma = inner.indexOf(',');
    if (comma >= 0)
    {
      // Biome named; offer the render style that can follow the comma.
      String head = "#tint[" + inner.substring(0, comma + 1);
      String typed = inner.substring(comma + 1).toLowerCase(Locale.ROOT);
      return Stream.of("off", "painted", "natural")
        .filter(mode -> mode.startsWith(typed))
        .map(mode -> head + mode + "]");
    }
    // Still naming the biome.
    return WorldEditBiomes.suggest(inner).map(alias -> "#tint[" + alias + "]");
  }

  /**
   * Tints blocks that respond to biome colour and returns other blocks unchanged;
   * a null biome strips the tint instead.
   */
  private record TintPattern(Extent extent, @Nullable ResourceLocation biome, @Nullable UUID actor,
                             int blend) implements Pattern
  {
    @Override
    public BaseBlock applyBlock(BlockVector3 position)
    {
      BaseBlock current = extent.getFullBlock(position);
      if (biome == null)
        return TintTag.strip(current);
      return Tintability.canTint(current, actor)
        ? TintTag.attach(current, biome, blend)
        : current;
    }
  }
}
