// Stand-in for Minecraft's CropBlock (stubs/): wheat, carrots, potatoes, beetroots with an age.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops whose states are only an age from 0 to maxAge; placement needs just farmland directly
 * below, without the light check Minecraft's crops also make.
 */
public class class_2302 extends class_2248 implements class_2256 {
    public class_2302(class_2960 id, int maxAge) {
        super(id, maxAge);
    }

    /** isMature */
    public boolean method_9825(class_2680 state) {
        return state.getAge() >= maxAge();
    }

    /** withAge */
    public class_2680 method_9828(int age) {
        return stateFor(age);
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
        return world.method_8320(pos.method_10074()).method_26204().getId().method_12832().equals("farmland");
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return !method_9825(state);
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    /** Bone meal: 2 to 5 ages more, at most mature. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        world.method_8501(pos, method_9828(Math.min(maxAge(), state.getAge() + 2 + random.method_43048(4))));
    }

    @Override
    protected List<class_1799> drops(class_2680 state, class_5819 random, class_1799 tool) {
        List<class_1799> out = new ArrayList<>();
        // Counts are flat uniform rolls with no Fortune bonus, unlike Minecraft's binomial crop
        // drops.
        boolean mature = method_9825(state);
        switch (getId().method_12832()) {
            case "wheat" -> {
                if (mature) add(out, "wheat", 1);
                add(out, "wheat_seeds", mature ? 1 + random.method_43048(3) : 1);
            }
            case "beetroots" -> {
                if (mature) add(out, "beetroot", 1);
                add(out, "beetroot_seeds", mature ? 1 + random.method_43048(3) : 1);
            }
            case "carrots" -> add(out, "carrot", mature ? 2 + random.method_43048(4) : 1);
            case "potatoes" -> add(out, "potato", mature ? 2 + random.method_43048(4) : 1);
            default -> {
            }
        }
        return out;
    }
}
