package dev.fentenia.quest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * The full quest progress of one player.
 * 玩家全部任务进度。
 *
 * <p>Immutable. Every change returns a new instance.
 *
 * <p>Accepting a quest whose id is already active is ignored, so
 * {@link #withAccepted} never adds the same quest id twice.
 */
public final class QuestState implements Serializable {
    /**
     * The default serialized form covers the fields below. Deserialized states are new instances,
     * so compare them with equals.
     */
    private static final long serialVersionUID = 1L;

    /** How many quests may be taken on at once. 同时接取的任务上限。 */
    public static final int MAX_ACTIVE_SLOTS = 5;

    /** Size of every rotated offer pool. 每轮备选任务池的大小。 */
    public static final int OFFER_SIZE = 12;

    /**
     * This one shared instance is returned by both empty() and cleared(). A deserialized empty
     * state is equal to it but not identical, so test for emptiness with equals rather than ==.
     */
    private static final QuestState EMPTY = new QuestState(
            List.of(), List.of(), Set.of(), Set.of(), 0L, 0, 0);

    private final List<ActiveQuest> active;
    private final List<String> offered;
    private final Set<String> completedThisCycle;
    private final Set<String> lifetimeUnique;
    private final long lifetimeCompleted;
    private final int rerollsUsed;
    private final int cycle;

    private QuestState(List<ActiveQuest> active, List<String> offered,
                       Set<String> completedThisCycle, Set<String> lifetimeUnique,
                       long lifetimeCompleted, int rerollsUsed, int cycle) {
        Objects.requireNonNull(active, "active");
        // The slot limit is enforced only here. Any with-method that would hold a sixth active
        // quest throws IllegalArgumentException instead of returning a copy.
        if (active.size() > MAX_ACTIVE_SLOTS) {
            throw new IllegalArgumentException("At most " + MAX_ACTIVE_SLOTS + " quests can be active");
        }
        // A counter that overflows is caught here. withReroll at Integer.MAX_VALUE rerolls wraps
        // to MIN_VALUE and throws.
        if (lifetimeCompleted < 0 || rerollsUsed < 0 || cycle < 0) {
            throw new IllegalArgumentException("Quest counters cannot be negative");
        }
        // The copies keep this instance fixed after construction. List.copyOf also rejects null
        // elements with a NullPointerException.
        this.active = List.copyOf(active);
        this.offered = List.copyOf(Objects.requireNonNull(offered, "offered"));
        // LinkedHashSet copies keep insertion order, so the completion sets iterate in claim or
        // restore order.
        this.completedThisCycle =
                Collections.unmodifiableSet(new LinkedHashSet<>(Objects.requireNonNull(
                        completedThisCycle, "completedThisCycle")));
        this.lifetimeUnique = Collections.unmodifiableSet(
                new LinkedHashSet<>(Objects.requireNonNull(lifetimeUnique, "lifetimeUnique")));
        this.lifetimeCompleted = lifetimeCompleted;
        this.rerollsUsed = rerollsUsed;
        this.cycle = cycle;
    }

    /** Nothing accepted, nothing finished, no offers rolled. */
    public static QuestState empty() {
        return EMPTY;
    }

    /** Builds a state from restored values. */
    public static QuestState of(List<ActiveQuest> active, List<String> offered,
                                Set<String> completedThisCycle, Set<String> lifetimeUnique,
                                long lifetimeCompleted, int rerollsUsed, int cycle) {
        return new QuestState(active, offered, completedThisCycle, lifetimeUnique,
                lifetimeCompleted, rerollsUsed, cycle);
    }

    /** Quests being worked on, in acceptance order. 进行中的任务。 */
    public List<ActiveQuest> active() {
        return active;
    }

    /** This cycle's offer board, in shown order. 当前轮次任务榜。 */
    public List<String> offered() {
        return offered;
    }

    /** Ids finished since the last new cycle. 本轮已完成。 */
    public Set<String> completedThisCycle() {
        return completedThisCycle;
    }

    /** Every id ever finished. 历史完成过的。 */
    public Set<String> lifetimeUnique() {
        return lifetimeUnique;
    }

    /** Every claim ever, repeats included. 累计完成次数。 */
    public long lifetimeCompleted() {
        return lifetimeCompleted;
    }

    /** Rerolls spent in the current cycle. 本轮刷新次数。 */
    public int rerollsUsed() {
        return rerollsUsed;
    }

    /** Cycles started so far. 轮换次数。 */
    public int cycle() {
        return cycle;
    }

    /** The active quest with that id, if it is being worked on. 查询进行中的任务。 */
    public Optional<ActiveQuest> find(String questId) {
        // The list holds at most MAX_ACTIVE_SLOTS entries, so a linear scan is enough.
        for (ActiveQuest quest : active) {
            if (quest.questId().equals(questId)) {
                return Optional.of(quest);
            }
        }
        return Optional.empty();
    }

    /** True when the quest is currently taken on. 该任务是否进行中。 */
    public boolean isActive(String questId) {
        return find(questId).isPresent();
    }

    /** True when the quest has ever been claimed. 该任务是否完成过。 */
    public boolean everCompleted(String questId) {
        return lifetimeUnique.contains(questId);
    }

    /** How many active quests are waiting for the claim click. 待领取数量。 */
    public int claimableCount() {
        int count = 0;
        for (ActiveQuest quest : active) {
            if (quest.claimable()) {
                count++;
            }
        }
        return count;
    }

    /** A copy with a different active list. 替换进行中的任务列表。 */
    public QuestState withActive(List<ActiveQuest> updated) {
        return new QuestState(updated, offered, completedThisCycle, lifetimeUnique,
                lifetimeCompleted, rerollsUsed, cycle);
    }

    /** A copy in which the active quest with the same id was replaced, or the quest appended. 写回进度。 */
    public QuestState withQuest(ActiveQuest quest) {
        // A replaced quest keeps its place in acceptance order. Appending to five active quests
        // throws from the constructor.
        List<ActiveQuest> updated = new ArrayList<>(active);
        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i).questId().equals(quest.questId())) {
                updated.set(i, quest);
                return withActive(updated);
            }
        }
        updated.add(quest);
        return withActive(updated);
    }

    /**
     * A copy with a quest accepted. A second acceptance of the same id is
     * ignored.
     * 接取任务；重复接取为空操作。
     */
    public QuestState withAccepted(ActiveQuest quest) {
        // A duplicate returns this unchanged, so callers can detect it by identity. Accepting a
        // new id into five full slots throws.
        if (isActive(quest.questId())) {
            return this;
        }
        List<ActiveQuest> updated = new ArrayList<>(active);
        updated.add(quest);
        return withActive(updated);
    }

    /** A copy without the quest, or this state when it was not active. 放弃任务。 */
    public QuestState withAbandoned(String questId) {
        List<ActiveQuest> updated = new ArrayList<>(active);
        // removeIf reports whether anything matched. When nothing did, the same instance comes
        // back.
        return updated.removeIf(quest -> quest.questId().equals(questId))
                ? withActive(updated) : this;
    }

    /**
     * A copy after a quest was claimed.
     * Bumps the lifetime counter and adds the id to both completion sets.
     * 领取完成的任务。
     */
    public QuestState withClaimed(String questId) {
        List<ActiveQuest> updated = new ArrayList<>(active);
        // The id is counted as claimed even when it was not active. Removal is silent in that
        // case.
        updated.removeIf(quest -> quest.questId().equals(questId));
        LinkedHashSet<String> cycleDone = new LinkedHashSet<>(completedThisCycle);
        cycleDone.add(questId);
        LinkedHashSet<String> unique = new LinkedHashSet<>(lifetimeUnique);
        unique.add(questId);
        // addExact throws ArithmeticException rather than wrapping past Long.MAX_VALUE. A repeat
        // claim grows only the counter: claiming one id twice gives lifetimeCompleted 2 and one
        // entry in each set.
        return new QuestState(updated, offered, cycleDone, unique,
                Math.addExact(lifetimeCompleted, 1L), rerollsUsed, cycle);
    }

    /** A copy with an offer board filled in. 填入任务榜。 */
    public QuestState withOffered(List<String> newOffers) {
        return new QuestState(active, newOffers, completedThisCycle, lifetimeUnique,
                lifetimeCompleted, rerollsUsed, cycle);
    }

    /** A copy with one reroll spent and a fresh board. 刷新任务榜。 */
    public QuestState withReroll(List<String> newOffers) {
        // With 2 rerolls used this gives 3. Only withNewCycle and cleared reset it.
        return new QuestState(active, newOffers, completedThisCycle, lifetimeUnique,
                lifetimeCompleted, rerollsUsed + 1, cycle);
    }

    /**
     * A copy that opens the next cycle: active quests dropped, rerolls reset,
     * same-cycle list emptied and a fresh board set. Lifetime progress
     * is kept.
     * 开启下一轮。
     */
    public QuestState withNewCycle(List<String> newOffers) {
        // Lifetime sets and the counter carry over. Cycle 4 with 3 rerolls becomes cycle 5 with 0.
        // Active quests are dropped without being claimed.
        return new QuestState(List.of(), newOffers, Set.of(), lifetimeUnique,
                lifetimeCompleted, 0, cycle + 1);
    }

    /**
     * The empty state, lifetime progress included. 清空进度。
     */
    public QuestState cleared() {
        // This is the shared empty state, so lifetimeUnique, lifetimeCompleted and cycle are reset
        // too.
        return EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Active and offered compare in order, so the same quests accepted in another order are
        // unequal. The sets compare regardless of order.
        return other instanceof QuestState that
                && lifetimeCompleted == that.lifetimeCompleted
                && rerollsUsed == that.rerollsUsed
                && cycle == that.cycle
                && active.equals(that.active)
                && offered.equals(that.offered)
                && completedThisCycle.equals(that.completedThisCycle)
                && lifetimeUnique.equals(that.lifetimeUnique);
    }

    @Override
    public int hashCode() {
        return Objects.hash(active, offered, completedThisCycle, lifetimeUnique,
                lifetimeCompleted, rerollsUsed, cycle);
    }

    @Override
    public String toString() {
        // Only sizes and counters are printed, no ids.
        return "QuestState{active=" + active.size() + ", offered=" + offered.size()
                + ", lifetime=" + lifetimeCompleted + ", cycle=" + cycle + "}";
    }
}
