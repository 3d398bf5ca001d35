// Stand-in for Minecraft's SoundManager: plays nothing (there is no audio here).
package net.minecraft;

public final class class_1144 {
    public void method_4873(class_1113 sound) {
    }
}
