// Stand-in for Brigadier's CommandDispatcher (stubs/): holds the command tree, parses and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command (merged with one of the same name) and returns its node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses and runs a line (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed line; unparsed input, a node without command or a command's own error throw. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) {
            throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parse(new StringReader(input), source);
    }

    public ParseResults<S> parse(StringReader reader, S source) {
        return parseNodes(root, reader, new CommandContextBuilder<>(source, root));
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

    /**
     * Suggestions for the last word of the parse's input: names of usable literals that start with it, and the
     * argument suggestions (the node's suggests callback, else its type's) of the node the words before lead to.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        S source = parse.getContext().getSource();
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, root);
        if (start > 0) {
            ParseResults<S> head = parse(input.substring(0, start - 1), source);
            if (head.getReader().canRead()) {
                return Suggestions.empty();
            }
            context = head.getContext();
        }
        CommandContext<S> built = context.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : context.getLastNode().getChildren()) {
            if (child.canUse(source)) {
                try {
                    futures.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException ignored) {
                    // An argument whose suggestions fail offers none.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
            .thenApply(v -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }
}
