package dev.fentenia.gameplay;

import dev.fentenia.celestial.CelestialAttributes;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Owns the attribute modifiers granted by skills and celestial bonuses, one modifier id per key.
 */
public final class AttributeManager {
    private AttributeManager() {
    }

    public static class_2960 miningSpeedModifierId() {
        return SkillAttributes.miningSpeedModifierId();
    }

    /**
     * Recomputes this player's managed attribute modifiers from their unlocked
     * skills, removing every one they do not currently earn. Each modifier id is
     * removed before it is re-added, so calling this repeatedly leaves the
     * attribute in a correct state.
     */
    public static void reconcile(class_3222 player) {
        // Per-key sums across all unlocked skills. Several skills touching one attribute end up as
        // a single modifier.
        Map<SkillAttributes.Key, Double> totals = new HashMap<>();
        for (SkillId skill : SkillId.values()) {
            if (!SkillAccess.has(player, skill)) {
                continue;
            }
            int rank = SkillAccess.rank(player, skill);
            for (SkillAttributes.Bonus bonus : SkillAttributes.of(skill)) {
                // Flat bonuses ignore rank, and the rest scale with it. Amount 0.5 at rank 3 gives
                // 1.5.
                double amount = bonus.flat() ? bonus.amount() : bonus.amount() * rank;
                totals.merge(bonus.key(), amount, Double::sum);
            }
        }
        // Celestial bonuses are added on top of the skill totals.
        CelestialAttributes.totalsFor(player).forEach(
            (key, amount) -> totals.merge(key, amount, Double::sum));

        // Walks every managed key, not just those in totals, so a bonus the player no longer earns
        // is still removed.
        for (SkillAttributes.Key key : SkillAttributes.allKeys()) {
            class_1324 instance = player.method_5996(key.attribute());
            if (instance == null) {
                continue;
            }
            // Modifiers stored under older ids are cleared on every pass.
            for (class_2960 legacy : SkillAttributes.legacyModifierIds()) {
                instance.method_6200(legacy);
            }
            class_2960 id = SkillAttributes.modifierId(key);
            // Removing before adding keeps a repeated call from stacking or clashing with the
            // previous modifier of the same id.
            instance.method_6200(id);
            double amount = totals.getOrDefault(key, 0.0);
            // A zero total leaves no modifier at all rather than a zero-valued one.
            if (amount != 0.0) {
                instance.method_61163(new class_1322(id, amount, key.operation()));
            }
        }

        // A lowered maximum could leave current health above it, so health is clamped down.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }
}
