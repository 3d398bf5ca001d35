/*
 * Quest state record holding active quest views, several quest id lists, and slot, reroll, rebirth
 * and cycle counters.
 */
package dev.fentenia.network;

import java.util.List;

public record QuestSnapshot(
    List<ActiveQuestView> active,
    List<String> offered,
    List<String> completedThisCycle,
    List<String> lifetimeUnique,
    long lifetimeCompleted,
    int slots,
    int rerollsLeft,
    int rebirth,
    int cycle
) {
    /**
     * One active quest's progress against its required count, plus its reward and claimed flag.
     */
    public record ActiveQuestView(String id, int progress, int required, int reward, boolean claimed) {
    }
}
