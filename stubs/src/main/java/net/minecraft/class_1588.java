// Stand-in for Minecraft's HostileEntity (stubs/): a generic hostile mob (zombie, skeleton ...) for tests to spawn.
package net.minecraft;

public class class_1588 extends class_1309 implements class_1569 {
    public class_1588(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
