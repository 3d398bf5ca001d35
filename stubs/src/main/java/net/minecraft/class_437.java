// Stand-in for Minecraft's Screen: size, title, child widgets, and mouse/key events passed to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is shown (or the window resized): sets size and builds the widgets. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        children.clear();
        focused = null;
        dragging = false;
        method_25426();
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** Draws the children, then the tooltip of the hovered button. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : List.copyOf(children)) child.render(context, mouseX, mouseY, delta);
        for (class_364 child : children) {
            if (child instanceof class_4185 button && button.field_22764 && button.tooltip() != null
                    && button.isMouseOver(mouseX, mouseY)) {
                context.method_51447(field_22793, field_22793.method_1728(button.tooltip().text(), 170), mouseX, mouseY);
            }
        }
    }

    public void method_25393() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(click, doubleClick)) {
                focused = child;
                dragging = click.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging && focused != null && focused.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return dragging && focused != null && focused.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused child (Enter or Space presses a button). */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        // Focus here is set only by a click, and Escape closes without asking whether the screen
        // allows it; Minecraft's Screen also moves focus between children with Tab and the arrow
        // keys.
        return focused != null && focused.method_25404(input);
    }
}
