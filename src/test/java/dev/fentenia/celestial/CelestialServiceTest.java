/*
 * Unit tests of CelestialService that work on CelestialState values directly, with no game
 * running. purchase is called with a state, a rebirth count and a node id; respec with the state,
 * the levels to refund, the experience on hand, a base cost and a multiplier. Each case checks the
 * returned status and, on success, the resulting state.
 */
package dev.fentenia.celestial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.fentenia.celestial.CelestialService.PurchaseStatus;
import dev.fentenia.celestial.CelestialService.RespecStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

class CelestialServiceTest {
    private final CelestialService service = new CelestialService();

    @Test
    void purchaseChecksUnlockLevelPrerequisitesAndPoints() {
        CelestialState rich = CelestialState.empty().withEarnedPoints(5);
        assertEquals(PurchaseStatus.UNKNOWN_NODE, service.purchase(rich, 1, "nope").status());
        assertEquals(PurchaseStatus.REBIRTH_LOCKED, service.purchase(rich, 1, "first_lesson").status());
        // astral_spark costs 2 here, taking 5 points to 3, and one level is its maximum.
        var bought = service.purchase(rich, 1, "astral_spark");
        assertEquals(PurchaseStatus.SUCCESS, bought.status());
        assertEquals(3, bought.state().points());
        assertEquals(1, bought.state().levelOf("astral_spark"));
        assertEquals(PurchaseStatus.MAX_LEVEL, service.purchase(bought.state(), 1, "astral_spark").status());
        assertEquals(PurchaseStatus.MISSING_PREREQUISITE, service.purchase(rich, 5, "homecoming").status());
        // At rebirth 2 first_lesson is unlocked but costs 1 with no points, and the refusal still
        // reports that cost.
        var poor = service.purchase(CelestialState.empty(), 2, "first_lesson");
        assertEquals(PurchaseStatus.INSUFFICIENT_POINTS, poor.status());
        assertEquals(1, poor.cost());
        assertEquals(5, CelestialService.rebirthRequiredForIndex(10));
    }

    @Test
    void respecRefundsPointsForLevelsAndRefusesOrphansAndShortfalls() {
        // Three points buy astral_spark for 2 and homecoming for 1, leaving none.
        CelestialState state = service.purchase(CelestialState.empty().withEarnedPoints(3), 5, "astral_spark").state();
        state = service.purchase(state, 5, "homecoming").state();
        assertEquals(0, state.points());
        assertEquals(RespecStatus.NOTHING_TO_REFUND, service.respec(state, List.of(), 100, 5, 1.3, 0).status());
        assertEquals(RespecStatus.UNKNOWN_NODE, service.respec(state, List.of("nope"), 100, 5, 1.3, 0).status());
        // Only one homecoming level is owned, so refunding two is refused.
        assertEquals(RespecStatus.NOT_OWNED,
                service.respec(state, List.of("homecoming", "homecoming"), 100, 5, 1.3, 0).status());
        // homecoming depends on astral_spark, so astral_spark cannot be refunded alone.
        assertEquals(RespecStatus.WOULD_ORPHAN_NODE, service.respec(state, List.of("astral_spark"), 100, 5, 1.3, 0).status());
        var shortfall = service.respec(state, List.of("homecoming", "astral_spark"), 11, 5, 1.3, 0);
        assertEquals(RespecStatus.INSUFFICIENT_EXPERIENCE, shortfall.status());
        // Two levels cost 5 + ceil(5 * 1.3) = 5 + 7 = 12, one more than the 11 on hand.
        assertEquals(12L, shortfall.experienceCost());
        var done = service.respec(state, List.of("homecoming", "astral_spark"), 12, 5, 1.3, 0);
        assertEquals(RespecStatus.SUCCESS, done.status());
        // The refund returns exactly the 2 + 1 points paid, and no node stays owned.
        assertEquals(3, done.refundedPoints());
        assertEquals(3, done.state().points());
        assertEquals(0, done.state().ownedNodeCount());
        // With multiplier 1 every step costs the base, also past the 257th.
        assertEquals(258L * 5, CelestialService.respecTotalCost(258, 5, 1.0, 0));
    }
}
