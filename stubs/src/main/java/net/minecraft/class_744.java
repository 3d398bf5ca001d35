// Stand-in for Minecraft's Input (keyboard input of the client player): the movement keys held this tick.
package net.minecraft;

public class class_744 {
    public class_10185 field_54155 = class_10185.DEFAULT;

    /** Reads the movement key bindings (they are all released while a screen is open). */
    public void tick(class_315 options) {
        field_54155 = new class_10185(options.forwardKey.method_1434(), options.backKey.method_1434(),
                options.leftKey.method_1434(), options.rightKey.method_1434(), options.field_1903.method_1434(),
                options.sneakKey.method_1434(), options.sprintKey.method_1434());
    }
}
