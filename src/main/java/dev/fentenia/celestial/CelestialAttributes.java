package dev.fentenia.celestial;

import dev.fentenia.gameplay.SkillAttributes;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Maps the celestial effects that work as plain attributes onto attribute
 * modifier keys.
 */
public final class CelestialAttributes {

    /**
     * The keys of every effect that is applied as an attribute modifier.
     * Adding or removing an entry here is the only thing that enrolls an effect
     * in or out of {@link #totalsFor}, so the two can never disagree.
     */
    private static final Map<CelestialEffect, SkillAttributes.Key> KEYS = build();

    private CelestialAttributes() {
    }

    /**
     * The celestial contribution summed per attribute modifier key. Enumerating
     * {@link #KEYS} (rather than a fixed list of {@code CelestialEffect} values)
     * keeps the two in step: an effect can only be summed here if it has a key.
     */
    public static Map<SkillAttributes.Key, Double> totalsFor(class_3222 player) {
        Map<SkillAttributes.Key, Double> totals = new HashMap<>();
        for (Map.Entry<CelestialEffect, SkillAttributes.Key> entry : KEYS.entrySet()) {
            double amount = CelestialBonuses.value(player, entry.getKey());
            // A zero total adds no key at all, so callers see an absent entry rather than 0.
            if (amount == 0) {
                continue;
            }
            // Fall protection contributes with a negated sign.
            double signed = entry.getKey() == CelestialEffect.FALL_PROTECTION ? -amount : amount;
            // The merge adds together effects that share a key instead of overwriting one with
            // another.
            totals.merge(entry.getValue(), signed, Double::sum);
        }
        return totals;
    }

    private static Map<CelestialEffect, SkillAttributes.Key> build() {
        // An EnumMap iterates in declaration order, so totalsFor visits effects in a fixed order.
        EnumMap<CelestialEffect, SkillAttributes.Key> keys = new EnumMap<>(CelestialEffect.class);
        // The operation follows the effect's kind, field_6328 for FLAT and field_6331 for
        // FRACTION. KNOCKBACK_RESISTANCE is the exception: it is a fraction paired with
        // field_6328.
        keys.put(CelestialEffect.MAX_HEALTH,
            key(class_5134.field_23716, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.ARMOR,
            key(class_5134.field_23724, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.ARMOR_TOUGHNESS,
            key(class_5134.field_23725, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.KNOCKBACK_RESISTANCE,
            key(class_5134.field_23718, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.ATTACK_DAMAGE,
            key(class_5134.field_23721, class_1322.class_1323.field_6331));
        keys.put(CelestialEffect.ATTACK_SPEED,
            key(class_5134.field_23723, class_1322.class_1323.field_6331));
        keys.put(CelestialEffect.MOVE_SPEED,
            key(class_5134.field_23719, class_1322.class_1323.field_6331));
        keys.put(CelestialEffect.STEP_HEIGHT,
            key(class_5134.field_47761, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.FALL_PROTECTION,
            key(class_5134.field_49077, class_1322.class_1323.field_6331));
        keys.put(CelestialEffect.BREATH,
            key(class_5134.field_51583, class_1322.class_1323.field_6328));
        keys.put(CelestialEffect.MINING_SPEED,
            key(class_5134.field_49076, class_1322.class_1323.field_6331));
        keys.put(CelestialEffect.LUCK,
            key(class_5134.field_23726, class_1322.class_1323.field_6328));
        return keys;
    }

    private static SkillAttributes.Key key(
        class_6880<class_1320> attribute,
        class_1322.class_1323 operation
    ) {
        SkillAttributes.Key result = new SkillAttributes.Key(attribute, operation);
        SkillAttributes.modifierId(result);
        return result;
    }
}
