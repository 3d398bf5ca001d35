// Stand-in for Minecraft's ChatHud: received messages and their wrapped visible lines, newest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final class_310 client;
    private final List<class_303.class_7590> visibleMessages = new ArrayList<>();

    public class_338(class_310 client) {
        this.client = client;
    }

    /** Width in pixels for the chat width option (0..1). */
    public static int method_1806(double widthOption) {
        return (int) Math.floor(widthOption * 280.0 + 40.0);
    }

    /** Height in pixels for a chat height option (0..1). */
    public static int method_1818(double heightOption) {
        return (int) Math.floor(heightOption * 160.0 + 20.0);
    }

    public void addMessage(class_2561 message) {
        int tick = client.field_1705.method_1738();
        double scale = client.field_1690.method_42554().method_41753();
        int width = (int) Math.floor(method_1806(client.field_1690.method_42556().method_41753()) / scale);
        List<class_5481> lines = client.field_1772.method_1728(message, width);
        for (int i = 0; i < lines.size(); i++) {
            visibleMessages.addFirst(new class_303.class_7590(tick, lines.get(i)));
        }
        while (visibleMessages.size() > 100) visibleMessages.removeLast();
    }

    public List<class_303.class_7590> visibleMessages() {
        return visibleMessages;
    }
}
