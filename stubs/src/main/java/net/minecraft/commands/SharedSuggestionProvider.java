// Stand-in for SharedSuggestionProvider (Minecraft 1.20.1 / Forge 47): completions from a list of words.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> words, SuggestionsBuilder builder) {
        String debut = builder.getRemainingLowerCase();
        // Prefix only; the game also matches right after an underscore.
        for (String w : words) if (w.toLowerCase(java.util.Locale.ROOT).startsWith(debut)) builder.suggest(w);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82981_(Stream<String> words, SuggestionsBuilder builder) {
        return m_82970_(words::iterator, builder);
    }
}
