// Stand-in for Minecraft's Fertilizable (stubs/): blocks bone meal can grow.
package net.minecraft;

public interface class_2256 {
    /** isFertilizable */
    boolean method_9651(class_4538 world, class_2338 pos, class_2680 state);

    /** canGrow */
    boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state);

    /** grow */
    void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state);
}
