// Stand-in for Minecraft's ButtonWidget (+ Builder, PressAction): a labelled box that runs its action when clicked.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_4185 implements class_364 {
    private final class_4241 onPress;
    private class_2561 message;
    private class_7919 tooltip;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_7919 tooltip() {
        return tooltip;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** Runs the action if the button is active and visible. */
    public void press() {
        if (field_22763 && field_22764) onPress.onPress(this);
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return field_22764 && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (!field_22763 || click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) return false;
        // No click sound is played here, unlike Minecraft, where clicking an active button plays
        // the button click sound.
        press();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (!field_22763 || !field_22764
                || key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        press();
        return true;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        class_310 client = class_310.method_1551();
        // Drawn as flat filled rectangles with centred text, where Minecraft draws the button
        // sprite textures.
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF606060 : 0xFF303030);
        context.method_27534(client.field_1772, message, x + width / 2, y + (height - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static final class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress);
            button.method_47400(tooltip);
            return button;
        }
    }
}
