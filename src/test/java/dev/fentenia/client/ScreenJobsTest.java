/*
 * Plays the tabbed screens that K opens, the way a player would, through ClientTestBase's keys,
 * clicks and drawn texts: the skill tree, the missing skills list, quests, rebirth and the
 * celestial tree. Points in the trees are found by recomputing the screen layouts: at() in the
 * base class for skills, using its panX, panY and zoom, and star() here for celestial nodes at the
 * first fit. A test that pans or zooms must update those fields the way the screen does, or later
 * clicks miss. Buttons are found by their labels, and disabled ones by the grey label colour
 * 0xFFA0A0A0.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentenia.celestial.CelestialLayout;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillId;
import java.util.List;
import java.util.Map;
import net.minecraft.class_310.DrawnText;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ScreenJobsTest extends ClientTestBase {
    @Test
    void job29SkillTree() {
        giveLevels(5);
        openTab("Skills");
        assertTrue(shows("Skill Tree") && shows("Mining"));
        // The right arrow and the > button each step to the next branch, and < and the left arrow
        // step back, so the sequence ends on Mining again.
        press(GLFW.GLFW_KEY_RIGHT);
        assertTrue(shows("Combat"));
        click(">");
        assertTrue(shows("Mobility"));
        click("<");
        press(GLFW.GLFW_KEY_LEFT);
        assertTrue(shows("Mining"));
        press(GLFW.GLFW_KEY_SPACE); // back to the root

        clickSkill(SkillId.FORGE_CORE, 0);
        assertTrue(shows("Forge Core") && shows("Rank 0/1") && shows("Cost: 1 levels"));
        // Forge Core costs 1 of the 5 levels given, leaving 4.
        click("Buy Rank 1");
        assertTrue(shows("Rank 1/1") && shows("Highest rank reached") && shows("Levels: 4"));
        double[] miner = at(SkillId.APPRENTICE_MINER);
        // This first press has no release. The click() that follows presses again at once, and its
        // 5 tick wait afterwards keeps later clicks single.
        host.client().click(miner[0], miner[1], 0); // double click buys
        click(miner[0], miner[1], 0);
        assertTrue(shows("Apprentice Miner") && shows("Rank 1/2") && shows("Levels: 3"));

        // Drag on empty space pans; the wheel zooms around the cursor.
        host.client().click(20, 60, 0);
        host.client().drag(50, 80, 0);
        host.client().release(50, 80, 0);
        // The drag moved the mouse 30 right and 20 down, so the test's pan follows by the same
        // amounts.
        panX += 30;
        panY += 20;
        assertEquals("Forge Core", hovered(at(SkillId.FORGE_CORE)[0], at(SkillId.FORGE_CORE)[1]));
        double[] root = at(SkillId.FORGE_CORE);
        host.client().scroll(root[0], root[1], 5);
        // Each wheel step multiplies the zoom by 1.13, so five steps give about 1.84 times.
        double newZoom = zoom * Math.pow(1.13, 5);
        // Zooming about the cursor keeps the layout point under it fixed. Cursor minus the centre
        // 213.5 minus the pan, divided by the old zoom, gives the layout x; the new pan puts that
        // x back under the cursor at the new zoom. For example, with the cursor at 300, pan 30 and
        // zoom 0.5 becoming 0.92: layout x is (86.5 - 30) / 0.5 = 113, so the new pan is 86.5 -
        // 113 * 0.92 = -17.46.
        panX = root[0] - 213.5 - (root[0] - 213.5 - panX) / zoom * newZoom;
        panY = root[1] - 106 - (root[1] - 106 - panY) / zoom * newZoom;
        zoom = newZoom;
        assertEquals("Stonebreaker", hovered(at(SkillId.STONEBREAKER)[0], at(SkillId.STONEBREAKER)[1]));

        // Right click tracks, the Track button (now Untrack) untracks.
        clickSkill(SkillId.STONEBREAKER, 1);
        // After a right click the Track button's label reads Untrack.
        assertTrue(SkillTrackerClient.isTracked(SkillId.STONEBREAKER) && shows("Untrack"));
        click("Untrack");
        assertFalse(SkillTrackerClient.isTracked(SkillId.STONEBREAKER));
        click("Track");
        assertTrue(SkillTrackerClient.isTracked(SkillId.STONEBREAKER));

        // Reset asks first: cancel keeps the ranks, confirm clears them.
        click("Reset");
        assertTrue(shows("Reset Skill Tree?"));
        click("Cancel");
        assertTrue(shows("Skill Tree") && shows("Levels: 3"));
        // The first Reset opens the confirmation, and the dialog's own Reset button confirms it.
        click("Reset");
        click("Reset");
        clickSkill(SkillId.FORGE_CORE, 0);
        assertTrue(shows("Rank 0/1"));

        // Rebirth asks first, then the server answers with the ceremony.
        command("/fentenia unlockall Player");
        // unlockall makes the player ready to be reborn; the first Rebirth click only asks.
        click("Rebirth");
        assertTrue(shows("Rebirth?"));
        click("Be Reborn");
        assertTrue(shows("Rebirth 1 reached! +1 celestial points."));
    }

    @Test
    void clientJoinsAndKOpensTheTreeWithItsBranches() {
        assertEquals(0, FenteNiaClient.state().rebirth());
        press(GLFW.GLFW_KEY_K);
        openTab("Skills");
        assertTrue(shows("Skill Tree"));
        // TreeSets make the comparison independent of the order in which branches are visited.
        java.util.Set<String> seen = new java.util.TreeSet<>(), all = new java.util.TreeSet<>();
        for (Branch b : Branch.values()) {
            // CORE is left out of the expected names. After each right press the branch title
            // drawn at y 30, right of x 250, is collected, and both sets must match.
            if (b != Branch.CORE) all.add(tr(b.translationKey()));
            press(GLFW.GLFW_KEY_RIGHT);
            seen.add(shown().stream().filter(t -> t.y() == 30 && t.x() > 250).findFirst().orElseThrow().text());
        }
        assertEquals(all, seen);
    }

    @Test
    void job30MissingSkills() {
        command("/fentenia grant Player forge_core");
        openTab("Skills");
        click("Missing");
        assertTrue(shows("Missing Skills") && shows("48 skills, 64 ranks to go. Page 1/10"));
        // The owned Forge Core is not listed; Apprentice Miner shows its owned and total ranks.
        assertTrue(shows("Apprentice Miner (0/2)") && !shows("Forge Core (0/1)"));
        click("Next >");
        assertTrue(shows("48 skills, 64 ranks to go. Page 2/10") && shows("Tunneler (0/1)"));
        click("Showing: open branches"); // rebirth-locked branches too
        // The pager line is found by a part of its text, because its start changes with the
        // filter.
        assertTrue(shows("Showing: all branches") && text("Page", true).text().endsWith("Page 1/47"));
        click("Showing: all branches");
        click("Next >");
        // Clicking an entry returns to the tree with that skill selected and centred.
        click("Tunneler (0/1)");
        assertTrue(shows("Skill Tree") && shows("Tunneler") && shows("Rank 0/1"));
        assertEquals("Tunneler", hovered(213, 106)); // the camera is centred on it
    }

    private boolean browserShows(String title) {
        // x above 188 keeps the search to the browser, so the same title in the active list on the
        // left is not counted.
        return shown().stream().anyMatch(t -> t.text().equals(title) && t.x() > 188);
    }

    private void clickBrowserCard(String title) {
        DrawnText card = shown().stream().filter(t -> t.text().equals(title) && t.x() > 188).findFirst().orElseThrow();
        click(card.x() + 1, card.y() + 1, 0);
    }

    private void clickActiveCard() {
        click(20, 80, 0);
    }

    /** A quest on offer: its category is clicked and the list scrolled until its card shows; returns its title. */
    private String showOfferedQuest(QuestDefinition quest) {
        // Category icons sit 19 pixels apart from x 188, at y 62, and + 9 hits the middle of one;
        // ordinal 2, for example, is clicked at x 235.
        click(188 + 19 * quest.category().ordinal() + 9, 62, 0);
        String title = tr(quest.titleTranslationKey());
        // Scrolls down one step at a time, at most 30 times, until the title lies in the visible
        // band of the list, y 92 to 171.
        for (int i = 0; i < 30 && shown().stream().noneMatch(t -> t.text().equals(title) && t.x() > 188 && t.y() >= 92 && t.y() < 172); i++)
            host.client().scroll(300, 150, -1);
        return title;
    }

    private QuestDefinition firstOffered() {
        return QuestRegistry.defaultRegistry().find(FenteNiaClient.questState().snapshot().offered().get(0)).orElseThrow();
    }

    @Test
    void job31Quests() {
        openTab("Quests");
        assertTrue(shows("Active quests (0/3)") && shows("Empty slot"));
        QuestDefinition quest = firstOffered();
        String title = showOfferedQuest(quest);
        clickBrowserCard(title);
        assertTrue(shows("Available"));
        click("Accept");
        // Accepted quests appear in the active list on the left, where titles are drawn at x 34.
        assertTrue(shows("Active quests (1/3)") && shown().stream().anyMatch(t -> t.text().equals(title) && t.x() == 34));
        clickActiveCard();
        click("Abandon");
        assertTrue(shows("Active quests (0/3)"));

        click(290, 80, 0); // rarity filter: Rare
        assertFalse(browserShows(title));
        click("All");
        // The next category, with ordinal 11 wrapping to 0, so the quest's own category is never
        // the one selected.
        int other = (quest.category().ordinal() + 1) % 12;
        click(188 + 19 * other + 9, 62, 0); // another category
        assertFalse(browserShows(title));
        clickBrowserCard(showOfferedQuest(quest));
        click("Accept");
        command("/fentenia quest complete Player " + quest.id());
        clickActiveCard();
        // replaceAll below strips all non-digits, so a reward of +3 becomes 3, the level count the
        // claim must leave.
        String ready = text("Ready to claim: +", true).text();
        click("Claim");
        assertTrue(shows("Active quests (0/3)") && shows("Levels: " + ready.replaceAll("\\D", "")));

        // -1 is 0xFFFFFFFF, the opaque white of an enabled label; after the only reroll the label
        // turns grey.
        assertEquals(-1, text("Reroll").color());
        List<String> offered = FenteNiaClient.questState().snapshot().offered();
        click("Reroll");
        assertNotEquals(offered, FenteNiaClient.questState().snapshot().offered());
        assertEquals(0xFFA0A0A0, text("Reroll").color()); // no rerolls left
        // A target id the game does not know is named from its path, not as the registry's default (Pig).
        assertEquals("no such mob", QuestText.targetName(dev.fentenia.quest.QuestObjective.of(dev.fentenia.quest.ObjectiveKind.KILL,
                dev.fentenia.quest.QuestTarget.of("minecraft:no_such_mob"), 1)).getString());
    }

    @Test
    void job32Rebirth() {
        giveLevels(4);
        FenteNiaClient.purchase(SkillId.FORGE_CORE);
        openTab("Rebirth");
        for (String line : List.of("Current rebirth: 0", "Skill ranks unlocked: 1/65", "64 skill ranks left to unlock.",
                "Levels refunded: 0", "Quests up to Rare rarity", "Unlocked at rebirth 1", "  • Nature",
                "1 celestial nodes revealed:", "  • Astral Spark")) assertTrue(shows(line), line);
        // Resetting refunds 75% of the levels spent, rounded down, so of 1 level spent nothing
        // comes back and the count stays 3.
        click("Reset");
        assertTrue(shows("Reset Skill Tree?"));
        click("Reset");
        assertTrue(shows("Skill ranks unlocked: 0/65") && shows("Levels: 3"));

        // 3 levels spent: the preview is the rebirth's 50 %, not the reset's 75 %, and the rebirth pays it.
        FenteNiaClient.purchase(SkillId.FORGE_CORE);
        FenteNiaClient.purchase(SkillId.APPRENTICE_MINER);
        FenteNiaClient.purchase(SkillId.APPRENTICE_MINER);
        host.tick(2);
        command("/fentenia unlockall Player");
        // 50% of the 3 levels spent, rounded down, is 1.
        assertTrue(shows("Ready to be reborn!") && shows("Levels refunded: 1"));
        click("Rebirth");
        assertTrue(shows("Be reborn and reach rebirth 1?"));
        host.takeMessages();
        click("Be Reborn");
        assertTrue(shows("Rebirth 1 reached! +1 celestial points."));
        assertTrue(host.takeMessages().contains("Reborn! You are now at rebirth 1 and got 1 levels back."));
    }

    private static final CelestialLayout SKY = CelestialLayout.of(CelestialRegistry.defaultRegistry(), 74, 40);
    /** The celestial screen's first fit (CelestialScreen.method_25426) on the 427x240 window. */
    private static final double SKY_ZOOM = Math.clamp(Math.min(403.0, 126.0) / (SKY.extent() * 2 + 52), 0.18, 1.0);

    private double[] star(String id) {
        CelestialLayout.Node n = SKY.node(id);
        // Nodes are centred on (213.5, 117), lower than the skill tree's 106. There is no pan,
        // because this screen is never dragged.
        return new double[]{213.5 + n.x() * SKY_ZOOM, 117 + n.y() * SKY_ZOOM};
    }

    @Test
    void job33Celestial() {
        command("/fentenia setrebirth Player 1");
        command("/fentenia celestial points Player 5");
        giveLevels(30);
        openTab("Celestial");
        // At rebirth 1 with 5 points, the hint counts the nodes that only rebirth 2 reveals.
        assertTrue(shows("Celestial Tree") && shows("Celestial points: 5") && shows("2 more nodes are revealed at rebirth 2."));
        double[] spark = star("astral_spark");
        host.client().click(spark[0], spark[1], 0); // double click buys
        click(spark[0], spark[1], 0);
        // Buying Astral Spark spends 2 points, taking them from 5 to 3.
        assertTrue(shows("Astral Spark") && shows("Level 1/1") && shows("Highest level reached") && shows("Celestial points: 3"));

        click("Respec");
        // In respec mode a click marks a level for refund instead of buying it.
        click(spark[0], spark[1], 0); // marks one level for refund
        assertTrue(shows("Refunding 1 node levels for 5 levels."));
        click("Confirm Respec");
        assertTrue(shows("Respec?") && shows("Refund 1 node levels for 5 levels?"));
        click("Cancel");
        // Cancel keeps both the marked refund and the points; only the second confirmation applies
        // the respec.
        assertTrue(shows("Celestial points: 3") && shows("Refunding 1 node levels for 5 levels."));
        click("Confirm Respec");
        click("Respec");
        // Applying it returns the 2 points and costs 5 levels, taking the 30 levels down to 25.
        assertTrue(shows("Celestial points: 5") && shows("Levels: 25") && shows("Select a node to see its details."));
    }

    @Test
    void job34TabsAskForFreshState() {
        openTab("Skills");
        int levels = 0;
        for (String tab : List.of("Quests", "Rebirth", "Celestial", "Skills")) {
            giveLevels(1); // changed on the server only: the client sees it once it asks again
            levels++;
            openTab(tab);
            // Each tab draws its title at (10, 8).
            String title = shown().stream().filter(t -> t.x() == 10 && t.y() == 8).findFirst().orElseThrow().text();
            assertEquals(Map.of("Quests", "Quests", "Rebirth", "Rebirth", "Celestial", "Celestial Tree", "Skills", "Skill Tree").get(tab), title);
            // The level count must match the levels given so far, which holds only if each tab
            // asked the server afresh.
            assertTrue(shows(tr("fentenia.screen.tree.available_levels", levels)), tab);
        }
    }

    @Test
    void screensRefuseWhatCannotBeDone() {
        final int off = 0xFFA0A0A0; // an inactive button's label
        openTab("Skills");
        assertEquals(off, text("Rebirth").color());
        assertEquals(off, text("Reset").color());
        click("Rebirth"); // not ready: no confirmation
        click("Reset"); // nothing spent: no confirmation
        // Neither click opened a dialog, so the tree is still shown.
        assertTrue(shows("Skill Tree"));
        double[] miner = at(SkillId.APPRENTICE_MINER);
        host.client().click(miner[0], miner[1], 0); // double click on a skill whose requirement is unmet
        click(miner[0], miner[1], 0);
        assertEquals(off, text("Buy Rank 1").color());
        assertTrue(shows("Locked") && shows("Rank 0/2"));
        clickSkill(SkillId.FORGE_CORE, 0); // no levels to pay
        assertEquals(off, text("Buy Rank 1").color());
        click("Buy Rank 1");
        // A refused purchase keeps rank 0 and sends no Learned message.
        assertTrue(shows("Rank 0/1") && host.takeMessages().stream().noneMatch(m -> m.contains("Learned")));
        command("/fentenia grant Player forge_core");
        assertEquals(off, text("Track").color()); // an owned skill is not tracked
        click("Missing");
        assertEquals(off, text("< Previous").color());
        press(GLFW.GLFW_KEY_ESCAPE); // back to the tree

        openTab("Quests");
        String title = showOfferedQuest(firstOffered());
        clickBrowserCard(title);
        click("Accept");
        // Reopening the card of the quest already accepted shows Accept and Claim disabled.
        clickBrowserCard(title);
        assertEquals(off, text("Accept").color());
        assertEquals(off, text("Claim").color()); // not complete
        DrawnText accept = text("Accept");
        // Hovering over the disabled Accept shows the reason in a tooltip.
        host.client().moveMouse(accept.x() + 1, accept.y() + 1);
        assertTrue(String.join(" ", shown().stream().map(DrawnText::text).toList()).contains("This quest is already active."));

        openTab("Celestial");
        assertEquals(off, text("Respec").color()); // nothing owned
        command("/fentenia celestial points Player 5");
        double[] spark = star("astral_spark");
        host.client().click(spark[0], spark[1], 0); // sealed until rebirth 1
        click(spark[0], spark[1], 0);
        // The sealed node is not bought, so the points stay at 5.
        assertTrue(shows("Sealed until rebirth 1") && shows("Celestial points: 5"));
    }
}
