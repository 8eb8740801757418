// Stand-in for Mojang's brigadier ArgumentBuilder: a command node with children and an action.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return (T) this; }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) { this.command = command; return (T) this; }

    public List<ArgumentBuilder<S, ?>> children() { return children; }
    public Command<S> command() { return command; }

    /** Whether this node takes the word; an argument stores its parsed value. */
    public abstract boolean accepts(String word, Map<String, Object> arguments);
}
