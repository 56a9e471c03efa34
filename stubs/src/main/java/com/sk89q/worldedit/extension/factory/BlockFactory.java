// Stand-in for WorldEdit's BlockFactory (not available here).
package com.sk89q.worldedit.extension.factory;

import com.sk89q.util.StringUtil;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.internal.registry.AbstractFactory;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockType;
import com.sk89q.worldedit.world.block.BlockTypes;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Parses blocks; by default a block id with optional properties, e.g. {@code grass_block[snowy=true]}. */
public class BlockFactory extends AbstractFactory<BaseBlock> {
    public BlockFactory(WorldEdit worldEdit) {
        super(worldEdit, new DefaultBlockParser(worldEdit));
    }

    /** Parses a comma-separated list of blocks (commas inside [ ] do not separate). */
    public Set<BaseBlock> parseFromListInput(String input, ParserContext context) throws InputParseException {
        Set<BaseBlock> blocks = new LinkedHashSet<>();
        for (String part : StringUtil.parseListInQuotes(input.split(",", -1), ',', '[', ']', true))
            blocks.add(parseFromInput(part, context));
        return blocks;
    }

    private static final class DefaultBlockParser extends InputParser<BaseBlock> {
        DefaultBlockParser(WorldEdit worldEdit) { super(worldEdit); }

        @Override
        public BaseBlock parseFromInput(String input, ParserContext context) throws InputParseException {
            // Only an id with optional [name=value,...] properties is understood; WorldEdit's
            // default parser also takes inputs such as hand, pos1 and trailing NBT, which this one
            // does not handle.
            String id = input.trim();
            String properties = null;
            int open = id.indexOf('[');
            if (open >= 0) {
                if (!id.endsWith("]")) throw new InputParseException("Missing ']' in '" + input + "'");
                properties = id.substring(open + 1, id.length() - 1);
                id = id.substring(0, open);
            }
            BlockType type = BlockTypes.get(id.toLowerCase(Locale.ROOT));
            if (type == null) throw new InputParseException("Unknown block '" + id + "'");
            BlockState state = ForgeAdapter.adapt(type.getDefaultState());
            if (properties != null && !properties.isBlank()) {
                for (String pair : properties.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) throw new InputParseException("Bad property '" + pair + "' in '" + input + "'");
                    state = withProperty(state, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim(), input);
                }
            }
            return ForgeAdapter.adapt(state).toBaseBlock();
        }

        private static BlockState withProperty(BlockState state, String name, String value, String input) throws InputParseException {
            for (Property<?> property : state.getValues().keySet()) {
                if (property.getName().equals(name)) return with(state, property, value, input);
            }
            throw new InputParseException("Unknown property '" + name + "' in '" + input + "'");
        }

        private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value, String input) throws InputParseException {
            Optional<T> parsed = property.getValue(value);
            if (parsed.isEmpty()) throw new InputParseException("Bad value '" + value + "' for " + property.getName() + " in '" + input + "'");
            return state.setValue(property, parsed.get());
        }

        /** Block ids starting with the input: vanilla ones by path, all by full id. */
        @Override
        public Stream<String> getSuggestions(String input) {
            String typed = input.toLowerCase(Locale.ROOT);
            Set<String> out = new LinkedHashSet<>();
            for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
                if (id.getNamespace().equals("minecraft") && id.getPath().startsWith(typed)) out.add(id.getPath());
                else if (id.toString().startsWith(typed)) out.add(id.toString());
            }
            return out.stream();
        }
    }
}
