// Stand-in for Fabric API's HudElementRegistry (stubs/): orders mod HUD elements around vanilla anchors and draws them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class HudElementRegistry {
    private record Layer(class_2960 id, class_2960 anchor, boolean after, HudElement element) {
    }

    /** Vanilla layers (drawn by the client itself, element null) in vanilla order, mod layers between them. */
    private static final List<Layer> LAYERS = new ArrayList<>(List.of(
            new Layer(VanillaHudElements.EXPERIENCE_LEVEL, null, false, null),
            new Layer(VanillaHudElements.CHAT, null, false, null)));

    private HudElementRegistry() {
    }

    public static synchronized void attachElementBefore(class_2960 anchor, class_2960 id, HudElement element) {
        LAYERS.add(indexOf(anchor), new Layer(id, anchor, false, element));
    }

    /** Goes after the anchor and after the elements attached after it earlier. */
    public static synchronized void attachElementAfter(class_2960 anchor, class_2960 id, HudElement element) {
        int i = indexOf(anchor) + 1;
        while (i < LAYERS.size() && LAYERS.get(i).after && anchor.equals(LAYERS.get(i).anchor)) i++;
        LAYERS.add(i, new Layer(id, anchor, true, element));
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < LAYERS.size(); i++) if (LAYERS.get(i).id.equals(id)) return i;
        throw new IllegalArgumentException("Unknown HUD element " + id);
    }

    /** Draws every registered element in order (the client calls this when it renders the HUD; no element reads the tick counter). */
    public static void renderAll(class_332 context) {
        List<Layer> layers;
        synchronized (HudElementRegistry.class) {
            layers = List.copyOf(LAYERS);
        }
        for (Layer layer : layers) if (layer.element != null) layer.element.render(context, null);
    }
}
