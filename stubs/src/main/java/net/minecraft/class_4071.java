// Stand-in for Minecraft's Overlay (loading overlay over the game); the client never shows one.
package net.minecraft;

public abstract class class_4071 {
}
