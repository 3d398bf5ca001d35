// Stand-in for Minecraft's KeyBinding: a named key that counts presses and knows when it is held.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.boundKey = code;
        ALL.add(this);
    }

    /** A key went down or up: every binding on that key follows it; a press is counted once per binding. */
    public static void onKey(int key, boolean down) {
        for (class_304 binding : ALL) {
            if (binding.boundKey == key) {
                if (down && !binding.pressed) binding.timesPressed++;
                binding.pressed = down;
            }
        }
    }

    /** Every binding is released (a screen opened); presses not yet read stay counted. */
    public static void releaseAll() {
        for (class_304 binding : ALL) {
            binding.pressed = false;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1417(class_11908 input) {
        return input.comp_4795() == boundKey;
    }

    public String method_1428() {
        return "key.keyboard." + class_3675.keyName(boundKey).toLowerCase().replace(' ', '.');
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(class_3675.keyName(boundKey));
    }

    /** Stand-in for KeyBinding.Category: the group a binding is listed under. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
