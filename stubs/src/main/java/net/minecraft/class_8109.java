// Stand-in for Minecraft's DamageSources (stubs/): makes the damage sources of each kind.
package net.minecraft;

public class class_8109 {
    public static final class_8109 INSTANCE = new class_8109();

    public class_1282 create(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
        return new class_1282(type, source, attacker);
    }

    /** thorns: reflected by the attacked entity. */
    public class_1282 method_48818(class_1297 attacker) {
        return create(class_8111.field_42330, attacker, attacker);
    }

    public class_1282 generic() {
        return create(class_8111.field_42345, null, null);
    }

    public class_1282 playerAttack(class_1657 player) {
        return create(class_8111.field_42337, player, player);
    }

    public class_1282 mobAttack(class_1309 mob) {
        return create(class_8111.field_42336, mob, mob);
    }

    /** An arrow shot by the attacker (the arrow is the direct source). */
    public class_1282 arrow(class_1665 arrow, class_1297 attacker) {
        return create(class_8111.field_42322, arrow, attacker);
    }

    public class_1282 outOfWorld() {
        return create(class_8111.field_42347, null, null);
    }

}
