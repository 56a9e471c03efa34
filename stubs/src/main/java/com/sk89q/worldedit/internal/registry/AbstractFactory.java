// Stand-in for WorldEdit's AbstractFactory (not available here).
package com.sk89q.worldedit.internal.registry;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tries registered parsers in order of registration, then the default parser. */
public abstract class AbstractFactory<E> {
    private final List<InputParser<E>> parsers = new CopyOnWriteArrayList<>();
    private final InputParser<E> defaultParser;

    protected AbstractFactory(WorldEdit worldEdit, InputParser<E> defaultParser) {
        this.defaultParser = defaultParser;
    }

    public void register(InputParser<E> parser) {
        parsers.add(parser);
    }

    public List<InputParser<E>> getParsers() {
        return List.copyOf(parsers);
    }

    public E parseFromInput(String input, ParserContext context) throws InputParseException {
        for (InputParser<E> parser : parsers) {
            E match = parser.parseFromInput(input, context);
            if (match != null) return match;
        }
        E match = defaultParser.parseFromInput(input, context);
        // A plain InputParseException here; WorldEdit's factory throws its NoMatchException
        // subclass instead.
        if (match == null) throw new InputParseException("No match for '" + input + "'");
        return match;
    }

    /** Completions from every parser (registered ones first, then the default), without repeats. */
    public List<String> getSuggestions(String input) {
        Set<String> suggestions = new LinkedHashSet<>();
        for (InputParser<E> parser : parsers) parser.getSuggestions(input).forEach(suggestions::add);
        defaultParser.getSuggestions(input).forEach(suggestions::add);
        return new ArrayList<>(suggestions);
    }
}
