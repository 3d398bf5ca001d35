// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's connection to its server player.
package net.minecraft;

public final class class_634 {
    private final class_3222 player;

    public class_634(class_3222 player) {
        this.player = player;
    }

    /** The server-side player this connection plays as. */
    public class_3222 serverPlayer() {
        return player;
    }
}
