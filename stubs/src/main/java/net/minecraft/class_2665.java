// Stand-in for Minecraft's PistonBlock (stubs/): pushes up to 12 blocks one step (a sticky one pulls one back).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2665 extends class_2248 {
    private final boolean sticky;

    public class_2665(class_2960 id, boolean sticky) {
        super(id, 0);
        this.sticky = sticky;
    }

    /**
     * move: extending pushes the line in front one step and puts the piston head there; retracting removes
     * the head and (sticky) pulls the block beyond it back. False when the push is blocked.
     */
    public boolean method_11481(class_1937 world, class_2338 pos, class_2350 direction, boolean extend) {
        class_2338 headPos = pos.method_10093(direction);
        if (!extend) {
            if (world.method_8320(headPos).method_26204().getId().method_12832().equals("piston_head")) world.removeBlock(headPos);
            if (!sticky) return true;
        }
        class_2674 handler = new class_2674(world, pos, direction, extend);
        if (!handler.method_11538()) return false;
        List<class_2338> moved = handler.method_11541();
        class_2350 motion = handler.method_35299();
        for (class_2338 broken : handler.method_11536()) world.breakBlock(broken, true, null, class_1799.field_8037);
        List<class_2680> states = new ArrayList<>();
        for (class_2338 p : moved) states.add(world.method_8320(p));
        for (class_2338 p : moved) world.removeBlock(p);
        for (int i = moved.size() - 1; i >= 0; i--) world.method_8501(moved.get(i).method_10093(motion), states.get(i));
        if (extend) {
            class_2960 head = class_2960.method_60656("piston_head");
            if (class_7923.field_41175.method_10250(head)) world.method_8501(headPos, class_7923.field_41175.method_63535(head).method_9564());
        }
        return true;
    }
}
