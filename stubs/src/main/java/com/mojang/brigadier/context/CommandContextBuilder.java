// Stand-in for Brigadier's CommandContextBuilder (stubs/): the context as a command line is being parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.command = command;
        return copy;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    /** The node just parsed; its command is the one to run if parsing ends there. */
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        command = node.getCommand();
        return this;
    }

    public CommandContext<S> build() {
        return new CommandContext<>(source, arguments, command);
    }
}
