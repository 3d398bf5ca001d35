/*
 * Turns one pipe-separated objective string into a QuestObjective. Fields are trimmed, and a
 * trailing ! on the kind sets the distinct flag. The kind must match a serialized name, and the
 * target is a plain token or an @-prefixed group. Amount and an optional argument are parsed as
 * integers.
 */
package dev.fentenia.quest;

/**
 * Parses the compact objective expression:
 * {@code <kind>|<target>|<amount>[|<argument>]}.
 */
public final class QuestObjectiveParser {
    private QuestObjectiveParser() {
    }

    /** Parses one objective specification. */
    public static QuestObjective parse(String spec) {
        // Without a limit, split drops trailing empty fields, so a|b|3| counts as three parts.
        String[] parts = spec.split("\\|");
        if (parts.length < 3) {
            throw new IllegalArgumentException("malformed objective: " + spec);
        }
        String kindToken = parts[0].strip();
        boolean distinct = kindToken.endsWith("!");
        if (distinct) {
            kindToken = kindToken.substring(0, kindToken.length() - 1);
        }
        ObjectiveKind kind = kindOf(kindToken);
        QuestTarget target = parseTarget(parts[1].strip());
        int amount = Integer.parseInt(parts[2].strip());
        // A missing fourth field defaults to 0; fields past the fourth are ignored.
        int argument = parts.length > 3 ? Integer.parseInt(parts[3].strip()) : 0;
        if (kind == ObjectiveKind.DEPTH && parts.length < 4) {
            throw new IllegalArgumentException("a depth objective needs a Y coordinate: " + spec);
        }
        return new QuestObjective(kind, target, amount, distinct, argument);
    }

    private static ObjectiveKind kindOf(String token) {
        for (ObjectiveKind kind : ObjectiveKind.values()) {
            if (kind.serializedName().equals(token)) {
                return kind;
            }
        }
        throw new IllegalArgumentException("unknown objective kind: " + token);
    }

    private static QuestTarget parseTarget(String token) {
        if (!token.startsWith("@")) {
            return QuestTarget.of(token);
        }

        String groupName = token.substring(1);
        // Token @ores looks up group ores and throws when no such group exists.
        return TargetGroups.find(groupName).orElseThrow(
                () -> new IllegalArgumentException("unknown target group: " + groupName));
    }
}
