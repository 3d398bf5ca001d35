/*
 * Immutable description of one skill: its id, its branch, its number of ranks, the cost of each
 * rank and the ranks of other skills it requires. The compact constructor copies both lists and
 * rejects inconsistent data. As a result, every instance has exactly maxRank costs, each between 1
 * and 5.
 */
package dev.fentenia.skill;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public record SkillDefinition(
        SkillId id,
        Branch branch,
        int maxRank,
        List<Integer> rankCosts,
        List<SkillDefinition.Prerequisite> prerequisites
) implements Serializable {
    private static final long serialVersionUID = 1L;

    public SkillDefinition {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(branch, "branch");
        // List.copyOf detaches the record from the caller's list and throws on null elements.
        rankCosts = List.copyOf(Objects.requireNonNull(rankCosts, "rankCosts"));
        prerequisites = List.copyOf(Objects.requireNonNull(prerequisites, "prerequisites"));

        if (maxRank < 1) {
            throw new IllegalArgumentException("maxRank must be at least one");
        }

        if (rankCosts.size() != maxRank) {
            throw new IllegalArgumentException("There must be exactly one cost for every rank of " + id);
        }

        for (int cost : rankCosts) {
            if (cost < 1 || cost > 5) {
                throw new IllegalArgumentException("Default rank costs must be between 1 and 5 for " + id);
            }
        }

        for (Prerequisite prerequisite : prerequisites) {
            Objects.requireNonNull(prerequisite, "prerequisite");
            // Only a skill requiring itself directly is rejected; cycles that run through other
            // skills are not checked here.
            if (prerequisite.skill() == id) {
                throw new IllegalArgumentException("A skill cannot require itself: " + id);
            }
        }
    }

    public int costForRank(int rank) {
        if (rank < 1 || rank > maxRank) {
            throw new IllegalArgumentException("Rank must be between 1 and " + maxRank + " for " + id);
        }

        // Ranks are 1-based: with costs [1, 2, 4], rank 3 reads index 2 and costs 4.
        return rankCosts.get(rank - 1);
    }

    public int costForNextRank(int currentRank) {
        if (currentRank < 0 || currentRank >= maxRank) {
            throw new IllegalArgumentException("No purchasable rank after " + currentRank + " for " + id);
        }

        // currentRank is the rank already owned, so an argument of 2 asks for the cost of rank 3;
        // at maxRank no rank remains and the method throws.
        return costForRank(currentRank + 1);
    }

    public String nameTranslationKey() {
        return id.nameTranslationKey();
    }

    public String descriptionTranslationKey() {
        return id.descriptionTranslationKey();
    }

    public record Prerequisite(SkillId skill, int requiredRank) implements Serializable {
        private static final long serialVersionUID = 1L;

        public Prerequisite {
            Objects.requireNonNull(skill, "skill");
            // requiredRank is not checked against the maxRank of the required skill.
            if (requiredRank < 1) {
                throw new IllegalArgumentException("requiredRank must be at least one");
            }
        }
    }
}
