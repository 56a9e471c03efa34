// Stand-in for WorldEdit's InputParser (not available here).
package com.sk89q.worldedit.internal.registry;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;

import java.util.stream.Stream;

/** Turns input into an object; returning null means the input is not this parser's. */
public abstract class InputParser<E> {
    protected final WorldEdit worldEdit;

    protected InputParser(WorldEdit worldEdit) {
        this.worldEdit = worldEdit;
    }

    public abstract E parseFromInput(String input, ParserContext context) throws InputParseException;

    /** Completions for partly typed input. */
    public Stream<String> getSuggestions(String input) {
        return Stream.empty();
    }
}
