// Stand-in for Minecraft's ArmorStandEntity (stubs/): a living entity that is no combat target.
package net.minecraft;

public class class_1531 extends class_1309 {
    public class_1531(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
