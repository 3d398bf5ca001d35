// Stand-in for Minecraft's SaplingBlock (stubs/): grows in two bone-meal stages into a small tree of its wood.
package net.minecraft;

import java.util.Set;

public class class_2473 extends class_2248 implements class_2256 {
    private static final Set<String> SOIL = Set.of("grass_block", "dirt", "coarse_dirt", "podzol", "farmland", "mud", "mycelium");

    public class_2473(class_2960 id) {
        super(id, 1);
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
        // Matches the soil by path alone against a fixed list, where Minecraft checks the dirt
        // block tag or farmland, which covers more blocks, such as rooted dirt and moss.
        return SOIL.contains(world.method_8320(pos.method_10074()).method_26204().getId().method_12832());
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return true;
    }

    /** Bone meal succeeds 45% of the time. */
    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return random.method_43058() < 0.45;
    }

    /** Stage 0 -> 1; stage 1 -> a tree: five logs with leaves around the top. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        if (state.getAge() == 0) {
            world.method_8501(pos, stateFor(1));
            return;
        }
        String wood = getId().method_12832().replace("_sapling", "").replace("_propagule", "");
        class_2680 log = block(wood + "_log");
        class_2680 leaves = block(wood + "_leaves");
        if (log == null) return;
        for (int dy = 0; dy < 5; dy++) {
            class_2338 p = pos.method_10069(0, dy, 0);
            if (dy == 0 || world.method_8320(p).isReplaceable()) world.method_8501(p, log);
        }
        if (leaves == null) return;
        for (int dy = 3; dy <= 5; dy++) {
            int r = dy == 5 ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 p = pos.method_10069(dx, dy, dz);
                    if (world.method_8320(p).method_26215()) world.method_8501(p, leaves);
                }
            }
        }
    }

    private static class_2680 block(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_7923.field_41175.method_10250(id) ? class_7923.field_41175.method_63535(id).method_9564() : null;
    }
}
