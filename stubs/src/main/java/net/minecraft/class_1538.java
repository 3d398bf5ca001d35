// Stand-in for Minecraft's LightningEntity (stubs/): a bolt that remembers who called it and fades after a few ticks.
package net.minecraft;

public class class_1538 extends class_1297 {
    private class_3222 channeler;

    public class_1538(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** setChanneler */
    public void method_6961(class_3222 player) {
        channeler = player;
    }

    public class_3222 getChanneler() {
        return channeler;
    }

    @Override
    public void tick() {
        super.tick();
        if (field_6012 >= 20) discard();
    }
}
