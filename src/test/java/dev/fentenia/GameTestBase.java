package dev.fentenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.host.GameHost;

/** Starts the game as the start command does, in a fresh folder for each test, and stops it after; helpers the game tests share. */
public abstract class GameTestBase {
    @TempDir
    protected Path dir;
    protected GameHost host;
    /** The player and its world as the game started (after a respawn or a restart, host.player() is the new one). */
    protected class_3222 player;
    protected class_3218 world;

    @BeforeEach
    protected void startGame() {
        host = GameHost.start(dir);
        player = host.player();
        world = player.method_51469();
    }

    @AfterEach
    protected void stopGame() {
        if (host != null) host.stop();
    }

    /** Runs a client action, lets the packet reach the server and the reply the client; returns the messages. */
    protected List<String> act(Runnable action) {
        action.run();
        host.tick(2);
        return host.takeMessages();
    }

    /** Types the line as the player does, lets it run; returns the messages the player got. */
    protected List<String> type(String command) {
        return act(() -> host.chat(command));
    }

    protected void grant(String skill, int rank) {
        assertEquals(rank, host.chat("/fentenia grant Player " + skill + " " + rank), skill);
    }

    protected void giveLevels(int levels) {
        host.player().method_7316(levels);
    }

    /** Whether a chat line is the game's news of a completed advancement (task, goal or challenge). */
    protected static boolean advancementNews(String line) {
        return line.matches(".* has (made the advancement|reached the goal|completed the challenge) \\[.*");
    }

    protected static String tr(String key, Object... args) {
        return class_2561.method_43469(key, args).asString();
    }

    protected static class_2248 block(String id) {
        return class_7923.field_41175.method_63535(class_2960.method_60654(id));
    }

    protected static class_1792 item(String id) {
        return class_7923.field_41178.method_63535(class_2960.method_60654(id));
    }
}
