// Replacement for Brigadier's ParseResults: how far a command line was read, and into which node.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;
import javax.annotation.Nullable;

/**
 * Keeps one error, not Brigadier's map of errors per node.
 */
public record ParseResults<S>(String input, S source, CommandNode<S> node, int cursor, Map<String, Object> arguments,
                              @Nullable CommandSyntaxException error) {}
