// Stand-in for Minecraft's ToastManager: toasts take slots (32 px each) until they expire.
package net.minecraft;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class class_374 {
    private record Toast(int firstSlot, int slots, int[] ticksLeft) {
    }

    private final BitSet occupiedSlots = new BitSet(5);
    private final List<Toast> toasts = new ArrayList<>();

    /** Shows a toast that takes `slots` slots for `ticks` ticks; false when there is no room. */
    public boolean show(int slots, int ticks) {
        for (int start = 0; start + slots <= 5; start++) {
            if (occupiedSlots.get(start, start + slots).isEmpty()) {
                occupiedSlots.set(start, start + slots);
                toasts.add(new Toast(start, slots, new int[]{ticks}));
                return true;
            }
        }
        return false;
    }

    public void tick() {
        toasts.removeIf(toast -> {
            if (--toast.ticksLeft()[0] > 0) return false;
            occupiedSlots.clear(toast.firstSlot(), toast.firstSlot() + toast.slots());
            return true;
        });
    }
}
