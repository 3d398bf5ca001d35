// Stand-in for Minecraft's MannequinEntity (stubs/): a living entity that is no combat target.
package net.minecraft;

public class class_11891 extends class_1309 {
    public class_11891(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
