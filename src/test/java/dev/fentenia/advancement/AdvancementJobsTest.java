/*
 * Game tests that push a player past advancement thresholds with admin commands, celestial
 * purchases, quest claims and respecs, then check which mod advancements are done. Most checks
 * bracket a threshold: the advancement must be undone just below it and done on reaching it. done
 * asks the current player object, and run fails the test when a command reports a non-positive
 * result.
 */
package dev.fentenia.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.FenteNia;
import dev.fentenia.GameTestBase;
import dev.fentenia.celestial.CelestialManager;
import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.celestial.CelestialSection;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillRegistry;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 28: each advancement FenteNiaAdvancements grants shows in the player's tracker once its condition is met. */
class AdvancementJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        // Lets two ticks pass after start before any test step, the same settle time act uses.
        host.tick(2);
    }

    private boolean done(String id) {
        // Reads host.player() rather than the cached player field, which would be stale after a
        // respawn or restart.
        return host.player().method_14236().isDone(FenteNia.id(id));
    }

    private void run(String command) {
        assertTrue(host.chat(command) > 0, command);
    }

    @Test
    void skillAndRebirthAdvancements() {
        assertFalse(done("first_steps"));
        List<SkillDefinition> mining = SkillRegistry.defaultRegistry().inBranch(Branch.MINING);
        // A grant without a rank must already give both root and first_steps.
        run("/fentenia grant Player " + mining.get(0).id().serializedName());
        assertTrue(done("root") && done("first_steps"));
        assertFalse(done("progressing"));
        // Every mining skill at its max rank is what completes progressing; unlockall then
        // completes god_of_trees.
        for (SkillDefinition skill : mining) run("/fentenia grant Player " + skill.id().serializedName() + " " + skill.maxRank());
        assertTrue(done("progressing"));
        assertFalse(done("god_of_trees"));
        run("/fentenia unlockall Player");
        assertTrue(done("god_of_trees"));

        String[] ids = {"baby", "master_of_rebirths", "celestial", "god_of_gods", "touch_grass_bro"};
        int[] tiers = {1, 5, 10, 25, 50};
        for (int i = 0; i < ids.length; i++) {
            // For tiers[i] = 5, rebirth 4 must leave master_of_rebirths undone and rebirth 5
            // complete it; tiers rise, so earlier advancements stay done.
            run("/fentenia setrebirth Player " + (tiers[i] - 1));
            assertFalse(done(ids[i]), ids[i]);
            run("/fentenia setrebirth Player " + tiers[i]);
            assertTrue(done(ids[i]), ids[i]);
        }
    }

    @Test
    void celestialSpendingAdvancements() {
        // Every purchase below must succeed, so rebirth 16 and 1000 points have to clear the
        // rebirth lock and the cost of each node bought.
        run("/fentenia setrebirth Player 16");
        run("/fentenia celestial give Player 1000");
        assertFalse(done("first_celestial_steps") || done("shopping"));
        String[] ids = {"shopping", "spending", "rich_man", "richest_person_in_the_world"};
        int[] spent = {1, 5, 20, 100};
        for (CelestialNode node : CelestialManager.registry().all()) {
            for (int level = 0; level < node.maxLevel(); level++) {
                assertTrue(CelestialManager.purchase(host.player(), node.id()).successful(), node.id());
                long total = ProgressAttachments.celestial(host.player()).lifetimeSpent();
                // Each advancement must be done exactly when lifetime spending has reached its
                // threshold: at a total of 4, shopping is done while spending, rich_man and
                // richest_person_in_the_world are not.
                for (int i = 0; i < ids.length; i++) assertEquals(total >= spent[i], done(ids[i]), ids[i] + " at " + total);
            }
            // Checked only after a node's last level, so later nodes are left unbought once the
            // top threshold is met.
            if (done("richest_person_in_the_world")) break;
        }
        assertTrue(done("richest_person_in_the_world"));
        assertTrue(done("first_celestial_steps"));

        // A full section counts even when its levels were granted rather than bought.
        assertFalse(done("celestial_man"));
        for (CelestialNode node : CelestialManager.registry().inSection(CelestialSection.ETERNITY)) {
            run("/fentenia celestial grant Player " + node.id() + " " + node.maxLevel());
        }
        assertTrue(done("celestial_man"));
    }

    @Test
    void questCountAdvancements() {
        String quest = QuestRegistry.defaultRegistry().all().get(0).id();
        for (int n = 1; n <= 10; n++) {
            // Each round gives, completes and claims the same quest, so after round n the lifetime
            // count is n and dead_or_alive turns on at the tenth.
            run("/fentenia quest give Player " + quest);
            run("/fentenia quest complete Player " + quest);
            // The first objective met already counts as a quest done, before the claim.
            assertTrue(done("questy"));
            assertTrue(QuestManager.claim(host.player(), quest).successful());
            assertEquals(n, ProgressAttachments.quests(host.player()).lifetimeCompleted());
            assertTrue(done("baby_hunter"));
            assertEquals(n >= 10, done("dead_or_alive"), "dead_or_alive after " + n);
        }
        // Ten completions are not enough for the_most_wanted.
        assertFalse(done("the_most_wanted"));
    }

    @Test
    void respecAdvancements() {
        run("/fentenia setrebirth Player 3");
        for (String node : List.of("first_lesson", "whetted_edge", "thick_hide", "light_step")) {
            run("/fentenia celestial grant Player " + node + " 3");
        }
        // 1000 levels keep the respec experience cost from being the reason for a refusal.
        host.player().field_7520 = 1000;
        assertTrue(CelestialManager.respec(host.player(), List.of("first_lesson")).successful());
        assertTrue(done("second_thoughts"));
        assertFalse(done("buyers_remorse"));
        // Nine levels in all: two of first_lesson, which the first respec left at 2, three each of
        // whetted_edge and thick_hide, and one of light_step.
        List<String> nine = List.of("first_lesson", "first_lesson", "whetted_edge", "whetted_edge", "whetted_edge",
                "thick_hide", "thick_hide", "thick_hide", "light_step");
        assertTrue(CelestialManager.respec(host.player(), nine).successful());
        assertFalse(done("buyers_remorse"), "nine levels in one respec are not enough");
        for (String node : List.of("first_lesson", "whetted_edge", "thick_hide", "light_step")) {
            // Regranting to 3 restores the levels so the ten-level respec has enough to refund,
            // three of them from first_lesson.
            run("/fentenia celestial grant Player " + node + " 3");
        }
        List<String> ten = new java.util.ArrayList<>(nine);
        ten.add("first_lesson");
        assertTrue(CelestialManager.respec(host.player(), ten).successful());
        assertTrue(done("buyers_remorse"));
    }
}
