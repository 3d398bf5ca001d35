// Stand-in for Minecraft's PlayerInventory (stubs/): 36 main slots (0-8 the hotbar) and the selected slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    public static final int MAIN_SIZE = 36;
    private final List<class_1799> main = new ArrayList<>();
    private int selectedSlot;

    public class_1661() {
        for (int i = 0; i < MAIN_SIZE; i++) main.add(class_1799.field_8037);
    }

    /** size */
    public int method_5439() {
        return MAIN_SIZE;
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < MAIN_SIZE ? main.get(slot) : class_1799.field_8037;
    }

    public void setStack(int slot, class_1799 stack) {
        main.set(slot, stack);
    }

    public int getSelectedSlot() {
        return selectedSlot;
    }

    public class_1799 getSelectedStack() {
        return main.get(selectedSlot);
    }

    /** Counts the items of this kind in the main slots. */
    public int count(class_1792 item) {
        int n = 0;
        for (class_1799 s : main) if (!s.method_7960() && s.method_7909() == item) n += s.method_7947();
        return n;
    }

    /**
     * Puts the stack in: first onto stacks of the same item (undamaged, up to its max count), then
     * into empty slots (the selected one first). The given stack shrinks by what went in; true when
     * all of it fitted.
     */
    public boolean insertStack(class_1799 stack) {
        if (stack.method_7960()) return false;
        int max = stack.method_7914();
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 s = main.get(i);
            if (!s.method_7960() && s.method_7909() == stack.method_7909() && max > 1
                    && !s.method_7986() && !stack.method_7986() && s.method_7947() < max) {
                int moved = Math.min(max - s.method_7947(), stack.method_7947());
                s.method_7939(s.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int k = -1; k < MAIN_SIZE && !stack.method_7960(); k++) {
            int i = k < 0 ? selectedSlot : k;
            if (main.get(i).method_7960()) {
                main.set(i, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }
}
