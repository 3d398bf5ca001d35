// Stand-in for Minecraft's RenderTickCounter: passed to HUD elements; nothing reads it.
package net.minecraft;

public interface class_9779 {
}
