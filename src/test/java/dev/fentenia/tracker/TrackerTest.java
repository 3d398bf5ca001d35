/*
 * Unit tests of the skill tracker's three parts. TrackerProgress turns a state snapshot into the
 * fraction of a skill's requirements that are met. TrackerSession turns successive progress values
 * into change events, with a completion notice that expires. TrackerPlacement finds a rectangle in
 * a screen corner that avoids the given obstacles. state() fixes every snapshot field except ranks
 * and skill toggles.
 */
package dev.fentenia.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.config.TrackerOptions.Corner;
import dev.fentenia.network.PlayerStateSnapshot;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.tracker.TrackerPlacement.Rect;
import dev.fentenia.tracker.TrackerSession.Change;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrackerTest {
    private static PlayerStateSnapshot state(Map<String, Integer> ranks, Map<String, Boolean> skills) {
        return new PlayerStateSnapshot(ranks, 0, 0L, 0L, true, 75, Map.of(), Map.of(), skills, Map.of(), 0L, 0.55D,
                0, 0, 80L, 50, true, 0, 0, 0);
    }

    private static TrackerProgress progress(int levels, Map<String, Integer> ranks) {
        // Every progress here tracks apprentice_miner against the default registry.
        return TrackerProgress.resolve("apprentice_miner", state(ranks, Map.of()), levels, SkillRegistry.defaultRegistry());
    }

    @Test
    void progressIsTheMeanOfTheRequirementsAndZeroWhenDisabled() {
        // apprentice_miner has two requirements; with forge_core at rank 1 and 0 levels, one is
        // met, so the mean is 0.5.
        TrackerProgress half = progress(0, Map.of("forge_core", 1));
        assertEquals(0.5D, half.fraction(), 1e-9);
        assertEquals(2, half.requirements().size());
        // Switching the skill off in the snapshot gives 0, even though the prerequisite is met.
        assertEquals(0.0D, TrackerProgress.resolve("apprentice_miner", state(Map.of("forge_core", 1),
                Map.of("apprentice_miner", false)), 5, SkillRegistry.defaultRegistry()).fraction());
        // An unknown skill id resolves to null rather than to zero progress.
        assertNull(TrackerProgress.resolve("no_such_skill", state(Map.of(), Map.of()), 5, SkillRegistry.defaultRegistry()));
    }

    @Test
    void sessionAnnouncesMetRequirementsThenCompletionThatExpires() {
        TrackerSession session = new TrackerSession();
        // The first update reports PROGRESS; meeting forge_core then reports REQUIREMENT, and
        // adding apprentice_miner's rank reports COMPLETED at time 20.
        assertEquals(Change.PROGRESS, session.update(progress(0, Map.of()), 0L));
        assertEquals(Change.REQUIREMENT, session.update(progress(0, Map.of("forge_core", 1)), 10L));
        assertEquals(Change.COMPLETED, session.update(progress(0, Map.of("forge_core", 1, "apprentice_miner", 1)), 20L));
        // The completion notice expires COMPLETION_MILLIS after the time passed with COMPLETED.
        assertTrue(session.expired(20L + TrackerSession.COMPLETION_MILLIS));
        assertEquals(Change.CLEARED, session.update(null, 30L));
    }

    @Test
    void placementUsesTheCornerAndMovesPastObstacles() {
        // On a 320 by 240 screen with a 6 margin, a 100 by 50 box sits top right at x = 320 - 100
        // - 6 = 214, and bottom left at y = 240 - 50 - 6 = 184.
        assertEquals(new Rect(214, 6, 100, 50), TrackerPlacement.place(320, 240, 100, 50, Corner.TOP_RIGHT, List.of()));
        assertEquals(new Rect(6, 184, 100, 50), TrackerPlacement.place(320, 240, 100, 50, Corner.BOTTOM_LEFT, List.of()));
        // The obstacle covers x 200 to 250 and y 50 to 70, which overlaps the corner spot, so the
        // box moves down to y 74, 4 below the obstacle.
        assertEquals(new Rect(214, 74, 100, 50),
                TrackerPlacement.place(320, 240, 100, 50, Corner.TOP_RIGHT, List.of(new Rect(200, 50, 50, 20))));
        // With 6 on each side, a 189 wide box needs 201 of the 200 width, so null comes back.
        assertNull(TrackerPlacement.place(200, 240, 189, 50, Corner.TOP_LEFT, List.of()));
        // Below a 60 high obstacle, a 50 high box no longer fits in 100, so null comes back.
        assertNull(TrackerPlacement.place(320, 100, 100, 50, Corner.TOP_LEFT, List.of(new Rect(0, 0, 320, 60))));
    }
}
