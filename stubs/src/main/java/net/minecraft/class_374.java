// Stand-in for Minecraft's ToastManager: the toast slots in use (none are ever shown here; the mod reads
// them through its accessor).
package net.minecraft;

import java.util.BitSet;

public class class_374 {
    private final BitSet occupiedSlots = new BitSet(5);
}
