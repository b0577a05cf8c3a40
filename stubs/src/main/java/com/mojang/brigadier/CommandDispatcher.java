// Stand-in for the host (Brigadier, as Minecraft 1.20.1 ships it), not the host: only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the registered tree word by word: a literal matches its own name, otherwise an argument
 * parses the word. A node whose requirement fails for the source is invisible to it.
 */
public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public boolean hasRoot(String name) {
        return roots.stream().anyMatch(r -> r.getLiteral().equals(name));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = new ArrayList<>(roots);
        ArgumentBuilder<S, ?> node = null;
        // Extra and outer spaces are dropped here; Brigadier requires exactly one space between
        // words.
        for (String word : input.trim().split(" +")) {
            node = next(nodes, word, source, args, input);
            nodes = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private ArgumentBuilder<S, ?> next(List<ArgumentBuilder<S, ?>> nodes, String word, S source, Map<String, Object> args, String input) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (n instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word) && n.getRequirement().test(source)) return n;
        }
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (n instanceof RequiredArgumentBuilder<?, ?> r && n.getRequirement().test(source)) {
                try {
                    args.put(r.getName(), r.getType().parse(word));
                    return n;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
