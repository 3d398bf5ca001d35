/*
 * Unit tests of the skill purchase, reset, rebirth and bulk purchase services, run on
 * PlayerSkillData values with no game host. The policy helper builds a ProgressionPolicy whose
 * three flags switch the nature branch, the full-tree rebirth rule and resets, and which always
 * disables STONEBREAKER. Calls that pass no policy use whatever rules the service applies on its
 * own.
 */
package dev.fentenia.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.skill.SkillProgressionService.PurchaseStatus;
import dev.fentenia.skill.SkillProgressionService.RebirthStatus;
import dev.fentenia.skill.SkillProgressionService.ResetStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

class SkillProgressionServiceTest {
    private final SkillProgressionService service = new SkillProgressionService();

    private static ProgressionPolicy policy(boolean natureEnabled, boolean fullTree, boolean resetEnabled) {
        return new ProgressionPolicy() {
            @Override
            public boolean isBranchEnabled(Branch branch) {
                // With natureEnabled false, only NATURE is off; every other branch stays enabled.
                return natureEnabled || branch != Branch.NATURE;
            }

            @Override
            public boolean isSkillEnabled(SkillId skill) {
                // STONEBREAKER is disabled in every policy built here, whatever the flags.
                return skill != SkillId.STONEBREAKER;
            }

            @Override
            public boolean requireFullTree() {
                return fullTree;
            }

            @Override
            public boolean isResetEnabled() {
                return resetEnabled;
            }
        };
    }

    @Test
    void purchaseRaisesTheRankAndPaysTheCost() {
        // With 5 levels, FORGE_CORE's first rank costs 1: 4 levels remain and 1 level is recorded
        // as spent.
        var result = service.purchase(PlayerSkillData.empty(), SkillId.FORGE_CORE, 5);
        assertEquals(PurchaseStatus.SUCCESS, result.status());
        assertEquals(1, result.data().rankOf(SkillId.FORGE_CORE));
        assertEquals(4, result.levelsAfter());
        assertEquals(1L, result.data().totalSpentLevels());
    }

    @Test
    void purchaseRefusalsComeInCheckOrder() {
        // A registry holding only FORGE_CORE makes VEIN_MINING unknown, and that status wins even
        // with -1 levels, so the skill lookup comes before the level check.
        var registry = new SkillRegistry(List.of(SkillRegistry.defaultRegistry().get(SkillId.FORGE_CORE)));
        assertEquals(PurchaseStatus.UNKNOWN_SKILL,
                new SkillProgressionService(registry).purchase(PlayerSkillData.empty(), SkillId.VEIN_MINING, -1).status());
        PlayerSkillData core = service.purchase(PlayerSkillData.empty(), SkillId.FORGE_CORE, 5).data();
        // FORGE_CORE is already at its top rank after one purchase.
        assertEquals(PurchaseStatus.MAX_RANK, service.purchase(core, SkillId.FORGE_CORE, 5).status());
        var missing = service.purchase(PlayerSkillData.empty(), SkillId.APPRENTICE_MINER, 5);
        assertEquals(PurchaseStatus.MISSING_PREREQUISITE, missing.status());
        // The refusal also names the first missing prerequisite, FORGE_CORE.
        assertEquals(SkillId.FORGE_CORE, missing.missingPrerequisite().skill());
        // With 0 levels, the rank costing 1 is refused; paidCost still reports the cost, and the
        // very same data object comes back.
        var poor = service.purchase(core, SkillId.APPRENTICE_MINER, 0);
        assertEquals(PurchaseStatus.INSUFFICIENT_LEVELS, poor.status());
        assertEquals(1, poor.paidCost());
        assertSame(core, poor.data());
        // GREEN_THUMB's branch is locked for data without a rebirth.
        assertEquals(PurchaseStatus.BRANCH_LOCKED, service.purchase(core, SkillId.GREEN_THUMB, 5).status());
        // A disabled branch is reported before its rebirth lock.
        assertEquals(PurchaseStatus.BRANCH_DISABLED,
                service.purchase(core, SkillId.GREEN_THUMB, 5, policy(false, true, true)).status());
        // With every branch enabled, STONEBREAKER is refused as a disabled skill.
        assertEquals(PurchaseStatus.SKILL_DISABLED,
                service.purchase(core, SkillId.STONEBREAKER, 5, policy(true, true, true)).status());
    }

    @Test
    void resetClearsRanksAndRefundsThePercentRoundedDown() {
        // Ranks are set directly, giving 3 + 4 = 7 levels spent, as reset reports.
        PlayerSkillData data = PlayerSkillData.empty()
                .withPurchasedRank(SkillId.FORGE_CORE, 3)
                .withPurchasedRank(SkillId.APPRENTICE_MINER, 4);
        var result = service.reset(data);
        assertEquals(ResetStatus.SUCCESS, result.status());
        assertEquals(7L, result.spentLevels());
        // Applying the refund percent to 7 and rounding down gives 5.
        assertEquals(5L, result.refundedLevels());
        assertEquals(0, result.data().rankOf(SkillId.FORGE_CORE));
        assertEquals(ResetStatus.RESET_DISABLED, service.reset(data, policy(true, true, false)).status());
    }

    @Test
    void rebirthNeedsTheFullTreeOrTheSpendAndRefundsHalf() {
        // Spending 81 is not a full tree, and ProgressionPolicy.defaults() requires one, so
        // rebirth is refused.
        PlayerSkillData data = PlayerSkillData.empty().withPurchasedRank(SkillId.FORGE_CORE, 81);
        assertEquals(RebirthStatus.NOT_COMPLETE, service.rebirth(data, ProgressionPolicy.defaults()).status());
        ProgressionPolicy partial = policy(true, false, true);
        assertEquals(RebirthStatus.NOT_ENOUGH_SPENT,
                service.rebirth(PlayerSkillData.empty().withPurchasedRank(SkillId.FORGE_CORE, 79), partial).status());
        var result = service.rebirth(data, partial);
        assertEquals(RebirthStatus.SUCCESS, result.status());
        assertEquals(1, result.data().rebirth());
        // The rebirth count goes from 0 to 1, and half comes back as 40 levels.
        assertEquals(40L, result.refund());
        // For the next rebirth, requiredLevelsFor(1, 80) gives 160, twice the 80.
        assertEquals(160L, SkillProgressionService.requiredLevelsFor(1, 80));
    }

    @Test
    void bulkPurchaseBuysInBranchOrderUntilTheLevelsRunOut() {
        var bulk = new BulkPurchaseService(SkillRegistry.defaultRegistry());
        // With 3 levels, one rank each of FORGE_CORE, APPRENTICE_MINER and STONEBREAKER uses all
        // 3, at 1 level apiece.
        var result = bulk.purchaseAvailable(PlayerSkillData.empty(), 3, ProgressionPolicy.defaults());
        assertEquals(0, result.levelsAfter());
        assertEquals(3, result.spentLevels());
        assertEquals(1, result.data().rankOf(SkillId.FORGE_CORE));
        assertEquals(1, result.data().rankOf(SkillId.APPRENTICE_MINER));
        assertEquals(1, result.data().rankOf(SkillId.STONEBREAKER));
        assertEquals(3, result.ranksBought());
        // With 0 levels, nothing is bought.
        var none = bulk.purchaseAvailable(PlayerSkillData.empty(), 0, ProgressionPolicy.defaults());
        assertEquals(0, none.ranksBought());
    }
}
