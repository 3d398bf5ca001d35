// Stand-in for Minecraft's InputUtil: the keyboard key type and the names shown for GLFW key codes.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    private class_3675() {
    }

    /** Short name of a keyboard key: letters and digits as themselves, else the code (only the mod's keys are named). */
    public static String keyName(int key) {
        boolean plain = key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9 || key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z;
        return plain ? String.valueOf((char) key) : "Key " + key;
    }

    public enum class_307 {
        field_1668
    }
}
