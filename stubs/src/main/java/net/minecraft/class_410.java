// Stand-in for Minecraft's ConfirmScreen: a title, a message and yes/no buttons that answer a callback.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class class_410 extends class_437 {
    private final BooleanConsumer callback;
    private final class_2561 message;
    private final class_2561 yesText;
    private final class_2561 noText;
    private List<class_5481> lines = List.of();

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesText, class_2561 noText) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesText = yesText;
        this.noText = noText;
    }

    @Override
    protected void method_25426() {
        lines = field_22793.method_1728(message, field_22789 - 50);
        int y = Math.min(field_22790 - 30, 90 + lines.size() * 9 + 12);
        method_37063(class_4185.method_46430(yesText, button -> callback.accept(true)).method_46434(field_22789 / 2 - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(noText, button -> callback.accept(false)).method_46434(field_22789 / 2 + 5, y, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFFFF);
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            context.method_51430(field_22793, line, field_22789 / 2 - field_22793.width(class_327.plain(line)) / 2, 90 + i * 9, 0xFFFFFFFF, true);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** Escape answers no. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            callback.accept(false);
            return true;
        }
        return super.method_25404(input);
    }
}
