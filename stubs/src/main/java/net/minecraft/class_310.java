// Stand-in for Minecraft's MinecraftClient: the one client, its player copy, screens, HUD, keys and mouse;
// render() draws HUD and screen into a recording DrawContext and returns the texts drawn.
package net.minecraft;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

public class class_310 {
    /** A text drawn by render(): its string, screen position (after transforms) and ARGB colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    private static volatile class_310 instance;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private final class_1041 window = new class_1041(427, 240);
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;
    private MinecraftServer server;
    private class_642 serverEntry;
    private long ticks;
    private double mouseX = -1;
    private double mouseY = -1;
    private int lastClickButton = -1;
    private long lastClickTick = -100;

    /** runDir: the game folder (config lives there through FabricLoader; the client stores nothing itself). */
    public class_310(Path runDir) {
        this.field_1705 = new class_329(this);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Joins as this server player: a network handler, a client world and a client copy of the player. */
    public void connect(class_3222 player) {
        server = player.getServer();
        serverEntry = server instanceof class_1132 ? null : new class_642("localhost");
        networkHandler = new class_634();
        field_1687 = new class_638(player.method_51469());
        field_1724 = new class_746(this, field_1687, player);
    }

    /** After a respawn the client plays as the new server player object. */
    public void follow(class_3222 player) {
        if (field_1724 != null) field_1724.follow(player);
    }

    public void disconnect() {
        method_1507(null);
        networkHandler = null;
        field_1724 = null;
        field_1687 = null;
        server = null;
        serverEntry = null;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1132 method_1576() {
        return server instanceof class_1132 integrated ? integrated : null;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Never a loading overlay here. */
    public class_4071 method_18506() {
        return null;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Shows a screen (null: none); held keys are released. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            class_304.releaseAll();
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** One client tick: queued tasks (received packets), the player copy, HUD, screen, then END_CLIENT_TICK. */
    public void tick() {
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1724 != null) field_1724.clientTick();
        field_1705.tick();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key goes down: to the open screen, else to the key bindings (F3 toggles the debug HUD). */
    public boolean pressKey(int key) {
        if (field_1755 != null) return field_1755.method_25404(new class_11908(key));
        if (key == GLFW.GLFW_KEY_F3) field_1705.method_53531().toggle();
        class_304.onKey(key, true);
        return true;
    }

    public void releaseKey(int key) {
        class_304.onKey(key, false);
    }

    /** Moves the mouse (hover decides which tooltip render() draws). */
    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** A mouse button goes down; a second click of the same button within 5 ticks (250 ms) is a double click. */
    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        boolean doubleClick = button == lastClickButton && ticks - lastClickTick < 5;
        lastClickButton = button;
        lastClickTick = ticks;
        return field_1755 != null && field_1755.method_25402(new class_11909(x, y, button), doubleClick);
    }

    public boolean drag(double x, double y, int button) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        moveMouse(x, y);
        return field_1755 != null && field_1755.method_25403(new class_11909(x, y, button), dx, dy);
    }

    public boolean release(double x, double y, int button) {
        moveMouse(x, y);
        return field_1755 != null && field_1755.method_25406(new class_11909(x, y, button));
    }

    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        return field_1755 != null && field_1755.method_25401(x, y, 0.0, amount);
    }

    /** Draws the HUD (when in a world and not hidden) and the screen; returns the texts drawn, in order. */
    public List<DrawnText> render() {
        class_332 context = new class_332(window.method_4486(), window.method_4502());
        if (field_1687 != null && !field_1690.field_1842) field_1705.render(context);
        if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0f);
        return List.copyOf(context.texts());
    }
}
