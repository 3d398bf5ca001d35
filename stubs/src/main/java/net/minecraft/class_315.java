// Stand-in for Minecraft's GameOptions: the key bindings and options the mod reads.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_315 {
    /**
     * Every binding here passes a null category, while the game's bindings each belong to one.
     */
    public final class_304 forwardKey = new class_304("key.forward", class_3675.class_307.field_1668, GLFW.GLFW_KEY_W, null);
    public final class_304 backKey = new class_304("key.back", class_3675.class_307.field_1668, GLFW.GLFW_KEY_S, null);
    public final class_304 leftKey = new class_304("key.left", class_3675.class_307.field_1668, GLFW.GLFW_KEY_A, null);
    public final class_304 rightKey = new class_304("key.right", class_3675.class_307.field_1668, GLFW.GLFW_KEY_D, null);
    public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, GLFW.GLFW_KEY_SPACE, null);
    public final class_304 sneakKey = new class_304("key.sneak", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_SHIFT, null);
    public final class_304 sprintKey = new class_304("key.sprint", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_CONTROL, null);
    public final class_304 field_1907 = new class_304("key.playerlist", class_3675.class_307.field_1668, GLFW.GLFW_KEY_TAB, null);
    public boolean field_1842;
    private final class_7172<Double> chatHeightUnfocused = new class_7172<>(0.4375);
    private final class_7172<Double> chatLineSpacing = new class_7172<>(0.0);
    private final class_7172<Double> chatScale = new class_7172<>(1.0);
    private final class_7172<Double> chatWidth = new class_7172<>(1.0);
    private final class_7172<Boolean> showSubtitles = new class_7172<>(false);
    private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);

    public class_7172<Double> method_41801() { return chatHeightUnfocused; }
    public class_7172<Double> method_42546() { return chatLineSpacing; }
    public class_7172<Double> method_42554() { return chatScale; }
    public class_7172<Double> method_42556() { return chatWidth; }
    public class_7172<Boolean> method_42443() { return showSubtitles; }
    public class_7172<class_4066> method_42475() { return particles; }
}
