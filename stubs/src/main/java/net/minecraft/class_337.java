// Stand-in for Minecraft's BossBarHud: the boss bars shown at the top of the screen, by id (none are ever
// shown here; the mod reads the map through its accessor).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final Map<UUID, class_2561> bossBars = new LinkedHashMap<>();
}
