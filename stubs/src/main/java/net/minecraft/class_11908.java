// Stand-in for Minecraft's KeyInput (a key event: its GLFW key code).
package net.minecraft;

public record class_11908(int comp_4795) {
}
