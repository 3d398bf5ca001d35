/*
 * Checks three timed perks as the host ticks: aura effects, a held tool repaired on a fixed
 * interval, and wheat grown around the player. Each test first ticks without the perk to show
 * nothing happens, then grants it with grant(...) and ticks again. Before each test, setUp types a
 * setrebirth command giving the player rebirth 10.
 */
package dev.fentenia.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 21: auras, mending touch and fertile soil, each on its own tick interval. */
class PeriodicEffectsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        host.chat("/fentenia setrebirth Player 10");
    }

    @Test
    void aurasApplyWhileTheirConditionHolds() {
        // Ten ticks with no perk granted show that the speed effect is absent to begin with.
        host.tick(10);
        assertNull(player.method_6112(class_1294.field_5904));
        grant("worldwalker", 1);   // speed, always
        grant("berserker", 1);     // strength and resistance below 30% health
        host.tick(5);
        assertTrue(player.method_6112(class_1294.field_5904).method_5591(), "an ambient aura effect");
        assertNull(player.method_6112(class_1294.field_5910), "berserker waits for low health");
        // The test's own message holds that 200 ticks outlasts one application, so finding the
        // effect afterwards shows it was renewed.
        host.tick(200);
        assertNotNull(player.method_6112(class_1294.field_5904), "refreshed before it runs out");

        // If 20 is full health, as restored below, then 5 is 25%, under berserker's 30% line.
        player.method_6033(5f);
        host.tick(5);
        assertNotNull(player.method_6112(class_1294.field_5910));
        assertNotNull(player.method_6112(class_1294.field_5907));
        player.method_6033(20f);
        // Thirty ticks back at 20 health must be enough for the last berserker application to
        // lapse once it is no longer renewed.
        host.tick(30);
        assertNull(player.method_6112(class_1294.field_5910), "not renewed once health is back");
    }

    @Test
    void mendingTouchRepairsTheHeldItemEveryInterval() {
        class_1799 tool = new class_1799(class_1802.field_8377);
        tool.method_7974(20);
        player.equipStack(class_1304.field_6173, tool);
        host.tick(400);
        // Without the perk, 400 ticks leave the tool's 20 damage untouched.
        assertEquals(20, tool.method_7919());
        grant("mending_touch", 1);   // one point every 5 s (100 ticks)
        host.tick(400);
        // One point per 100 ticks over 400 ticks repairs 4 points, so 20 becomes 16.
        assertEquals(16, tool.method_7919());
        grant("forgemaster", 1);     // half the interval: 50 ticks, rounded down to 40
        host.tick(400);
        // At one point per 40 ticks, 400 ticks repair 10 points, so 16 becomes 6.
        assertEquals(6, tool.method_7919());
    }

    @Test
    void fertileSoilGrowsNearbyCrops() {
        class_3218 world = player.method_51469();
        class_2248 wheat = block("wheat");
        class_2248 farmland = block("farmland");
        class_2338 feet = player.method_24515();
        // Lays a 9 by 9 patch centred on the feet, with farmland at y -1 under wheat at the feet's
        // level.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                world.method_8501(feet.method_10069(dx, -1, dz), farmland.method_9564());
                world.method_8501(feet.method_10069(dx, 0, dz), wheat.method_9564());
            }
        }
        host.tick(400);
        // Nothing grows in 400 ticks without the perk, so any growth after the grant comes from
        // fertile_soil.
        assertEquals(0, grown(world, feet));
        grant("fertile_soil", 1);
        // 3 tries a second, each 35% and a 1-in-3 chance to pick the wheat layer: 180 tries make growth certain.
        host.tick(1200);
        // Growth is random, so the test asks for only one crop past age 0.
        assertTrue(grown(world, feet) > 0);
    }

    /**
     * Counts the crops in the same 9 by 9 patch at the feet's level whose age is above 0.
     */
    private static int grown(class_3218 world, class_2338 feet) {
        int n = 0;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                if (world.method_8320(feet.method_10069(dx, 0, dz)).getAge() > 0) n++;
            }
        }
        return n;
    }
}
