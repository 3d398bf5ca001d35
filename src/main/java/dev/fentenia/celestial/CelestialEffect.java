package dev.fentenia.celestial;

import java.util.Locale;

/**
 * Every effect a celestial node can carry.
 *
 * <p>A {@link Kind#FRACTION} effect is a fraction ({@code 0.4} means +40%); a
 * {@link Kind#FLAT} effect is in its own units (levels, points, extra slots).
 *
 * <p>{@link CelestialBonuses} clamps each effect's total to the range between
 * zero and its cap.
 */
public enum CelestialEffect {

    /**
     * Caps bound the summed total, not a single node, so XP_GAIN tops out at +150%.
     */
    XP_GAIN(Kind.FRACTION, 1.50D),
    SKILL_COST_REDUCTION(Kind.FRACTION, 0.40D),
    QUEST_XP(Kind.FRACTION, 1.30D),
    QUEST_BONUS_LEVELS(Kind.FLAT, 10.0D),
    CELESTIAL_POINTS(Kind.FLAT, 6.0D),
    QUEST_SLOTS(Kind.FLAT, 2.0D),
    QUEST_REROLLS(Kind.FLAT, 10.0D),
    MAX_HEALTH(Kind.FLAT, 30.0D),
    ATTACK_DAMAGE(Kind.FRACTION, 1.0D),
    ATTACK_SPEED(Kind.FRACTION, 0.80D),
    ARMOR(Kind.FLAT, 10.0D),
    ARMOR_TOUGHNESS(Kind.FLAT, 6.0D),
    DAMAGE_REDUCTION(Kind.FRACTION, 0.35D),
    KNOCKBACK_RESISTANCE(Kind.FRACTION, 0.60D),
    MOVE_SPEED(Kind.FRACTION, 0.45D),
    STEP_HEIGHT(Kind.FLAT, 1.50D),
    FALL_PROTECTION(Kind.FRACTION, 0.85D),
    BREATH(Kind.FLAT, 40.0D),
    MINING_SPEED(Kind.FRACTION, 1.25D),
    ORE_FORTUNE(Kind.FRACTION, 0.80D),
    CROP_FORTUNE(Kind.FRACTION, 0.80D),
    LUCK(Kind.FLAT, 10.0D),
    REBIRTH_REFUND(Kind.FRACTION, 0.40D),
    REBIRTH_LEVELS(Kind.FLAT, 60.0D),
    /**
     * A new constant only acts as an attribute once CelestialAttributes gives it a key.
     */
    RESPEC_DISCOUNT(Kind.FRACTION, 0.50D);

    private final Kind kind;
    private final double cap;

    CelestialEffect(Kind kind, double cap) {
        this.kind = kind;
        this.cap = cap;
    }

    public Kind kind() {
        return kind;
    }

    /** The highest total this effect can reach. */
    public double cap() {
        return cap;
    }

    /** The base translation key for this effect. */
    public String translationKey() {
        // Locale.ROOT keeps the key independent of the default locale, so XP_GAIN always maps to
        // celestial.fentenia.effect.xp_gain. Renaming a constant changes its key.
        return "celestial.fentenia.effect." + name().toLowerCase(Locale.ROOT);
    }

    public enum Kind {
        FRACTION,
        FLAT
    }
}
