/*
 * Handles block input written as block@biome. It splits at the first '@' and parses the block half
 * with WorldEdit's block factory. It resolves the biome half through WorldEditBiomes and checks
 * with Tintability that the block can be tinted for the context's actor. Only then does it attach
 * the tint with TintTag. Completion offers a trailing '@' after an exact block id, and biome names
 * after it.
 */
package com.torlevik.biomepalette.compat.worldedit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;
import com.sk89q.worldedit.world.block.BlockTypes;

import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Parses {@code <block>@<biome>} into a block carrying the biome's tint as NBT.
 */
public class TintedBlockParser extends InputParser<BaseBlock>
{
  public TintedBlockParser(WorldEdit worldEdit)
  {
    super(worldEdit);
  }

  @Override
  public BaseBlock parseFromInput(String input, ParserContext context) throws InputParseException
  {
    // The first '@' splits the input, so "grass_block@minecraft:swamp" gives the block
    // "grass_block" and the biome "minecraft:swamp". Any later '@' stays in the biome half.
    int separator = input.indexOf('@');
    if (separator < 0)
      return null; // No tint requested; hand the line to plain block parsing.

    String blockPart = input.substring(0, separator);
    String biomePart = input.substring(separator + 1);
    if (blockPart.isEmpty())
      throw new InputParseException("Missing a block before '@' in '" + input + "'.");
    if (biomePart.isEmpty())
      throw new InputParseException("Missing a biome after '@' in '" + input + "'. Try grass_block@swamp.");

    // The block half contains no '@'. Errors the factory throws for a bad block propagate
    // unchanged.
    BaseBlock block = worldEdit.getBlockFactory().parseFromInput(blockPart, context);
    // A null result means the name did not resolve, and it becomes an error that suggests a fully
    // qualified id.
    ResourceLocation biome = WorldEditBiomes.resolve(biomePart);
    if (biome == null)
      throw new InputParseException("Unknown biome '" + biomePart + "'. Use a full id such as minecraft:swamp if the name is shared by more than one mod.");

    // Only blocks that change colour with the biome can be tinted.
    if (!Tintability.canTint(block, Tintability.actorOf(context)))
      throw new InputParseException(blockPart + " does not change colour with the biome, so it cannot be tinted.");

    return TintTag.attach(block, biome);
  }

  @Override
  public Stream<String> getSuggestions(String input)
  {
    int separator = input.indexOf('@');
    if (separator < 0)
    {
      // Offer the '@' once the input names a known block type.
      return BlockTypes.get(input.toLowerCase(Locale.ROOT)) == null
        ? Stream.empty() : Stream.of(input + "@");
    }

    // The prefix keeps the block and its '@', so "stone@sw" completes to entries such as "stone@"
    // followed by a biome.
    String prefix = input.substring(0, separator + 1);
    return WorldEditBiomes.suggest(input.substring(separator + 1)).map(biome -> prefix + biome);
  }
}
