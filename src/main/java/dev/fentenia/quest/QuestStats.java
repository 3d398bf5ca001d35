package dev.fentenia.quest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3445;
import net.minecraft.class_3468;

/**
 * Turns awarded statistics into quest progress: crafted, used and picked-up
 * items, and custom statistics. A pickup shortly after a fish was caught also
 * counts as a fishing catch.
 *
 * <p>Every increment goes through {@link QuestManager#record}.
 */
public final class QuestStats {

    /** How long after a fish-caught stat a pickup still counts as a catch. */
    private static final long FISHING_WINDOW_MILLIS = 3000L;

    /** Player id → millis until which pickups count as fishing catches. */
    private static final Map<UUID, Long> FISHING_UNTIL = new ConcurrentHashMap<>();

    private QuestStats() {
    }

    /** Forget a logged-out player's transient state. */
    public static void forget(UUID playerId) {
        // Without this call, an entry stays until the player's next FISH-relevant pickup after it
        // expires.
        FISHING_UNTIL.remove(playerId);
    }

    /**
     * Called when the server bumps a stat. {@code amount} is the delta.
     */
    public static void onStatAwarded(class_3222 player, class_3445<?> stat, int amount) {
        // Zero and negative deltas are dropped, so every recorded amount is at least 1.
        if (amount <= 0) {
            return;
        }
        var type = stat.method_14949();
        if (type == class_3468.field_15370) {
            // listensTo is checked first, so players without a matching objective cost no id
            // lookup.
            if (QuestManager.listensTo(player, ObjectiveKind.CRAFT)
                    && stat.method_14951() instanceof class_1792 item) {
                QuestManager.record(player, ObjectiveKind.CRAFT, QuestIds.of(item), amount);
            }
        } else if (type == class_3468.field_15372) {
            if (QuestManager.listensTo(player, ObjectiveKind.USE)
                    && stat.method_14951() instanceof class_1792 item) {
                QuestManager.record(player, ObjectiveKind.USE, QuestIds.of(item), amount);
            }
        } else if (type == class_3468.field_15392) {
            if (stat.method_14951() instanceof class_1792 item) {
                onPickedUp(player, item, amount);
            }
        } else if (type == class_3468.field_15419) {
            if (stat.method_14951() instanceof class_2960 key) {
                // This key opens or extends the fishing window. It is still recorded as a STAT
                // below, so one catch counts both ways.
                if (key.equals(class_3468.field_15391)) {
                    // Each catch restarts the window. A catch at 10000 ms keeps pickups counting
                    // through 13000 ms.
                    FISHING_UNTIL.put(player.method_5667(),
                            System.currentTimeMillis() + FISHING_WINDOW_MILLIS);
                }
                if (QuestManager.listensTo(player, ObjectiveKind.STAT)) {
                    QuestManager.record(player, ObjectiveKind.STAT, key.toString(), amount);
                }
            }
        }
    }

    // --- pickup / fishing ---

    private static void onPickedUp(class_3222 player, class_1792 item, int amount) {
        boolean wantsObtain = QuestManager.listensTo(player, ObjectiveKind.OBTAIN);
        // The window is consulted, and an expired entry dropped, only when a FISH objective
        // listens.
        boolean wantsFish = QuestManager.listensTo(player, ObjectiveKind.FISH)
                && fishingRecently(player);
        if (!wantsObtain && !wantsFish) {
            return;
        }
        String id = QuestIds.of(item);
        // One pickup can advance both an OBTAIN and a FISH objective by the same amount.
        if (wantsObtain) {
            QuestManager.record(player, ObjectiveKind.OBTAIN, id, amount);
        }
        if (wantsFish) {
            QuestManager.record(player, ObjectiveKind.FISH, id, amount);
        }
    }

    private static boolean fishingRecently(class_3222 player) {
        Long until = FISHING_UNTIL.get(player.method_5667());
        if (until == null) {
            return false;
        }
        // The entry is kept while in time, so every pickup inside the window counts as a catch,
        // not just the first. A pickup exactly at the deadline still counts.
        if (System.currentTimeMillis() > until) {
            FISHING_UNTIL.remove(player.method_5667());
            return false;
        }
        return true;
    }
}
