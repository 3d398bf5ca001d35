// Stand-in for Minecraft's CommandManager (stubs/): the server's Brigadier dispatcher and the node builders.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Parses and runs a command line (no leading slash) as the source; a syntax error goes to the
     * source as an error message and gives 0.
     */
    public int execute(class_2168 source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(e.getRawMessage() instanceof class_2561 text ? text : class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
        /** ALL */ field_25419,
        /** DEDICATED */ field_25420,
        /** INTEGRATED */ field_25421
    }
}
