package dev.fentenia.quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.random.RandomGenerator;

/**
 * Server-side authority for quest lifecycle: slot economy, offer rolling, accept, progress,
 * claim, and the per-cycle completion check.
 *
 * <p>Fully stateless: every method takes the {@link QuestState} to operate on and returns the
 * next one. The granted reward always equals the value pinned at accept time, never a
 * recomputed value.
 */
public final class QuestService {
    /** Offer pool size: fixed (uncompleted-this-cycle) quests first, then flex fillers. */
    private static final int OFFER_POOL = 12;

    /**
     * With OFFER_POOL 12 the fixed share is max(4, 12/2) = 6, so this floor only takes effect if
     * the pool size drops below 8.
     */
    private static final int MIN_FIXED_OFFERS = 4;

    private final QuestRegistry registry;

    public QuestService(QuestRegistry registry) {
        this.registry = Objects.requireNonNull(registry, "registry");
    }

    public QuestService() {
        this(QuestRegistry.defaultRegistry());
    }

    public QuestRegistry registry() {
        return registry;
    }

    /**
     * Slot count = base slots plus the floored (non-negative) Celestial bonus, clamped to 1..5.
     */
    public static int slotsFor(int baseSlots, double celestialBonus) {
        // Fractional or negative bonuses are floored and clamped before the 1..5 clamp. Examples:
        // base 2, bonus 1.7 gives 3; base 4, bonus 3 gives 5; base 0, bonus -2 gives 1.
        int slots = baseSlots + (int) Math.floor(Math.max(0.0D, celestialBonus));
        return Math.max(1, Math.min(QuestState.MAX_ACTIVE_SLOTS, slots));
    }

    /**
     * Roll fresh offers for the page flip: up to half the pool of fixed quests of the current
     * rarity not completed this cycle first, then flex fillers, then remaining fixed quests up
     * to the pool size.
     */
    public List<String> rollOffers(int rebirth, QuestState state, RandomGenerator random) {
        Objects.requireNonNull(state, "state");
        Objects.requireNonNull(random, "random");
        QuestRarity tier = QuestRarity.forRebirth(rebirth);
        // The LinkedHashSet keeps insertion order and drops repeats. The last loop re-adds the
        // first fixedShare ids, which the set ignores.
        LinkedHashSet<String> offers = new LinkedHashSet<>();
        // Only quests of exactly the current tier are offered. Lower-tier quests can still be
        // accepted without an offer.
        List<QuestDefinition> pool = registry.ofRarity(tier);

        List<String> fixed = new ArrayList<>();
        List<String> repeatable = new ArrayList<>();
        for (QuestDefinition definition : pool) {
            if (state.completedThisCycle().contains(definition.id())) {
                continue;
            }
            (definition.fixed() ? fixed : repeatable).add(definition.id());
        }

        shuffle(fixed, random);
        shuffle(repeatable, random);
        // Example: 10 fixed and 3 flex eligible gives 6 fixed, then all 3 flex (9), then 3 more
        // fixed to reach 12. With fewer eligible quests the result is shorter than 12.
        int fixedShare = Math.min(fixed.size(), Math.max(MIN_FIXED_OFFERS, OFFER_POOL / 2));
        offers.addAll(fixed.subList(0, fixedShare));
        for (String id : repeatable) {
            if (offers.size() >= OFFER_POOL) {
                break;
            }
            offers.add(id);
        }
        for (String id : fixed) {
            if (offers.size() >= OFFER_POOL) {
                break;
            }
            offers.add(id);
        }
        return List.copyOf(offers);
    }

    public AcceptResult accept(
            QuestState state,
            String questId,
            int rebirth,
            int slots,
            double difficultyMultiplier,
            double rewardMultiplier
    ) {
        Objects.requireNonNull(state, "state");
        QuestDefinition definition = registry.find(questId).orElse(null);
        if (definition == null) {
            return AcceptResult.failure(AcceptStatus.UNKNOWN_QUEST, state);
        }
        if (state.isActive(definition.id())) {
            return AcceptResult.failure(AcceptStatus.ALREADY_ACTIVE, state);
        }
        // Slots are capped at 5 here even if the caller passes more.
        if (state.active().size() >= Math.min(slots, QuestState.MAX_ACTIVE_SLOTS)) {
            return AcceptResult.failure(AcceptStatus.NO_FREE_SLOT, state);
        }
        // Check order decides which status is reported when several apply. Every failure returns
        // the input state unchanged.
        if (definition.rarity().rebirthTier() > QuestRarity.forRebirth(rebirth).rebirthTier()) {
            return AcceptResult.failure(AcceptStatus.RARITY_LOCKED, state);
        }
        // Offer membership is required only for the current tier. Lower tiers are accepted
        // directly.
        boolean currentTier = definition.rarity() == QuestRarity.forRebirth(rebirth);
        if (currentTier && !state.offered().contains(definition.id())) {
            return AcceptResult.failure(AcceptStatus.NOT_OFFERED, state);
        }
        if (state.completedThisCycle().contains(definition.id())) {
            return AcceptResult.failure(AcceptStatus.ALREADY_DONE_THIS_CYCLE, state);
        }

        // Required amount and reward are fixed now and stored on the ActiveQuest. Later multiplier
        // changes do not affect this quest. The reward also depends on whether the quest was ever
        // completed before.
        int required = definition.objective().scaledAmount(rebirth, difficultyMultiplier);
        int reward = definition.scaledReward(rebirth, rewardMultiplier, state.everCompleted(definition.id()));
        ActiveQuest quest = ActiveQuest.start(definition.id(), required, reward);
        return new AcceptResult(AcceptStatus.SUCCESS, state.withAccepted(quest), quest);
    }

    /** Abandon is always allowed. */
    public QuestState abandon(QuestState state, String questId) {
        return state.withAbandoned(questId);
    }

    /**
     * Fisher–Yates in place: j is drawn from 0..i inclusive, so each order is equally likely for a
     * uniform generator.
     */
    private static void shuffle(List<String> values, RandomGenerator random) {
        for (int i = values.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Collections.swap(values, i, j);
        }
    }

    /**
     * The {@linkplain ObjectiveKind#DEPTH depth}-normalised kinds covered by the incomplete
     * active quests — only these kinds have any matching objective. It matches
     * {@link #matches}: a depth quest listens on {@link ObjectiveKind#MINE}; every other quest
     * listens on its own kind.
     */
    public static EnumSet<ObjectiveKind> triggerKinds(QuestState state, QuestRegistry registry) {
        // Completed quests and ids no longer in the registry add no kinds, so callers can skip
        // events of any kind outside this set.
        EnumSet<ObjectiveKind> kinds = EnumSet.noneOf(ObjectiveKind.class);
        for (ActiveQuest quest : state.active()) {
            if (quest.complete()) {
                continue;
            }
            QuestDefinition definition = registry.find(quest.questId()).orElse(null);
            if (definition == null) {
                continue;
            }
            ObjectiveKind kind = definition.objective().kind();
            kinds.add(kind == ObjectiveKind.DEPTH ? ObjectiveKind.MINE : kind);
        }
        return kinds;
    }

    /**
     * Feed an observed gameplay event to every active quest it matches. Pure: returns the next
     * {@link QuestState} and which quests advanced and which completed. Depth quests listen on
     * {@link ObjectiveKind#MINE} and also require {@code y} at or below their depth; all other
     * quests match on kind and target and ignore {@code y}.
     */
    public ProgressResult progress(QuestState state, ObjectiveKind kind, String id, int amount, int y) {
        Objects.requireNonNull(state, "state");
        Objects.requireNonNull(kind, "kind");
        // Non-positive amounts are ignored. Both early exits return the same state instance.
        if (amount <= 0 || state.active().isEmpty()) {
            return new ProgressResult(state, List.of(), List.of());
        }
        List<ActiveQuest> updated = new ArrayList<>(state.active());
        List<String> advanced = new ArrayList<>(2);
        List<String> finished = new ArrayList<>(2);
        for (int i = 0; i < updated.size(); i++) {
            ActiveQuest quest = updated.get(i);
            if (quest.complete()) {
                continue;
            }
            QuestDefinition definition = registry.find(quest.questId()).orElse(null);
            if (definition == null || !matches(definition.objective(), kind, id, y)) {
                continue;
            }
            // Distinct mode ignores amount and records the id instead. A returned instance
            // identical to the current one is treated as no progress.
            ActiveQuest next = definition.objective().distinct()
                ? quest.observe(id) : quest.advance(amount);
            // Already-complete quests were skipped above, so progress never runs past completion.
            // finished is always a subset of advanced.
            if (next == quest) {
                continue;
            }
            updated.set(i, next);
            advanced.add(next.questId());
            if (next.complete()) {
                finished.add(next.questId());
            }
        }
        // When nothing advanced, the original state object is returned, not a copy.
        if (advanced.isEmpty()) {
            return new ProgressResult(state, List.of(), List.of());
        }
        return new ProgressResult(state.withActive(updated), List.copyOf(advanced), List.copyOf(finished));
    }

    private static boolean matches(QuestObjective objective, ObjectiveKind kind, String id, int y) {
        if (objective.kind() == ObjectiveKind.DEPTH) {
            // Lower Y counts as deeper. With depth -20, an event at y -30 matches and one at y -10
            // does not.
            return kind == ObjectiveKind.MINE
                && y <= objective.depth() && objective.target().matches(id);
        }
        return objective.kind() == kind && objective.target().matches(id);
    }

    /**
     * Claim a completed, unclaimed active quest and grant exactly its {@code reward()}. Fails
     * unless the stored progress has hit the target.
     */
    public ClaimResult claim(QuestState state, String questId) {
        Objects.requireNonNull(state, "state");
        // Checks run in this order. A quest that is both incomplete and already claimed reports
        // NOT_COMPLETE.
        ActiveQuest quest = state.find(questId).orElse(null);
        if (quest == null) {
            return ClaimResult.failure(ClaimStatus.NOT_ACTIVE, state);
        }
        if (registry.find(questId).isEmpty()) {
            return ClaimResult.failure(ClaimStatus.UNKNOWN_QUEST, state);
        }
        if (!quest.complete()) {
            return ClaimResult.failure(ClaimStatus.NOT_COMPLETE, state);
        }
        if (quest.claimed()) {
            return ClaimResult.failure(ClaimStatus.ALREADY_CLAIMED, state);
        }
        // The granted amount is the reward pinned at accept, not recomputed from the definition.
        return new ClaimResult(ClaimStatus.SUCCESS, state.withClaimed(questId), quest.reward(), quest);
    }

    /** Lifetime first-completion count at a rarity. */
    public int uniqueCompleted(QuestState state, QuestRarity rarity) {
        int count = 0;
        // Ids no longer present in the registry are silently not counted.
        for (String id : state.lifetimeUnique()) {
            QuestDefinition definition = registry.find(id).orElse(null);
            if (definition != null && definition.rarity() == rarity) {
                count++;
            }
        }
        return count;
    }

    /** Categories with at least one lifetime-unique completion. */
    public EnumSet<QuestCategory> completedCategories(QuestState state) {
        EnumSet<QuestCategory> categories = EnumSet.noneOf(QuestCategory.class);
        for (String id : state.lifetimeUnique()) {
            registry.find(id).ifPresent(definition -> categories.add(definition.category()));
        }
        return categories;
    }

    /** Whether every quest of the current rarity has been completed this cycle. */
    public boolean cycleFullyCleared(QuestState state, int rebirth) {
        List<QuestDefinition> tier = registry.ofRarity(QuestRarity.forRebirth(rebirth));
        // A rarity with no quests never counts as cleared.
        if (tier.isEmpty()) {
            return false;
        }
        for (QuestDefinition definition : tier) {
            if (!state.completedThisCycle().contains(definition.id())) {
                return false;
            }
        }
        return true;
    }

    public enum AcceptStatus {
        SUCCESS,
        UNKNOWN_QUEST,
        ALREADY_ACTIVE,
        NO_FREE_SLOT,
        RARITY_LOCKED,
        NOT_OFFERED,
        ALREADY_DONE_THIS_CYCLE
    }

    public record AcceptResult(AcceptStatus status, QuestState state, ActiveQuest quest) {
        /**
         * Failures carry the unchanged input state and a null quest.
         */
        private static AcceptResult failure(AcceptStatus status, QuestState state) {
            return new AcceptResult(status, state, null);
        }

        public boolean successful() {
            return status == AcceptStatus.SUCCESS;
        }
    }

    /** Result of feeding one observed event through {@link #progress}. */
    public record ProgressResult(QuestState state, List<String> advanced, List<String> finished) {
        public boolean changed() {
            return !advanced.isEmpty();
        }
    }

    public enum ClaimStatus {
        SUCCESS,
        NOT_ACTIVE,
        UNKNOWN_QUEST,
        NOT_COMPLETE,
        ALREADY_CLAIMED
    }

    public record ClaimResult(ClaimStatus status, QuestState state, int reward, ActiveQuest quest) {
        /**
         * Failures carry a zero reward and a null quest, so callers should check successful()
         * before using either.
         */
        private static ClaimResult failure(ClaimStatus status, QuestState state) {
            return new ClaimResult(status, state, 0, null);
        }

        public boolean successful() {
            return status == ClaimStatus.SUCCESS;
        }
    }
}
