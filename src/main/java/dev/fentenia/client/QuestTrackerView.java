/*
 * Computes a capped progress fraction and a readiness flag from a tracked quest's counts.
 */
package dev.fentenia.client;

import dev.fentenia.quest.QuestDefinition;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side view of a tracked quest's progress. */
@Environment(EnvType.CLIENT)
record QuestTrackerView(QuestDefinition definition, int progress, int required, int reward, boolean claimed) {
    double fraction() {
        // A required value below 1 counts as 1; progress 5 of 4 yields 1.0.
        return Math.min(1.0D, progress / (double) Math.max(1, required));
    }

    boolean ready() {
        return progress >= required;
    }
}
