// Stand-in for Minecraft's Monster (stubs/): marks hostile mobs.
package net.minecraft;

public interface class_1569 {
}
