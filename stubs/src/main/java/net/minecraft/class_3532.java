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

}
