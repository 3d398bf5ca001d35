// Stand-in for Brigadier's CommandDispatcher (stubs/): holds the command tree, parses and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the command (merged with one of the same name). */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * Parses and runs a line (no leading slash); returns the command's result. Unparsed input, a node
     * without command or a command's own error throw.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build();
        if (context.getCommand() == null) {
            throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    /** Tries each usable child at the reader; keeps the attempt that read the most, errors of the failed ones. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            CommandContextBuilder<S> attempt = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, attempt);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            attempt.withNode(child);
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, attempt));
            } else {
                potentials.add(new ParseResults<>(attempt, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            return potentials.stream().min(Comparator.<ParseResults<S>>comparingInt(p -> p.getReader().getRemainingLength())
                .thenComparingInt(p -> p.getExceptions().size())).orElseThrow();
        }
        return new ParseResults<>(context, original, errors);
    }
}
