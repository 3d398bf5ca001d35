// Stand-in for Fabric API's ClientPlayConnectionEvents (stubs/): fired by the host when the client joins or leaves.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Fabric's class also has INIT, fired before JOIN; this stub has only JOIN and DISCONNECT.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(ls -> (h, s, c) -> ls.forEach(l -> l.onPlayReady(h, s, c)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (h, c) -> ls.forEach(l -> l.onPlayDisconnect(h, c)));

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
