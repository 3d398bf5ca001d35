// Stand-in for Minecraft's PermissionPredicate (stubs/): the permissions of a command source, from its operator level.
package net.minecraft;

public record class_12096(int level) {
    public boolean hasPermission(class_12087 permission) {
        return level >= permission.level();
    }
}
