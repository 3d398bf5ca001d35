// Stand-in for Minecraft's EntityAttributes (stubs/): the attributes the mod names, with their default values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attributes here are direct entries that are never registered, unlike Minecraft, where each is
 * registered in the attribute registry and held as a reference; ALL has no counterpart there.
 */
public final class class_5134 {
    private static final List<class_6880<class_1320>> ALL_LIST = new ArrayList<>();
    /** Every attribute here, in declaration order; each living entity gets an instance of each. */
    public static final List<class_6880<class_1320>> ALL = Collections.unmodifiableList(ALL_LIST);

    /** MAX_HEALTH */ public static final class_6880<class_1320> field_23716 = make("max_health", 20, 1, 1024);
    /** KNOCKBACK_RESISTANCE */ public static final class_6880<class_1320> field_23718 = make("knockback_resistance", 0, 0, 1);
    /** MOVEMENT_SPEED */ public static final class_6880<class_1320> field_23719 = make("movement_speed", 0.1, 0, 1024);
    /** ATTACK_DAMAGE */ public static final class_6880<class_1320> field_23721 = make("attack_damage", 1, 0, 2048);
    /** ATTACK_KNOCKBACK */ public static final class_6880<class_1320> field_23722 = make("attack_knockback", 0, 0, 5);
    /** ATTACK_SPEED */ public static final class_6880<class_1320> field_23723 = make("attack_speed", 4, 0, 1024);
    /** ARMOR */ public static final class_6880<class_1320> field_23724 = make("armor", 0, 0, 30);
    /** ARMOR_TOUGHNESS */ public static final class_6880<class_1320> field_23725 = make("armor_toughness", 0, 0, 20);
    /** LUCK */ public static final class_6880<class_1320> field_23726 = make("luck", 0, -1024, 1024);
    /** JUMP_STRENGTH */ public static final class_6880<class_1320> field_23728 = make("jump_strength", 0.42, 0, 32);
    /** MAX_ABSORPTION */ public static final class_6880<class_1320> field_45124 = make("max_absorption", 0, 0, 2048);
    /** BLOCK_INTERACTION_RANGE */ public static final class_6880<class_1320> field_47758 = make("block_interaction_range", 4.5, 0, 64);
    /** ENTITY_INTERACTION_RANGE */ public static final class_6880<class_1320> field_47759 = make("entity_interaction_range", 3, 0, 64);
    /** STEP_HEIGHT */ public static final class_6880<class_1320> field_47761 = make("step_height", 0.6, 0, 10);
    /** BLOCK_BREAK_SPEED */ public static final class_6880<class_1320> field_49076 = make("block_break_speed", 1, 0, 1024);
    /** FALL_DAMAGE_MULTIPLIER */ public static final class_6880<class_1320> field_49077 = make("fall_damage_multiplier", 1, 0, 100);
    /** GRAVITY */ public static final class_6880<class_1320> field_49078 = make("gravity", 0.08, -1, 1);
    /** SAFE_FALL_DISTANCE */ public static final class_6880<class_1320> field_49079 = make("safe_fall_distance", 3, -1024, 1024);
    /** SUBMERGED_MINING_SPEED */ public static final class_6880<class_1320> field_51576 = make("submerged_mining_speed", 0.2, 0, 20);
    /** SWEEPING_DAMAGE_RATIO */ public static final class_6880<class_1320> field_51577 = make("sweeping_damage_ratio", 0, 0, 1);
    /** WATER_MOVEMENT_EFFICIENCY */ public static final class_6880<class_1320> field_51578 = make("water_movement_efficiency", 0, 0, 1);
    /** BURNING_TIME */ public static final class_6880<class_1320> field_51579 = make("burning_time", 1, 0, 1024);
    /** EXPLOSION_KNOCKBACK_RESISTANCE */ public static final class_6880<class_1320> field_51580 = make("explosion_knockback_resistance", 0, 0, 1);
    /** MINING_EFFICIENCY */ public static final class_6880<class_1320> field_51581 = make("mining_efficiency", 0, 0, 1024);
    /** MOVEMENT_EFFICIENCY */ public static final class_6880<class_1320> field_51582 = make("movement_efficiency", 0, 0, 1);
    /** OXYGEN_BONUS */ public static final class_6880<class_1320> field_51583 = make("oxygen_bonus", 0, 0, 1024);
    /** SNEAKING_SPEED */ public static final class_6880<class_1320> field_51584 = make("sneaking_speed", 0.3, 0, 1);
    /** WAYPOINT_RECEIVE_RANGE */ public static final class_6880<class_1320> field_59672 = make("waypoint_receive_range", 0, 0, 60000000);
    /** WAYPOINT_TRANSMIT_RANGE */ public static final class_6880<class_1320> field_59673 = make("waypoint_transmit_range", 0, 0, 60000000);

    private class_5134() {
    }

    private static class_6880<class_1320> make(String id, double defaultValue, double min, double max) {
        class_6880<class_1320> entry = class_6880.method_40223(new class_1320("minecraft:" + id, defaultValue, min, max));
        ALL_LIST.add(entry);
        return entry;
    }
}
