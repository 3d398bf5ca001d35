// Stand-in for Minecraft's MathHelper (stubs/): the maths helpers called.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** sin */
    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }

    /** cos */
    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    /** clamp */
    public static int method_15340(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** floor */
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }
}
