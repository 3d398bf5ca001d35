package dev.fentenia.quest;

import dev.fentenia.FenteNia;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Checks every quest target against the game registries and warns about
 * the ones that point at nothing. A missing target only produces a warning.
 */
public final class QuestValidation {

    private QuestValidation() {
    }

    /**
     * Verifies the default registry. Each missing id is reported once.
     *
     * @return how many distinct target ids do not exist
     */
    public static int verify() {
        QuestRegistry registry = QuestRegistry.defaultRegistry();
        Set<String> reported = new LinkedHashSet<>();
        int problems = 0;
        for (QuestDefinition definition : registry.all()) {
            QuestObjective objective = definition.objective();
            // Any targets have no ids, so they are never checked.
            for (String id : objective.target().ids()) {
                // exists runs first, so only missing ids enter the set. An id missing under two
                // kinds or two quests is warned about and counted once.
                if (!exists(objective.kind(), id) && reported.add(id)) {
                    problems++;
                    FenteNia.LOGGER.warn("Quest target does not exist: {} ({} in {})",
                            id, objective.kind().serializedName(), definition.id());
                }
            }
        }
        // The summary is logged only on a clean run. Otherwise the warnings stand alone.
        if (problems == 0) {
            FenteNia.LOGGER.info("FenteNia: {} quests verified against the game registries",
                    registry.size());
        }
        return problems;
    }

    private static boolean exists(ObjectiveKind kind, String rawId) {
        class_2960 id = class_2960.method_12829(rawId);
        // An id that does not parse counts as missing.
        if (id == null) {
            return false;
        }
        // The switch has no default, so a new domain constant fails to compile until it is handled
        // here.
        return switch (kind.domain()) {
            case BLOCK -> class_7923.field_41175.method_10250(id);
            case ITEM -> class_7923.field_41178.method_10250(id);
            case ENTITY -> class_7923.field_41177.method_10250(id);
            // Statistic and world targets are not looked up.
            case STAT, WORLD -> true;
        };
    }
}
