// Stand-in for WorldEdit's PatternFactory (not available here).
package com.sk89q.worldedit.extension.factory;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.function.pattern.Pattern;
import com.sk89q.worldedit.internal.registry.AbstractFactory;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;

import java.util.stream.Stream;

/** Parses patterns; by default one block (parsed by the block factory) placed everywhere. */
public class PatternFactory extends AbstractFactory<Pattern> {
    /**
     * Only the single-block parser is registered; WorldEdit's PatternFactory also parses random
     * mixes and clipboard patterns, among others.
     */
    public PatternFactory(WorldEdit worldEdit) {
        super(worldEdit, new SingleBlockParser(worldEdit));
    }

    private static final class SingleBlockParser extends InputParser<Pattern> {
        SingleBlockParser(WorldEdit worldEdit) { super(worldEdit); }

        @Override
        public Pattern parseFromInput(String input, ParserContext context) throws InputParseException {
            BaseBlock block = worldEdit.getBlockFactory().parseFromInput(input, context);
            return position -> block;
        }

        @Override
        public Stream<String> getSuggestions(String input) {
            return worldEdit.getBlockFactory().getSuggestions(input).stream();
        }
    }
}
