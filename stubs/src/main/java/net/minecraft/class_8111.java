// Stand-in for Minecraft's DamageTypes (stubs/): the damage type keys.
package net.minecraft;

/**
 * Holds only some of the game's damage type keys. Its registry key is built here instead of being
 * taken from the registry keys holder as the game does.
 */
public final class class_8111 {
    /** The registry key of the damage type registry. */
    public static final class_5321<class_2378<class_8110>> REGISTRY = class_5321.method_29180(class_2960.method_60655("minecraft", "damage_type"));
    /** GENERIC */ public static final class_5321<class_8110> field_42345 = of("generic");
    /** PLAYER_ATTACK */ public static final class_5321<class_8110> field_42337 = of("player_attack");
    /** MOB_ATTACK */ public static final class_5321<class_8110> field_42336 = of("mob_attack");
    /** ARROW */ public static final class_5321<class_8110> field_42322 = of("arrow");
    /** WITHER_SKULL */ public static final class_5321<class_8110> field_42327 = of("wither_skull");
    /** INDIRECT_MAGIC */ public static final class_5321<class_8110> field_42329 = of("indirect_magic");
    /** THORNS */ public static final class_5321<class_8110> field_42330 = of("thorns");
    /** LAVA */ public static final class_5321<class_8110> field_42338 = of("lava");
    /** OUT_OF_WORLD */ public static final class_5321<class_8110> field_42347 = of("out_of_world");
    /** MAGIC */ public static final class_5321<class_8110> field_42349 = of("magic");
    /** WITHER */ public static final class_5321<class_8110> field_42350 = of("wither");
    /** GENERIC_KILL */ public static final class_5321<class_8110> field_44869 = of("generic_kill");
    /** ENDER_PEARL */ public static final class_5321<class_8110> field_52432 = of("ender_pearl");

    private class_8111() {
    }

    private static class_5321<class_8110> of(String path) {
        return class_5321.method_29179(REGISTRY, class_2960.method_60655("minecraft", path));
    }
}
