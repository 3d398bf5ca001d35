// Stand-in for Minecraft's ItemTags (stubs/): the tool tags the mod names, defined from the item ids.
package net.minecraft;

public final class class_3489 {
    /** AXES */
    public static final class_6862<class_1792> field_42612 = class_6862.builtin(class_7924.ITEM, "axes", p -> p.endsWith("_axe") && !p.endsWith("_pickaxe"));
    /** HOES */
    public static final class_6862<class_1792> field_42613 = class_6862.builtin(class_7924.ITEM, "hoes", p -> p.endsWith("_hoe"));
    /** PICKAXES */
    public static final class_6862<class_1792> field_42614 = class_6862.builtin(class_7924.ITEM, "pickaxes", p -> p.endsWith("_pickaxe"));
    /** SHOVELS */
    public static final class_6862<class_1792> field_42615 = class_6862.builtin(class_7924.ITEM, "shovels", p -> p.endsWith("_shovel"));

    private class_3489() {
    }
}
