// Stand-in for WorldEdit's MaskFactory (not available here).
package com.sk89q.worldedit.extension.factory;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.function.mask.BlockMask;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.function.mask.MaskIntersection;
import com.sk89q.worldedit.internal.registry.AbstractFactory;
import com.sk89q.worldedit.internal.registry.InputParser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Parses masks; by default a list of blocks matched by type. Space-separated
 * masks must all match.
 */
public class MaskFactory extends AbstractFactory<Mask> {
    /**
     * Only the block-list parser is registered here; WorldEdit's MaskFactory also registers
     * parsers for special masks such as negation and expressions.
     */
    public MaskFactory(WorldEdit worldEdit) {
        super(worldEdit, new BlocksParser(worldEdit));
    }

    @Override
    public Mask parseFromInput(String input, ParserContext context) throws InputParseException {
        String[] parts = input.trim().split(" +");
        if (parts.length == 1) return super.parseFromInput(parts[0], context);
        List<Mask> masks = new ArrayList<>();
        for (String part : parts) masks.add(super.parseFromInput(part, context));
        return new MaskIntersection(masks.toArray(new Mask[0]));
    }

    private static final class BlocksParser extends InputParser<Mask> {
        BlocksParser(WorldEdit worldEdit) { super(worldEdit); }

        @Override
        public Mask parseFromInput(String input, ParserContext context) throws InputParseException {
            ParserContext matching = new ParserContext(context);
            matching.setPreferringWildcard(true);
            return new BlockMask(context.requireExtent(), worldEdit.getBlockFactory().parseFromListInput(input, matching));
        }

        @Override
        public Stream<String> getSuggestions(String input) {
            return worldEdit.getBlockFactory().getSuggestions(input).stream();
        }
    }
}
