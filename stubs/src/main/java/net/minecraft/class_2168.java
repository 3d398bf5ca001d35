// Stand-in for Minecraft's ServerCommandSource (stubs/): a player's or the console's command source.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172, class_12097 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int consoleLevel;
    /** What the console source was told (feedback and errors), also printed. */
    public final List<class_2561> consoleMessages = Collections.synchronizedList(new ArrayList<>());

    /** A source acting as the player, or the console (operator level 4) when player is null. */
    public class_2168(MinecraftServer server, class_3222 player) {
        this(server, player, 4);
    }

    /** The console with its own permission level (player null). */
    public class_2168(MinecraftServer server, class_3222 player, int consoleLevel) {
        this.server = server;
        this.player = player;
        this.consoleLevel = consoleLevel;
    }

    public static class_2168 console(MinecraftServer server) {
        return new class_2168(server, null);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getPlayer: the player, or null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    /** getEntity */
    public class_1297 method_9228() {
        return player;
    }

    /** getDisplayName */
    public class_2561 method_9223() {
        return player != null ? player.method_5476() : class_2561.method_43470("Server");
    }

    public int getPermissionLevel() {
        return player != null ? player.getPermissionLevel() : consoleLevel;
    }

    /** getPermissions */
    @Override
    public class_12096 method_75037() {
        return new class_12096(getPermissionLevel());
    }

    /** sendFeedback: to the player's chat or the console. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        deliver(feedback.get());
    }

    /** sendError: shown red. */
    public void method_9213(class_2561 message) {
        deliver(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    private void deliver(class_2561 text) {
        if (player != null) {
            player.method_64398(text);
        } else {
            consoleMessages.add(text);
            System.out.println("[Server] " + text.asString());
        }
    }
}
