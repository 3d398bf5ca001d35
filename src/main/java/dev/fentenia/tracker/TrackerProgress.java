/*
 * Builds a per-skill progress view from a server snapshot. resolve looks up the skill and reads
 * its rank and enabled flags from maps keyed by name. It then collects requirements (the levels
 * cost, an optional rebirth, each prerequisite's rank) and averages their fractions into one
 * value. The record is immutable and compared by value, which TrackerSession uses to spot
 * unchanged snapshots.
 */
package dev.fentenia.tracker;

import dev.fentenia.network.PlayerStateSnapshot;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;

import java.util.ArrayList;
import java.util.List;

/** Server-snapshot progress for one tracked skill. */
public record TrackerProgress(
        SkillId skill,
        int rank,
        int maxRank,
        boolean enabled,
        List<Requirement> requirements,
        double fraction
) {
    public enum Kind { LEVELS, REBIRTH, SKILL }

    public record Requirement(Kind kind, SkillId skill, int current, int required) {
        public boolean met() {
            return current >= required;
        }

        public double fraction() {
            // A negative current counts as 0, and the ratio caps at 1, so 45 of 30 gives 1.0.
            return Math.min(1.0, Math.max(0, current) / (double) required);
        }

        public String key() {
            // Keys tell requirements apart for milestone tracking: the kind alone for LEVELS and
            // REBIRTH, and the kind plus the prerequisite name for SKILL.
            return kind.name() + (skill == null ? "" : skill.serializedName());
        }
    }

    public TrackerProgress {
        // Copies into an unmodifiable list, so later changes to the caller's list do not reach the
        // record.
        requirements = List.copyOf(requirements);
    }

    public boolean completed() {
        // Any rank above zero counts as done, even below maxRank.
        return rank > 0;
    }

    public boolean ready() {
        return !completed() && enabled && fraction >= 1.0;
    }

    public static TrackerProgress resolve(
            String requested,
            PlayerStateSnapshot state,
            int levels,
            SkillRegistry registry
    ) {
        SkillId skill = SkillId.fromSerializedName(requested).orElse(null);
        SkillDefinition definition = skill == null
                ? null
                : registry.find(skill).orElse(null);
        // Null means the name is unknown, the skill is not registered, or there is no snapshot.
        if (definition == null || state == null) {
            return null;
        }
        int rank = Math.max(0, state.ranks().getOrDefault(skill.serializedName(), 0));
        // A branch or skill missing from the snapshot maps counts as enabled.
        boolean enabled = state.branches().getOrDefault(definition.branch().serializedName(), true)
                && state.skills().getOrDefault(skill.serializedName(), true);
        List<Requirement> requirements = new ArrayList<>();
        requirements.add(new Requirement(
                Kind.LEVELS,
                null,
                Math.max(0, levels),
                Math.max(1, state.costs().getOrDefault(
                        skill.serializedName(),
                        definition.costForRank(1)
                ))
        ));
        if (definition.branch().requiredRebirth() > 0) {
            requirements.add(new Requirement(
                    Kind.REBIRTH,
                    null,
                    Math.max(0, state.rebirth()),
                    definition.branch().requiredRebirth()
            ));
        }
        for (var prerequisite : definition.prerequisites()) {
            requirements.add(new Requirement(
                    Kind.SKILL,
                    prerequisite.skill(),
                    Math.max(0, state.ranks().getOrDefault(
                            prerequisite.skill().serializedName(),
                            0
                    )),
                    prerequisite.requiredRank()
            ));
        }
        double fraction = 0.0;
        for (Requirement requirement : requirements) {
            fraction += requirement.fraction();
        }
        // Plain mean of the requirement fractions: levels 15 of cost 30 (0.5) plus rebirth 1 of 1
        // (1.0) gives 0.75, and a disabled skill reports 0.
        fraction = enabled ? fraction / requirements.size() : 0.0;
        return new TrackerProgress(
                skill,
                rank,
                definition.maxRank(),
                enabled,
                requirements,
                rank > 0 ? 1.0 : fraction
        );
    }
}
