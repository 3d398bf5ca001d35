package dev.fentenia.gameplay;

import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_11891;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1538;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/**
 * Skill-driven combat behaviour: damage multipliers for incoming and outgoing hits, and the effects applied after a hit.
 */
public final class CombatEffects {
    private CombatEffects() {}

    /**
     * What the player's skills make of an incoming hit, as a damage multiplier. Unpreventable damage passes through
     * untouched.
     */
    public static double incomingMultiplier(class_3222 player, class_1282 source) {
        // Checked before any skill lookup, so unpreventable damage never sees a reduction, not
        // even the celestial one.
        if (isUnpreventable(source)) {
            return 1.0;
        }
        SkillDamage.Impact impact = new SkillDamage.Impact(player, source);
        double multiplier = 1.0;
        for (SkillDamage.Reduction reduction : SkillDamage.reductions()) {
            if (!SkillAccess.has(player, reduction.skill()) || !reduction.when().test(impact)) {
                continue;
            }
            // Flat entries ignore rank; ranked ones scale linearly, e.g. 0.05 per rank at rank 3
            // gives 0.15.
            double fraction = reduction.flat()
                    ? reduction.fractionPerRank()
                    : reduction.fractionPerRank() * SkillAccess.rank(player, reduction.skill());
            // Each fraction is clamped to [0, 1] and the results multiply rather than add, so two
            // 50% reductions leave 0.25 of the damage, not zero. A fraction of 1 zeroes the hit
            // outright.
            multiplier *= 1.0 - Math.min(1.0, Math.max(0.0, fraction));
        }
        // The celestial reduction is subtractive and capped at 90%.
        double celestial = CelestialBonuses.value(player, CelestialEffect.DAMAGE_REDUCTION);
        // Applied after the skill product, e.g. multiplier 0.5 with celestial 0.95 gives 0.5 × 0.1
        // = 0.05.
        return multiplier * (1.0 - Math.min(0.9, celestial));
    }

    /**
     * What the player's skills make of a landed hit, as a damage multiplier. Only player-caused damage against a valid
     * target counts.
     */
    public static double outgoingMultiplier(class_1309 target, class_1282 source) {
        // Damage not caused by a player, or aimed at an invalid target, gets the neutral 1.0.
        if (!(source.method_5529() instanceof class_3222 attacker) || !isValidCombatTarget(target, attacker)) {
            return 1.0;
        }
        SkillDamage.Strike strike = new SkillDamage.Strike(attacker, target, source);
        double multiplier = 1.0;
        for (SkillDamage.Bonus bonus : SkillDamage.bonuses()) {
            if (!SkillAccess.has(attacker, bonus.skill()) || !bonus.when().test(strike)) {
                continue;
            }
            double fraction = bonus.flat()
                    ? bonus.fractionPerRank()
                    : bonus.fractionPerRank() * SkillAccess.rank(attacker, bonus.skill());
            // Negative bonuses are floored at zero, so no bonus can weaken a hit. Stacking
            // multiplies, e.g. two +20% bonuses give 1.2 × 1.2 = 1.44, not 1.4.
            multiplier *= 1.0 + Math.max(0.0, fraction);
        }
        return multiplier;
    }

    /** Side-effects after a hit: thorns reflection for the victim, procs on the target for the attacker. */
    public static void afterHit(class_1309 target, class_1282 source) {
        // Runs before the attacker checks, because thorns depends on the victim's skills and must
        // still fire when the attacker is not a player.
        reflectThorns(target, source);
        if (!(source.method_5529() instanceof class_3222 attacker) || !isValidCombatTarget(target, attacker)) {
            return;
        }
        SkillDamage.Strike strike = new SkillDamage.Strike(attacker, target, source);

        // The ranged and melee checks are independent, so a strike that passes both gets both sets
        // of effects.
        if (SkillDamage.isRanged(strike)) {
            if (SkillAccess.has(attacker, SkillId.HUNTERS_MARK)) {
                target.method_6092(new class_1293(class_1294.field_5912, 120, 0, false, true, true));
            }
            if (SkillAccess.has(attacker, SkillId.CRIPPLING_ARROWS)) {
                target.method_6092(new class_1293(class_1294.field_5909, 80, 1, false, true, true));
            }
            if (SkillAccess.has(attacker, SkillId.TRAPPER)) {
                target.method_6092(new class_1293(class_1294.field_5909, 80, 0, false, true, true));
            }
            recoverArrow(attacker, source);
        }

        if (SkillDamage.isMelee(strike)) {
            if (SkillAccess.has(attacker, SkillId.CRIPPLING_BLOW)) {
                target.method_6092(new class_1293(class_1294.field_5909, 60, 0, false, true, true));
            }
            if (SkillAccess.has(attacker, SkillId.TOXICOLOGIST)) {
                // Rank 1 gives amplifier 0, and each further rank raises it by one.
                int amplifier = SkillAccess.rank(attacker, SkillId.TOXICOLOGIST) - 1;
                target.method_6092(new class_1293(class_1294.field_5899, 80, amplifier, false, true, true));
            }
            if (SkillAccess.has(attacker, SkillId.HEMORRHAGE)) {
                target.method_6092(new class_1293(class_1294.field_5911, 100, 0, false, true, true));
            }
            // Either skill applies the same single effect; owning both does not apply it twice.
            if (SkillAccess.has(attacker, SkillId.MISDIRECTION) || SkillAccess.has(attacker, SkillId.ILLUSIONIST)) {
                target.method_6092(new class_1293(class_1294.field_5919, 80, 0, false, true, true));
            }
            // Strongest frost tier only; the masteries do not stack a second slowness on top of it.
            int chill = frostLevel(attacker);
            // -1 means the attacker has no frost skill.
            if (chill >= 0) {
                target.method_6092(new class_1293(class_1294.field_5909, 100, chill, false, true, true));
            }
            // The longer burn wins and the two do not add, e.g. a configured 4 with Lord of
            // Cinders gives 8.
            double burnSeconds = 0.0;
            if (SkillAccess.has(attacker, SkillId.BURNING_STRIKES)) {
                burnSeconds = ConfigManager.get().multipliers.burningStrikeSeconds;
            }
            if (SkillAccess.has(attacker, SkillId.LORD_OF_CINDERS)) {
                burnSeconds = Math.max(burnSeconds, 8.0);
            }
            // A zero or negative configured value leaves the target untouched.
            if (burnSeconds > 0.0) {
                target.method_5639((float) burnSeconds);
            }
            // Lightning only rolls on melee hits.
            callLightning(attacker, target);
        }
    }

    /** Slowness amplifier of the strongest frost skill the attacker has, or -1 for none. */
    private static int frostLevel(class_3222 attacker) {
        if (SkillAccess.has(attacker, SkillId.FROST_MONARCH)) {
            return 2;
        }
        if (SkillAccess.has(attacker, SkillId.PERMAFROST)) {
            return 1;
        }
        return SkillAccess.has(attacker, SkillId.FROSTBITE) ? 0 : -1;
    }

    /** Rolls for a lightning strike on the target from Thunderstruck or Storm Lord, independent of the weather. */
    private static void callLightning(class_3222 attacker, class_1309 target) {
        double chance = 0.0;
        if (SkillAccess.has(attacker, SkillId.THUNDERSTRUCK)) {
            chance = ConfigManager.get().multipliers.lightningStrikeChance;
        }
        if (SkillAccess.has(attacker, SkillId.STORM_LORD)) {
            // Storm Lord triples the configured chance, and the larger value wins rather than
            // adding, e.g. 0.1 becomes 0.3.
            chance = Math.max(chance, ConfigManager.get().multipliers.lightningStrikeChance * 3.0);
        }
        // With no chance the roll is skipped, so the attacker's random source is not advanced.
        if (chance <= 0.0 || attacker.method_59922().method_43058() >= chance) {
            return;
        }
        if (!(target.method_73183() instanceof class_3218 level)) {
            return;
        }
        class_1538 bolt = class_1299.field_6112.method_5883(level, class_3730.field_16461);
        // If entity creation returns null, the successful roll is lost without a strike.
        if (bolt == null) {
            return;
        }
        bolt.method_29495(target.method_73189());
        bolt.method_6961(attacker);
        level.method_8649(bolt);
    }

    /** Thorns reflection, the one effect here driven by the victim's skills rather than the attacker's. */
    private static void reflectThorns(class_1309 target, class_1282 source) {
        if (!(target instanceof class_3222 victim)
                || !SkillAccess.has(victim, SkillId.THORNED_SHELL)
                || isUnpreventable(source)
                || source.method_49708(class_8111.field_42330)) {
            return;
        }
        // Reflect only direct hits from another living entity.
        if (!(source.method_5529() instanceof class_1309 direct)
                || source.method_5526() != direct
                || direct == victim
                || !(victim.method_51469() instanceof class_3218 level)) {
            return;
        }
        // Scales by 5% of method_6063, floored at 1. E.g. 40 gives 2 × thornsFraction, while
        // anything at or below 20 gives exactly thornsFraction.
        float reflected = (float) (ConfigManager.get().multipliers.thornsFraction * Math.max(1.0F, victim.method_6063() * 0.05F));
        if (reflected > 0.0F) {
            // The reflected hit uses a source built from the victim, not the incoming source.
            direct.method_64397(level, victim.method_48923().method_48818(victim), reflected);
        }
    }

    /** Turns a spent arrow back into an item for Deadeye, or by chance for Arrow Recovery. */
    private static void recoverArrow(class_3222 attacker, class_1282 source) {
        boolean always = SkillAccess.has(attacker, SkillId.DEADEYE);
        if (!always && !SkillAccess.has(attacker, SkillId.ARROW_RECOVERY)) {
            return;
        }
        // Only an arrow whose field_7572 is field_7593 qualifies. Switching it to field_7592 below
        // keeps the same arrow from yielding a second item.
        if (!(source.method_5526() instanceof class_1665 arrow)
                || arrow.field_7572 != class_1665.class_1666.field_7593) {
            return;
        }
        // Deadeye skips the roll; Arrow Recovery alone succeeds with arrowRecoveryChance.
        if (!always && attacker.method_59922().method_43058() >= ConfigManager.get().multipliers.arrowRecoveryChance) {
            return;
        }
        arrow.field_7572 = class_1665.class_1666.field_7592;
        // When method_7270 reports failure, a fresh stack goes through method_7328 instead.
        if (!attacker.method_7270(new class_1799(class_1802.field_8107))) {
            attacker.method_7328(new class_1799(class_1802.field_8107), false);
        }
    }

    /** Damage nothing should be able to absorb or reflect, which skips every reduction and thorns in this class. */
    public static boolean isUnpreventable(class_1282 source) {
        return source.method_49708(class_8111.field_42347) || source.method_49708(class_8111.field_44869);
    }

    /** Shared target check for every effect in this class. */
    public static boolean isValidCombatTarget(class_1309 target, class_3222 attacker) {
        // The multiplier and after-hit paths both use this check, so excluding a type here removes
        // it from every bonus and proc at once.
        return target != attacker
                && !target.method_5722(attacker)
                && !(target instanceof class_1531)
                && !(target instanceof class_11891);
    }

    /** Whether the damage source's type is in the life steal tag. */
    public static boolean isLifeStealSource(class_1282 source) {
        return source.method_48789(class_8103.field_50104);
    }
}
