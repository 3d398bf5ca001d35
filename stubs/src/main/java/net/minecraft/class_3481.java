// Stand-in for Minecraft's BlockTags (stubs/): the block tags the mod names, defined from the block ids.
package net.minecraft;

public final class class_3481 {
    /** LOGS */
    public static final class_6862<class_2248> field_15475 = class_6862.builtin(class_7924.field_41254, "logs", class_2248::isLogId);
    /** LEAVES */
    public static final class_6862<class_2248> field_15503 = class_6862.builtin(class_7924.field_41254, "leaves", p -> p.endsWith("_leaves"));
    /** FLOWERS */
    public static final class_6862<class_2248> field_20339 = class_6862.builtin(class_7924.field_41254, "flowers", class_2248::isFlowerId);
    /** SWORD_EFFICIENT (plants and leaves) */
    public static final class_6862<class_2248> field_44470 = class_6862.builtin(class_7924.field_41254, "sword_efficient",
            p -> p.endsWith("_leaves") || class_2248.isPlantId(p));
    /** PICKAXE_MINEABLE */
    public static final class_6862<class_2248> field_33715 = class_6862.builtin(class_7924.field_41254, "mineable/pickaxe", p -> class_2248.toolFor(p).equals("pickaxe"));
    /** SHOVEL_MINEABLE */
    public static final class_6862<class_2248> field_33716 = class_6862.builtin(class_7924.field_41254, "mineable/shovel", p -> class_2248.toolFor(p).equals("shovel"));

    private class_3481() {
    }
}
