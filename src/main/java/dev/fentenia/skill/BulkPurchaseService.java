/*
 * Spends a budget of levels on as many skill ranks as it can, handing each single purchase to
 * SkillProgressionService. Skills are swept in a fixed order, by branch ordinal and then by skill
 * ordinal. The sweep repeats while a pass buys anything, so a skill rejected early in one pass is
 * retried after later purchases have changed the data.
 */
package dev.fentenia.skill;

import dev.fentenia.data.PlayerSkillData;

import java.util.Comparator;
import java.util.List;

public final class BulkPurchaseService {
    private final SkillProgressionService progression;
    private final List<SkillDefinition> definitions;

    public BulkPurchaseService(SkillRegistry registry) {
        this.progression = new SkillProgressionService(registry);
        // The skills are sorted once here into a new list, so the sweep order stays fixed for this
        // service's lifetime.
        this.definitions = ordered(registry.all());
    }

    public static List<SkillDefinition> ordered(List<SkillDefinition> definitions) {
        return definitions.stream()
                .sorted(Comparator.comparingInt((SkillDefinition skill) -> skill.branch().ordinal())
                        .thenComparingInt(skill -> skill.id().ordinal()))
                .toList();
    }

    public record Result(PlayerSkillData data, int levelsAfter, int ranksBought, int spentLevels) {
    }

    public Result purchaseAvailable(PlayerSkillData original,
                                    int availableLevels,
                                    ProgressionPolicy policy) {
        if (availableLevels <= 0) {
            // A zero or negative budget is returned unchanged, with nothing bought or spent.
            return new Result(original, availableLevels, 0, 0);
        }

        PlayerSkillData data = original;
        int levels = availableLevels;
        int purchased = 0;
        boolean changed;

        // Sweep the ordered skills repeatedly until a pass buys nothing or the levels run out.
        do {
            changed = false;

            for (SkillDefinition definition : definitions) {
                SkillProgressionService.PurchaseResult result = progression.purchase(
                        data,
                        definition.id(),
                        levels,
                        policy
                );

                if (result.successful()) {
                    data = result.data();
                    levels = result.levelsAfter();
                    purchased++;
                    changed = true;
                }

                // The pass stops as soon as the budget reaches zero, and the loop condition then
                // ends the sweep as well.
                if (levels == 0) {
                    break;
                }
            }
        } while (changed && levels > 0);

        // Example: with 10 levels, buying ranks that cost 2, 3 and 1, followed by a pass with no
        // purchase, gives levelsAfter 4, ranksBought 3 and spentLevels 6.
        return new Result(data, levels, purchased, availableLevels - levels);
    }
}
