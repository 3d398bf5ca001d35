// Stand-in for Minecraft's EntityArgumentType (stubs/): a player argument (a name, or @s / @p) found on the server.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

/**
 * Keeps a player argument as raw text (a name, or @ and a word) and resolves it only in
 * method_9315; Minecraft's EntityArgumentType parses full selectors instead.
 */
public class class_2186 implements ArgumentType<String> {
    private static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType INVALID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));

    /** player */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    /** getPlayer: the online player the argument names (@s/@p: the source's player). */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        // @p gives the source's own player, not the nearest one as in Minecraft, so from the
        // console it finds nobody.
        class_3222 found = selector.equals("@s") || selector.equals("@p")
                ? source.method_44023()
                : source.getServer().method_3760().getPlayer(selector);
        if (found == null) throw PLAYER_NOT_FOUND.create();
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            reader.setCursor(start);
            throw INVALID.createWithContext(reader);
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2168 source) {
            return class_2172.method_9264(source.getServer().method_3760().method_14571().stream()
                    .map(class_3222::getNameString), builder);
        }
        return Suggestions.empty();
    }
}
