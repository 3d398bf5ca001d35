// Stand-in for Minecraft's DamageTypeTags (stubs/): the damage type tags the mod names, by damage type id.
package net.minecraft;

import java.util.Set;

public final class class_8103 {
    /** IS_FIRE */
    public static final class_6862<class_8110> field_42246 = of("is_fire", "in_fire", "on_fire", "lava", "campfire", "hot_floor", "fireball", "unattributed_fireball");
    /** IS_PROJECTILE */
    public static final class_6862<class_8110> field_42247 = of("is_projectile", "arrow", "trident", "mob_projectile", "fireball", "wither_skull", "thrown", "spit", "wind_charge");
    /** WITCH_RESISTANT_TO (magic) */
    public static final class_6862<class_8110> field_42248 = of("witch_resistant_to", "magic", "indirect_magic", "sonic_boom", "thorns");
    /** IS_EXPLOSION */
    public static final class_6862<class_8110> field_42249 = of("is_explosion", "explosion", "player_explosion", "fireworks", "bad_respawn_point");
    /** IS_DROWNING */
    public static final class_6862<class_8110> field_42251 = of("is_drowning", "drown");
    /** IS_FREEZING */
    public static final class_6862<class_8110> field_42252 = of("is_freezing", "freeze");
    /** IS_LIGHTNING */
    public static final class_6862<class_8110> field_42253 = of("is_lightning", "lightning_bolt");
    /** IS_PLAYER_ATTACK (melee hits by a player) */
    public static final class_6862<class_8110> field_50104 = of("is_player_attack", "player_attack");

    private class_8103() {
    }

    private static class_6862<class_8110> of(String path, String... members) {
        return class_6862.builtin(class_7924.DAMAGE_TYPE, path, Set.of(members)::contains);
    }
}
