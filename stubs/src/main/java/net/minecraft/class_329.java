// Stand-in for Minecraft's InGameHud: HUD tick counter, chat, boss bars, debug HUD, title time and action bar;
// render() draws the mod HUD elements and then the chat and action bar as text. Nothing here shows a title.
package net.minecraft;

import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class class_329 {
    private final class_310 client;
    private final class_338 chatHud;
    private final class_337 bossBarHud = new class_337();
    private final class_340 debugHud = new class_340();
    private int ticks;
    /** Read through the mod's accessor; no title is ever shown here. */
    private int titleRemainTicks;
    private class_2561 overlayMessage;
    private int overlayRemaining;

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    public int method_1738() {
        return ticks;
    }

    public class_337 method_1740() {
        return bossBarHud;
    }

    public class_338 method_1743() {
        return chatHud;
    }

    public class_340 method_53531() {
        return debugHud;
    }

    /** A message for the player: the action bar (shown 60 ticks) when overlay, else the chat. */
    public void addMessage(class_2561 message, boolean overlay) {
        if (overlay) {
            overlayMessage = message;
            overlayRemaining = 60;
        } else {
            chatHud.addMessage(message);
        }
    }

    public void tick() {
        ticks++;
        if (overlayRemaining > 0) overlayRemaining--;
    }

    public void render(class_332 context) {
        HudElementRegistry.renderAll(context);
        class_327 font = client.field_1772;
        int width = context.method_51421();
        int height = context.method_51443();
        double lineHeight = 9.0 * (client.field_1690.method_42546().method_41753() + 1.0);
        int maxLines = (int) (class_338.method_1818(client.field_1690.method_41801().method_41753()) / lineHeight);
        List<class_303.class_7590> lines = chatHud.visibleMessages();
        for (int i = 0; i < Math.min(lines.size(), maxLines) && ticks - lines.get(i).comp_895() < 200; i++) {
            context.method_51430(font, lines.get(i).content(), 4, (int) (height - 48 - i * lineHeight), 0xFFFFFFFF, true);
        }
        if (overlayRemaining > 0 && overlayMessage != null) {
            context.method_27534(font, overlayMessage, width / 2, height - 68, 0xFFFFFFFF);
        }
    }
}
