// Stand-in for Minecraft's ExperienceOrbEntity (stubs/): an orb holding an amount of experience.
package net.minecraft;

public class class_1303 extends class_1297 {
    private int amount;

    public class_1303(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public int getExperienceAmount() {
        return amount;
    }

    /** spawn: adds one orb with the amount to the world at the position. */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        if (amount <= 0) return;
        class_1303 orb = new class_1303(class_1299.field_6044, world);
        orb.amount = amount;
        orb.method_29495(pos);
        world.method_8649(orb);
    }

    /** Gives the orb's experience to the player and removes it. */
    public void collect(class_1657 player) {
        if (isRemoved()) return;
        player.method_7255(amount);
        discard();
    }
}
