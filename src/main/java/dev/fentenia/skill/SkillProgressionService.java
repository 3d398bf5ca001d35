/*
 * Applies skill progression rules to player skill snapshots: buying one rank, resetting all
 * skills, checking tree completion and advancing to the next rebirth. Each operation checks its
 * input against the SkillRegistry and a ProgressionPolicy, in a fixed order, and returns a result
 * record carrying a status. On failure the record holds the same data object that was passed in;
 * on success it holds the snapshot produced by PlayerSkillData. Rebirth builds on completion,
 * which builds on availableSkills, and uses requiredLevelsFor to compute the level threshold.
 */
package dev.fentenia.skill;

import dev.fentenia.data.PlayerSkillData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Deterministic skill progression rules.
 */
public final class SkillProgressionService {

    /**
     * Holds every skill definition; purchase looks skills up here and availableSkills walks all of
     * them.
     */
    private final SkillRegistry registry;

    public SkillProgressionService(SkillRegistry registry) {
        this.registry = Objects.requireNonNull(registry, "registry");
    }

    public SkillProgressionService() {
        this(SkillRegistry.defaultRegistry());
    }

    public PurchaseResult purchase(
        PlayerSkillData data,
        SkillId skillId,
        int availableLevels
    ) {
        // Same as the four-argument overload, using ProgressionPolicy.defaults().
        return purchase(data, skillId, availableLevels, ProgressionPolicy.defaults());
    }

    public PurchaseResult purchase(
        PlayerSkillData data,
        SkillId skillId,
        int availableLevels,
        ProgressionPolicy policy
    ) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(skillId, "skill");
        Objects.requireNonNull(policy, "policy");

        // The checks run in a fixed order and the first one that fails decides the status, so an
        // unknown skill is reported even when availableLevels is also negative.
        SkillDefinition skill = registry.find(skillId).orElse(null);
        if (skill == null) {
            return PurchaseResult.failure(
                PurchaseStatus.UNKNOWN_SKILL,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }
        // Zero levels passes this check and then fails later as INSUFFICIENT_LEVELS, because any
        // accepted cost is at least 1.
        if (availableLevels < 0) {
            return PurchaseResult.failure(
                PurchaseStatus.INVALID_AVAILABLE_LEVELS,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }
        // The branch toggle is checked before the skill toggle, so a skill that is disabled in
        // both places reports BRANCH_DISABLED.
        if (!policy.isBranchEnabled(skill.branch())) {
            return PurchaseResult.failure(
                PurchaseStatus.BRANCH_DISABLED,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }
        if (!policy.isSkillEnabled(skillId)) {
            return PurchaseResult.failure(
                PurchaseStatus.SKILL_DISABLED,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }
        // The rebirth unlock gate runs only after both policy toggles have passed.
        if (!skill.branch().isUnlockedAt(data.rebirth())) {
            return PurchaseResult.failure(
                PurchaseStatus.BRANCH_LOCKED,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }

        int currentRank = data.rankOf(skillId);
        // A rank outside 0..maxRank is reported as invalid data rather than being clamped.
        if (currentRank < 0 || currentRank > skill.maxRank()) {
            return PurchaseResult.failure(
                PurchaseStatus.INVALID_CURRENT_RANK,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }
        if (currentRank == skill.maxRank()) {
            return PurchaseResult.failure(
                PurchaseStatus.MAX_RANK,
                data,
                skillId,
                availableLevels,
                0,
                null
            );
        }

        // Prerequisites are checked in definition order, and only the first unmet one is returned
        // in missingPrerequisite.
        for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
            if (!data.hasRank(prerequisite.skill(), prerequisite.requiredRank())) {
                return PurchaseResult.failure(
                    PurchaseStatus.MISSING_PREREQUISITE,
                    data,
                    skillId,
                    availableLevels,
                    0,
                    prerequisite
                );
            }
        }

        // A purchase always raises the rank by exactly one, and the policy is asked for the cost
        // of the target rank. For example, rank 2 gives target 3 and costFor(skill, 3).
        int targetRank = currentRank + 1;
        int cost = policy.costFor(skill, targetRank);
        // A cost below 1 is rejected, but the offending value is still returned as paidCost.
        if (cost < 1) {
            return PurchaseResult.failure(
                PurchaseStatus.INVALID_COST,
                data,
                skillId,
                availableLevels,
                cost,
                null
            );
        }
        // Example: with 5 levels and a cost of 3 the purchase succeeds with levelsAfter 2. With 2
        // levels and the same cost it returns INSUFFICIENT_LEVELS.
        if (availableLevels < cost) {
            return PurchaseResult.failure(
                PurchaseStatus.INSUFFICIENT_LEVELS,
                data,
                skillId,
                availableLevels,
                cost,
                null
            );
        }

        // levelsAfter is only computed for the caller. This method does not deduct anything from
        // the player's levels.
        PlayerSkillData updated = data.withPurchasedRank(skillId, cost);
        return new PurchaseResult(
            PurchaseStatus.SUCCESS,
            updated,
            skillId,
            currentRank,
            targetRank,
            availableLevels,
            availableLevels - cost,
            cost,
            null
        );
    }

    public ResetResult reset(PlayerSkillData data) {
        return reset(data, ProgressionPolicy.defaults());
    }

    public ResetResult reset(PlayerSkillData data, ProgressionPolicy policy) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(policy, "policy");
        // The spent total is read before the policy checks, so every reset result reports it.
        long spent = data.totalSpentLevels();

        if (!policy.isResetEnabled()) {
            return new ResetResult(ResetStatus.RESET_DISABLED, data, spent, 0L);
        }

        int refundPercent = policy.resetRefundPercent();
        // A percent outside 0..100 is rejected, and in that case the skills are not cleared.
        if (refundPercent < 0 || refundPercent > 100) {
            return new ResetResult(ResetStatus.INVALID_REFUND_PERCENT, data, spent, 0L);
        }

        // Avoid intermediate multiplication overflow for an extreme spend total.
        long refunded = (spent / 100L) * refundPercent
            + ((spent % 100L) * refundPercent) / 100L;
        // Example: with spent 250 and 40 percent, 2*40=80 plus (50*40)/100=20 gives a refund of
        // 100. Any fraction is rounded down.
        return new ResetResult(ResetStatus.SUCCESS, data.clearSkills(), spent, refunded);
    }

    /** Levels required to complete one rebirth loop; rebirth 0 uses the configured base. */
    public static long requiredLevelsFor(int currentRebirth, int baseRequiredLevels) {
        // A rebirth of zero is accepted; only negative values and a base below 1 throw.
        if (currentRebirth < 0 || baseRequiredLevels < 1) {
            throw new IllegalArgumentException(
                "rebirth must be positive and baseLevels at least one"
            );
        }
        // The requirement grows linearly: with base 100, rebirth 0 needs 100 and rebirth 2 needs
        // 300. The long cast widens the multiplication beyond int.
        return (long) baseRequiredLevels * (currentRebirth + 1);
    }

    /** Skill definitions unlocked at the given rebirth and enabled by the policy. */
    public List<SkillDefinition> availableSkills(int rebirth, ProgressionPolicy policy) {
        // The result keeps the registry's order and includes only skills that pass the unlock
        // gate, the branch toggle and the skill toggle.
        List<SkillDefinition> result = new ArrayList<>();
        for (SkillDefinition skill : registry.all()) {
            if (skill.branch().isUnlockedAt(rebirth)
                && policy.isBranchEnabled(skill.branch())
                && policy.isSkillEnabled(skill.id())) {
                result.add(skill);
            }
        }
        return List.copyOf(result);
    }

    public Completion completion(PlayerSkillData data, ProgressionPolicy policy) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(policy, "policy");
        // Only skills available at the player's rebirth count, and each owned rank is capped at
        // maxRank, so over-ranked data cannot push owned above total.
        int total = 0;
        int owned = 0;
        for (SkillDefinition skill : availableSkills(data.rebirth(), policy)) {
            total += skill.maxRank();
            owned += Math.min(data.rankOf(skill.id()), skill.maxRank());
        }
        return new Completion(owned, total);
    }

    public RebirthResult rebirth(PlayerSkillData data, ProgressionPolicy policy) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(policy, "policy");
        int current = data.rebirth();
        long spent = data.totalSpentLevels();
        Completion completion = completion(data, policy);
        // The requirement is computed even in full-tree mode so that every result can report it.
        long required = requiredLevelsFor(current, policy.rebirthBaseLevels());
        // In full-tree mode the player must have every available skill at max rank. Otherwise the
        // spent total must reach the requirement; for example, base 100 at rebirth 1 needs 200, so
        // a spent total of 150 gives NOT_ENOUGH_SPENT.
        if (policy.requireFullTree()) {
            if (!completion.complete()) {
                return new RebirthResult(
                    RebirthStatus.NOT_COMPLETE,
                    data,
                    current,
                    current,
                    spent,
                    required,
                    0L,
                    completion
                );
            }
        } else if (spent < required) {
            return new RebirthResult(
                RebirthStatus.NOT_ENOUGH_SPENT,
                data,
                current,
                current,
                spent,
                required,
                0L,
                completion
            );
        }

        // The refund percent is validated only after eligibility, so an out-of-range value appears
        // only for a player who would otherwise succeed.
        int refundPercent = policy.rebirthRefundPercent();
        if (refundPercent < 0 || refundPercent > 100) {
            return new RebirthResult(
                RebirthStatus.INVALID_REFUND_PERCENT,
                data,
                current,
                current,
                spent,
                required,
                0L,
                completion
            );
        }
        // The refund uses the same split arithmetic as reset: spent 1000 at 25 percent gives 10*25
        // + 0 = 250.
        long refund = (spent / 100L) * refundPercent
            + ((spent % 100L) * refundPercent) / 100L;
        // On success the previous and new rebirth values differ by exactly one.
        return new RebirthResult(
            RebirthStatus.SUCCESS,
            data.withNextRebirth(),
            current,
            current + 1,
            spent,
            required,
            refund,
            completion
        );
    }

    /**
     * owned and total are both counts of ranks, not of skills.
     */
    public record Completion(int owned, int total) {
        public int missing() {
            // The result never goes below zero, even when owned exceeds total.
            return Math.max(0, total - owned);
        }

        public boolean complete() {
            // A total of zero is never complete, so in full-tree mode a player with no available
            // skills cannot rebirth.
            return total > 0 && owned >= total;
        }

        public float fraction() {
            // Example: owned 3 and total 4 gives 0.75. The result is capped at 1 and is 0 for an
            // empty total.
            return total <= 0 ? 0F : Math.min(1F, (float) owned / total);
        }
    }

    public enum RebirthStatus {
        SUCCESS,
        NOT_COMPLETE,
        NOT_ENOUGH_SPENT,
        INVALID_REFUND_PERCENT
    }

    /**
     * On any non-success status, previousRebirth equals newRebirth and refund is 0.
     */
    public record RebirthResult(
        RebirthStatus status,
        PlayerSkillData data,
        int previousRebirth,
        int newRebirth,
        long spentLevels,
        long requiredLevels,
        long refund,
        Completion completion
    ) {
        public boolean successful() {
            return status == RebirthStatus.SUCCESS;
        }
    }

    public enum PurchaseStatus {
        SUCCESS,
        UNKNOWN_SKILL,
        INVALID_AVAILABLE_LEVELS,
        BRANCH_DISABLED,
        BRANCH_LOCKED,
        SKILL_DISABLED,
        INVALID_CURRENT_RANK,
        MAX_RANK,
        MISSING_PREREQUISITE,
        INVALID_COST,
        INSUFFICIENT_LEVELS
    }

    public enum ResetStatus {
        SUCCESS,
        RESET_DISABLED,
        INVALID_REFUND_PERCENT
    }

    /** The caller owns all side effects such as level deduction. */
    public record PurchaseResult(
        PurchaseStatus status,
        PlayerSkillData data,
        SkillId skill,
        int previousRank,
        int newRank,
        int levelsBefore,
        int levelsAfter,
        int paidCost,
        SkillDefinition.Prerequisite missingPrerequisite
    ) {

        /**
         * status, data and skill must be non-null; missingPrerequisite is null except on
         * MISSING_PREREQUISITE.
         */
        public PurchaseResult {
            Objects.requireNonNull(status, "status");
            Objects.requireNonNull(data, "data");
            Objects.requireNonNull(skill, "skill");
        }

        /**
         * A failure keeps both rank fields at the current rank and levelsAfter equal to
         * levelsBefore, so the caller sees that nothing changed.
         */
        private static PurchaseResult failure(
            PurchaseStatus status,
            PlayerSkillData data,
            SkillId skill,
            int availableLevels,
            int cost,
            SkillDefinition.Prerequisite missingPrerequisite
        ) {
            // For INVALID_CURRENT_RANK this reports the out-of-range rank exactly as stored.
            int currentRank = data.rankOf(skill);
            return new PurchaseResult(
                status,
                data,
                skill,
                currentRank,
                currentRank,
                availableLevels,
                availableLevels,
                cost,
                missingPrerequisite
            );
        }

        public boolean successful() {
            return status == PurchaseStatus.SUCCESS;
        }
    }

    /**
     * A reset that fails keeps the same data object and reports a refund of 0.
     */
    public record ResetResult(
        ResetStatus status,
        PlayerSkillData data,
        long spentLevels,
        long refundedLevels
    ) {

        /**
         * Only status and data are checked; the level counts are plain longs.
         */
        public ResetResult {
            Objects.requireNonNull(status, "status");
            Objects.requireNonNull(data, "data");
        }

        public boolean successful() {
            return status == ResetStatus.SUCCESS;
        }
    }
}
