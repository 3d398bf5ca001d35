// Stand-in for Minecraft's DefaultPermissions (stubs/): the operator-level permissions.
package net.minecraft;

public final class class_12099 {
    /** MODERATORS (operator level 1) */
    public static final class_12087 field_63209 = new class_12087(1);

    private class_12099() {
    }
}
