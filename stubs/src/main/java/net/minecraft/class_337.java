// Stand-in for Minecraft's BossBarHud: the boss bars shown at the top of the screen, by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final Map<UUID, class_2561> bossBars = new LinkedHashMap<>();

    public void add(UUID id, class_2561 name) {
        bossBars.put(id, name);
    }

    public void remove(UUID id) {
        bossBars.remove(id);
    }

    public Map<UUID, class_2561> bars() {
        return bossBars;
    }
}
