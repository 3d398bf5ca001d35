// Stand-in for the game launcher (stubs/ host): runs the mod's entrypoints, a server with one player, and the client.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class GameHost {
    public static final String PLAYER_NAME = "Player";
    private static boolean modsStarted;

    private final MinecraftServer server;
    private final class_310 client;
    private boolean stopped;

    private GameHost(MinecraftServer server, class_310 client) {
        this.server = server;
        this.client = client;
    }

    /**
     * Starts a game in runDir (config/ and world/ go there): the mods' entrypoints once per JVM, then
     * a new server whose commands are registered, the operator "Player", and the client joined as it.
     */
    public static synchronized GameHost start(Path runDir) {
        try {
            Files.createDirectories(runDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoader.getInstance().setGameDir(runDir);
        if (Connection.isOpen()) throw new IllegalStateException("Another game is still running; stop it first");
        startMods();
        MinecraftServer server = new class_1132(runDir.toAbsolutePath().resolve("world"));
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().dispatcher(), new class_7157(),
                class_2170.class_5364.field_25421);
        class_310 client = new class_310(runDir.toAbsolutePath());
        Connection.awaitPlayer(server, client);
        class_3222 player = server.connectPlayer(PLAYER_NAME);
        client.connect(player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), null, client);
        return new GameHost(server, client);
    }

    /** Reads every fabric.mod.json on the class path; runs all "main" entrypoints, then all "client" ones. */
    private static void startMods() {
        if (modsStarted) return;
        modsStarted = true;
        // Registered before any mod listener, so the connection follows the player before mods send to it.
        ServerPlayerEvents.JOIN.register(Connection::playerJoined);
        ServerPlayerEvents.AFTER_RESPAWN.register(Connection::replacePlayer);
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(GameHost.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String entry : entrypoints(mods, "main")) ((ModInitializer) instantiate(entry)).onInitialize();
        for (String entry : entrypoints(mods, "client")) ((ClientModInitializer) instantiate(entry)).onInitializeClient();
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points == null || !points.has(kind)) continue;
            for (JsonElement e : points.getAsJsonArray(kind)) out.add(e.getAsString());
        }
        return out;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, GameHost.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    /** The server player the client plays as (a new object after a respawn). */
    public class_3222 player() {
        return Connection.player();
    }

    /** The dead player comes back (a new server player object; the client follows it). */
    public class_3222 respawn() {
        return server.respawn(player());
    }

    /** n game ticks: the server, then the client (which handles what the server sent). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
        }
    }

    /** A line starting with "/" runs as the player's command (its result is returned); other lines are chat to everyone. */
    public int chat(String line) {
        class_3222 player = player();
        if (line.startsWith("/")) return server.executeCommand(player.method_64396(), line.substring(1));
        class_2561 text = class_2561.method_43470("<" + PLAYER_NAME + "> " + line);
        for (class_3222 p : server.method_3760().method_14571()) p.method_7353(text, false);
        return 1;
    }

    /** The messages the player got since the last call, translated; action bar lines start with "[action bar] ". */
    public List<String> takeMessages() {
        List<String> out = new ArrayList<>();
        List<class_3222.Message> inbox = player().inbox;
        for (class_3222.Message m : List.copyOf(inbox)) out.add((m.overlay() ? "[action bar] " : "") + m.text().asString());
        inbox.clear();
        return out;
    }

    /** Saves and stops: the client leaves, the player disconnects (saved), the world is saved. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        client.disconnect();
        server.disconnectPlayer(player());
        server.save();
        server.stop();
        Connection.close();
    }
}
