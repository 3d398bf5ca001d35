package dev.fentenia.celestial;

import dev.fentenia.progress.ProgressAttachments;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * The player's total celestial contribution per effect, memoized per player.
 *
 * <p>The cache is keyed by the identity of the {@link CelestialState} it was
 * computed from: when the player's attachment holds a different state object,
 * the next read recomputes the totals.
 */
public final class CelestialBonuses {

    /**
     * Entries stay until forget or clear is called for that player.
     */
    private static final Map<UUID, Cached> CACHE = new ConcurrentHashMap<>();

    private record Cached(CelestialState source, EnumMap<CelestialEffect, Double> totals) {
    }

    private CelestialBonuses() {
    }

    /** Total value for one effect given an explicit state, computed without the cache. */
    public static double value(CelestialState state, CelestialEffect effect) {
        return compute(state).getOrDefault(effect, 0.0D);
    }

    /** Total value for one effect for this player, served from the cache. */
    public static double value(class_3222 player, CelestialEffect effect) {
        CelestialState state = ProgressAttachments.celestial(player);
        Cached cached = CACHE.get(player.method_5667());
        // This compares by identity: mutating the same state object in place keeps the old totals,
        // and only a new state object triggers a recompute.
        if (cached == null || cached.source() != state) {
            // Two threads may both compute here, and the last put wins. Both results come from the
            // same state.
            cached = new Cached(state, compute(state));
            CACHE.put(player.method_5667(), cached);
        }
        return cached.totals().getOrDefault(effect, 0.0D);
    }

    /** Multiplier form: <code>1 + value</code>. */
    public static double multiplier(class_3222 player, CelestialEffect effect) {
        // For example, a value of 0.4 gives a multiplier of 1.4, and 0 gives 1.0.
        return 1.0D + value(player, effect);
    }

    /** Floored whole-unit form for the count effects. */
    public static int intValue(class_3222 player, CelestialEffect effect) {
        // The 1e-9 nudge lets a sum like 2.9999999999 floor to 3 rather than 2.
        return (int) Math.floor(value(player, effect) + 1.0E-9D);
    }

    /** Drops a cached entry. Harmless if absent. */
    public static void forget(UUID playerId) {
        CACHE.remove(playerId);
    }

    /** Clears every entry. */
    public static void clear() {
        CACHE.clear();
    }

    /**
     * Sums each owned node's amount per effect, then clamps every total to the
     * range between zero and the effect's cap.
     */
    private static EnumMap<CelestialEffect, Double> compute(CelestialState state) {
        EnumMap<CelestialEffect, Double> totals = new EnumMap<>(CelestialEffect.class);
        CelestialRegistry registry = CelestialRegistry.defaultRegistry();
        for (java.util.Map.Entry<String, Integer> entry : state.levels().entrySet()) {
            CelestialNode node = registry.find(entry.getKey()).orElse(null);
            if (node == null) {
                // Unknown node id: ignored.
                continue;
            }
            // A node's contribution depends on its owned level through amountAt.
            totals.merge(node.effect(), node.amountAt(entry.getValue()), Double::sum);
        }
        // Clamping applies to the summed total, not per node. For example, SKILL_COST_REDUCTION
        // nodes summing to 0.55 give 0.40, and a negative sum gives 0.
        totals.replaceAll((effect, total) -> Math.min(effect.cap(), Math.max(0.0D, total)));
        return totals;
    }
}
