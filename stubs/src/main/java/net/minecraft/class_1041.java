// Stand-in for Minecraft's Window: only the scaled (GUI) size.
package net.minecraft;

public final class class_1041 {
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(int scaledWidth, int scaledHeight) {
        resize(scaledWidth, scaledHeight);
    }

    public void resize(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }
}
