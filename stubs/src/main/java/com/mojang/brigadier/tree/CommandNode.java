// Stand-in for Mojang's brigadier CommandNode (not available here): a literal word or an
// argument, its children, its command and who may use it.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public class CommandNode<S> {
    private final String name;
    @Nullable private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    @Nullable private Command<S> command;
    private Predicate<S> requirement;

    public CommandNode(String name, @Nullable ArgumentType<?> type, @Nullable Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    @Nullable public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    @Nullable public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; one of the same name merges into it, as a second registration does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> same = children.get(node.name);
        if (same == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) same.command = node.command;
        same.requirement = node.requirement;
        for (CommandNode<S> child : node.getChildren()) same.addChild(child);
    }

    /** Reads this node's word or value at the reader's cursor. */
    @Nullable
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        if (!reader.readUnquotedString().equals(name)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected '" + name + "'");
        }
        return null;
    }
}
