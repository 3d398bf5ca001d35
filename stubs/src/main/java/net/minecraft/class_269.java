// Stand-in for Minecraft's Scoreboard (stubs/): the objective shown in each display slot.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);

    /** getObjectiveForSlot: the objective shown there, or null. */
    public class_266 method_1189(class_8646 slot) {
        return slot == null ? null : slots.get(slot);
    }

}
