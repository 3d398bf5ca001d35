// Stand-in for Minecraft's Element (client GUI input target): only the handlers the mod overrides.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubleClick) { return false; }

    default boolean method_25406(class_11909 click) { return false; }

    default boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }

    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    default boolean method_25404(class_11908 input) { return false; }

    default boolean isMouseOver(double x, double y) { return false; }

    /** Draws the element; the screen calls it for each drawable child. */
    default void render(class_332 context, int mouseX, int mouseY, float delta) { }
}
