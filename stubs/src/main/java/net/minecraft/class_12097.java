// Stand-in for Minecraft's PermissionSource (stubs/): something that has permissions.
package net.minecraft;

public interface class_12097 {
    /** getPermissions */
    class_12096 method_75037();
}
