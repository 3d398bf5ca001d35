// Stand-in for Minecraft's SoundEvent (stubs/): a sound by id.
package net.minecraft;

public record class_3414(class_2960 id) {

}
