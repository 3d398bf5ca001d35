package dev.fentenia.quest;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Derives the current periods and evicts stale renewable rows. The stored periods only move
 * forward, so turning the clock back does not reopen an expired row.
 */
public final class QuestRenewal {
    private static final long DAY_SECONDS = 86_400;

    private QuestRenewal() {
    }

    public static long day(long nowSeconds) {
        return Math.floorDiv(nowSeconds, DAY_SECONDS);
    }

    // The epoch began on a Thursday; the offset makes weeks start on Monday.
    public static long week(long nowSeconds) {
        // Day 0 (Thursday) gives (0+3)/7 = week 0; day 4 (Monday) gives 7/7 = week 1.
        return Math.floorDiv(day(nowSeconds) + 3L, 7L);
    }

    public static long nextDaily(QuestState state) {
        return (state.daily() + 1L) * DAY_SECONDS;
    }

    public static long nextWeekly(QuestState state) {
        // Inverse of week(): week w+1 starts on day 7(w+1)-3, so weekly 0 gives day 4, 345600
        // seconds.
        return (((state.weekly() + 1L) * 7L) - 3L) * DAY_SECONDS;
    }

    /** Returns the state advanced to the current periods, or the given state if no period has passed. */
    public static QuestState refresh(QuestState state, long nowSeconds) {
        // Max keeps stored periods from moving backwards when the clock is earlier.
        long day = Math.max(state.daily(), day(nowSeconds));
        long week = Math.max(state.weekly(), week(nowSeconds));
        // Same instance returned when neither period advanced.
        if (day == state.daily() && week == state.weekly()) {
            return state;
        }
        List<ActiveQuest> active = state.active().stream()
                .filter(quest -> !expires(quest.questId(), state, day, week)).toList();
        Set<String> completed = new LinkedHashSet<>(state.completedThisCycle());
        completed.removeIf(id -> expires(id, state, day, week));
        return state.withPeriods(active, completed, day, week);
    }

    private static boolean expires(String id, QuestState state, long day, long week) {
        QuestExpansion.Entry entry = QuestExpansion.find(id);
        // Ids outside the expansion table never expire here.
        if (entry == null) {
            return false;
        }
        return entry.period() == QuestExpansion.Period.DAILY && day > state.daily()
                || entry.period() == QuestExpansion.Period.WEEKLY && week > state.weekly();
    }
}
