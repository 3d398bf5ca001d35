// Stand-in for Minecraft's PistonHandler (stubs/): works out which blocks a piston moves and which it breaks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2674 {
    private static final int MAX_PUSH = 12;
    private final class_1937 world;
    private final class_2338 pistonPos;
    private final class_2350 pistonDirection;
    private final boolean extending;
    private final class_2350 motion;
    private final List<class_2338> moved = new ArrayList<>();
    private final List<class_2338> broken = new ArrayList<>();

    public class_2674(class_1937 world, class_2338 pistonPos, class_2350 direction, boolean extending) {
        this.world = world;
        this.pistonPos = pistonPos;
        this.pistonDirection = direction;
        this.extending = extending;
        this.motion = extending ? direction : direction.method_10153();
    }

    /** calculatePush: false when the line is too long or holds an immovable block. */
    public boolean method_11538() {
        moved.clear();
        broken.clear();
        if (!extending) {
            class_2338 pulled = pistonPos.method_10079(pistonDirection, 2);
            class_2680 state = world.method_8320(pulled);
            if (!state.method_26215() && !state.method_26204().isImmovable() && !state.method_26204().breaksWhenPushed()) moved.add(pulled);
            return true;
        }
        class_2338 pos = pistonPos.method_10093(pistonDirection);
        // Follows only the straight line in front; Minecraft's handler also drags blocks stuck to
        // slime or honey blocks and checks the world's height limits and border.
        while (true) {
            class_2680 state = world.method_8320(pos);
            if (state.method_26215()) return true;
            if (state.method_26204().breaksWhenPushed()) {
                broken.add(pos);
                return true;
            }
            if (state.method_26204().isImmovable() || moved.size() == MAX_PUSH) {
                moved.clear();
                return false;
            }
            moved.add(pos);
            pos = pos.method_10093(motion);
        }
    }

    /** getMovedBlocks: positions before the move, nearest the piston first. */
    public List<class_2338> method_11541() {
        return moved;
    }

    /** getBrokenBlocks */
    public List<class_2338> method_11536() {
        return broken;
    }

    /** getMotionDirection */
    public class_2350 method_35299() {
        return motion;
    }
}
