// Stand-in for the game's network connection (stubs/ host): links the one client to its server player.
package standin.host;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Connection {
    private static volatile MinecraftServer server;
    private static volatile class_3222 player;
    private static volatile class_310 client;

    private Connection() {
    }

    /** The client connects to this server; the next player that joins is the client's player. */
    public static void awaitPlayer(MinecraftServer s, class_310 c) {
        server = s;
        client = c;
        player = null;
    }

    /** Runs first on ServerPlayerEvents.JOIN, so payloads sent to the joining player reach the client. */
    public static void playerJoined(class_3222 p) {
        if (server != null && player == null) player = p;
    }

    public static void close() {
        server = null;
        player = null;
        client = null;
    }

    public static boolean isOpen() {
        return server != null && player != null;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** The current server player of the connection (replaced on respawn). */
    public static class_3222 player() {
        return player;
    }

    public static class_310 client() {
        return client;
    }

    /** On AFTER_RESPAWN: the connection and the client follow the new player object; unread messages move along. */
    public static void replacePlayer(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        if (player != oldPlayer) return;
        player = newPlayer;
        newPlayer.inbox.addAll(0, oldPlayer.inbox);
        oldPlayer.inbox.clear();
        if (client != null) client.follow(newPlayer);
    }

    /** True when this server player is the one the client is connected as. */
    public static boolean isClientOf(class_3222 p) {
        class_3222 linked = player;
        return linked != null && linked.method_5667().equals(p.method_5667());
    }
}
