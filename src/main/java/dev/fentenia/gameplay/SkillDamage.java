/*
 * Holds two fixed lists of skill-granted combat modifiers: Reductions, matched against an Impact
 * when a player takes damage, and Bonuses, matched against a Strike when a player deals it. Each
 * entry pairs a skill with a predicate over the hit and a fraction marked either flat or per rank;
 * flatCut, rankCut, flatHit and rankHit only set that marker. Most predicates classify hits by the
 * damage source's tags and types through the helper tests further down, and two bonuses reuse
 * SkillAuras.Condition.NIGHT_OUTSIDE. Nothing here checks whether a player has a skill, multiplies
 * by rank or sums matching entries; reductions() and bonuses() only return the lists.
 */
package dev.fentenia.gameplay;

import dev.fentenia.skill.SkillId;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Combat modifiers granted by skills: damage reductions applied when a player is hit, and damage bonuses
 * applied when a player hits something.
 */
public final class SkillDamage {

    /**
     * @param victim the player being hit
     * @param source what was done to them
     */
    public record Impact(class_3222 victim, class_1282 source) {}

    /**
     * @param attacker the player attacking
     * @param target what they are hitting
     * @param source the damage source of the hit
     */
    public record Strike(class_3222 attacker, class_1309 target, class_1282 source) {}

    /**
     * One protection.
     *
     * @param skill what grants it
     * @param when the damage it answers
     * @param fractionPerRank the cut, per rank unless {@code flat}
     * @param flat whether the fraction is fixed rather than per rank
     */
    public record Reduction(
            SkillId skill, Predicate<Impact> when, double fractionPerRank, boolean flat) {}

    /**
     * One bonus.
     *
     * @param skill what grants it
     * @param when the hit it answers
     * @param fractionPerRank the bonus, per rank unless {@code flat}
     * @param flat whether the fraction is fixed rather than per rank
     */
    public record Bonus(SkillId skill, Predicate<Strike> when, double fractionPerRank, boolean flat) {}

    // =====================================================================================================
    //  Damage reductions.
    // =====================================================================================================

    private static final List<Reduction> REDUCTIONS = List.of(

            // ── All damage ────────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.TOUGH_SKIN, impact -> true, 0.05),
            flatCut(SkillId.UNDYING, impact -> true, 0.1),
            flatCut(SkillId.IMMORTAL_BASTION, impact -> true, 0.15),

            // ── While sneaking ────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.BULWARK, impact -> impact.victim().method_18276(), 0.25),

            // ── Explosions ────────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.BLAST_WARD, SkillDamage::isExplosion, 0.35),
            flatCut(SkillId.EXPLOSIVE_WARD, SkillDamage::isExplosion, 0.5),
            rankCut(SkillId.GUARDIAN_STANCE, SkillDamage::isExplosion, 0.1),

            // ── Projectiles ────────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.PROJECTILE_WARD, SkillDamage::isProjectile, 0.35),

            // ── Magic ──────────────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.ARCANE_SHIELD, SkillDamage::isMagic, 0.4),
            flatCut(SkillId.ARCHMAGE, SkillDamage::isMagic, 0.3),
            flatCut(SkillId.GRAND_ARCHMAGE, SkillDamage::isMagic, 0.5),
            flatCut(SkillId.VENOM_WARD, SkillDamage::isMagic, 0.6),
            flatCut(SkillId.WITHER_WARD,
                    impact -> impact.source().method_49708(net.minecraft.class_8111.field_42350)
                            || impact.source().method_49708(net.minecraft.class_8111.field_42327),
                    0.7),
            flatCut(SkillId.ENDER_AFFINITY,
                    impact -> impact.source().method_49708(net.minecraft.class_8111.field_52432),
                    1.0),

            // ── Cold ───────────────────────────────────────────────────────────────────────────────────
            flatCut(SkillId.FROST_WARD, SkillDamage::isFreezing, 0.7),
            flatCut(SkillId.ICE_STRIDER, SkillDamage::isFreezing, 0.7),

            // ── Drowning ───────────────────────────────────────────────────────────────────────────────
            rankCut(SkillId.DROWNING_WARD, SkillDamage::isDrowning, 0.5),
            flatCut(SkillId.POSEIDON, SkillDamage::isDrowning, 1.0),

            // ── Fire ───────────────────────────────────────────────────────────────────────────────────
            rankCut(SkillId.FLAME_WARD, SkillDamage::isBurning, 0.2),
            flatCut(SkillId.LAVA_WALKER, impact -> impact.source().method_49708(net.minecraft.class_8111.field_42338),
                    0.7),
            flatCut(SkillId.INFERNAL_LORD, SkillDamage::isBurning, 1.0),
            flatCut(SkillId.LORD_OF_CINDERS, SkillDamage::isBurning, 1.0),

            // ── Magic, from the alchemy skills ─────────────────────────────────────────────────────────
            flatCut(SkillId.ANTIDOTE, SkillDamage::isMagic, 0.6),
            flatCut(SkillId.PANACEA, SkillDamage::isMagic, 0.4),
            flatCut(SkillId.GRAND_ALCHEMIST, SkillDamage::isMagic, 0.4),

            // ── Further protections ────────────────────────────────────────────────────────────────────
            flatCut(SkillId.IRON_WILL, impact -> true, 0.1),
            flatCut(SkillId.WORLDBREAKER, impact -> true, 0.2),
            flatCut(SkillId.BLESSED_ARMOR, SkillDamage::isMagic, 0.15),
            flatCut(SkillId.DAWNLORD, SkillDamage::isMagic, 0.3),
            rankCut(SkillId.COLD_BLOOD, SkillDamage::isFreezing, 0.25),
            flatCut(SkillId.FROST_MONARCH, SkillDamage::isFreezing, 1.0),
            flatCut(SkillId.CHARGED_BODY, SkillDamage::isLightning, 0.5),
            flatCut(SkillId.STORM_LORD, SkillDamage::isLightning, 1.0));

    // =====================================================================================================
    //  Damage bonuses.
    // =====================================================================================================

    private static final List<Bonus> BONUSES = List.of(

            // ── Executioner: melee against a target below a quarter of its health ──────────────────────
            flatHit(SkillId.EXECUTIONER,
                    strike -> isMelee(strike) && strike.target().method_6032() < strike.target().method_6063() * 0.25F,
                    0.2),
            // ── Last Stand: melee while the attacker is below a quarter of its health ──────────────────
            flatHit(SkillId.LAST_STAND,
                    strike -> isMelee(strike) && strike.attacker().method_6032() < strike.attacker().method_6063() * 0.25F,
                    0.4),

            // ── Undead bane ────────────────────────────────────────────────────────────────────────────
            rankHit(SkillId.UNDEAD_BANE,
                    strike -> strike.target().method_5864().method_20210(net.minecraft.class_3483.field_46232),
                    0.15),
            // ── Arthropod bane ─────────────────────────────────────────────────────────────────────────
            flatHit(SkillId.ARTHROPOD_BANE,
                    strike -> strike.target().method_5864().method_20210(net.minecraft.class_3483.field_48289),
                    0.3),

            // ── Archery ────────────────────────────────────────────────────────────────────────────────
            rankHit(SkillId.STEADY_AIM, SkillDamage::isRanged, 0.08),
            // ── Piercing Volley: ranged against a target at full health ────────────────────────────────
            rankHit(SkillId.PIERCING_VOLLEY,
                    strike -> isRanged(strike) && strike.target().method_6032() >= strike.target().method_6063(),
                    0.12),
            // ── Long Shot: ranged from at least twelve blocks away ─────────────────────────────────────
            flatHit(SkillId.LONG_SHOT,
                    strike -> isRanged(strike) && strike.attacker().method_5739(strike.target()) >= 12.0, 0.3),
            flatHit(SkillId.MASTER_ARCHER, SkillDamage::isRanged, 0.25),
            flatHit(SkillId.DEADEYE, SkillDamage::isRanged, 0.35),

            // ── Water ──────────────────────────────────────────────────────────────────────────────────
            flatHit(SkillId.LEVIATHAN, strike -> strike.attacker().method_5799(), 0.3),
            flatHit(SkillId.POSEIDON, strike -> strike.attacker().method_5799(), 0.5),
            flatHit(SkillId.DEEP_PRESSURE, strike -> strike.target().method_5799(), 0.25),

            // ── Fire and the Nether ────────────────────────────────────────────────────────────────────
            flatHit(SkillId.NETHER_BORN, strike -> inNether(strike), 0.1),
            flatHit(SkillId.LORD_OF_CINDERS, strike -> inNether(strike), 0.4),
            flatHit(SkillId.INFERNAL_LORD, strike -> strike.attacker().method_5809(), 0.25),
            flatHit(SkillId.SOUL_FIRE, strike -> strike.target().method_5809(), 0.3),

            // ── The End and the night sky ──────────────────────────────────────────────────────────────
            flatHit(SkillId.VOID_STEP,
                    strike -> strike.attacker().method_51469().method_27983() == net.minecraft.class_1937.field_25181,
                    0.2),
            flatHit(SkillId.ASTRAL_BODY, strike -> SkillAuras.Condition.NIGHT_OUTSIDE.holdsFor(strike.attacker()),
                    0.15),

            // ── Stealth ────────────────────────────────────────────────────────────────────────────────
            rankHit(SkillId.BACKSTAB, strike -> isMelee(strike) && strike.attacker().method_18276(), 0.2),
            flatHit(SkillId.SHADOWMASTER, strike -> strike.attacker().method_18276(), 0.25),
            flatHit(SkillId.NIGHT_STALKER, strike -> SkillAuras.Condition.NIGHT_OUTSIDE.holdsFor(strike.attacker()),
                    0.15),
            flatHit(SkillId.ASSASSIN, strike -> strike.target().method_6032() >= strike.target().method_6063(),
                    0.5),

            // ── Further bonuses ────────────────────────────────────────────────────────────────────────
            rankHit(SkillId.DAWNBRINGER,
                    strike -> strike.target().method_5864().method_20210(net.minecraft.class_3483.field_46232),
                    0.1),
            flatHit(SkillId.LANDSLIDE, strike -> isMelee(strike) && strike.attacker().method_24828(),
                    0.15),
            rankHit(SkillId.TRACKER, SkillDamage::isRanged, 0.08),

            // ── Beast Slayer and Apex Hunter ───────────────────────────────────────────────────────────
            flatHit(SkillId.BEAST_SLAYER,
                    strike -> strike.target().method_5864().method_20210(net.minecraft.class_3483.field_46232)
                            || strike.target().method_5864().method_20210(
                            net.minecraft.class_3483.field_48289),
                    0.3),
            flatHit(SkillId.APEX_HUNTER, SkillDamage::isRanged, 0.35),

            // ── Rain ───────────────────────────────────────────────────────────────────────────────────
            flatHit(SkillId.TEMPEST, strike -> strike.attacker().method_51469().method_8419(), 0.25),
            flatHit(SkillId.STORM_LORD, strike -> strike.attacker().method_51469().method_8419(), 0.3),

            // ── Illusionist, while sneaking ────────────────────────────────────────────────────────────
            flatHit(SkillId.ILLUSIONIST, strike -> strike.attacker().method_18276(), 0.25));

    /**
     * Only static lists and tests; the private constructor prevents instances.
     */
    private SkillDamage() {}

    /**
     * Returns the same immutable list on every call, in declaration order. Several entries can
     * match one impact: a sneaking player hit by an explosion matches the three all-damage cuts,
     * BULWARK and the explosion cuts at once. Fractions run from 0.05 to 1.0, and only an entry's
     * flat flag says whether a value such as GUARDIAN_STANCE's 0.1 is meant per rank. This class
     * does not decide how overlapping matches combine.
     */
    public static List<Reduction> reductions() {
        return REDUCTIONS;
    }

    /**
     * Same contract as reductions(), for hits the player deals. Health thresholds compare against
     * the target's or attacker's own maximum. EXECUTIONER needs melee and health under the maximum
     * times 0.25, so with a maximum of 20, a target at 4.9 qualifies and one at 5 does not.
     * PIERCING_VOLLEY and ASSASSIN need health at or above the maximum. LONG_SHOT needs a ranged
     * hit from a distance of 12.0 or more. ASTRAL_BODY and NIGHT_STALKER call
     * SkillAuras.Condition.NIGHT_OUTSIDE, so editing that condition changes these bonuses too.
     */
    public static List<Bonus> bonuses() {
        return BONUSES;
    }

    // =====================================================================================================
    //  Categories, by damage source tag or type.
    // =====================================================================================================

    public static boolean isMelee(Strike strike) {
        // Melee is decided by a damage tag on the source alone; the attacker's held item is not
        // consulted. The method is public, so other classes can reuse the same classification.
        return strike.source().method_48789(net.minecraft.class_8103.field_50104);
    }

    /**
     * Tests the same tag as isProjectile, so a hit counts as ranged for bonuses exactly when it
     * would count as a projectile for reductions.
     */
    public static boolean isRanged(Strike strike) {
        return strike.source().method_48789(net.minecraft.class_8103.field_42247);
    }

    /**
     * Checks the attacker's world, not the target's, by reference against a world key constant;
     * shared by NETHER_BORN and LORD_OF_CINDERS.
     */
    private static boolean inNether(Strike strike) {
        return strike.attacker().method_51469().method_27983() == net.minecraft.class_1937.field_25180;
    }

    /**
     * Tag-based, so any damage type carrying the explosion tag counts, whatever caused it; used by
     * three reductions, one of them per rank.
     */
    private static boolean isExplosion(Impact impact) {
        return impact.source().method_48789(net.minecraft.class_8103.field_42249);
    }

    /**
     * The Impact counterpart of isRanged; only PROJECTILE_WARD uses it.
     */
    private static boolean isProjectile(Impact impact) {
        return impact.source().method_48789(net.minecraft.class_8103.field_42247);
    }

    /**
     * Used by CHARGED_BODY at 0.5 and by STORM_LORD at 1.0.
     */
    private static boolean isLightning(Impact impact) {
        return impact.source().method_48789(net.minecraft.class_8103.field_42253);
    }

    /**
     * Shared by FROST_WARD, ICE_STRIDER, FROST_MONARCH and the per-rank COLD_BLOOD.
     */
    private static boolean isFreezing(Impact impact) {
        return impact.source().method_48789(net.minecraft.class_8103.field_42252);
    }

    /**
     * Used by DROWNING_WARD per rank at 0.5 and by POSEIDON flat at 1.0.
     */
    private static boolean isDrowning(Impact impact) {
        return impact.source().method_48789(net.minecraft.class_8103.field_42251);
    }

    /** Fire-tagged damage, plus the one damage type also checked for LAVA_WALKER. */
    private static boolean isBurning(Impact impact) {
        // The second test matches the same damage type that LAVA_WALKER checks, so that damage
        // also satisfies FLAME_WARD, INFERNAL_LORD and LORD_OF_CINDERS, and a player with several
        // of these skills can match more than one entry for a single hit.
        return impact.source().method_48789(net.minecraft.class_8103.field_42246)
                || impact.source().method_49708(net.minecraft.class_8111.field_42338);
    }

    /**
     * Magic-tagged damage, plus two further damage types.
     */
    private static boolean isMagic(Impact impact) {
        // The tag alone or either exact type is enough, and the order of the tests does not change
        // the result. Nine reductions rely on this test, so widening it affects all of them.
        return impact.source().method_48789(net.minecraft.class_8103.field_42248)
                || impact.source().method_49708(net.minecraft.class_8111.field_42349)
                || impact.source().method_49708(net.minecraft.class_8111.field_42329);
    }

    /**
     * Flat reduction: the fraction is fixed whatever the rank. The four factories differ only in
     * the record they build and the flat flag they set, and none checks that the fraction lies
     * between 0 and 1.
     */
    private static Reduction flatCut(SkillId skill, Predicate<Impact> when, double fraction) {
        return new Reduction(skill, when, fraction, true);
    }

    /**
     * Per-rank reduction, with flat set to false; used for GUARDIAN_STANCE, DROWNING_WARD,
     * FLAME_WARD and COLD_BLOOD.
     */
    private static Reduction rankCut(SkillId skill, Predicate<Impact> when, double fraction) {
        return new Reduction(skill, when, fraction, false);
    }

    /**
     * Flat bonus, the Strike counterpart of flatCut.
     */
    private static Bonus flatHit(SkillId skill, Predicate<Strike> when, double fraction) {
        return new Bonus(skill, when, fraction, true);
    }

    /**
     * Per-rank bonus; used for UNDEAD_BANE, STEADY_AIM, PIERCING_VOLLEY, BACKSTAB, DAWNBRINGER and
     * TRACKER.
     */
    private static Bonus rankHit(SkillId skill, Predicate<Strike> when, double fraction) {
        return new Bonus(skill, when, fraction, false);
    }
}
