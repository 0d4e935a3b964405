// Replacement for Brigadier's command nodes: a literal (no type) or an argument node, with children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;

/**
 * This is one concrete class for literal and argument nodes, unlike Brigadier's abstract
 * CommandNode with its literal, argument and root subclasses.
 */
public class CommandNode<S> {
    private final String name;
    @Nullable private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    @Nullable private final SuggestionProvider<S> suggestions;
    @Nullable private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, @Nullable ArgumentType<?> type, @Nullable Command<S> command, Predicate<S> requirement,
                       @Nullable SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    @Nullable public Command<S> getCommand() { return command; }
    @Nullable public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    @Nullable public CommandNode<S> getChild(String name) { return children.get(name); }

    /** A child of the same name merges into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> deja = children.get(node.name);
        if (deja == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) deja.command = node.command;
        node.children.values().forEach(deja::addChild);
    }

    /** The value read for this node (the literal itself for a literal). */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int debut = reader.getCursor();
        // The whole next unquoted word must equal the name here, so a literal holding a character
        // outside the unquoted set never matches. Brigadier instead matches the literal's own
        // characters, then needs a space or the end.
        if (!reader.readUnquotedString().equals(name)) throw new CommandSyntaxException("Incorrect argument for command at position " + debut);
        return name;
    }
}
