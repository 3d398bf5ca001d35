// Stand-in for Minecraft's Stats (stubs/): the stat types and custom stat ids the mod and host use.
package net.minecraft;

public final class class_3468 {
    /** MINED */ public static final class_3448<class_2248> field_15427 = new class_3448<>("minecraft:mined");
    /** CRAFTED */ public static final class_3448<class_1792> field_15370 = new class_3448<>("minecraft:crafted");
    /** USED */ public static final class_3448<class_1792> field_15372 = new class_3448<>("minecraft:used");
    /** BROKEN */ public static final class_3448<class_1792> field_15383 = new class_3448<>("minecraft:broken");
    /** PICKED_UP */ public static final class_3448<class_1792> field_15392 = new class_3448<>("minecraft:picked_up");
    /** KILLED */ public static final class_3448<class_1299<?>> field_15403 = new class_3448<>("minecraft:killed");
    /** CUSTOM */ public static final class_3448<class_2960> field_15419 = new class_3448<>("minecraft:custom");
    /** FISH_CAUGHT (a custom stat id) */ public static final class_2960 field_15391 = class_2960.method_60655("minecraft", "fish_caught");
    /** JUMP (a custom stat id) */ public static final class_2960 JUMP = class_2960.method_60655("minecraft", "jump");
    /** MOB_KILLS (a custom stat id) */ public static final class_2960 MOB_KILLS = class_2960.method_60655("minecraft", "mob_kills");

    private class_3468() {
    }
}
