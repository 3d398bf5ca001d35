package dev.fentenia.client;

import dev.fentenia.network.QuestSnapshot;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestRarity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The client-side view of one quest screenful: the last {@link QuestSnapshot}
 * plus any live deltas applied to it, and the derived questions the screen
 * asks over and over — is this quest live, done, claimable, can it be taken,
 * why not. The id lists of the snapshot are copied into sets for cheap
 * lookups.
 */
@Environment(EnvType.CLIENT)
final class ClientQuestState {
    private final QuestSnapshot snapshot;

    /** Live overlay: quest id -> [progress, required], updated by deltas. */
    private final Map<String, int[]> liveProgress = new HashMap<>();
    private final Set<String> offered;
    private final Set<String> completedThisCycle;
    private final Set<String> lifetimeUnique;

    ClientQuestState(QuestSnapshot snapshot) {
        this.snapshot = snapshot;
        // A null list becomes an empty set, and duplicate ids collapse into one entry.
        this.offered = new HashSet<>(snapshot.offered() == null ? List.of() : snapshot.offered());
        this.completedThisCycle = new HashSet<>(snapshot.completedThisCycle() == null ? List.of() : snapshot.completedThisCycle());
        this.lifetimeUnique = new HashSet<>(snapshot.lifetimeUnique() == null ? List.of() : snapshot.lifetimeUnique());
    }

    QuestSnapshot snapshot() {
        return snapshot;
    }

    List<QuestSnapshot.ActiveQuestView> active() {
        return snapshot.active() == null ? List.of() : snapshot.active();
    }

    /** A progress tick from the server: overrides the snapshot's progress for
     *  this quest. */
    void applyDelta(String questId, int progress, int required) {
        // A newer tick replaces the older one. The overlay lives only as long as this instance, so
        // a fresh snapshot starts without it.
        liveProgress.put(questId, new int[] {progress, required});
    }

    int progressOf(QuestSnapshot.ActiveQuestView view) {
        int[] live = liveProgress.get(view.id());
        // Live progress is capped by the snapshot's required count. For example, live 12 against
        // required 10 reads as 10.
        return live == null ? view.progress() : Math.min(live[0], view.required());
    }

    boolean isComplete(QuestSnapshot.ActiveQuestView view) {
        // A quest with required 0 counts as complete at once.
        return progressOf(view) >= view.required();
    }

    /** The Claim button's truth: complete and not yet claimed. */
    boolean isClaimable(QuestSnapshot.ActiveQuestView view) {
        return isComplete(view) && !view.claimed();
    }

    boolean isActive(String questId) {
        // A linear scan over the active list, which the slot count keeps short.
        for (QuestSnapshot.ActiveQuestView view : active()) {
            if (view.id().equals(questId)) {
                return true;
            }
        }
        return false;
    }

    boolean isOffered(String questId) {
        return offered.contains(questId);
    }

    boolean doneThisCycle(String questId) {
        return completedThisCycle.contains(questId);
    }

    boolean everCompleted(String questId) {
        return lifetimeUnique.contains(questId);
    }

    int slots() {
        return snapshot.slots();
    }

    int freeSlots() {
        // Clamped at 0 in case the snapshot lists more active quests than slots.
        return Math.max(0, snapshot.slots() - active().size());
    }

    int rerollsLeft() {
        return snapshot.rerollsLeft();
    }

    int rebirth() {
        return snapshot.rebirth();
    }

    QuestRarity currentTier() {
        return QuestRarity.forRebirth(snapshot.rebirth());
    }

    long lifetimeCompleted() {
        return snapshot.lifetimeCompleted();
    }

    /** What one click can do right now: a free slot, not already active or
     *  done this cycle, a reachable rarity, and offered if of the current tier. */
    boolean canAccept(QuestDefinition definition) {
        // Rarities below the current tier need no offer, rarities above it are refused, and the
        // current tier only accepts offered ids.
        return freeSlots() > 0
                && !isActive(definition.id())
                && !doneThisCycle(definition.id())
                && definition.rarity().rebirthTier() <= currentTier().rebirthTier()
                && (definition.rarity() != currentTier() || isOffered(definition.id()));
    }

    /** The translation key explaining why {@link #canAccept} is false, or null
     *  when it is true — the tooltip text and the gate must never disagree. */
    String rejectionKey(QuestDefinition definition) {
        // These checks must refuse exactly the cases canAccept refuses. Their order only decides
        // which reason shows when several apply, and slots are checked last here.
        if (isActive(definition.id())) {
            return "fentenia.screen.quests.reason.active";
        }
        if (doneThisCycle(definition.id())) {
            return "fentenia.screen.quests.reason.done";
        }
        if (definition.rarity().rebirthTier() > currentTier().rebirthTier()) {
            return "fentenia.screen.quests.reason.rarity";
        }
        if (definition.rarity() == currentTier() && !isOffered(definition.id())) {
            return "fentenia.screen.quests.reason.not_offered";
        }
        if (freeSlots() <= 0) {
            return "fentenia.screen.quests.reason.slots";
        }
        return null;
    }

    /** Whether a payload deserialized into something the tabs can render. */
    static boolean isWellFormed(QuestSnapshot snapshot) {
        // completedThisCycle and lifetimeUnique may still be null; the constructor turns them into
        // empty sets.
        return snapshot != null && snapshot.active() != null && snapshot.offered() != null;
    }
}
