// Stand-in for Minecraft's DefaultPermissions (stubs/): the operator-level permissions.
package net.minecraft;

public final class class_12099 {
    /** MODERATORS (operator level 1) */
    public static final class_12087 field_63209 = new class_12087("moderators", 1);
    /** GAMEMASTERS (operator level 2) */
    public static final class_12087 GAMEMASTERS = new class_12087("gamemasters", 2);
    /** ADMINS (operator level 3) */
    public static final class_12087 ADMINS = new class_12087("admins", 3);
    /** OWNERS (operator level 4) */
    public static final class_12087 OWNERS = new class_12087("owners", 4);

    private class_12099() {
    }
}
