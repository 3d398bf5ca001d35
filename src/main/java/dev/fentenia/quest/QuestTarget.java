package dev.fentenia.quest;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * What a quest is aiming at. 任务的目标,支持"任选其一"。
 *
 * <p>A quest targets either one resource location or a named group of them.
 *
 * <p>An <em>empty</em> {@link #ids} set means "any member of the group". It
 * lets the quest text name the group ("采集任意原木") instead of picking an
 * arbitrary member.
 */
public record QuestTarget(String groupKey, Set<String> ids) {

    public QuestTarget {
        // Copying into a LinkedHashSet keeps the caller's order and detaches the set from later
        // changes to the argument.
        ids = Collections.unmodifiableSet(new LinkedHashSet<>(Objects.requireNonNull(ids, "ids")));
        for (String id : ids) {
            // Every id needs a namespace separator, as in "minecraft:oak_log". A null entry can
            // only arrive through the List overload.
            if (id == null || id.isBlank() || !id.contains(":")) {
                throw new IllegalArgumentException("Target ids must be namespaced: " + id);
            }
        }
        if (ids.isEmpty() && groupKey == null) {
            throw new IllegalArgumentException("An empty target needs a group key to name itself");
        }
        // A single id may still carry a group key. Then isSingle is false and the group name is
        // what gets shown.
        if (ids.size() > 1 && groupKey == null) {
            throw new IllegalArgumentException("A multi-id target needs a group key to name itself");
        }
    }

    /** A single concrete target. 单个具体目标。 */
    public static QuestTarget of(String id) {
        return new QuestTarget(null, Set.of(id));
    }

    /** An explicit group of ids. 显式列表分组。 */
    public static QuestTarget group(String groupKey, String... ids) {
        // Set.of throws IllegalArgumentException on duplicate ids and has no defined order. Use
        // the List overload when order matters.
        return new QuestTarget(Objects.requireNonNull(groupKey, "groupKey"), Set.of(ids));
    }

    /** An explicit, ordered group of ids. 显式有序分组。 */
    public static QuestTarget group(String groupKey, List<String> ids) {
        // Duplicates are dropped here, keeping the first occurrence.
        return new QuestTarget(Objects.requireNonNull(groupKey, "groupKey"),
                new LinkedHashSet<>(ids));
    }

    /** "Any member of this group", with no enumerated ids. 任选其一,不列举成员。 */
    public static QuestTarget any(String groupKey) {
        return new QuestTarget(Objects.requireNonNull(groupKey, "groupKey"), Set.of());
    }

    /** True for "any member" targets that carry no enumerated ids. 是否任选其一。 */
    public boolean isAny() {
        return ids.isEmpty();
    }

    /** True for a single concrete id with no group name. 是否单个具体目标。 */
    public boolean isSingle() {
        return ids.size() == 1 && groupKey == null;
    }

    /** The single id of a {@linkplain #isSingle() single-id} target. 单个目标的 id。 */
    public String singleId() {
        // On an any target this throws NoSuchElementException. On a multi-id target it returns the
        // first id.
        return ids.iterator().next();
    }

    /** True when {@code id} satisfies this target's selection. Any member matches when unenumerated. 是否命中。 */
    public boolean matches(String id) {
        // An any target matches every id, null included.
        return ids.isEmpty() || (id != null && ids.contains(id));
    }

    /** Translation key of the group name, or null when there is no group key. 分组名 key。 */
    public String groupTranslationKey() {
        // For example, group key "logs" gives "quest.fentenia.group.logs".
        return groupKey == null ? null : "quest.fentenia.group." + groupKey;
    }
}
