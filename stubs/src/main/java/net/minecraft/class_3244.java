// Stand-in for Minecraft's ServerPlayNetworkHandler (stubs/): records the packets sent to its player.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_3244 {
    /** Every packet sent to the player, in order. */
    public final List<class_2596<?>> sentPackets = Collections.synchronizedList(new ArrayList<>());

    /** sendPacket */
    public void method_14364(class_2596<?> packet) {
        sentPackets.add(packet);
    }
}
