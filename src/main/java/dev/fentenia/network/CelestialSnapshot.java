/*
 * Immutable record of celestial points, lifetime spending, per-node levels, rebirth count and
 * respec pricing values.
 */
package dev.fentenia.network;

import java.util.Map;

public record CelestialSnapshot(
    int points,
    long lifetimeSpent,
    Map<String, Integer> levels,
    int rebirth,
    int unlockBudget,
    int respecBaseCost,
    double respecMultiplier,
    double respecDiscount,
    int availableLevels
) {
}
