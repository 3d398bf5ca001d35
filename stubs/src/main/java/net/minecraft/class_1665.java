// Stand-in for Minecraft's PersistentProjectileEntity (stubs/): an arrow with its pickup permission.
package net.minecraft;

public class class_1665 extends class_1297 {
    /** pickupType */
    public class_1666 field_7572 = class_1666.field_7593;

    public class_1665(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** PickupPermission */
    public enum class_1666 {
        /** DISALLOWED */ field_7593,
        /** ALLOWED */ field_7592,
        /** CREATIVE_ONLY */ field_7594
    }
}
