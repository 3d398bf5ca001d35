/*
 * Turns a stream of TrackerProgress snapshots into change events. update compares each snapshot
 * with the last one and records which requirement keys have been met. It latches completion with a
 * timestamp from the caller, which expired later measures against.
 */
package dev.fentenia.tracker;

import java.util.HashSet;
import java.util.Set;

/** Pure milestone/completion state, driven by snapshots and caller-supplied time. */
public final class TrackerSession {
    public enum Change { NONE, PROGRESS, REQUIREMENT, COMPLETED, CLEARED }
    public static final long COMPLETION_MILLIS = 4_000L;

    private TrackerProgress progress;
    private long completedAt = -1L;
    private final Set<String> announced = new HashSet<>();

    public TrackerProgress progress() {
        return progress;
    }

    public long completedAt() {
        return completedAt;
    }

    public void clear() {
        progress = null;
        completedAt = -1L;
        announced.clear();
    }

    public Change update(TrackerProgress next, long nowMillis) {
        if (next == null || (progress == null && next.completed())) {
            clear();
            return Change.CLEARED;
        }
        // Switching skills resets milestones and completion state, and a new skill that is
        // already learned is cleared as on the first snapshot.
        if (progress != null && progress.skill() != next.skill()) {
            clear();
            if (next.completed()) return Change.CLEARED;
        }
        // Once completion is latched, further snapshots are ignored until clear or a skill switch.
        if (next.equals(progress) || completedAt >= 0L) {
            return Change.NONE;
        }
        boolean initial = progress == null;
        boolean milestone = false;
        for (var requirement : next.requirements()) {
            // add runs for every met requirement, including on the first snapshot, so requirements
            // already met are remembered silently and never announced later, and repeats return
            // false.
            if (requirement.met() && announced.add(requirement.key()) && !initial) {
                milestone = true;
            }
        }
        progress = next;
        if (next.completed()) {
            completedAt = nowMillis;
            return Change.COMPLETED;
        }
        return milestone ? Change.REQUIREMENT : Change.PROGRESS;
    }

    public boolean expired(long nowMillis) {
        // A completion at 10_000 expires from 14_000 onward.
        return completedAt >= 0L && nowMillis - completedAt >= COMPLETION_MILLIS;
    }
}
