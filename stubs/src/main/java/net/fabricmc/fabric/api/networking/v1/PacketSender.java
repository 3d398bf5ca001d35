// Stand-in for Fabric API's PacketSender (stubs/): only the type of the JOIN event's sender (the mod sends nothing through it; the host passes null).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
