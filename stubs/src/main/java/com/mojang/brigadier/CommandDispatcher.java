// Stand-in for Mojang's brigadier CommandDispatcher: registered command trees, and a typed line run through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * A repeated literal stays a separate root and the first wins; Brigadier merges it into one.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Runs a command line without its slash: each word must match a literal or parse as an argument. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            node = null;
            for (ArgumentBuilder<S, ?> candidate : level)
                if (candidate.accepts(word, arguments)) { node = candidate; break; }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            level = node.children();
        }
        if (node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command().run(new CommandContext<>(source, arguments));
    }
}
