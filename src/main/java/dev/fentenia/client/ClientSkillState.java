package dev.fentenia.client;

import dev.fentenia.network.PlayerStateSnapshot;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One immutable client-side FenteNia snapshot plus the local clock edge needed to
 * turn server cooldown end timestamps into stable UI ticks.
 */
@Environment(EnvType.CLIENT)
final class ClientSkillState {
    private final PlayerStateSnapshot snapshot;
    private final long receivedAtMillis;

    ClientSkillState(PlayerStateSnapshot snapshot, long receivedAtMillis) {
        this.snapshot = snapshot;
        this.receivedAtMillis = receivedAtMillis;
    }

    PlayerStateSnapshot snapshot() {
        return snapshot;
    }

    int rank(SkillId skill) {
        // Ranks are keyed by serialized name, and a missing entry means rank 0.
        return snapshot.ranks().getOrDefault(skill.serializedName(), 0);
    }

    int cost(SkillDefinition skill) {
        // The server's price wins. The fallback is still evaluated on every call and is clamped to
        // maxRank, so with max 5 and rank 5 it prices rank 5 again.
        return snapshot.costs().getOrDefault(skill.id().serializedName(), skill.costForRank(Math.min(skill.maxRank(), rank(skill.id()) + 1)));
    }

    boolean isBranchEnabled(Branch branch) {
        // A branch missing from the map counts as enabled, but only once its rebirth requirement
        // is met.
        return isBranchUnlocked(branch) && snapshot.branches().getOrDefault(branch.serializedName(), true);
    }

    boolean isBranchUnlocked(Branch branch) {
        return branch.requiredRebirth() <= snapshot.rebirth();
    }

    int rebirth() {
        return snapshot.rebirth();
    }

    /**
     * Whether the current state meets the rebirth requirement (including the
     * complete-tree requirement when applicable).
     */
    boolean canRebirth() {
        if (snapshot.requireFullTree()) {
            // A total of 0 never counts as a complete tree, so an empty completion count cannot
            // allow a rebirth.
            return snapshot.completionTotal() > 0 && snapshot.completionOwned() >= snapshot.completionTotal();
        }
        return snapshot.spentLevels() >= snapshot.rebirthRequiredLevels();
    }

    /**
     * Unified progress 0..1 for the rebirth meter, whether the server uses the
     * raw-level rule or the full-tree completion rule.
     */
    float rebirthProgress() {
        if (snapshot.requireFullTree()) {
            int total = snapshot.completionTotal();
            // For example, 3 of 12 owned gives 0.25. The result is clamped so over-completion
            // still reads as 1.
            return total <= 0 ? 0f : Math.min(1f, (float) snapshot.completionOwned() / total);
        }
        // No level requirement fills the meter and avoids dividing by zero.
        if (snapshot.rebirthRequiredLevels() <= 0) {
            return 1f;
        }
        return Math.min(1f, (float) snapshot.spentLevels() / snapshot.rebirthRequiredLevels());
    }

    boolean isSkillEnabled(SkillId skill) {
        // A skill missing from the map counts as enabled.
        return snapshot.skills().getOrDefault(skill.serializedName(), true);
    }

    boolean prerequisitesMet(SkillDefinition skill) {
        for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
            if (rank(prerequisite.skill()) < prerequisite.requiredRank()) {
                return false;
            }
        }
        return true;
    }

    boolean canPurchase(SkillDefinition skill) {
        return isBranchEnabled(skill.branch())
                && isSkillEnabled(skill.id())
                && prerequisitesMet(skill)
                && rank(skill.id()) < skill.maxRank()
                && snapshot.availableLevels() >= cost(skill);
    }

    /**
     * Estimated server wall-clock time: the snapshot's server time plus the
     * local time elapsed since it was received.
     */
    long estimatedServerTimeMillis() {
        // Clamped at 0 so a local clock stepping backwards never moves the estimate earlier than
        // the snapshot.
        long elapsed = Math.max(0L, System.currentTimeMillis() - receivedAtMillis);
        return snapshot.serverTimeMillis() + elapsed;
    }

    long cooldownRemainingMillis(String cooldown) {
        Map<String, Long> ends = snapshot.cooldownEnds();
        // A missing cooldown reads as ended. For example, an end of 10000 against an estimate of
        // 7500 leaves 2500 ms.
        return Math.max(0L, ends.getOrDefault(cooldown, 0L) - estimatedServerTimeMillis());
    }

    /** Whether a payload deserialized into something usable. */
    static boolean isWellFormed(PlayerStateSnapshot snapshot) {
        // The getters above dereference all of these maps without null checks.
        return snapshot != null
                && snapshot.ranks() != null
                && snapshot.costs() != null
                && snapshot.branches() != null
                && snapshot.skills() != null
                && snapshot.cooldownEnds() != null;
    }
}
