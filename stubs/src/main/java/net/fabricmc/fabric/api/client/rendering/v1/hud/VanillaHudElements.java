// Stand-in for Fabric API's VanillaHudElements (stubs/): ids of the vanilla HUD layers the mod anchors to.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    public static final class_2960 EXPERIENCE_LEVEL = class_2960.method_60655("minecraft", "experience_level");
    public static final class_2960 CHAT = class_2960.method_60655("minecraft", "chat");

    private VanillaHudElements() {
    }
}
