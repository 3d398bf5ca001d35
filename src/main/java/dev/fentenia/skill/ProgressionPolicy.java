/*
 * Supplies the tunable progression rules as default methods, so an implementation overrides only
 * what it changes. DEFAULT keeps every branch and skill enabled and takes rank costs from the
 * skill definition.
 */
package dev.fentenia.skill;

public interface ProgressionPolicy {
    ProgressionPolicy DEFAULT = new ProgressionPolicy() { };

    default boolean isBranchEnabled(Branch branch) {
        return true;
    }

    default boolean isSkillEnabled(SkillId skill) {
        return true;
    }

    default int costFor(SkillDefinition definition, int rank) {
        return definition.costForRank(rank);
    }

    default boolean requireFullTree() {
        return true;
    }

    default int rebirthBaseLevels() {
        return 80;
    }

    default int rebirthRefundPercent() {
        return 50;
    }

    default boolean isResetEnabled() {
        return true;
    }

    default int resetRefundPercent() {
        return 75;
    }

    static ProgressionPolicy defaults() {
        return DEFAULT;
    }
}
