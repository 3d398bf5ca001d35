// Stand-in for Minecraft's ItemEntity (stubs/): an item stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        setPosition(x, y, z);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() {
        return stack;
    }

    /** setStack */
    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }
}
