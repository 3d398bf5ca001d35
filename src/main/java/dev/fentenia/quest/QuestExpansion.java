/*
 * Loads a tab-separated quest table from the classpath once, at class initialization, into an
 * unmodifiable map keyed by quest id and kept in file order. Loading rejects malformed rows,
 * duplicate ids and negative rebirth values. It also rejects prerequisite walks that loop or reach
 * a missing or renewable row, and any such failure aborts class initialization. Later calls only
 * read that map: chain climbs prerequisites to a root and gathers everything below it, and locked
 * tests a row against a player's rebirth count and completed ids.
 */
package dev.fentenia.quest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Immutable expansion rows joined to their executable quest definition. */
public final class QuestExpansion {
    public enum Period { NORMAL, DAILY, WEEKLY }

    /**
     * Prerequisite is an empty string when the row has none; rebirth is never negative once
     * loaded.
     */
    public record Entry(QuestDefinition definition, Period period, String prerequisite, int rebirth) {
    }

    private static final Map<String, Entry> ENTRIES = load();

    private QuestExpansion() {
    }
    public static Entry find(String id) {
        return ENTRIES.get(id);
    }

    public static boolean contains(String id) {
        return ENTRIES.containsKey(id);
    }

    public static Collection<Entry> all() {
        return ENTRIES.values();
    }

    /** Returns the complete ordered path containing {@code id}, or empty for unknown or renewable quests. */
    public static List<Entry> chain(String id) {
        Entry selected = find(id);
        if (selected == null || selected.period() != Period.NORMAL) {
            return List.of();
        }
        Entry root = selected;
        // The load-time walk proved that every prerequisite exists, so this climb reaches a root
        // without hitting null.
        while (!root.prerequisite().isEmpty()) {
            root = find(root.prerequisite());
        }
        List<Entry> chain = new ArrayList<>();
        chain.add(root);
        // Breadth-first: the list grows while it is scanned, appending each node's children in
        // file order; root A with children B and C, and D under B, gives A, B, C, D.
        for (int index = 0; index < chain.size(); index++) {
            String parent = chain.get(index).definition().id();
            for (Entry entry : all()) {
                if (entry.prerequisite().equals(parent)) {
                    chain.add(entry);
                }
            }
        }
        return List.copyOf(chain);
    }

    private static Map<String, Entry> load() {
        Map<String, Entry> result = new LinkedHashMap<>();
        try (InputStream input = QuestExpansion.class.getResourceAsStream("/fentenia/quest-expansion.tsv")) {
            if (input == null) {
                throw new IllegalStateException("Missing quest expansion table");
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) {
                        continue;
                    }
                    // Limit -1 keeps trailing empty fields, so a blank last column still counts
                    // toward the eight.
                    String[] c = line.split("\t", -1);
                    if (c.length != 8) {
                        throw new IllegalArgumentException("Expected eight quest columns");
                    }
                    // The display key comes from the id, so id miner yields
                    // quest.fentenia.miner.name.
                    QuestDefinition definition = new QuestDefinition(
                            c[0], QuestCategory.valueOf(c[1]), QuestRarity.COMMON,
                            QuestObjectiveParser.parse(c[5]),
                            "quest.fentenia." + c[0] + ".name",
                            Integer.parseInt(c[6]), true);
                    Entry entry = new Entry(definition, Period.valueOf(c[2]), c[3], Integer.parseInt(c[4]));
                    // put returns the previous mapping, so a repeated id throws; a negative
                    // rebirth throws before insertion.
                    if (entry.rebirth() < 0 || result.put(c[0], entry) != null) {
                        throw new IllegalArgumentException("Invalid expansion quest " + c[0]);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Runs after every row is read, so a prerequisite may point to a later line.
        for (Entry entry : result.values()) {
            Set<String> seen = new HashSet<>();
            Entry cursor = entry;
            while (!cursor.prerequisite().isEmpty()) {
                // An id seen twice on one walk, such as A to B to A, means a cycle.
                if (!seen.add(cursor.definition().id())) {
                    throw new IllegalArgumentException("Quest chain cycle");
                }
                cursor = result.get(cursor.prerequisite());
                if (cursor == null || cursor.period() != Period.NORMAL) {
                    throw new IllegalArgumentException("Missing or renewable chain prerequisite");
                }
            }
        }
        return Collections.unmodifiableMap(result);
    }

    /** Reports whether this row is unavailable for the player's current facts. */
    public static boolean locked(Entry entry, Set<String> complete, int rebirth) {
        // && binds tighter than ||, so rebirth 1 against a requirement of 2 locks the row
        // regardless of prerequisites.
        return rebirth < entry.rebirth()
                || !entry.prerequisite().isEmpty() && !complete.contains(entry.prerequisite());
    }
}
