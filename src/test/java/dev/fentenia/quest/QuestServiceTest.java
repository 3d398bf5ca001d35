/*
 * Unit tests of QuestService on the default registry, using plain QuestState values and no game
 * host. Each call returns a status along with a new state, and the tests chain those states:
 * accept, then progress, then claim, then accept again in the same cycle or a new one.
 */
package dev.fentenia.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.quest.QuestService.AcceptStatus;
import dev.fentenia.quest.QuestService.ClaimStatus;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class QuestServiceTest {
    /**
     * One service serves every test; all state goes in and out as arguments.
     */
    private final QuestService service = new QuestService(QuestRegistry.defaultRegistry());

    private QuestState offered(String... ids) {
        // accept refuses ids that are not on the board, so this puts the given ids on the offer
        // board of an empty state.
        return QuestState.empty().withOffered(List.of(ids));
    }

    @Test
    void offersComeFromTheRebirthTierAndFillTheBoard() {
        // The seeded Random makes the roll repeatable; rebirth 0 must fill all OFFER_SIZE slots
        // with quests of rebirth 0's rarity.
        List<String> offers = service.rollOffers(0, QuestState.empty(), new Random(1));
        assertEquals(QuestState.OFFER_SIZE, offers.size());
        assertTrue(offers.stream().allMatch(id ->
                service.registry().find(id).orElseThrow().rarity() == QuestRarity.forRebirth(0)));
    }

    @Test
    void acceptRefusesEachBrokenRuleAndClaimPaysOnlyWhenComplete() {
        QuestState state = offered("mine_stone", "mine_coal");
        // The third argument is 0 here and 2 for the rarer quest below, and mine_iron is refused
        // at 0, so it sets the rarity tier; the fourth drops to 1 in the NO_FREE_SLOT case, where
        // one quest is already active.
        assertEquals(AcceptStatus.UNKNOWN_QUEST, service.accept(state, "nope", 0, 3, 1, 1).status());
        assertEquals(AcceptStatus.NOT_OFFERED, service.accept(QuestState.empty(), "mine_stone", 0, 3, 1, 1).status());
        // mine_iron is not offered yet comes back as RARITY_LOCKED, so rarity is checked before
        // the offer.
        assertEquals(AcceptStatus.RARITY_LOCKED, service.accept(state, "mine_iron", 0, 3, 1, 1).status());
        var accepted = service.accept(state, "mine_stone", 0, 3, 1, 1);
        assertEquals(AcceptStatus.SUCCESS, accepted.status());
        assertEquals(AcceptStatus.ALREADY_ACTIVE, service.accept(accepted.state(), "mine_stone", 0, 3, 1, 1).status());
        assertEquals(AcceptStatus.NO_FREE_SLOT, service.accept(accepted.state(), "mine_coal", 0, 1, 1, 1).status());

        QuestState active = accepted.state();
        assertEquals(ClaimStatus.NOT_COMPLETE, service.claim(active, "mine_stone").status());
        assertEquals(ClaimStatus.NOT_ACTIVE, service.claim(active, "mine_coal").status());
        // Reporting the quest's full required amount in one call finishes it, and it is listed in
        // finished().
        var progress = service.progress(active, ObjectiveKind.MINE, "minecraft:stone", accepted.quest().required(), 64);
        assertEquals(List.of("mine_stone"), progress.finished());
        var claim = service.claim(progress.state(), "mine_stone");
        assertEquals(ClaimStatus.SUCCESS, claim.status());
        assertEquals(accepted.quest().reward(), claim.reward());
        assertTrue(claim.state().active().isEmpty());
        // A claimed quest is refused for the rest of the cycle; withNewCycle, with it offered
        // again, makes it acceptable.
        assertEquals(AcceptStatus.ALREADY_DONE_THIS_CYCLE,
                service.accept(claim.state(), "mine_stone", 0, 3, 1, 1).status());
        assertTrue(service.accept(claim.state().withNewCycle(List.of("mine_stone")), "mine_stone", 0, 3, 1, 1)
                .status() == AcceptStatus.SUCCESS);
    }

    @Test
    void progressMatchesKindTargetDepthAndCountsDistinctIdsOnce() {
        var variety = service.accept(QuestState.empty(), "mine_ore_variety", 2, 3, 1, 1);
        assertEquals(AcceptStatus.SUCCESS, variety.status());
        QuestState state = variety.state();
        // Mining iron ore twice counts once, because this quest counts distinct block ids.
        state = service.progress(state, ObjectiveKind.MINE, "minecraft:iron_ore", 1, 10).state();
        state = service.progress(state, ObjectiveKind.MINE, "minecraft:iron_ore", 1, 10).state();
        assertEquals(1, state.find("mine_ore_variety").orElseThrow().progress());
        // A PLACE event, or mining a block that is not an ore, leaves advanced() empty.
        assertTrue(service.progress(state, ObjectiveKind.PLACE, "minecraft:coal_ore", 1, 10).advanced().isEmpty());
        assertTrue(service.progress(state, ObjectiveKind.MINE, "minecraft:stone", 1, 10).advanced().isEmpty());
    }
}
