// Stand-in for Minecraft's PlayerInput (stubs/): the movement keys held by a player.
package net.minecraft;

public record class_10185(boolean comp_3159, boolean comp_3160, boolean comp_3161, boolean comp_3162,
        boolean jump, boolean sneak, boolean sprint) {
    public static final class_10185 DEFAULT = new class_10185(false, false, false, false, false, false, false);
}
