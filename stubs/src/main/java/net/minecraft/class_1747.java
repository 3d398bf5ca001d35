// Stand-in for Minecraft's BlockItem (stubs/): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2960 id, class_2248 block) {
        super(id);
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_7711() {
        return block;
    }

    @Override
    public String method_7876() {
        return getId().equals(block.getId()) ? "block." + getId().method_12836() + "." + getId().method_12832() : super.method_7876();
    }

    /**
     * place: puts the block's default state at the context position when that spot is replaceable and the
     * block may stand there; a non-creative player's stack shrinks by one.
     */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2680 state = block.method_9564();
        if (context.method_8041().method_7960() || !world.method_8320(pos).isReplaceable() || !state.method_26184(world, pos)) {
            return class_1269.field_5814;
        }
        world.method_8501(pos, state);
        class_1657 player = context.method_8036();
        if (player == null || !player.method_31549().field_7477) context.method_8041().method_7934(1);
        return class_1269.field_5812;
    }
}
