/*
 * Builds a read-only quest catalog and its lookup indexes. At class initialization, loadBundled
 * reads one table per category through parseTable, which skips blank and '#' lines and hands each
 * remaining row to parseRow. parseRow splits the columns and delegates the objective column to
 * parseObjective, kindOf and parseTarget. The constructor then rejects duplicate ids and files
 * every definition into three enum-keyed indexes (category, rarity, category by rarity), which the
 * freeze helpers turn into unmodifiable copies. A malformed row, a missing table or a duplicate id
 * throws during that initialization, so defaultRegistry never returns a partly loaded catalog.
 */
package dev.fentenia.quest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Immutable, fully validated catalog of all {@link QuestDefinition quest definitions}, loaded at
 * startup from one tab-separated resource table per {@link QuestCategory category}
 * (`/fentenia/quests/<category>.tsv`).
 *
 * <h2>Table format</h2>
 *
 * <pre>
 * # comment lines start with '#'; blanks are ignored
 * id            rarity    fixed   reward   objective
 * </pre>
 *
 * <p>id: unique across the whole registry; rarity: a {@link QuestRarity} serialized name;
 * fixed: {@code true}/{@code false}; reward: the base reward;
 * objective: {@code kind|target|amount[|depth]} — a trailing {@code !} on the kind switches to
 * distinct-observation mode, and {@code @name} drops in a
 * {@link TargetGroups} pack. The {@code depth} field (a world Y coordinate) is required on
 * {@link ObjectiveKind#DEPTH} rows.
 *
 * <p>Names are never stored — only translation keys {@code quest.fentenia.<id>.name}.
 */
public final class QuestRegistry {
    private static final String RESOURCE_ROOT = "/fentenia/quests/";
    /**
     * Built eagerly by the static initializer; a failure while loading surfaces on first use of
     * this class as an ExceptionInInitializerError.
     */
    private static final QuestRegistry DEFAULT_REGISTRY = new QuestRegistry(loadBundled());

    /**
     * Holds the constructor's input in its original order; all() returns this list as it is.
     */
    private final List<QuestDefinition> ordered;
    private final Map<String, QuestDefinition> byId;
    private final Map<QuestCategory, List<QuestDefinition>> byCategory;
    private final Map<QuestRarity, List<QuestDefinition>> byRarity;
    private final Map<QuestCategory, Map<QuestRarity, List<QuestDefinition>>> byCategoryAndRarity;

    public QuestRegistry(List<QuestDefinition> definitions) {
        Objects.requireNonNull(definitions, "definitions");
        // A LinkedHashMap keeps the id map in input order.
        LinkedHashMap<String, QuestDefinition> ids = new LinkedHashMap<>();
        EnumMap<QuestCategory, List<QuestDefinition>> categories = new EnumMap<>(QuestCategory.class);
        EnumMap<QuestRarity, List<QuestDefinition>> rarities = new EnumMap<>(QuestRarity.class);
        EnumMap<QuestCategory, Map<QuestRarity, List<QuestDefinition>>> grid =
            new EnumMap<>(QuestCategory.class);
        // Every category and rarity key gets an empty list up front, so inCategory, ofRarity and
        // in return an empty list rather than null for a combination with no quests.
        for (QuestCategory category : QuestCategory.values()) {
            categories.put(category, new ArrayList<>());
            EnumMap<QuestRarity, List<QuestDefinition>> row = new EnumMap<>(QuestRarity.class);
            for (QuestRarity rarity : QuestRarity.values()) {
                row.put(rarity, new ArrayList<>());
            }
            grid.put(category, row);
        }
        for (QuestRarity rarity : QuestRarity.values()) {
            rarities.put(rarity, new ArrayList<>());
        }
        for (QuestDefinition definition : definitions) {
            Objects.requireNonNull(definition, "definition");
            // put returns any earlier definition with the same id, so one call both inserts and
            // detects duplicates; loadBundled concatenates every table first, so ids must be
            // unique across tables, not only within one.
            if (ids.put(definition.id(), definition) != null) {
                throw new IllegalArgumentException("Duplicate quest id: " + definition.id());
            }
            categories.get(definition.category()).add(definition);
            rarities.get(definition.rarity()).add(definition);
            grid.get(definition.category()).get(definition.rarity()).add(definition);
        }
        // List.copyOf keeps the stored list independent of later changes to the caller's list; the
        // loop above has already rejected null elements, which copyOf would also refuse.
        this.ordered = List.copyOf(definitions);
        this.byId = Collections.unmodifiableMap(ids);
        this.byCategory = freeze(categories);
        this.byRarity = freezeRarities(rarities);
        this.byCategoryAndRarity = freezeGrid(grid);
    }

    /** The bundled registry, parsed once from the resource tables when this class is initialized. */
    public static QuestRegistry defaultRegistry() {
        return DEFAULT_REGISTRY;
    }

    /** All quests, in the order they were given to the constructor. */
    public List<QuestDefinition> all() {
        return ordered;
    }

    /**
     * Unlike get, a null or unknown id gives an empty Optional instead of an exception.
     */
    public Optional<QuestDefinition> find(String id) {
        return id == null ? Optional.empty() : Optional.ofNullable(byId.get(id));
    }

    /** @throws IllegalArgumentException for an unknown id. */
    public QuestDefinition get(String id) {
        // A null id throws NullPointerException here, while an unknown id falls through to the
        // IllegalArgumentException below.
        QuestDefinition definition = byId.get(Objects.requireNonNull(id, "id"));
        if (definition == null) {
            throw new IllegalArgumentException("Unknown quest: " + id);
        }
        return definition;
    }

    public boolean contains(String id) {
        return id != null && byId.containsKey(id);
    }

    /**
     * Returns one of the unmodifiable lists built by freeze, so callers cannot alter the index; a
     * null category throws NullPointerException.
     */
    public List<QuestDefinition> inCategory(QuestCategory category) {
        return byCategory.get(Objects.requireNonNull(category, "category"));
    }

    public List<QuestDefinition> ofRarity(QuestRarity rarity) {
        return byRarity.get(Objects.requireNonNull(rarity, "rarity"));
    }

    public List<QuestDefinition> in(QuestCategory category, QuestRarity rarity) {
        return byCategoryAndRarity.get(Objects.requireNonNull(category, "category"))
            .get(Objects.requireNonNull(rarity, "rarity"));
    }

    public int size() {
        return ordered.size();
    }

    private static List<QuestDefinition> loadBundled() {
        // The capacities are only sizing hints, and the list still grows past them.
        List<QuestDefinition> definitions = new ArrayList<>(600);
        for (QuestCategory category : QuestCategory.values()) {
            definitions.addAll(parseTable(category));
        }
        return definitions;
    }

    private static List<QuestDefinition> parseTable(QuestCategory category) {
        // For example, a category whose serialized name is "x" is read from /fentenia/quests/x.tsv
        // on the classpath.
        String resource = RESOURCE_ROOT + category.serializedName() + ".tsv";
        List<QuestDefinition> definitions = new ArrayList<>(50);
        try (InputStream stream = QuestRegistry.class.getResourceAsStream(resource)) {
            // getResourceAsStream signals a missing resource by returning null rather than
            // throwing.
            if (stream == null) {
                throw new IllegalStateException("Missing quest table: " + resource);
            }
            try (var reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                int lineNumber = 0;
                while ((line = reader.readLine()) != null) {
                    lineNumber++;
                    // The line is stripped before the test, so indented comment lines are skipped
                    // too, and parseRow receives the row without outer whitespace.
                    String trimmed = line.strip();
                    if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                        continue;
                    }
                    try {
                        definitions.add(parseRow(category, trimmed));
                    } catch (RuntimeException exception) {
                        // Any parse failure, including NumberFormatException from a bad number, is
                        // rewrapped with the path and 1-based line number, for example
                        // "/fentenia/quests/x.tsv:7 unknown rarity: y". Blank and comment lines
                        // still count toward that number.
                        throw new IllegalStateException(
                            resource + ":" + lineNumber + " " + exception.getMessage(), exception);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read " + resource, exception);
        }
        return definitions;
    }

    private static QuestDefinition parseRow(QuestCategory category, String row) {
        // String.split drops trailing empty fields, so a row whose last columns are empty can fall
        // under the five-column minimum; columns after the fifth are ignored.
        String[] columns = row.split("\t");
        if (columns.length < 5) {
            throw new IllegalArgumentException(
                "expected at least five columns, found " + columns.length);
        }
        String id = columns[0].strip();
        QuestRarity rarity = QuestRarity.fromSerializedName(columns[1].strip())
            .orElseThrow(() -> new IllegalArgumentException("unknown rarity: " + columns[1]));
        // Boolean.parseBoolean gives true only for "true" in any letter case, and any other text
        // means false.
        boolean fixed = Boolean.parseBoolean(columns[2].strip());
        int reward = Integer.parseInt(columns[3].strip());
        QuestObjective objective = parseObjective(columns[4].strip());
        // Only the key is built: id "x" gives "quest.fentenia.x.name".
        return new QuestDefinition(id, category, rarity, objective,
            "quest.fentenia." + id + ".name", reward, fixed);
    }

    private static QuestObjective parseObjective(String spec) {
        // The pipe is escaped because split takes a regular expression, and a bare | would match
        // the empty string between every character.
        String[] parts = spec.split("\\|");
        if (parts.length < 3) {
            throw new IllegalArgumentException("malformed objective: " + spec);
        }
        String kindToken = parts[0].strip();
        // For example, "x!|y|5" gives kind token "x" with distinct set, target y and amount 5.
        boolean distinct = kindToken.endsWith("!");
        if (distinct) {
            kindToken = kindToken.substring(0, kindToken.length() - 1);
        }
        ObjectiveKind kind = kindOf(kindToken);
        QuestTarget target = parseTarget(parts[1].strip());
        int amount = Integer.parseInt(parts[2].strip());
        // A fourth field is parsed as the depth for any kind. Without it the depth is 0, which the
        // check below rejects only for DEPTH objectives.
        int depth = parts.length > 3 ? Integer.parseInt(parts[3].strip()) : 0;
        if (kind == ObjectiveKind.DEPTH && parts.length < 4) {
            throw new IllegalArgumentException("a depth objective needs a Y coordinate: " + spec);
        }
        return new QuestObjective(kind, target, amount, distinct, depth);
    }

    private static ObjectiveKind kindOf(String token) {
        // A linear scan that needs an exact, case-sensitive match with a serialized name.
        for (ObjectiveKind kind : ObjectiveKind.values()) {
            if (kind.serializedName().equals(token)) {
                return kind;
            }
        }
        throw new IllegalArgumentException("unknown objective kind: " + token);
    }

    private static QuestTarget parseTarget(String token) {
        // A token such as "@g" looks up group g in TargetGroups; any token without the @ prefix is
        // passed whole to QuestTarget.of.
        if (token.startsWith("@")) {
            String name = token.substring(1);
            return TargetGroups.find(name)
                .orElseThrow(() -> new IllegalArgumentException("unknown target group: " + name));
        }
        return QuestTarget.of(token);
    }

    /**
     * Copies each list with List.copyOf and wraps the map, so neither the map nor any list it
     * hands out can be modified; freezeRarities does the same for rarity keys.
     */
    private static Map<QuestCategory, List<QuestDefinition>> freeze(
            EnumMap<QuestCategory, List<QuestDefinition>> source) {
        EnumMap<QuestCategory, List<QuestDefinition>> frozen = new EnumMap<>(QuestCategory.class);
        source.forEach((key, value) -> frozen.put(key, List.copyOf(value)));
        return Collections.unmodifiableMap(frozen);
    }

    private static Map<QuestRarity, List<QuestDefinition>> freezeRarities(
            EnumMap<QuestRarity, List<QuestDefinition>> source) {
        EnumMap<QuestRarity, List<QuestDefinition>> frozen = new EnumMap<>(QuestRarity.class);
        source.forEach((key, value) -> frozen.put(key, List.copyOf(value)));
        return Collections.unmodifiableMap(frozen);
    }

    private static Map<QuestCategory, Map<QuestRarity, List<QuestDefinition>>> freezeGrid(
            EnumMap<QuestCategory, Map<QuestRarity, List<QuestDefinition>>> source) {
        EnumMap<QuestCategory, Map<QuestRarity, List<QuestDefinition>>> frozen =
            new EnumMap<>(QuestCategory.class);
        // Both levels are frozen: each inner rarity row is wrapped on its own, so neither map nor
        // any list reached through in() can be changed.
        source.forEach((category, rarities) -> {
            EnumMap<QuestRarity, List<QuestDefinition>> row = new EnumMap<>(QuestRarity.class);
            rarities.forEach((rarity, list) -> row.put(rarity, List.copyOf(list)));
            frozen.put(category, Collections.unmodifiableMap(row));
        });
        return Collections.unmodifiableMap(frozen);
    }
}
