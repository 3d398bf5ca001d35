// Stand-in for Brigadier's CommandContextBuilder (stubs/): the context as a command line is being parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> root;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source, CommandNode<S> root) {
        this.source = source;
        this.root = root;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, root);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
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

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(node);
        command = node.getCommand();
        return this;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    /** The last node reached, or the root when none. */
    public CommandNode<S> getLastNode() {
        return nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, command, nodes);
    }
}
