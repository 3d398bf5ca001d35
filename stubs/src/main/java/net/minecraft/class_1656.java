// Stand-in for Minecraft's PlayerAbilities (stubs/): creative mode and flying flags.
package net.minecraft;

public class class_1656 {
    /** creativeMode */
    public boolean field_7477;
    /** flying */
    public boolean field_7479;
}
