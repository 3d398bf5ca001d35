// Stand-in for Minecraft's PositionedSoundInstance: a UI sound (nothing reads its sound, pitch or volume).
package net.minecraft;

public final class class_1109 implements class_1113 {
    private class_1109() {
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109();
    }
}
