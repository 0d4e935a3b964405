// Replacement for Brigadier's CommandDispatcher: a tree of literal and argument nodes, words split by spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) throw parse.error();
        if (parse.node().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return parse.node().getCommand().run(new CommandContext<>(parse.source(), parse.arguments()));
    }

    public ParseResults<S> parse(String input, S source) { return lire(root, input, 0, new HashMap<>(), source); }

    /** Reads the word at `cursor` through the first child that takes it and the rest of the line. */
    private ParseResults<S> lire(CommandNode<S> node, String input, int cursor, Map<String, Object> args, S source) {
        if (cursor >= input.length()) return new ParseResults<>(input, source, node, cursor, args, null);
        ParseResults<S> meilleur = null;
        List<CommandNode<S>> enfants = new ArrayList<>(node.getChildren());
        // Literals are tried first. Real Brigadier considers only a literal that exactly matches
        // the word, hiding its argument siblings; here, if that literal's path fails further on,
        // an argument sibling is still tried.
        enfants.sort(Comparator.comparing(n -> !n.isLiteral()));
        for (CommandNode<S> enfant : enfants) {
            if (!enfant.canUse(source)) continue;
            StringReader r = new StringReader(input, cursor);
            ParseResults<S> res;
            try {
                Object valeur = enfant.parse(r);
                if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + r.getCursor());
                Map<String, Object> suite = new HashMap<>(args);
                if (!enfant.isLiteral()) suite.put(enfant.getName(), valeur);
                res = lire(enfant, input, r.canRead() ? r.getCursor() + 1 : r.getCursor(), suite, source);
            } catch (CommandSyntaxException e) {
                if (enfant.isLiteral()) continue; // another word: not this node
                res = new ParseResults<>(input, source, node, cursor, args, e);
            }
            if (res.error() == null) return res;
            if (meilleur == null || res.cursor() > meilleur.cursor()) meilleur = res;
        }
        return meilleur != null ? meilleur
                : new ParseResults<>(input, source, node, cursor, args, new CommandSyntaxException("Unknown or incomplete command at position " + cursor));
    }

    /** Completions for the last word of the line, from the node the words before it lead to. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int debut = input.lastIndexOf(' ') + 1;
        ParseResults<S> avant = debut == 0 ? new ParseResults<>(input, parse.source(), root, 0, new HashMap<>(), null)
                : parse(input.substring(0, debut - 1), parse.source());
        SuggestionsBuilder builder = new SuggestionsBuilder(input, debut);
        if (avant.error() != null) return builder.buildFuture();
        CommandContext<S> contexte = new CommandContext<>(parse.source(), avant.arguments());
        for (CommandNode<S> enfant : avant.node().getChildren()) {
            if (!enfant.canUse(parse.source())) continue;
            try {
                if (enfant.isLiteral()) {
                    // The match here is case-sensitive, while real Brigadier compares literals
                    // with the typed text lowercased.
                    if (enfant.getName().startsWith(builder.getRemaining())) builder.suggest(enfant.getName());
                } else if (enfant.getCustomSuggestions() != null) {
                    SuggestionsBuilder b = new SuggestionsBuilder(input, debut);
                    enfant.getCustomSuggestions().getSuggestions(contexte, b).join().getList().forEach(builder::suggest);
                }
            } catch (CommandSyntaxException e) {
                // no completions from this node
            }
        }
        return builder.buildFuture();
    }
}
