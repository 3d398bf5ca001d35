/*
 * Holds a fixed table of the attribute bonuses each skill grants, and a second table that gives
 * one namespaced modifier identifier to every (attribute, operation) slot those bonuses can land
 * in. Both tables are built once during static initialization. buildTable assembles the bonuses
 * through the put/add/mul helpers and freezes them. buildModifierIds then registers the slot ids
 * and checks that every bonus in the table has a slot, and aborts class loading if one does not.
 * Callers read a skill's bonuses with of, turn each Bonus.key() into an id with modifierId, and
 * can enumerate every current slot and the legacy ids.
 */
package dev.fentenia.gameplay;

import dev.fentenia.FenteNia;
import dev.fentenia.skill.SkillId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Static table of the attribute bonuses each skill grants, together with the stable
 * modifier identifiers used for every (attribute, operation) slot a bonus can occupy.
 */
public final class SkillAttributes {

    /**
     * One attribute bonus. A {@code flat} bonus applies {@code amount} regardless of
     * rank; otherwise {@code amount} is granted per rank.
     */
    public record Bonus(class_6880<class_1320> attribute,
                        class_1322.class_1323 operation,
                        double amount, boolean flat) {
        /** The (attribute, operation) pair this bonus occupies a slot for. */
        Key key() {
            // Two bonuses with the same attribute holder and operation produce equal Keys through
            // record equality, which is what lets modifierId find them in MODIFIER_IDS; the amount
            // and the flat flag play no part in the key.
            return new Key(attribute, operation);
        }
    }

    /** Identifies one attribute-modifier slot a skill bonus can occupy. */
    public record Key(class_6880<class_1320> attribute, class_1322.class_1323 operation) {}

    /**
     * Must stay declared before MODIFIER_IDS. Static fields initialize in textual order and
     * buildModifierIds iterates TABLE, so swapping the two would leave TABLE null during that
     * check and fail class initialization.
     */
    private static final Map<SkillId, List<Bonus>> TABLE = buildTable();

    /* ---------------- stable modifier identifiers (one slot per (attribute, op)) ---------------- */

    private static final Map<Key, class_2960> MODIFIER_IDS = buildModifierIds();

    /** Older modifier ids that are not assigned to any current slot. */
    private static final List<class_2960> LEGACY_MODIFIER_IDS = List.of(
            FenteNia.id("strong_strike_damage"), FenteNia.id("apprentice_miner_speed"),
            FenteNia.id("light_feet_speed"), FenteNia.id("soft_fall_reduction"),
            FenteNia.id("constitution_health"), FenteNia.id("eagle_eye_range"),
            FenteNia.id("defense_armor"), FenteNia.id("defense_toughness"),
            FenteNia.id("anchor_knockback"), FenteNia.id("blast_ward_knockback"),
            FenteNia.id("swimmer_efficiency"), FenteNia.id("deep_lungs_oxygen"),
            FenteNia.id("aqua_miner_speed"),
            FenteNia.id("fentenia_luck"), FenteNia.id("precision_tools_efficiency"),
            FenteNia.id("sharpening_attack_speed"), FenteNia.id("sweeping_edge_ratio"),
            FenteNia.id("ember_skin_burning"),
            FenteNia.id("pathfinder_step"), FenteNia.id("sure_footing_efficiency"),
            FenteNia.id("sure_footing_sneak"), FenteNia.id("waypointer_range"));

    private SkillAttributes() {
    }

    /** The attribute bonuses a skill contributes (empty when it grants none). */
    public static List<Bonus> of(SkillId skill) {
        // Skills with no entry get an empty immutable list rather than null. Lists found in the
        // table are the immutable copies made while freezing, so neither kind of result accepts
        // modification.
        return TABLE.getOrDefault(skill, List.of());
    }

    /** Stable identifier for a (attribute, operation) modifier slot. */
    public static class_2960 modifierId(Key key) {
        // The lookup relies on Key equality, so a key built from a pair outside the 29 registered
        // ones reaches the exception below. Keys taken from bonuses returned by of never do,
        // because buildModifierIds rejected any table bonus without a slot.
        class_2960 id = MODIFIER_IDS.get(key);
        if (id == null) {
            throw new IllegalStateException("No modifier id registered for " + key);
        }
        return id;
    }

    /** Stable identifier for the block-break-speed multiply modifier slot. */
    public static class_2960 miningSpeedModifierId() {
        // This pair is the one registered as block_break_speed_mul, so the lookup always succeeds.
        // It is also the id that the APPRENTICE_MINER, EARTHSHAPER, PRECISION_ENGINE and
        // GRAND_ENGINEER multiply bonuses resolve to.
        return modifierId(new Key(class_5134.field_49076,
                class_1322.class_1323.field_6331));
    }

    /** All (attribute, operation) slots a skill bonus can occupy. */
    public static Iterable<Key> allKeys() {
        // Returns the key view of an unmodifiable map, so callers cannot add or remove slots
        // through it. Iteration follows the LinkedHashMap's registration order.
        return MODIFIER_IDS.keySet();
    }

    /** Older modifier ids that are no longer part of {@link #MODIFIER_IDS}. */
    public static List<class_2960> legacyModifierIds() {
        // The list comes from List.of, so callers share one instance but cannot modify it. None of
        // its paths matches a path registered in buildModifierIds.
        return LEGACY_MODIFIER_IDS;
    }

    /* ---------------- table ---------------- */

    private static Map<SkillId, List<Bonus>> buildTable() {
        // Entries accumulate in a mutable EnumMap holding mutable lists. They become immutable
        // only at the end, after every put call has run.
        EnumMap<SkillId, List<Bonus>> m = new EnumMap<>(SkillId.class);

        // Each skill lists its bonuses inline, flat and per-rank freely mixed, and each bonus sits
        // on its own (attribute, operation) slot.
        put(m, SkillId.FORGE_CORE,
                add(class_5134.field_23724, 1.0),
                mul(class_5134.field_23719, 0.02));
        // Per-rank entries like this one carry flat=false. The amount is stored exactly as given,
        // and no rank arithmetic happens anywhere in this class.
        put(m, SkillId.APPRENTICE_MINER, mulPerRank(class_5134.field_49076, 0.05));
        put(m, SkillId.STONEBREAKER, addPerRank(class_5134.field_51581, 0.4));
        put(m, SkillId.STEADY_HANDS, addPerRank(class_5134.field_47758, 0.5));
        put(m, SkillId.EARTHSHAPER,
                mul(class_5134.field_49076, 0.15),
                add(class_5134.field_51581, 1.0));
        // STONEBREAKER, PRECISION_TOOLS and later MACHINIST all use the pair registered as
        // mining_efficiency_add. They therefore share one slot and one modifier id, because slots
        // are keyed per attribute and operation, not per skill.
        put(m, SkillId.PRECISION_TOOLS, addPerRank(class_5134.field_51581, 0.5));

        put(m, SkillId.SHARPENING, mul(class_5134.field_23723, 0.15));
        put(m, SkillId.SWEEPING_EDGE, add(class_5134.field_51577, 0.35));
        put(m, SkillId.REINFORCED_GRIP, addPerRank(class_5134.field_23722, 0.5));
        put(m, SkillId.HEAVY_PLATING,
                addPerRank(class_5134.field_23724, 1.0),
                addPerRank(class_5134.field_23725, 0.5));

        put(m, SkillId.MASTER_SMITH,
                add(class_5134.field_23724, 1.0),
                mul(class_5134.field_23723, 0.1));
        put(m, SkillId.FORGEMASTER,
                add(class_5134.field_23724, 2.0),
                add(class_5134.field_23725, 1.0),
                mul(class_5134.field_23723, 0.1));
        put(m, SkillId.STRONG_STRIKE, mulPerRank(class_5134.field_23721, 0.05));
        put(m, SkillId.BRAWLER, mulPerRank(class_5134.field_23723, 0.08));
        put(m, SkillId.WARLORD, mul(class_5134.field_23721, 0.15));

        put(m, SkillId.EAGLE_EYE,
                addPerRank(class_5134.field_47758, 1.0),
                addPerRank(class_5134.field_47759, 1.0));
        put(m, SkillId.DEADEYE, add(class_5134.field_47759, 1.0));
        put(m, SkillId.LIGHT_FEET, mulPerRank(class_5134.field_23719, 0.03));
        // Negative amounts are stored unchanged, so a multiply bonus can be negative, as here with
        // -0.3 on the pair registered as fall_damage_mul.
        put(m, SkillId.SOFT_FALL, mul(class_5134.field_49077, -0.3));
        put(m, SkillId.SPRINGSTEP, mulPerRank(class_5134.field_23728, 0.12));
        put(m, SkillId.FEATHERWEIGHT, mulPerRank(class_5134.field_49078, -0.08));
        put(m, SkillId.SAFE_LANDING, add(class_5134.field_49079, 4.0));
        put(m, SkillId.WALL_CLIMBER, add(class_5134.field_47761, 0.5));
        put(m, SkillId.WINDWALKER,
                mul(class_5134.field_49077, -1.0),
                mul(class_5134.field_23719, 0.05));

        put(m, SkillId.PATHFINDER, addPerRank(class_5134.field_47761, 0.2));
        put(m, SkillId.FAR_SIGHT, addPerRank(class_5134.field_47759, 0.75));
        put(m, SkillId.TREASURE_HUNTER, addPerRank(class_5134.field_23726, 1.0));
        put(m, SkillId.SURE_FOOTING,
                add(class_5134.field_51582, 0.5),
                mul(class_5134.field_51584, 0.4));
        // Both waypoint bonuses are multiply entries. They match the waypoint_receive_mul and
        // waypoint_transmit_mul registrations, which are the only slots registered for those two
        // attributes.
        put(m, SkillId.WAYPOINTER,
                mul(class_5134.field_59673, 1.0),
                mul(class_5134.field_59672, 1.0));
        put(m, SkillId.FORTUNE_SEEKER, add(class_5134.field_23726, 2.0));
        put(m, SkillId.TRAILBLAZER,
                add(class_5134.field_23726, 1.0),
                add(class_5134.field_47761, 0.4));
        put(m, SkillId.WORLDWALKER,
                add(class_5134.field_23726, 1.0),
                mul(class_5134.field_59673, 2.0),
                mul(class_5134.field_59672, 2.0));

        put(m, SkillId.CONSTITUTION, addPerRank(class_5134.field_23716, 2.0));
        // This entry is identical in shape to CONSTITUTION's. Both resolve to the max_health_add
        // slot.
        put(m, SkillId.GREAT_VITALITY, addPerRank(class_5134.field_23716, 2.0));
        put(m, SkillId.UNDYING,
                add(class_5134.field_23716, 4.0),
                add(class_5134.field_23725, 2.0));

        put(m, SkillId.IRON_GUARD, addPerRank(class_5134.field_23724, 1.0));
        put(m, SkillId.STEEL_PLATING, addPerRank(class_5134.field_23725, 1.0));
        put(m, SkillId.ANCHOR, add(class_5134.field_23718, 0.3));
        put(m, SkillId.GUARDIAN_STANCE,
                addPerRank(class_5134.field_23724, 1.0),
                addPerRank(class_5134.field_51580, 0.25));
        put(m, SkillId.BLAST_WARD, add(class_5134.field_51580, 0.5));
        put(m, SkillId.AEGIS, add(class_5134.field_23724, 2.0));
        put(m, SkillId.IMMORTAL_BASTION,
                add(class_5134.field_23724, 3.0),
                add(class_5134.field_23725, 2.0),
                add(class_5134.field_23718, 0.2));

        put(m, SkillId.BOTANIST, addPerRank(class_5134.field_23726, 1.0));
        // Several bonuses on one line are appended by put in argument order, so this list holds
        // luck_add before max_health_add.
        put(m, SkillId.GROVE_GUARDIAN, add(class_5134.field_23726, 1.0), add(class_5134.field_23716, 2.0));
        put(m, SkillId.SWIMMER, addPerRank(class_5134.field_51578, 0.25));
        put(m, SkillId.DEEP_LUNGS, addPerRank(class_5134.field_51583, 1.0));
        put(m, SkillId.AQUA_MINER, add(class_5134.field_51576, 0.8));
        put(m, SkillId.CURRENT_RIDER, addPerRank(class_5134.field_51578, 0.2));
        put(m, SkillId.ICE_STRIDER, add(class_5134.field_51582, 0.5));
        put(m, SkillId.ANGLER, add(class_5134.field_23726, 2.0));
        put(m, SkillId.POSEIDON,
                add(class_5134.field_51578, 0.5),
                add(class_5134.field_51583, 4.0),
                add(class_5134.field_51576, 0.2));

        put(m, SkillId.ARCANE_WARD, addPerRank(class_5134.field_45124, 4.0));
        put(m, SkillId.ENCHANTERS_LUCK, addPerRank(class_5134.field_23726, 1.0));
        put(m, SkillId.SAGE, add(class_5134.field_23726, 1.0));
        put(m, SkillId.ARCHMAGE, add(class_5134.field_23726, 2.0));
        put(m, SkillId.GRAND_ARCHMAGE,
                add(class_5134.field_23726, 3.0),
                add(class_5134.field_45124, 6.0));

        put(m, SkillId.EMBER_SKIN, mulPerRank(class_5134.field_51579, -0.3));
        put(m, SkillId.MAGMA_HEART, addPerRank(class_5134.field_23716, 2.0));
        put(m, SkillId.LORD_OF_CINDERS,
                mul(class_5134.field_51579, -0.9),
                add(class_5134.field_23724, 2.0));
        put(m, SkillId.ELIXIR_OF_MIGHT,
                mul(class_5134.field_23721, 0.1),
                add(class_5134.field_23724, 1.0));
        put(m, SkillId.PHILOSOPHERS_STONE, add(class_5134.field_23726, 1.0));
        put(m, SkillId.GRAND_ALCHEMIST, add(class_5134.field_23726, 2.0));

        put(m, SkillId.SOFT_STEPS, mulPerRank(class_5134.field_51584, 0.15));
        put(m, SkillId.SILENT_STRIDE, add(class_5134.field_51582, 0.5));
        put(m, SkillId.SHADOWMASTER, add(class_5134.field_23726, 1.0));

        put(m, SkillId.BEDROCK_BODY, addPerRank(class_5134.field_23725, 0.5));
        put(m, SkillId.MOUNTAIN_HEART, addPerRank(class_5134.field_23716, 2.0));
        put(m, SkillId.UNMOVABLE,
                add(class_5134.field_23718, 0.4),
                add(class_5134.field_51580, 0.5));
        put(m, SkillId.LANDSLIDE, add(class_5134.field_23722, 1.0));
        put(m, SkillId.GAIA,
                add(class_5134.field_23724, 3.0),
                add(class_5134.field_23716, 4.0));

        put(m, SkillId.BLOODLETTING, mulPerRank(class_5134.field_23721, 0.05));
        put(m, SkillId.SANGUINE_VIGOR, addPerRank(class_5134.field_23716, 2.0));
        put(m, SkillId.BLOOD_LORD, mul(class_5134.field_23721, 0.2));

        put(m, SkillId.UPDRAFT, mulPerRank(class_5134.field_23728, 0.08));
        put(m, SkillId.TAILWIND, mulPerRank(class_5134.field_23719, 0.03));
        put(m, SkillId.GUST, add(class_5134.field_23722, 1.5));
        put(m, SkillId.SKYDANCER, mul(class_5134.field_49077, -1.0));
        put(m, SkillId.STORMRIDER,
                mul(class_5134.field_23719, 0.08),
                mul(class_5134.field_23728, 0.2),
                add(class_5134.field_49079, 2.0));

        put(m, SkillId.BLESSED_ARMOR, add(class_5134.field_23724, 2.0));
        put(m, SkillId.DAWNLORD, add(class_5134.field_23716, 4.0));

        put(m, SkillId.PROVISIONER, addPerRank(class_5134.field_23726, 1.0));
        put(m, SkillId.SATED, add(class_5134.field_23716, 4.0));
        put(m, SkillId.FEAST_KING, add(class_5134.field_23716, 4.0), add(class_5134.field_23726, 2.0));

        put(m, SkillId.HUNTERS_INSTINCT, addPerRank(class_5134.field_47759, 0.5));
        put(m, SkillId.SWIFT_QUIVER, mul(class_5134.field_23723, 0.15));
        put(m, SkillId.APEX_HUNTER, add(class_5134.field_47759, 1.0));

        put(m, SkillId.MACHINIST, addPerRank(class_5134.field_51581, 0.5));
        put(m, SkillId.LONG_ARM, addPerRank(class_5134.field_47758, 0.75));
        put(m, SkillId.OVERCLOCK, mul(class_5134.field_23723, 0.12));
        put(m, SkillId.PRECISION_ENGINE, mul(class_5134.field_49076, 0.2));
        put(m, SkillId.GRAND_ENGINEER,
                add(class_5134.field_47758, 1.0),
                mul(class_5134.field_49076, 0.25),
                mul(class_5134.field_23723, 0.15));

        put(m, SkillId.STATIC_CHARGE, mulPerRank(class_5134.field_23721, 0.05));
        put(m, SkillId.CHARGED_BODY, mulPerRank(class_5134.field_23719, 0.03));

        put(m, SkillId.BLUR, mulPerRank(class_5134.field_51584, 0.1));
        put(m, SkillId.PHANTOM_STEP, mulPerRank(class_5134.field_49078, -0.06));
        put(m, SkillId.ILLUSIONIST, add(class_5134.field_23726, 1.0));

        put(m, SkillId.COLOSSUS, addPerRank(class_5134.field_23716, 2.0));
        put(m, SkillId.JUGGERNAUT, addPerRank(class_5134.field_23718, 0.15));
        put(m, SkillId.BULWARK_OF_AGES, add(class_5134.field_23724, 3.0));
        put(m, SkillId.TITAN_GRIP,
                add(class_5134.field_23722, 2.0),
                mul(class_5134.field_23721, 0.1));
        put(m, SkillId.WORLDBREAKER,
                add(class_5134.field_23724, 4.0),
                add(class_5134.field_23725, 3.0),
                mul(class_5134.field_23721, 0.15));

        put(m, SkillId.ICE_ARMOR, addPerRank(class_5134.field_23724, 1.0));
        put(m, SkillId.GLACIAL_STEP, add(class_5134.field_51582, 0.5));
        put(m, SkillId.FROST_MONARCH, mul(class_5134.field_23721, 0.3));

        put(m, SkillId.PACK_RAT, addPerRank(class_5134.field_23726, 1.0));
        put(m, SkillId.KEEN_NOSE, addPerRank(class_5134.field_47758, 0.5));
        put(m, SkillId.TREASURE_LORD, add(class_5134.field_23726, 3.0));

        // ---- freeze to immutable ----
        EnumMap<SkillId, List<Bonus>> frozen = new EnumMap<>(SkillId.class);
        // List.copyOf replaces each ArrayList built by put with an unmodifiable list, and it would
        // throw on a null element. Iteration follows SkillId ordinal order, as EnumMap always
        // does.
        m.forEach((k, v) -> frozen.put(k, List.copyOf(v)));
        // The wrapper blocks writes to the map itself. Together with the copied lists, this makes
        // the table read-only once class initialization finishes.
        return Collections.unmodifiableMap(frozen);
    }

    private static Map<Key, class_2960> buildModifierIds() {
        // LinkedHashMap keeps registration order, which is the order allKeys later exposes.
        Map<Key, class_2960> ids = new LinkedHashMap<>();
        // Each register call fills one slot. A repeated (attribute, operation) pair would
        // overwrite the earlier path silently, because Map.put replaces the value.
        register(ids, class_5134.field_23724, class_1322.class_1323.field_6328, "armor_add");
        register(ids, class_5134.field_23725, class_1322.class_1323.field_6328, "armor_toughness_add");
        register(ids, class_5134.field_23721, class_1322.class_1323.field_6331, "attack_damage_mul");
        register(ids, class_5134.field_23722, class_1322.class_1323.field_6328, "attack_knockback_add");
        register(ids, class_5134.field_23723, class_1322.class_1323.field_6331, "attack_speed_mul");
        register(ids, class_5134.field_49076, class_1322.class_1323.field_6331, "block_break_speed_mul");
        register(ids, class_5134.field_47758, class_1322.class_1323.field_6328, "block_range_add");
        register(ids, class_5134.field_51579, class_1322.class_1323.field_6331, "burning_time_mul");
        register(ids, class_5134.field_47759, class_1322.class_1323.field_6328, "entity_range_add");
        register(ids, class_5134.field_51580, class_1322.class_1323.field_6328, "explosion_kb_add");
        register(ids, class_5134.field_49077, class_1322.class_1323.field_6331, "fall_damage_mul");
        register(ids, class_5134.field_49078, class_1322.class_1323.field_6331, "gravity_mul");
        register(ids, class_5134.field_23728, class_1322.class_1323.field_6331, "jump_strength_mul");
        register(ids, class_5134.field_23718, class_1322.class_1323.field_6328, "knockback_resistance_add");
        register(ids, class_5134.field_23726, class_1322.class_1323.field_6328, "luck_add");
        register(ids, class_5134.field_45124, class_1322.class_1323.field_6328, "max_absorption_add");
        register(ids, class_5134.field_23716, class_1322.class_1323.field_6328, "max_health_add");
        register(ids, class_5134.field_51581, class_1322.class_1323.field_6328, "mining_efficiency_add");
        register(ids, class_5134.field_51582, class_1322.class_1323.field_6328, "movement_efficiency_add");
        register(ids, class_5134.field_23719, class_1322.class_1323.field_6331, "movement_speed_mul");
        register(ids, class_5134.field_51583, class_1322.class_1323.field_6328, "oxygen_bonus_add");
        register(ids, class_5134.field_49079, class_1322.class_1323.field_6328, "safe_fall_add");
        register(ids, class_5134.field_51584, class_1322.class_1323.field_6331, "sneaking_speed_mul");
        register(ids, class_5134.field_47761, class_1322.class_1323.field_6328, "step_height_add");
        register(ids, class_5134.field_51576, class_1322.class_1323.field_6328, "submerged_mining_add");
        register(ids, class_5134.field_51577, class_1322.class_1323.field_6328, "sweeping_ratio_add");
        register(ids, class_5134.field_51578, class_1322.class_1323.field_6328, "water_efficiency_add");
        register(ids, class_5134.field_59673, class_1322.class_1323.field_6331, "waypoint_receive_mul");
        register(ids, class_5134.field_59672, class_1322.class_1323.field_6331, "waypoint_transmit_mul");

        // Every bonus in the table must map to a registered slot.
        for (List<Bonus> bonuses : TABLE.values()) {
            for (Bonus bonus : bonuses) {
                // This check runs once during class initialization. Suppose a table entry applies
                // mul to an attribute registered only with the add operation: the check throws
                // here and aborts class loading, instead of failing later inside modifierId.
                if (!ids.containsKey(bonus.key())) {
                    throw new IllegalStateException("Missing modifier id for " + bonus.key());
                }
            }
        }
        // The map is wrapped only after the check passes, so the mutable LinkedHashMap is never
        // exposed.
        return Collections.unmodifiableMap(ids);
    }

    private static void register(Map<Key, class_2960> ids, class_6880<class_1320> attribute,
                                 class_1322.class_1323 operation, String path) {
        // The Key is built the same way Bonus.key() builds one, so the two compare equal. The path
        // string becomes the identifier through FenteNia.id.
        ids.put(new Key(attribute, operation), FenteNia.id(path));
    }

    /* ---------------- builder helpers ---------------- */

    private static void put(Map<SkillId, List<Bonus>> m, SkillId skill, Bonus... bonuses) {
        // Copies the existing list, or an empty one, into a new ArrayList because List.of results
        // are immutable. Calling put twice for the same skill therefore appends the second batch
        // after the first instead of replacing it.
        List<Bonus> merged = new ArrayList<>(m.getOrDefault(skill, List.of()));
        Collections.addAll(merged, bonuses);
        m.put(skill, merged);
    }

    /** A flat +amount applied in full regardless of rank. */
    private static Bonus add(class_6880<class_1320> attribute, double amount) {
        // Uses operation field_6328 with flat=true. add and addPerRank differ only in that flag,
        // and both must target an attribute registered above under field_6328.
        return new Bonus(attribute, class_1322.class_1323.field_6328, amount, true);
    }

    /** A per-rank +amount, scaling with the skill level. */
    private static Bonus addPerRank(class_6880<class_1320> attribute, double amount) {
        // Same operation as add, but flat=false marks the amount as per-rank for whoever reads the
        // Bonus.
        return new Bonus(attribute, class_1322.class_1323.field_6328, amount, false);
    }

    /** A fixed multiplier applied at full strength regardless of rank. */
    private static Bonus mul(class_6880<class_1320> attribute, double multiplier) {
        // Uses operation field_6331, the operation every *_mul slot is registered with. A mul on
        // an attribute registered only under field_6328 would therefore fail the check in
        // buildModifierIds.
        return new Bonus(attribute, class_1322.class_1323.field_6331, multiplier, true);
    }

    /** A per-rank multiplier, scaling with the skill level. */
    private static Bonus mulPerRank(class_6880<class_1320> attribute, double multiplier) {
        // Same operation as mul with flat=false. FEATHERWEIGHT's -0.08 and PHANTOM_STEP's -0.06
        // show that per-rank multipliers may also be negative.
        return new Bonus(attribute, class_1322.class_1323.field_6331, multiplier, false);
    }
}
