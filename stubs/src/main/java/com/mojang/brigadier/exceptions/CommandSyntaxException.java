// Stand-in for Brigadier's CommandSyntaxException (stubs/): a command line that could not be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    /** The errors this stand-in raises itself. */
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
        new SimpleCommandExceptionType(new LiteralMessage("Expected a space to end one argument, but found trailing data"));

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(null, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain-message error with the reader's position, for argument types. */
    public static CommandSyntaxException of(String message, StringReader reader) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }

    /** The message, followed by where in the input the error is when known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** Up to ten characters of input before the error, then a marker. */
    private String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(cursor, input.length());
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
