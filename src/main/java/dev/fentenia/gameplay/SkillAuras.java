/*
 * Maps each skill to a fixed list of status-effect auras, each gated by a player-state Condition
 * and carrying an amplifier and a duration in ticks. The table is built once at class
 * initialisation. build() fills a working EnumMap through put(), which appends, so a skill could
 * receive auras across several calls; it then freezes every list and the map itself. of() looks a
 * skill up and falls back to an empty list, and table() exposes the same frozen map. Conditions
 * are checked per player through holdsFor(), and SkillDamage reuses NIGHT_OUTSIDE for two of its
 * bonuses.
 */
package dev.fentenia.gameplay;

import dev.fentenia.skill.SkillId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_6880;

/**
 * The aura table: which status effects a skill grants, and the player state that has to hold for each
 * of them to be applied.
 *
 * @see SkillAuras.Condition
 */
public final class SkillAuras {

    /** Short aura duration, in ticks. */
    private static final int SHORT = 25;
    /** Default aura duration, in ticks: a few seconds. */
    private static final int PULSE = 60;
    /** Duration of the night vision auras, in ticks. */
    private static final int VISION = 320;

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private SkillAuras() {}

    /**
     * A player state that gates an aura.
     */
    public enum Condition {
        /** Unconditional: the skill is the gate. */
        ALWAYS(player -> true),

        /** Below 30% of maximum health. */
        LOW_HEALTH(player -> healthFraction(player) < 0.3F),
        /** At or above 80% of maximum health. */
        HIGH_HEALTH(player -> healthFraction(player) >= 0.8F),
        /** At 18 of 20 hunger or more. */
        FULL_FOOD(player -> player.method_7344().method_7586() >= 18),

        /**
         * IN_WATER through ON_FIRE pass a player method reference straight through as the test, so
         * each holds exactly when that method returns true.
         */
        IN_WATER(class_1297::method_5799),
        UNDERWATER(class_1297::method_5869),
        IN_LAVA(class_1297::method_5771),
        ON_FIRE(class_1297::method_5809),
        /**
         * IN_NETHER and IN_END compare the player's world key by reference against a fixed world
         * key constant; any other key fails the check.
         */
        IN_NETHER(player -> player.method_51469().method_27983() == class_1937.field_25180),
        IN_END(player -> player.method_51469().method_27983() == class_1937.field_25181),

        /** No open sky above the block the player stands in. */
        UNDERGROUND(player -> !player.method_51469().method_8311(player.method_24515())),
        /** Light level below 6. */
        IN_DARKNESS(player -> player.method_51469().method_22339(player.method_24515()) < 6),
        /** Below Y 0. */
        DEEP_UNDERGROUND(player -> player.method_24515().method_10264() < 0),

        /**
         * NIGHT_OUTSIDE needs both the world's night check and open sky above the player's block,
         * so a player under a roof at night fails it; SkillDamage calls this constant directly for
         * ASTRAL_BODY and NIGHT_STALKER.
         */
        NIGHT_OUTSIDE(player -> player.method_51469().method_23886()
                && player.method_51469().method_8311(player.method_24515())),
        /**
         * DAYLIGHT_OUTSIDE is the day counterpart with the same open-sky test, so being under
         * cover fails it during the day too.
         */
        DAYLIGHT_OUTSIDE(player -> player.method_51469().method_8530()
                && player.method_51469().method_8311(player.method_24515())),

        /**
         * SPRINTING requires the same ground check that FALLING negates, so the two never hold
         * together; for FALLING, a vertical velocity of -0.5 qualifies, while -0.3 or exactly -0.4
         * does not.
         */
        SPRINTING(player -> player.method_5624() && player.method_24828()),
        /** Airborne and moving down faster than 0.4 blocks per tick. */
        FALLING(player -> !player.method_24828() && player.method_18798().field_1351 < -0.4D),
        /**
         * Several later conditions combine this same sneak test with a light check or an airborne
         * check.
         */
        SNEAKING(class_1297::method_18276),
        /**
         * RAINING reads only the world's weather and never the player's position, so it holds
         * under a roof as well.
         */
        RAINING(player -> player.method_51469().method_8419()),
        /** Sneaking where the light level is below 8. */
        SNEAKING_IN_THE_DARK(player -> player.method_18276()
                && player.method_51469().method_22339(player.method_24515()) < 8),
        /** Sneaking in the air while not gliding. */
        SNEAKING_MIDAIR(player -> player.method_18276() && !player.method_24828() && !player.method_6128()),

        /**
         * PICKAXE_UNDERGROUND pairs an item tag test on the main-hand stack with the same
         * no-open-sky test that UNDERGROUND uses.
         */
        PICKAXE_UNDERGROUND(player -> player.method_6047().method_31573(class_3489.field_42614)
                && !player.method_51469().method_8311(player.method_24515())),
        /** The main-hand item is in either of the two tool tags. */
        FARMING_TOOL(player -> player.method_6047().method_31573(class_3489.field_42613)
                || player.method_6047().method_31573(class_3489.field_42612));

        /**
         * The gate for this constant, fixed at construction; each constant supplies its own lambda
         * or method reference.
         */
        private final Predicate<class_3222> test;

        Condition(Predicate<class_3222> test) {
            this.test = test;
        }

        /** True when the aura should be cast on that player right now. */
        public boolean holdsFor(class_3222 player) {
            // Runs the test anew on every call with no caching, so the result reflects the
            // player's state at that moment; a null player throws from every condition except
            // ALWAYS, which ignores its argument.
            return test.test(player);
        }

        /**
         * Current health over maximum health: 5 of 20 gives 0.25, which is under LOW_HEALTH's 0.3,
         * and 16 of 20 gives exactly 0.8, which meets HIGH_HEALTH. A maximum of zero or less
         * returns 0 instead of dividing, so such a player counts as low on health and never as
         * high.
         */
        private static float healthFraction(class_3222 player) {
            return player.method_6063() <= 0.0F ? 0.0F : player.method_6032() / player.method_6063();
        }
    }

    /**
     * @param condition the gate
     * @param effect the vanilla effect
     * @param amplifier vanilla's: {@code 0} is level I
     * @param duration ticks
     */
    public record Aura(Condition condition, class_6880<class_1291> effect, int amplifier, int duration) {}

    /**
     * Built eagerly during class initialisation and never changed afterwards; only skills given at
     * least one aura appear as keys.
     */
    private static final Map<SkillId, List<Aura>> TABLE = build();

    /**
     * Returns the skill's frozen list in the order its auras were added, or an empty immutable
     * list when the skill has none, so callers can iterate without a null check.
     */
    public static List<Aura> of(SkillId skill) {
        return TABLE.getOrDefault(skill, List.of());
    }

    /** The whole table. */
    public static Map<SkillId, List<Aura>> table() {
        // Returns the same map instance on every call; the map and each of its lists reject
        // modification, so one caller cannot alter the auras seen by another.
        return TABLE;
    }

    /**
     * Works on a mutable EnumMap, then copies it into frozen form; an EnumMap keeps its keys in
     * the enum's declaration order, so table() iterates in that order whatever order the put calls
     * run in.
     */
    private static Map<SkillId, List<Aura>> build() {
        EnumMap<SkillId, List<Aura>> table = new EnumMap<>(SkillId.class);

        put(table, SkillId.MINE_MASTER, aura(Condition.PICKAXE_UNDERGROUND, class_1294.field_5917, 0));
        put(table, SkillId.DEEP_DIGGER, aura(Condition.DEEP_UNDERGROUND, class_1294.field_5917, 0));
        put(table, SkillId.EARTHSHAPER, aura(Condition.PICKAXE_UNDERGROUND, class_1294.field_5917, 1));

        // A fourth argument overrides the default PULSE duration; BERSERKER's two auras both last
        // SHORT ticks and share the LOW_HEALTH gate, so they switch on and off together.
        put(table, SkillId.BERSERKER, aura(Condition.LOW_HEALTH, class_1294.field_5910, 0, SHORT),
                aura(Condition.LOW_HEALTH, class_1294.field_5907, 0, SHORT));
        put(table, SkillId.WARLORD, aura(Condition.HIGH_HEALTH, class_1294.field_5910, 0));

        put(table, SkillId.SPRINTER, aura(Condition.SPRINTING, class_1294.field_5904, 0));
        put(table, SkillId.WALL_CLIMBER, aura(Condition.SNEAKING_MIDAIR, class_1294.field_5906, 0, SHORT));
        put(table, SkillId.WINDWALKER, aura(Condition.FALLING, class_1294.field_5906, 0, SHORT));

        // Auras given the VISION duration last 320 ticks, more than five times PULSE's 60.
        put(table, SkillId.CAVE_SIGHT, aura(Condition.IN_DARKNESS, class_1294.field_5925, 0, VISION));
        put(table, SkillId.NIGHT_OWL, aura(Condition.NIGHT_OUTSIDE, class_1294.field_5925, 0, VISION));
        put(table, SkillId.TRAILBLAZER, aura(Condition.SPRINTING, class_1294.field_5904, 0));
        // WORLDWALKER mixes gates: its first aura uses ALWAYS, so having the skill is enough,
        // while the second needs UNDERGROUND; each aura in a list is tested on its own.
        put(table, SkillId.WORLDWALKER, aura(Condition.ALWAYS, class_1294.field_5904, 0),
                aura(Condition.UNDERGROUND, class_1294.field_5925, 0, VISION));

        put(table, SkillId.NATURAL_HEALING, aura(Condition.FULL_FOOD, class_1294.field_5924, 0));
        put(table, SkillId.PHOTOSYNTHESIS, aura(Condition.DAYLIGHT_OUTSIDE, class_1294.field_5924, 0));
        put(table, SkillId.HARVEST_MASTER, aura(Condition.FARMING_TOOL, class_1294.field_5917, 0));
        put(table, SkillId.GROVE_GUARDIAN, aura(Condition.FARMING_TOOL, class_1294.field_5917, 1));

        put(table, SkillId.TIDAL_GRACE, aura(Condition.IN_WATER, class_1294.field_5900, 0));
        put(table, SkillId.ABYSSAL_SIGHT, aura(Condition.UNDERWATER, class_1294.field_5925, 0, VISION),
                aura(Condition.UNDERWATER, class_1294.field_5927, 0));
        put(table, SkillId.TIDE_CALLER, aura(Condition.IN_WATER, class_1294.field_5910, 0),
                aura(Condition.IN_WATER, class_1294.field_5917, 0));
        put(table, SkillId.LEVIATHAN, aura(Condition.IN_WATER, class_1294.field_5923, 0));
        put(table, SkillId.OCEANS_BLESSING, aura(Condition.ALWAYS, class_1294.field_5923, 0));
        // POSEIDON lists three auras; the first applies unconditionally, and the two water-gated
        // ones use amplifier 1, level II.
        put(table, SkillId.POSEIDON, aura(Condition.ALWAYS, class_1294.field_5923, 0),
                aura(Condition.IN_WATER, class_1294.field_5900, 1),
                aura(Condition.IN_WATER, class_1294.field_5927, 1));

        put(table, SkillId.VOID_STEP, aura(Condition.IN_END, class_1294.field_5906, 0));
        put(table, SkillId.ASTRAL_BODY, aura(Condition.NIGHT_OUTSIDE, class_1294.field_5925, 0, VISION));

        put(table, SkillId.LAVA_WALKER, aura(Condition.IN_LAVA, class_1294.field_5918, 0));
        put(table, SkillId.NETHER_BORN, aura(Condition.IN_NETHER, class_1294.field_5918, 0));
        put(table, SkillId.CINDER_STEP, aura(Condition.IN_NETHER, class_1294.field_5904, 0));
        put(table, SkillId.BLAZE_SIGHT, aura(Condition.IN_NETHER, class_1294.field_5918, 0),
                aura(Condition.IN_NETHER, class_1294.field_5925, 0, VISION));
        put(table, SkillId.HELLFORGED, aura(Condition.ON_FIRE, class_1294.field_5910, 0, SHORT),
                aura(Condition.ON_FIRE, class_1294.field_5907, 0, SHORT));
        put(table, SkillId.INFERNAL_LORD, aura(Condition.ALWAYS, class_1294.field_5918, 0));
        // LORD_OF_CINDERS pairs an ALWAYS aura with an ON_FIRE aura at amplifier 1 and SHORT
        // duration.
        put(table, SkillId.LORD_OF_CINDERS, aura(Condition.ALWAYS, class_1294.field_5918, 0),
                aura(Condition.ON_FIRE, class_1294.field_5910, 1, SHORT));

        put(table, SkillId.SHADOW_CLOAK, aura(Condition.SNEAKING_IN_THE_DARK, class_1294.field_5905, 0));
        put(table, SkillId.SILENT_STRIDE, aura(Condition.SNEAKING, class_1294.field_5904, 0));
        put(table, SkillId.NIGHT_STALKER, aura(Condition.NIGHT_OUTSIDE, class_1294.field_5904, 0));
        put(table, SkillId.SHADOWMASTER, aura(Condition.SNEAKING, class_1294.field_5905, 0));

        put(table, SkillId.TREMOR_SENSE, aura(Condition.UNDERGROUND, class_1294.field_5925, 0, VISION));
        put(table, SkillId.GAIA, aura(Condition.UNDERGROUND, class_1294.field_5917, 0));

        put(table, SkillId.BLOOD_FRENZY, aura(Condition.LOW_HEALTH, class_1294.field_5904, 0, SHORT),
                aura(Condition.LOW_HEALTH, class_1294.field_5910, 0, SHORT));
        put(table, SkillId.BLOOD_LORD, aura(Condition.LOW_HEALTH, class_1294.field_5910, 1, SHORT));

        put(table, SkillId.GLIDER, aura(Condition.FALLING, class_1294.field_5906, 0, SHORT));
        put(table, SkillId.STORMRIDER, aura(Condition.FALLING, class_1294.field_5906, 0, SHORT));

        put(table, SkillId.RADIANCE, aura(Condition.DAYLIGHT_OUTSIDE, class_1294.field_5924, 0));
        put(table, SkillId.SANCTUARY, aura(Condition.LOW_HEALTH, class_1294.field_5907, 0, SHORT),
                aura(Condition.LOW_HEALTH, class_1294.field_5924, 0, SHORT));
        put(table, SkillId.DAWNLORD, aura(Condition.DAYLIGHT_OUTSIDE, class_1294.field_5924, 0));

        put(table, SkillId.HEARTY_MEAL, aura(Condition.FULL_FOOD, class_1294.field_5898, 0));
        put(table, SkillId.BANQUET, aura(Condition.FULL_FOOD, class_1294.field_5924, 0),
                aura(Condition.FULL_FOOD, class_1294.field_5904, 0));
        put(table, SkillId.FEAST_KING, aura(Condition.FULL_FOOD, class_1294.field_5898, 1));

        put(table, SkillId.STORMCALLER, aura(Condition.RAINING, class_1294.field_5904, 0));
        put(table, SkillId.STORM_LORD, aura(Condition.RAINING, class_1294.field_5904, 1));

        put(table, SkillId.MIRAGE, aura(Condition.IN_DARKNESS, class_1294.field_5905, 0));
        put(table, SkillId.ILLUSIONIST, aura(Condition.SNEAKING, class_1294.field_5905, 0));

        // Copy into immutable lists so the returned table cannot be modified.
        EnumMap<SkillId, List<Aura>> immutable = new EnumMap<>(SkillId.class);
        // The ArrayLists created by put() stay local to this method; only their copies reach
        // TABLE.
        table.forEach((skill, auras) -> immutable.put(skill, List.copyOf(auras)));
        // The wrapper sits over a fresh EnumMap that nothing else references, so the map cannot
        // change behind it.
        return Collections.unmodifiableMap(immutable);
    }

    /**
     * Appends rather than replaces: it copies whatever list the skill already has, adds the new
     * auras after it and stores the result, so two calls for one skill keep both sets in call
     * order.
     */
    private static void put(Map<SkillId, List<Aura>> table, SkillId skill, Aura... auras) {
        List<Aura> merged = new ArrayList<>(table.getOrDefault(skill, List.of()));
        Collections.addAll(merged, auras);
        table.put(skill, merged);
    }

    /**
     * Three-argument form: the aura lasts PULSE ticks, 60.
     */
    private static Aura aura(Condition condition, class_6880<class_1291> effect, int amplifier) {
        return new Aura(condition, effect, amplifier, PULSE);
    }

    /**
     * Explicit-duration form, used here with SHORT or VISION; the duration is stored as given,
     * with no range check.
     */
    private static Aura aura(Condition condition, class_6880<class_1291> effect, int amplifier, int duration) {
        return new Aura(condition, effect, amplifier, duration);
    }
}
