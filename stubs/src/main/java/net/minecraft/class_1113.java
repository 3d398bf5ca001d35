// Stand-in for Minecraft's SoundInstance: a sound the client can play.
package net.minecraft;

public interface class_1113 {
}
