// Stand-in for Minecraft's RenderTickCounter: the type HUD elements take; nothing reads one (null is passed).
package net.minecraft;

public interface class_9779 {
}
