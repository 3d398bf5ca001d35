// Stand-in for Minecraft's ItemPlacementContext (stubs/): who places which stack where (the side is not kept).
package net.minecraft;

public class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1799 stack;
    private final class_2338 pos;

    public class_1750(class_1937 world, class_1657 player, class_1799 stack, class_2338 pos, class_2350 side) {
        this.world = world;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getPlayer */
    public class_1657 method_8036() {
        return player;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getBlockPos: where the block goes. */
    public class_2338 method_8037() {
        return pos;
    }

}
