// Stand-in for Minecraft's MinecraftServer (stubs/): one overworld, its players, commands, tasks, ticking and saving.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.attachment.v1.AttachmentIO;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    /** Players join and respawn at (0.5, SPAWN_Y, 0.5). */
    public static final double SPAWN_Y = 64;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path worldDir;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_2989 advancementLoader;
    private int ticks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.overworld = new class_3218(this);
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.relativePath()).normalize();
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getAdvancementLoader (advancements read from the class path on first use) */
    public synchronized class_2989 method_3851() {
        // Advancements load on first request here; the game loads them with its data packs at
        // startup.
        if (advancementLoader == null) advancementLoader = new class_2989();
        return advancementLoader;
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    /** Queues work for the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Parses and runs a command line (no slash) as the source; errors go to the source. */
    public int executeCommand(class_2168 source, String line) {
        return commandManager.execute(source, line);
    }

    /** A player joins: operator level 4, saved data loaded, placed in the world and list, JOIN fired. */
    public class_3222 connectPlayer(String name) {
        class_3222 player = new class_3222(this, overworld, name);
        // Every joining player gets operator level 4 here, whereas the game grants levels from its
        // operator list.
        player.setPermissionLevel(4);
        // The spawn is a fixed point here, not the world's spawn position the game uses.
        player.setPosition(0.5, SPAWN_Y, 0.5);
        load(player);
        overworld.method_8649(player);
        playerManager.add(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** A player leaves: LEAVE fired, then saved and removed. */
    public void disconnectPlayer(class_3222 player) {
        if (!playerManager.method_14571().contains(player)) return;
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        savePlayer(player);
        playerManager.remove(player);
        overworld.removeEntity(player);
    }

    /**
     * After death: a new player object in the old one's place, with full health and the attachments
     * that copy on death; AFTER_RESPAWN fired. Returns the new player.
     */
    public class_3222 respawn(class_3222 oldPlayer) {
        class_3222 player = new class_3222(this, overworld, oldPlayer.getNameString());
        player.setPermissionLevel(oldPlayer.getPermissionLevel());
        player.setPosition(0.5, SPAWN_Y, 0.5);
        AttachmentIO.copyOnDeath(oldPlayer, player);
        player.method_14236().load(oldPlayer.method_14236().save());
        overworld.removeEntity(oldPlayer);
        overworld.method_8649(player);
        playerManager.replace(oldPlayer, player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, false);
        return player;
    }

    /** One tick: queued tasks, the world (time and every entity), orb pickup, then END_SERVER_TICK. */
    public void tick() {
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
        List<class_1297> entities = List.copyOf(overworld.getEntities());
        for (class_1297 e : entities) {
            if (!(e instanceof class_1303 orb) || orb.isRemoved()) continue;
            for (class_3222 p : playerManager.method_14571()) {
                // An orb anywhere within 8 blocks is collected at once. In the game that range
                // only draws orbs toward the player, who takes them on contact.
                if (!p.method_29504() && p.method_5739(orb) <= 8.0f) {
                    orb.collect(p);
                    break;
                }
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Saves every online player's data and the world's chunks. */
    public void save() {
        for (class_3222 p : playerManager.method_14571()) savePlayer(p);
        overworld.saveChunks(worldDir);
    }

    public void stop() {
        // Stopping only drops queued tasks. Nothing is saved and players stay connected, unlike
        // the game's shutdown, which saves the worlds and players.
        tasks.clear();
    }

    private Path playerFile(class_3222 player) {
        // Player data goes to a JSON file named after the player, not to the game's per-UUID data
        // files.
        return worldDir.resolve("players").resolve(player.getNameString() + ".json");
    }

    private void savePlayer(class_3222 player) {
        JsonObject json = new JsonObject();
        json.add("attachments", AttachmentIO.save(player));
        json.add("advancements", player.method_14236().save());
        JsonObject state = new JsonObject();
        state.addProperty("experienceLevel", player.field_7520);
        state.addProperty("experienceProgress", player.field_7510);
        state.addProperty("totalExperience", player.field_7495);
        state.addProperty("health", player.method_6032());
        state.addProperty("foodLevel", player.method_7344().method_7586());
        json.add("player", state);
        try {
            Files.createDirectories(playerFile(player).getParent());
            Files.writeString(playerFile(player), GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(class_3222 player) {
        Path file = playerFile(player);
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("attachments")) AttachmentIO.load(player, json.getAsJsonObject("attachments"));
            if (json.has("advancements")) player.method_14236().load(json.getAsJsonObject("advancements"));
            if (json.has("player")) {
                JsonObject s = json.getAsJsonObject("player");
                player.field_7520 = s.get("experienceLevel").getAsInt();
                player.field_7510 = s.get("experienceProgress").getAsFloat();
                player.field_7495 = s.get("totalExperience").getAsInt();
                player.method_7344().setFoodLevel(s.get("foodLevel").getAsInt());
                float health = s.get("health").getAsFloat();
                if (health > 0) player.method_6033(health);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
