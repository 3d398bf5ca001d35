package dev.fentenia.client;

import dev.fentenia.GameTestBase;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.skill.SkillTreeLayout;
import java.util.List;
import net.minecraft.class_310.DrawnText;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Drives the client of the started game as a player: keys, clicks, what is drawn. */
abstract class ClientTestBase extends GameTestBase {
    @BeforeEach
    void settle() {
        host.tick(3);
    }

    List<DrawnText> shown() {
        return host.client().render();
    }

    boolean shows(String text) {
        return shown().stream().anyMatch(t -> t.text().equals(text));
    }

    DrawnText text(String text) {
        List<DrawnText> all = shown();
        return all.stream().filter(t -> t.text().equals(text)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("not shown: " + text + " in " + all));
    }

    /** The last text drawn that contains this part. */
    DrawnText text(String part, boolean containing) {
        List<DrawnText> all = shown();
        return all.stream().filter(t -> t.text().contains(part)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("not shown: " + part + " in " + all));
    }

    void press(int key) {
        host.client().pressKey(key);
        host.client().releaseKey(key);
        host.tick(3);
    }

    void click(double x, double y, int button) {
        host.client().click(x, y, button);
        host.client().release(x, y, button);
        host.tick(5); // later clicks are not double clicks

    }

    /** Clicks a button by the label it draws (the last one drawn with that text). */
    void click(String label) {
        DrawnText t = text(label);
        click(t.x() + 1, t.y() + 1, 0);
    }

    void command(String line) {
        host.chat(line);
        host.tick(3);
    }

    /** Opens the screens with K (if none is open), then the tab with this label. */
    void openTab(String label) {
        if (host.client().field_1755 == null) press(GLFW.GLFW_KEY_K);
        DrawnText tab = shown().stream().filter(t -> t.text().equals(label) && t.y() == 30).findFirst().orElseThrow();
        click(tab.x() + 1, tab.y() + 1, 0);
    }

    // The skill tree as SkillTreeScreen lays it out, to find where a skill is drawn.
    private static final SkillTreeLayout TREE = SkillTreeLayout.of(SkillRegistry.defaultRegistry(), 82, 44);
    /** The first fit of a newly made tree screen (SkillTreeScreen.method_25426) on the 427x240 window. */
    private static final double TREE_ZOOM = Math.clamp(Math.min(403.0, 104.0) / (TREE.extent() * 2 + 56), 0.2, 1.0);
    double panX, panY, zoom = TREE_ZOOM;

    double[] at(SkillId id) {
        SkillTreeLayout.Node n = TREE.node(id);
        return new double[]{213.5 + panX + n.x() * zoom, 106 + panY + n.y() * zoom};
    }

    void clickSkill(SkillId id, int button) {
        double[] p = at(id);
        click(p[0], p[1], button);
    }

    /** The name the tree's hover tooltip shows at this point (first tooltip line, drawn at mouse + 12). */
    String hovered(double x, double y) {
        host.client().moveMouse(x, y);
        return shown().stream().filter(t -> t.x() == (int) x + 12 && t.y() == (int) y - 12).map(t -> t.text()).findFirst().orElse(null);
    }
}
