// Stand-in for Minecraft's StatusEffects (stubs/): the effects the mod names, with their categories.
package net.minecraft;

/**
 * Holds only twenty of the game's effects, and make wraps each one in a direct entry instead of
 * registering it, whereas Minecraft's effects are registry references.
 */
public final class class_1294 {
    /** ABSORPTION */ public static final class_6880<class_1291> field_5898 = good("absorption");
    /** POISON */ public static final class_6880<class_1291> field_5899 = bad("poison");
    /** DOLPHINS_GRACE */ public static final class_6880<class_1291> field_5900 = good("dolphins_grace");
    /** SPEED */ public static final class_6880<class_1291> field_5904 = good("speed");
    /** INVISIBILITY */ public static final class_6880<class_1291> field_5905 = good("invisibility");
    /** SLOW_FALLING */ public static final class_6880<class_1291> field_5906 = good("slow_falling");
    /** RESISTANCE */ public static final class_6880<class_1291> field_5907 = good("resistance");
    /** SLOWNESS */ public static final class_6880<class_1291> field_5909 = bad("slowness");
    /** STRENGTH */ public static final class_6880<class_1291> field_5910 = good("strength");
    /** WEAKNESS */ public static final class_6880<class_1291> field_5911 = bad("weakness");
    /** GLOWING */ public static final class_6880<class_1291> field_5912 = make("glowing", class_4081.field_18273);
    /** JUMP_BOOST */ public static final class_6880<class_1291> field_5913 = good("jump_boost");
    /** HASTE */ public static final class_6880<class_1291> field_5917 = good("haste");
    /** FIRE_RESISTANCE */ public static final class_6880<class_1291> field_5918 = good("fire_resistance");
    /** BLINDNESS */ public static final class_6880<class_1291> field_5919 = bad("blindness");
    /** WATER_BREATHING */ public static final class_6880<class_1291> field_5923 = good("water_breathing");
    /** REGENERATION */ public static final class_6880<class_1291> field_5924 = good("regeneration");
    /** NIGHT_VISION */ public static final class_6880<class_1291> field_5925 = good("night_vision");
    /** CONDUIT_POWER */ public static final class_6880<class_1291> field_5927 = good("conduit_power");
    /** MINING_FATIGUE */ public static final class_6880<class_1291> field_5901 = bad("mining_fatigue");

    private class_1294() {
    }

    private static class_6880<class_1291> good(String id) {
        return make(id, class_4081.field_18271);
    }

    private static class_6880<class_1291> bad(String id) {
        return make(id, class_4081.field_18272);
    }

    private static class_6880<class_1291> make(String id, class_4081 category) {
        return class_6880.method_40223(new class_1291("minecraft:" + id, category));
    }
}
