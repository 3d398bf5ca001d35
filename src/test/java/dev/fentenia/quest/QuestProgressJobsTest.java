/*
 * Drives each quest objective kind through game actions on the test host: breaking and placing
 * blocks, killing mobs, awarding statistics, jumping, and time spent in biomes and dimensions.
 * Each test gives quests by chat command, acts, then reads progress straight from the player's
 * quest attachment. setUp raises the shared config's base quest slots to 5 so that the five quests
 * given in one test can all be active. restoreSlots sets the value back to 3 after each test,
 * because ConfigManager.get() carries over between tests.
 */
package dev.fentenia.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.fentenia.GameTestBase;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.progress.ProgressAttachments;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3468;
import net.minecraft.class_8109;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 23: every objective kind of the quest tables advances from play, through the mod's events and mixins. */
class QuestProgressJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        ConfigManager.get().quests.baseSlots = 5;
        host.tick(2);
    }

    @AfterEach
    void restoreSlots() {
        ConfigManager.get().quests.baseSlots = 3;
    }

    private void give(String... ids) {
        for (String id : ids) host.chat("/fentenia quest give Player " + id);
        // Drains the command replies so later takeMessages calls see only what the actions
        // produce, as the action bar check relies on.
        host.takeMessages();
    }

    private int progress(String id) {
        // orElseThrow fails the test when the quest is not active, instead of reading 0.
        return ProgressAttachments.quests(player).find(id).orElseThrow().progress();
    }

    private void breakBlock(String block, int y) {
        // Every break happens at x 3, z 3; only y changes, which the depth quest depends on.
        class_2338 pos = new class_2338(3, y, 3);
        world.method_8501(pos, block(block).method_9564());
        // The block is set first so the break through the player has something to mine.
        player.field_13974.method_14266(pos);
    }

    @Test
    void miningPlacingKillingAndDepthAdvanceTheirQuests() {
        give("mine_stone", "place_cobblestone", "kill_zombies", "dig_deepslate");
        breakBlock("minecraft:stone", 64);
        // The dirt break must not count, so one stone and one dirt leave mine_stone at 1.
        breakBlock("minecraft:dirt", 64);
        assertEquals(1, progress("mine_stone"));

        // One use of the stack of 4 counts as one placement.
        class_1799 cobble = new class_1799(item("minecraft:cobblestone"), 4);
        ((class_1747) cobble.method_7909()).method_7712(new class_1750(world, player, cobble, new class_2338(5, 64, 5), class_2350.field_11036));
        assertEquals(1, progress("place_cobblestone"));

        // Each mob is added to the world before the damage, and the damage source names the player
        // so the kill is credited to them.
        class_1309 zombie = (class_1309) class_1299.byId("minecraft:zombie").method_5883(world, null);
        world.method_8649(zombie);
        zombie.method_64397(world, class_8109.INSTANCE.playerAttack(player), 1000f);
        // A cow killed the same way must not count, which keeps kill_zombies at 1.
        class_1309 cow = (class_1309) class_1299.byId("minecraft:cow").method_5883(world, null);
        world.method_8649(cow);
        cow.method_64397(world, class_8109.INSTANCE.playerAttack(player), 1000f);
        assertEquals(1, progress("kill_zombies"));

        // dig_deepslate counts deepslate mined at y 0 or below only.
        breakBlock("minecraft:deepslate", 5);
        breakBlock("minecraft:deepslate", 0);
        breakBlock("minecraft:deepslate", -20);
        // Of the three deepslate breaks, only y 0 and y -20 count, giving 2; mine_stone stays at
        // 1, so deepslate does not count as stone.
        assertEquals(2, progress("dig_deepslate"));
        assertEquals(1, progress("mine_stone"));
    }

    @Test
    void awardedStatsAdvanceCraftUseObtainFishAndCustomStatQuests() {
        give("craft_torches", "throw_ender_pearls", "obtain_ender_pearls", "catch_cod", "jump_around");
        // Awarding 4 to the torch's crafted stat gives craft_torches 4, while the same stat for
        // sticks adds nothing.
        player.method_7342(class_3468.field_15370.getOrCreateStat(item("minecraft:torch")), 4);
        player.method_7342(class_3468.field_15370.getOrCreateStat(item("minecraft:stick")), 4);
        assertEquals(4, progress("craft_torches"));
        // One point on the ender pearl's used stat counts as one throw.
        player.method_7342(class_3468.field_15372.getOrCreateStat(item("minecraft:ender_pearl")), 1);
        assertEquals(1, progress("throw_ender_pearls"));

        // A pickup advances obtain; 1 of 4 is the first 25 % step, shown on the action bar.
        player.method_7342(class_3468.field_15392.getOrCreateStat(item("minecraft:ender_pearl")), 1);
        assertEquals(1, progress("obtain_ender_pearls"));
        assertEquals(List.of("[action bar] Pearl Collector: 1/4"), host.takeMessages());

        // A cod picked up counts as fished only right after a fish-caught stat.
        player.method_7342(class_3468.field_15392.getOrCreateStat(item("minecraft:cod")), 1);
        // Without a fish-caught stat just before it, the cod pickup adds nothing.
        assertEquals(0, progress("catch_cod"));
        player.method_7342(class_3468.field_15419.getOrCreateStat(class_3468.field_15391), 1);
        player.method_7342(class_3468.field_15392.getOrCreateStat(item("minecraft:cod")), 1);
        // The pickup that follows the fish-caught stat counts, giving 1.
        assertEquals(1, progress("catch_cod"));

        player.jump();
        player.jump();
        // Each jump adds one.
        assertEquals(2, progress("jump_around"));
    }

    @Test
    void biomeAndDimensionCountTimeSpentThereAndDistinctBiomesCountOnce() {
        give("visit_plains", "visit_biomes", "enter_nether");
        host.tick(10); // location is checked every 5th server tick; spawn is plains
        // Ten ticks hold two checks, so plains time reaches 2, and plains counts once toward
        // visit_biomes.
        assertEquals(2, progress("visit_plains"));
        assertEquals(1, progress("visit_biomes"));
        assertEquals(0, progress("enter_nether"));

        // Turning the biome under the player into desert adds a second distinct biome and stops
        // the plains count at 2.
        world.setBiome(player.method_24515(), class_2960.method_60654("minecraft:desert"));
        host.tick(10);
        assertEquals(2, progress("visit_plains"));
        assertEquals(2, progress("visit_biomes"));

        // Puts the player in a new world built with the field_25180 key; five ticks give one check
        // there, and visit_biomes stays at 2, so the move adds no new biome.
        player.setWorld(new class_3218(world.method_8503(), class_1937.field_25180));
        host.tick(5);
        assertEquals(1, progress("enter_nether"));
        assertEquals(2, progress("visit_biomes"));
    }
}
