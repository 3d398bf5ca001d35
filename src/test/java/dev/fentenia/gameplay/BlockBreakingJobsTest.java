/*
 * Tests the block-breaking skills through a game test host. Each test grants skills with chat
 * commands, sets blocks directly in the world, breaks them as the player, and then counts the
 * dropped item stacks or the blocks that remain. Bonus drops are random, so mine repeats one break
 * TRIALS times and compares the total with TRIALS, which is the exact count with no bonus. The
 * rebirth level set in setUp lets the nature and celestial fortune skills be granted. Multi-break
 * depends on sneaking, which stays on from the vein-mining check through the excavator check.
 */
package dev.fentenia.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.PlacedOreTracker;

import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2680;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 15-16: bonus drops, auto-smelt, auto-replant, placed ores, and sneaking multi-break. */
class BlockBreakingJobsTest extends GameTestBase {
    /**
     * Without a bonus, each of these breaks yields exactly one item, so the plain total is exactly
     * 80 and any bonus shows as a total above it.
     */
    private static final int TRIALS = 80;
    /**
     * The piston test places its piston one block west of this position and pushes the ore one
     * block east.
     */
    private static final class_2338 ORE = new class_2338(0, 64, 0);

    @BeforeEach
    void setUp() {
        // Rebirth 8 opens the nature branch and the ore fortune nodes of the celestial tree.
        host.chat("/fentenia setrebirth Player 8");
    }

    private void set(class_2338 pos, String id) {
        world.method_8501(pos, block(id).method_9564());
    }

    private void setMatureWheat(class_2338 pos) {
        set(pos.method_10074(), "farmland");
        // Farmland goes underneath first, then wheat at the age the method name calls mature.
        world.method_8501(pos, ((class_2302) block("wheat")).method_9828(7));
    }

    private void hold(String id) {
        // Replaces the stack in the selected slot, so the next dig uses this tool.
        player.method_31548().setStack(player.method_31548().getSelectedSlot(), new class_1799(item(id)));
    }

    private boolean dig(class_2338 pos) {
        // Returns whether the break went through; mine asserts this, so a refused break cannot
        // pass as zero drops.
        return player.field_13974.method_14266(pos);
    }

    private void grant(String skill) {
        // The command returns a positive count on success, and the skill id is the failure
        // message.
        assertTrue(host.chat("/fentenia grant Player " + skill) > 0, skill);
    }

    /** How many items of that kind lie in the world. */
    private int dropped(String id) {
        int count = 0;
        for (var entity : world.getEntities()) {
            // Adds stack sizes rather than entities, because one entity can carry several items.
            if (entity instanceof class_1542 drop && drop.method_6983().method_31574(item(id))) count += drop.method_6983().method_7947();
        }
        return count;
    }

    private void clearDrops() {
        for (var entity : world.getEntities()) if (entity instanceof class_1542) world.removeEntity(entity);
    }

    /** Sets the block and breaks it TRIALS times; returns how many items of that kind dropped. */
    private int mine(class_2338 pos, Runnable setBlock, String drop) {
        // Without this, items left from the previous batch would be counted again.
        clearDrops();
        for (int i = 0; i < TRIALS; i++) {
            setBlock.run();
            assertTrue(dig(pos));
        }
        return dropped(drop);
    }

    @Test
    void bonusDropsComeFromSkillsAndCelestialFortune() {
        hold("diamond_pickaxe");
        Runnable diamondOre = () -> set(ORE, "diamond_ore");
        // With no skills, each diamond ore gives one diamond, so 80 breaks give exactly 80.
        assertEquals(TRIALS, mine(ORE, diamondOre, "diamond"));
        assertTrue(host.chat("/fentenia celestial grant Player ore_sense 3") > 0);
        host.chat("/fentenia celestial grant Player prospectors_eye 3");
        assertTrue(mine(ORE, diamondOre, "diamond") > TRIALS);
        host.chat("/fentenia celestial reset Player");
        // The total is exactly TRIALS again, so the reset removed both celestial nodes.
        assertEquals(TRIALS, mine(ORE, diamondOre, "diamond"));
        grant("ore_expert");
        grant("gem_hunter");
        assertTrue(mine(ORE, diamondOre, "diamond") > TRIALS);

        // Mature crops (Green Thumb rank 3) and foliage (Naturalist).
        class_2338 crop = new class_2338(5, 64, 5);
        // Baseline before the skills: one wheat per mature crop and one poppy per flower.
        assertEquals(TRIALS, mine(crop, () -> setMatureWheat(crop), "wheat"));
        assertEquals(TRIALS, mine(crop, () -> set(crop, "poppy"), "poppy"));
        grant("green_thumb 3");
        grant("naturalist");
        assertTrue(mine(crop, () -> setMatureWheat(crop), "wheat") > TRIALS);
        assertTrue(mine(crop, () -> set(crop, "poppy"), "poppy") > TRIALS);

        // In creative nothing drops at all, bonus included.
        player.setCreative(true);
        // Each break still succeeds, because mine asserts dig, yet the total is 0.
        assertEquals(0, mine(ORE, diamondOre, "diamond"));
    }

    @Test
    void placedOresGiveNoBonusEvenAfterAPistonPush() {
        hold("diamond_pickaxe");
        grant("ore_expert");
        grant("gem_hunter");
        class_1747 oreItem = (class_1747) item("diamond_ore");
        // Places the ore through the item's use path instead of setting the block, so the tracker
        // marks it as placed; the use must succeed.
        Runnable place = () -> assertTrue(oreItem.method_7712(new class_1750(world, player, new class_1799(oreItem), ORE,
                class_2350.field_11036)).method_23665());
        // Even with both ore skills, placed ore gives exactly one diamond per break.
        assertEquals(TRIALS, mine(ORE, place, "diamond"));

        // A piston west of the ore pushes it one block east; the mark goes with it.
        class_2338 pistonPos = ORE.method_10093(class_2350.field_11039);
        class_2338 pushed = ORE.method_10093(class_2350.field_11034);
        set(pistonPos, "piston");
        class_2665 piston = (class_2665) block("piston");
        // Each trial retracts the piston, places ore at ORE, extends the piston to push the ore
        // east, checks that the mark moved to pushed, and then mine breaks pushed; the total must
        // stay at TRIALS.
        assertEquals(TRIALS, mine(pushed, () -> {
            piston.method_11481(world, pistonPos, class_2350.field_11034, false);
            place.run();
            assertTrue(piston.method_11481(world, pistonPos, class_2350.field_11034, true));
            assertTrue(PlacedOreTracker.isMarked(world, pushed) && !PlacedOreTracker.isMarked(world, ORE));
        }, "diamond"));
        // After the last break, no mark remains at pushed.
        assertFalse(PlacedOreTracker.isMarked(world, pushed), "breaking uses up the mark");
        // Pushed into a flower's place (the flower breaks), the ore keeps its mark.
        piston.method_11481(world, pistonPos, class_2350.field_11034, false);
        place.run();
        set(pushed, "poppy");
        // This push destroys the poppy at pushed, and the mark must still arrive there.
        assertTrue(piston.method_11481(world, pistonPos, class_2350.field_11034, true));
        assertTrue(PlacedOreTracker.isMarked(world, pushed), "the mark follows into the broken flower's place");
    }

    @Test
    void autoSmeltAndAutoReplant() {
        hold("stone_pickaxe");
        set(ORE, "iron_ore");
        dig(ORE);
        assertEquals(1, dropped("raw_iron"));
        clearDrops();
        grant("auto_smelt");
        set(ORE, "iron_ore");
        dig(ORE);
        // With auto smelt, the single raw iron is replaced by one ingot.
        assertEquals(0, dropped("raw_iron"));
        assertEquals(1, dropped("iron_ingot"));

        class_2338 crop = new class_2338(5, 64, 5);
        hold("iron_hoe");
        setMatureWheat(crop);
        dig(crop);
        // Without the skill, the broken wheat leaves air.
        assertTrue(world.method_8320(crop).method_26215(), "no replant without the skill");
        grant("auto_replant");
        setMatureWheat(crop);
        dig(crop);
        class_2680 replanted = world.method_8320(crop);
        // The crop left behind is wheat at age 0, a fresh planting.
        assertTrue(replanted.method_27852(block("wheat")) && replanted.getAge() == 0);
    }

    private int countBlocks(String id, class_2338 from, class_2338 to) {
        // Counts blocks in an inclusive box; from must be the lower corner on every axis,
        // otherwise the loops run zero times.
        int n = 0;
        for (int x = from.getX(); x <= to.getX(); x++)
            for (int y = from.getY(); y <= to.getY(); y++)
                for (int z = from.getZ(); z <= to.getZ(); z++)
                    if (world.method_8320(new class_2338(x, y, z)).method_27852(block(id))) n++;
        return n;
    }

    @Test
    void sneakingMultiBreak() {
        grant("vein_mining");
        grant("lumberjack");
        grant("sapling_sower");
        grant("harvester");
        grant("excavator");
        grant("tunneler");
        hold("diamond_pickaxe");
        class_2338 end = new class_2338(19, 64, 0);
        // Twenty ores in one line, from x = 0 to x = 19.
        for (int x = 0; x < 20; x++) set(new class_2338(x, 64, 0), "diamond_ore");
        dig(ORE);
        // Not sneaking, only ORE breaks, so 19 of the 20 remain.
        assertEquals(19, countBlocks("diamond_ore", ORE, end), "standing breaks one block");
        player.setSneaking(true);
        // Sneaking, the break at x = 1 spreads along the line: the origin plus 12 more is 13
        // blocks, which leaves 19 − 13 = 6, that is 18 − 12.
        dig(new class_2338(1, 64, 0));
        // The origin plus the config's limit (12) more.
        assertEquals(18 - ConfigManager.get().veinMining.additionalBlockLimit, countBlocks("diamond_ore", ORE, end));

        // Lumberjack: the trunk falls and a carried sapling is planted on the stump.
        class_2338 stump = new class_2338(30, 64, 0);
        set(stump.method_10074(), "dirt");
        // A trunk six logs tall, with one side log one block east of the top log.
        for (int y = 0; y < 6; y++) set(stump.method_10069(0, y, 0), "oak_log");
        set(stump.method_10069(1, 5, 0), "oak_log");
        hold("iron_axe");
        // Two saplings in slot 8 give lumberjack one to plant, so one is left afterwards.
        player.method_31548().setStack(8, new class_1799(item("oak_sapling"), 2));
        dig(stump);
        // The box from the stump to one east and six up covers the trunk and the side log.
        assertEquals(0, countBlocks("oak_log", stump, stump.method_10069(1, 6, 0)));
        assertTrue(world.method_8320(stump).method_27852(block("oak_sapling")));
        assertEquals(1, player.method_31548().method_5438(8).method_7947());

        // Harvester: mature crops in the 3x3 square go, the one outside stays.
        class_2338 field = new class_2338(50, 64, 0);
        // Twelve crops from x = −2 to 1; the square around field spans −1 to 1, so the three crops
        // at x = −2 stay.
        for (int dx = -2; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) setMatureWheat(field.method_10069(dx, 0, dz));
        hold("iron_hoe");
        dig(field);
        assertEquals(3, countBlocks("wheat", field.method_10069(-2, 0, -1), field.method_10069(1, 0, 1)));

        // Excavator: a shovel takes the 3x3 floor across the top face hit; a covered block stays.
        class_2338 floor = new class_2338(70, 64, 0);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) set(floor.method_10069(dx, 0, dz), "dirt");
        set(floor.method_10069(1, 1, 1), "stone");
        hold("iron_shovel");
        // Records the top face as the face that was hit before the dig.
        player.field_13974.attackBlock(floor, class_2350.field_11036);
        dig(floor);
        // Of the nine dirt blocks, only the covered corner remains.
        assertEquals(1, countBlocks("dirt", floor.method_10069(-1, 0, -1), floor.method_10069(1, 0, 1)));

        // Tunneler: a pickaxe takes the 3x3 wall across the north face.
        class_2338 wall = new class_2338(90, 64, 0);
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) set(wall.method_10069(dx, dy, 0), "stone");
        hold("iron_pickaxe");
        // Standing, the pickaxe breaks only the struck block, so 8 of the 9 stone blocks remain.
        player.setSneaking(false);
        player.field_13974.attackBlock(wall, class_2350.field_11043);
        dig(wall);
        assertEquals(8, countBlocks("stone", wall.method_10069(-1, -1, 0), wall.method_10069(1, 1, 0)));
        set(wall, "stone");
        player.setSneaking(true);
        player.field_13974.attackBlock(wall, class_2350.field_11043);
        dig(wall);
        // Sneaking and striking the north face, all nine blocks of the wall go.
        assertEquals(0, countBlocks("stone", wall.method_10069(-1, -1, 0), wall.method_10069(1, 1, 0)));
    }
}
