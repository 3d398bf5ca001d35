// Stand-in for Minecraft's LightningEntity (stubs/): a bolt that fades after a few ticks.
package net.minecraft;

public class class_1538 extends class_1297 {

    public class_1538(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** setChanneler: nobody asks who called the bolt in the stand-in. */
    public void method_6961(class_3222 player) {
    }

    @Override
    public void tick() {
        super.tick();
        if (field_6012 >= 20) discard();
    }
}
