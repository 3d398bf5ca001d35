// Stand-in for Brigadier's LiteralCommandNode (stubs/): a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        // A match only moves the cursor, while Brigadier's literal node also calls withNode on the
        // context.
        if (reader.getRemaining().startsWith(literal)) {
            int end = reader.getCursor() + literal.length();
            if (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ') {
                reader.setCursor(end);
                return;
            }
        }
        throw CommandSyntaxException.of("Expected '" + literal + "'", reader);
    }
}
