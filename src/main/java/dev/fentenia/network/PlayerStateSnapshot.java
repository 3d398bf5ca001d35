package dev.fentenia.network;

import java.util.Map;

/** Server-side player state. */
public record PlayerStateSnapshot(
    Map<String, Integer> ranks,
    int availableLevels,
    long spentLevels,
    long estimatedRefund,
    boolean resetEnabled,
    int resetRefundPercent,
    Map<String, Integer> costs,
    Map<String, Boolean> branches,
    Map<String, Boolean> skills,
    Map<String, Long> cooldownEnds,
    long serverTimeMillis,
    double doubleJumpStrength,
    int rebirth,
    int lastUnlockTier,
    long rebirthRequiredLevels,
    int rebirthRefundPercent,
    boolean requireFullTree,
    int completionOwned,
    int completionTotal,
    int celestialPoints
) {
}
