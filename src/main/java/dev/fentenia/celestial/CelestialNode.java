/*
 * Defines one tree node and rejects invalid definitions at construction. Costs grow by costStep
 * per level, and effect amounts grow linearly with level up to maxLevel.
 */
package dev.fentenia.celestial;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/** One passive node in the celestial tree. Costs rise arithmetically by level. */
public record CelestialNode(String id, CelestialSection section, int maxLevel, int baseCost, int costStep,
                            CelestialEffect effect, double amountPerLevel, List<String> prerequisites) {
    public CelestialNode {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(section, "section");
        Objects.requireNonNull(effect, "effect");
        // List.copyOf stores an unmodifiable copy and throws on null elements.
        prerequisites = List.copyOf(Objects.requireNonNull(prerequisites, "prerequisites"));
        // Ids must already be lower case under Locale.ROOT and must contain a non-space character.
        if (!id.equals(id.toLowerCase(Locale.ROOT)) || id.isBlank()) {
            throw new IllegalArgumentException("Celestial node ids must be lower case and non blank: " + id);
        }
        if (maxLevel < 1 || maxLevel > 10) {
            throw new IllegalArgumentException("maxLevel must be between 1 and 10 for " + id);
        }
        if (baseCost < 1 || baseCost > 25) {
            throw new IllegalArgumentException("baseCost must be between 1 and 25 for " + id);
        }
        if (costStep < 0 || costStep > 10) {
            throw new IllegalArgumentException("costStep must be between 0 and 10 for " + id);
        }
        if (!Double.isFinite(amountPerLevel) || amountPerLevel <= 0.0D) {
            throw new IllegalArgumentException("amountPerLevel must be positive for " + id);
        }
        if (prerequisites.contains(id)) {
            throw new IllegalArgumentException("A celestial node cannot require itself: " + id);
        }
    }

    /** Cost for the next level, where {@code currentLevel} is the existing purchase level. */
    public int costForNextLevel(int currentLevel) {
        // Valid levels are 0..maxLevel−1. For example, with baseCost 5 and costStep 2, levels 0, 1
        // and 2 cost 5, 7 and 9.
        if (currentLevel < 0 || currentLevel >= maxLevel) {
            throw new IllegalArgumentException("No purchasable level after " + currentLevel + " for " + id);
        }
        return baseCost + costStep * currentLevel;
    }

    /** Points that must have been spent to own the requested level. */
    public int totalCostThrough(int level) {
        int total = 0;
        // Sums the per-level costs, with the level clamped to maxLevel and 0 or below giving 0.
        // Using the example above, level 3 totals 5+7+9 = 21.
        for (int i = 0; i < Math.min(level, maxLevel); i++) total += baseCost + costStep * i;
        return total;
    }

    public double amountAt(int level) {
        // The level is clamped to 0..maxLevel, so out-of-range levels never scale the amount
        // beyond its bounds.
        return amountPerLevel * Math.max(0, Math.min(level, maxLevel));
    }

    public String nameTranslationKey() {
        return "celestial.fentenia." + id + ".name";
    }

    public String descriptionTranslationKey() {
        return "celestial.fentenia." + id + ".description";
    }
}
