package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.skill.SkillTreeLayout;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ScreenJobsTest extends ClientTestBase {
    private static final SkillTreeLayout TREE = SkillTreeLayout.of(SkillRegistry.defaultRegistry(), 82, 44);
    /** The tree's first fit (SkillTreeScreen.method_25426) on the 427x240 window. */
    private static final double TREE_ZOOM = Math.clamp(Math.min(403.0, 104.0) / (TREE.extent() * 2 + 56), 0.2, 1.0);
    private double panX, panY, zoom = TREE_ZOOM;

    private double[] at(SkillId id) {
        SkillTreeLayout.Node n = TREE.node(id);
        return new double[]{213.5 + panX + n.x() * zoom, 106 + panY + n.y() * zoom};
    }

    private void clickSkill(SkillId id, int button) {
        double[] p = at(id);
        click(p[0], p[1], button);
    }

    /** The name the tree's hover tooltip shows at this point (first tooltip line, drawn at mouse + 12). */
    private String hovered(double x, double y) {
        host.client().moveMouse(x, y);
        return shown().stream().filter(t -> t.x() == (int) x + 12 && t.y() == (int) y - 12).map(t -> t.text()).findFirst().orElse(null);
    }

    @Test
    void job29SkillTree() {
        giveLevels(5);
        press(GLFW.GLFW_KEY_K);
        assertTrue(shows("Skill Tree") && shows("Mining"));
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
        click("Buy Rank 1");
        assertTrue(shows("Rank 1/1") && shows("Highest rank reached") && shows("Levels: 4"));
        double[] miner = at(SkillId.APPRENTICE_MINER);
        host.client().click(miner[0], miner[1], 0); // double click buys
        click(miner[0], miner[1], 0);
        assertTrue(shows("Apprentice Miner") && shows("Rank 1/2") && shows("Levels: 3"));

        // Drag on empty space pans; the wheel zooms around the cursor.
        host.client().click(20, 60, 0);
        host.client().drag(50, 80, 0);
        host.client().release(50, 80, 0);
        panX += 30;
        panY += 20;
        assertEquals("Forge Core", hovered(at(SkillId.FORGE_CORE)[0], at(SkillId.FORGE_CORE)[1]));
        double[] root = at(SkillId.FORGE_CORE);
        host.client().scroll(root[0], root[1], 5);
        double newZoom = zoom * Math.pow(1.13, 5);
        panX = root[0] - 213.5 - (root[0] - 213.5 - panX) / zoom * newZoom;
        panY = root[1] - 106 - (root[1] - 106 - panY) / zoom * newZoom;
        zoom = newZoom;
        assertEquals("Stonebreaker", hovered(at(SkillId.STONEBREAKER)[0], at(SkillId.STONEBREAKER)[1]));

        // Right click tracks, the Track button (now Untrack) untracks.
        clickSkill(SkillId.STONEBREAKER, 1);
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
        click("Reset");
        click("Reset");
        clickSkill(SkillId.FORGE_CORE, 0);
        assertTrue(shows("Rank 0/1"));

        // Rebirth asks first, then the server answers with the ceremony.
        command("/fentenia unlockall Player");
        click("Rebirth");
        assertTrue(shows("Rebirth?"));
        click("Be Reborn");
        assertTrue(shows("Rebirth 1 reached! +1 celestial points."));
    }

    @Test
    void clientJoinsAndKOpensTheTreeWithItsBranches() {
        assertEquals(0, FenteNiaClient.state().rebirth());
        press(GLFW.GLFW_KEY_K);
        assertTrue(shows("Skill Tree"));
        java.util.Set<String> seen = new java.util.TreeSet<>(), all = new java.util.TreeSet<>();
        for (Branch b : Branch.values()) {
            if (b != Branch.CORE) all.add(tr(b.translationKey()));
            press(GLFW.GLFW_KEY_RIGHT);
            seen.add(shown().stream().filter(t -> t.y() == 30 && t.x() > 250).findFirst().orElseThrow().text());
        }
        assertEquals(all, seen);
    }

    @Test
    void job30MissingSkills() {
        command("/fentenia grant Player forge_core");
        press(GLFW.GLFW_KEY_K);
        click("Missing");
        assertTrue(shows("Missing Skills") && shows("48 skills, 64 ranks to go. Page 1/10"));
        assertTrue(shows("Apprentice Miner (0/2)") && !shows("Forge Core (0/1)"));
        click("Next >");
        assertTrue(shows("48 skills, 64 ranks to go. Page 2/10") && shows("Tunneler (0/1)"));
        click("Showing: open branches"); // rebirth-locked branches too
        assertTrue(shows("Showing: all branches") && text("Page", true).text().endsWith("Page 1/47"));
        click("Showing: all branches");
        click("Next >");
        click("Tunneler (0/1)");
        assertTrue(shows("Skill Tree") && shows("Tunneler") && shows("Rank 0/1"));
        assertEquals("Tunneler", hovered(213, 106)); // the camera is centred on it
    }
}
