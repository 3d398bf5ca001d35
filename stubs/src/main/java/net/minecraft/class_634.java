// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's connection (the client holds one while joined).
package net.minecraft;

public final class class_634 {
}
